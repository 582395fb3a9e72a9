/*
 * Shows a fixed list of eleven language names, marks the one that matches the stored user
 * language, and lets the user switch to another after a confirm dialog. onCreate fills
 * arrObjectItems from string resources before initView hands that same list to AdpObjectList.
 * Confirming a row sets the locale of the app's resources, sends a refresh broadcast and writes
 * the chosen language code through UserDBUtils. A touch outside a focused EditText hides the soft
 * keyboard.
 */
package com.star.livecloud.demo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.star.livecloud.R;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.utils.UserDBUtils;

import java.util.ArrayList;
import java.util.Locale;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.utils.LanguageUtils;

public class LanguageSettingActivity extends MyBaseSwipeBackActivity {

    @BindView(R.id.btnBack)
    LinearLayout btnBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.loOption)
    LinearLayout loOption;
    @BindView(R.id.lvList)
    PullToRefreshListView lvList;
    /**
     * Holds the dialog built by the last row click; both buttons dismiss it through this field
     * rather than through their own dialog argument.
     */
    public AlertDialog dialog;


    private AdpObjectList adpObjectList;
    /**
     * Display names in row order; the adapter keeps this same list object, not a copy, so a later
     * change here changes the rows.
     */
    private ArrayList<String> arrObjectItems = new ArrayList<String>();

    @OnClick({R.id.btnBack})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_setting);
        // swipe back from the left edge
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        // Binding has to come after setContentView, since the views it looks up live in that
        // layout; initView below relies on the bound fields.
        ButterKnife.bind(this);

        // The order of these calls sets the row order on screen; the confirm dialog later matches
        // each name by its text, not by its position.
        arrObjectItems.add(getString(R.string.activity_language_chineseSim));
        arrObjectItems.add(getString(R.string.activity_language_chineseTra));
        arrObjectItems.add(getString(R.string.activity_language_englishUS));
        arrObjectItems.add(getString(R.string.activity_language_korean));
        arrObjectItems.add(getString(R.string.activity_language_japanese));
        arrObjectItems.add(getString(R.string.activity_language_thai));
        arrObjectItems.add(getString(R.string.activity_language_spanish));
        arrObjectItems.add(getString(R.string.activity_language_german));
        arrObjectItems.add(getString(R.string.activity_language_italian));
        arrObjectItems.add(getString(R.string.activity_language_russian));
        arrObjectItems.add(getString(R.string.activity_language_malay));

        initView();
    }


    private void initView() {
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setText(getText(R.string.activity_language_setting));
        // INVISIBLE rather than GONE hides the option area but keeps its space in the title bar.
        loOption.setVisibility(View.INVISIBLE);

        adpObjectList = new AdpObjectList(mContext, arrObjectItems);
        lvList.setScrollingWhileRefreshingEnabled(true);
        // Pull-to-refresh is switched off, so the list behaves as a plain scrolling list of the
        // names.
        lvList.setMode(PullToRefreshBase.Mode.DISABLED);
        lvList.setAdapter(adpObjectList);
    }

    /**
     * Caches the two views of one row so a recycled row skips the lookup; it is stored as the row
     * view's tag.
     */
    public class ViewHolder {
        @BindView(R.id.tvLanguageName)
        TextView tvLanguageName;
        @BindView(R.id.ivTick)
        ImageView ivTick;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public class AdpObjectList extends BaseAdapter {
        /**
         * Same list reference as arrObjectItems; getView calls toString on its entries to get the
         * row text.
         */
        private ArrayList<?> arrListItem;

        public AdpObjectList(Context context, ArrayList<?> arrList) {
            arrListItem = arrList;
        }

        @Override
        public int getCount() {
            return arrListItem.size();
        }

        @Override
        public Object getItem(int position) {
            return arrListItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A null convertView means a fresh row, so it is inflated and given a new holder;
            // otherwise the holder kept in the tag is reused.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_language, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String lang = arrListItem.get(position).toString();

            viewHolder.tvLanguageName.setText(lang);

            // With no stored user the language is null and is passed on as is to LanguageUtils.
            String language = UserDBUtils.getUserDB() == null ? null : UserDBUtils.getUserDB().getLanguage();

            String strLanguageName = LanguageUtils.getLanguageFullName(language);
            // The row counts as selected when its text equals what
            // LanguageUtils.getLanguageFullName returns for the stored language; only that row
            // gets TextSkinStyle and the tick.
            if (lang.equals(strLanguageName)) {
                viewHolder.tvLanguageName.setTextAppearance(mContext, R.style.TextSkinStyle);
                viewHolder.ivTick.setVisibility(View.VISIBLE);
            } else {
                // A recycled row may have been the selected one: back to the layout's plain look.
                viewHolder.tvLanguageName.setTextColor(getResources().getColor(R.color.gray_text333333));
                viewHolder.tvLanguageName.setTypeface(null, Typeface.NORMAL);
                viewHolder.ivTick.setVisibility(View.GONE);
            }

            // A new listener is set on every bind because the row view may be recycled for another
            // position; it reads the name from the holder's TextView at click time.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String lang = viewHolder.tvLanguageName.getText().toString();
                    // The title is text1, the chosen name, then text2, joined by single spaces.
                    dialog = new AlertDialog.Builder(LanguageSettingActivity.this)
                            .setPositiveButton(getString(R.string.lbl_enter), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //选择语言

                                    String strLan = "";
                                    DisplayMetrics dm = getResources().getDisplayMetrics();
                                    Configuration config = getResources().getConfiguration();

                                    // English is the default, so a name that matches no case
                                    // switches the app to English while strLan stays empty.
                                    config.locale = Locale.ENGLISH;
                                    switch (lang) {
                                        case "简体中文":
                                            config.locale = Locale.SIMPLIFIED_CHINESE;
                                            strLan = "zh-hans";
                                            break;
                                        case "繁體中文":
                                            strLan = "zh-hant";
                                            config.locale = Locale.TRADITIONAL_CHINESE;
                                            break;
                                        case "English":
                                            strLan = "en";
                                            config.locale = Locale.ENGLISH;
                                            break;
                                        case "한글":
                                            strLan = "ko";
                                            config.locale = Locale.KOREAN;
                                            break;
                                        case "日本語":
                                            strLan = "ja";
                                            config.locale = Locale.JAPANESE;
                                            break;

                                        case "ไทย":
                                            strLan = "th";
                                            // Thai, Spanish, Russian and Malay get a locale with
                                            // both language and country; the other cases use the
                                            // Locale constants.
                                            config.locale = new Locale("th", "TH");
                                            break;

                                        case "El español":
                                            strLan = "es";
                                            config.locale = new Locale("es", "ES");
                                            break;

                                        case "Deutsch":
                                            strLan = "de";
                                            config.locale = Locale.GERMAN;
                                            break;
                                        case "Italiano":
                                            strLan = "it";
                                            config.locale = Locale.ITALIAN;
                                            break;
                                        case "русский язык":
                                            strLan = "ru";
                                            config.locale = new Locale("ru", "RU");
                                            break;
                                        case "Malaysia":
                                            strLan = "ms";
                                            config.locale = new Locale("ms", "MY");
                                            break;
                                    }
                                    // Pushes the new locale into this app's Resources, so strings
                                    // loaded afterwards come from the chosen language's resources;
                                    // views already on screen keep their text.
                                    getResources().updateConfiguration(config, dm);

                                    // Sent after the locale change, so any receiver that reloads
                                    // its strings on this action gets the new language.
                                    Intent intent = new Intent("BROADCAST_REFRESH_ACTIVITY");
                                    sendBroadcast(intent);

                                    // A fresh UserBeanDB that carries only the language code is
                                    // handed to UserDBUtils.upData, e.g. "ja" for 日本語.
                                    UserBeanDB userBeanDB = new UserBeanDB();
                                    userBeanDB.setLanguage(strLan);
                                    UserDBUtils.upData(userBeanDB);

                                    LanguageSettingActivity.this.dialog.dismiss();
                                }
                            }).setNegativeButton(getText(R.string.lbl_cancle), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LanguageSettingActivity.this.dialog.dismiss();
                                }
                            })
                            .setTitle(getString(R.string.activity_language_text1) + " " + lang + " " + getString(R.string.activity_language_text2)).create();
                    dialog.show();
                }
            });

            return convertView;
        }
    }

    /**
     * 点击非EditText区域，关闭输入框
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The keyboard check runs only on ACTION_DOWN; the event then goes through the normal
        // Activity dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here because isShouldHideInput returns true only for a
                    // non-null EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 获取当前焦点的View,是否显示输入模式
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch falls outside its
        // bounds in window coordinates.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are exclusive: with the field at (100, 200) and 300 by 50 pixels, a touch
            // at x 100 or at y 250 counts as outside and hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;

    }

}
