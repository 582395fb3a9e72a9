/*
 * Shows one course. onCreate binds the views, builds a pager with an introduce page and a catalog
 * page, and then requests the course by the "id" intent extra. The response fills the shared bean
 * field, the header image and the title, and is broadcast over EventBus for the fragments. Page
 * changes show the bottom action bar on the catalog page, but only once a loaded course has status
 * "1". Its buttons open the course editor or a popup that starts a radio or video live for this
 * course, and the share menu reads the same bean.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ButtonBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.adapter.ComFragmentAdapter;
import com.star.livecloud.bean.CurriculumBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.ActionFenxiangActivity;
import com.star.livecloud.event.MessageEvent;
import com.star.livecloud.fragment.CatalogFragment;
import com.star.livecloud.fragment.IntroduceFragment;
import com.star.livecloud.myview.JudgeNestedScrollView;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.StatusBarUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.imageview.MyGlideUtil;

import skin.support.SkinCompatManager;

/**
 * Course detail screen. It loads one course by the "id" extra and shows it in two pages: introduce
 * at index 0 and catalog at index 1. It also offers edit, share and start-a-live actions.
 */
public class CourseDirectoryActivity extends MyBaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_header)
    ImageView ivHeader;
    @BindView(R.id.collapse)
    CollapsingToolbarLayout collapse;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.scrollView)
    JudgeNestedScrollView scrollView;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.toolbar_username)
    TextView toolbarUsername;
    @BindView(R.id.buttonBarLayout)
    ButtonBarLayout buttonBarLayout;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fl_activity)
    FrameLayout flActivity;
    @BindView(R.id.tabs)
    SlidingTabLayout tabs;
    @BindView(R.id.bt_edit)
    LinearLayout btEdit;
    @BindView(R.id.bt_new_curriculum)
    LinearLayout btNewCurriculum;
    @BindView(R.id.ll_bt)
    LinearLayout llBt;
    @BindView(R.id.tab)
    SlidingTabLayout tab;
    @BindView(R.id.auto)
    AutoLinearLayout auto;
    @BindView(R.id.ll_tabs)
    AutoLinearLayout llTabs;
    /**
     * Stays null until the course request succeeds. The page listener and the share branch check
     * it; the bottom-bar branches are reached only once the page listener has shown the bar.
     */
    private CurriculumBean bean;
    /**
     * Introduce page, replaced on each getFragments call; initData gives it the course id as an
     * argument.
     */
    private IntroduceFragment IFragment;
    private CatalogFragment CFragment;
    /**
     * Full-screen chooser for starting a live. It is built once in initView and shown from the
     * bottom bar's new-curriculum button.
     */
    private PopupWindow chooseVidelTypePW;
    private LinearLayout closeLinearLayout;
    private LinearLayout videoLL;
    private LinearLayout radioStationLL;
    private LinearLayout otherLinearLayout;
    /**
     * Toolbar height in px, recorded by dealWithViewPager.
     */
    int toolBarPositionY = 0;
    private int mOffset = 0;
    private int mScrollY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_directory);
        // Binding must happen before initView, which dereferences the bound views. initData comes
        // last because its callback writes to ivHeader, toolbarUsername and IFragment, which
        // initView has prepared.
        ButterKnife.bind(this);
        initView();
        initData();

    }
    private void initData(){
        // onFinish below hides this dialog when the request ends, whatever its outcome.
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                // The parameters are the API selector, the logged-in user's id and the course id
                // from the launching intent.
                httpParams.put(OkUtil.API_TYPE, OkUtil.GET_COURSE_DATA);
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                httpParams.put("id", getIntent().getStringExtra("id"));
            }
        }, new JsonCallback<CurriculumBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(Response<CurriculumBean> response) {
                // A body without course_data is dropped, so bean stays null and the page listener
                // and the share branch keep treating the course as not loaded.
                if (response.body().getCourse_data() == null) return;
                bean = response.body();
                // Header image, title, broadcasts and fragment arguments all come from
                // course_data.
                MyGlideUtil.loadByBurglarproofChain(mContext, bean.getCourse_data().getPic_cover(), MyGlideUtil.getDefaulOptions(), ivHeader);
                toolbarUsername.setText(bean.getCourse_data().getTitle());
                // The first event carries the whole bean, tagged with this activity's name; the
                // second carries only the course id, tagged for the introduce page.
                EventBus.getDefault().post(new MessageEvent("CourseDirectoryActivity", bean));
                EventBus.getDefault().post(new MessageEvent("IntroduceFragment", bean.getCourse_data().getIdX()));
                // IFragment points at the instance from the most recent getFragments() call. Once
                // the pager has attached it, it takes the id from the event above instead.
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getCourse_data().getIdX());
                if (!IFragment.isAdded()) IFragment.setArguments(bundle);

            }
        });


    }
    private void initView() {
        String curSkinName = SkinCompatManager.getInstance().getCurSkinName();
        // Posted so that dealWithViewPager runs after this pass, once the toolbar and tabs have
        // been measured; read now, their heights would be 0.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                dealWithViewPager();
            }
        });
        int resID = 0;
        // The current skin name picks the toolbar colour. Red, blue, orange, purple and yellow map
        // to their theme1 variants, and any other name falls back to plain theme1.
        switch(curSkinName){
            case "red":
                resID = R.color.theme1_red;
                break;
            case "blue":
                resID = R.color.theme1_blue;
                break;
            case "orange":
                resID = R.color.theme1_orange;
                break;
            case "purple":
                resID = R.color.theme1_purple;
                break;
            case "yellow":
                resID = R.color.theme1_yellow;
                break;
            default:
                resID = R.color.theme1;
                break;
        }

        toolbar.setBackgroundResource(resID);
        // The adapter, then the tab strip (initMagicIndicatorTitle), then the tabs strip
        // (initMagicIndicator) each get a fresh list from getFragments.
        viewPager.setAdapter(new ComFragmentAdapter(getSupportFragmentManager(), getFragments()));
        initMagicIndicatorTitle();
        initMagicIndicator();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Nothing changes until a course with status "1" has loaded. Page 1 (catalog)
                // reapplies the pager's layout params unchanged and shows the button bar; any
                // other page sets the bottom margin to 0 and hides the bar. The cast assumes the
                // pager sits in a LinearLayout.
                if (bean != null && bean.getCourse_data().getStatus().equals("1")) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                    if (i == 1) {
                        viewPager.setLayoutParams(layoutParams);
                        llBt.setVisibility(View.VISIBLE);
                    } else {
                        layoutParams.bottomMargin = 0;
                        viewPager.setLayoutParams(layoutParams);
                        llBt.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The popup covers the whole screen and is focusable, with a transparent background and
        // outside touches enabled. Each of its rows routes clicks to this activity's onClick.
        View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_chooseplaytype_main_activity, null, false);
        chooseVidelTypePW = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        chooseVidelTypePW.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        chooseVidelTypePW.setOutsideTouchable(true);
        chooseVidelTypePW.setTouchable(true);
        //关闭按钮
        closeLinearLayout = (LinearLayout) view.findViewById(R.id.ll_close_main_activity);
        closeLinearLayout.setOnClickListener(this);
        //选择其他功能
        otherLinearLayout = (LinearLayout) view.findViewById(R.id.ll_other_more_popuwindow);
        otherLinearLayout.setOnClickListener(this);
        //电台直播
        radioStationLL = (LinearLayout) view.findViewById(R.id.ll_radio_station_chooseplaytype_popuwindow);
        radioStationLL.setOnClickListener(this);
        //视频直播
        videoLL = (LinearLayout) view.findViewById(R.id.ll_video_chooseplaytype_popuwindow);
        videoLL.setOnClickListener(this);
        // The layout's create-course row is hidden on this screen.
        view.findViewById(R.id.ll_create_course_popuwindow).setVisibility(View.GONE);
    }
    private void dealWithViewPager() {
        toolBarPositionY = toolbar.getHeight();
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        // The pager fills the screen height reported by StatusBarUtil, minus the toolbar and the
        // tabs strip. For a 1920 px screen, a 168 px toolbar and 120 px tabs: 1920 - 168 - 120 + 1
        // = 1633.
        layoutParams.height = StatusBarUtil.getScreenHeightPx(getApplicationContext()) - toolBarPositionY - tabs.getHeight() + 1;
        viewPager.setLayoutParams(layoutParams);
    }
    /**
     * List order sets page indices: IntroduceFragment is 0 and CatalogFragment is 1.
     */
    private List<Fragment> getFragments() {
        List<Fragment> fragmentList = new ArrayList<>();
        IFragment = new IntroduceFragment();
        CFragment = new CatalogFragment();
        fragmentList.add(IFragment);
        fragmentList.add(CFragment);
        return fragmentList;
    }
    private void initMagicIndicator() {
        // Titles are in page order, introduce then catalog, matching getFragments.
        final String[] strings = new String[]{getString(R.string.activity_live_info_interview), getString(R.string.catalog)};

        tabs.setViewPager(viewPager, strings, this, ((ArrayList<Fragment>) getFragments()));
    }
    private void initMagicIndicatorTitle() {
        final String[] strings = new String[]{getString(R.string.activity_live_info_interview), getString(R.string.catalog)};

        tab.setViewPager(viewPager, strings, this, ((ArrayList<Fragment>) getFragments()));
    }
    /**
     * The four annotated ids are wired by CourseDirectoryActivity_ViewBinding; the popup rows
     * arrive here through setOnClickListener(this) in initView.
     */
    @OnClick({R.id.bt_edit, R.id.bt_new_curriculum, R.id.iv_back, R.id.iv_menu})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_edit:
                // Edit reuses CreateCourseActivity and passes the loaded course_data as the "data"
                // extra.
                start(CreateCourseActivity.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("data", bean.getCourse_data());
                    }
                });
                break;
            case R.id.bt_new_curriculum:
                // Anchored to the bottom of the root frame.
                chooseVidelTypePW.showAtLocation(flActivity, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_menu:
                if (bean == null) break; // the course has not loaded: nothing to share
                // Share passes the id, cover, title, intro and share url; from_preview is always
                // true from this screen.
                start(ActionFenxiangActivity.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("sel_idx",bean.getCourse_data().getIdX());
                        intent.putExtra("img_url",bean.getCourse_data().getPic_cover());
                        intent.putExtra("title",bean.getCourse_data().getTitle());
                        intent.putExtra("content",bean.getCourse_data().getShare_intro());
                        intent.putExtra("QRCode",bean.getCourse_data().getShare_url());
                        intent.putExtra("from_preview",true);
                    }
                });
                break;
            case R.id.ll_close_main_activity:
                chooseVidelTypePW.dismiss();
                break;
            case R.id.ll_radio_station_chooseplaytype_popuwindow:
                // Radio and video differ only in live_type: "2" for radio, "1" for video. Both
                // carry both labels, a combined name such as "A - B", the course id and needpay as
                // a string. Both dismiss the popup right after starting.
                start(RoomCreateActivity.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("live_type", "2");
                        intent.putExtra("open_type", "1");
                        intent.putExtra("label1", bean.getCourse_data().getLabel1());
                        intent.putExtra("label2", bean.getCourse_data().getLabel2());
                        intent.putExtra("labelName", bean.getCourse_data().getLabel1_name() + " - " + bean.getCourse_data().getLabel2_name());
                        intent.putExtra("curriculum_id",bean.getCourse_data().getIdX());
                        intent.putExtra("course_needpay",String.valueOf(bean.getCourse_data().getNeedpay()));
                    }
                });
                chooseVidelTypePW.dismiss();
                break;
            case R.id.ll_video_chooseplaytype_popuwindow:
                start(RoomCreateActivity.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("live_type", "1");
                        intent.putExtra("open_type", "1");
                        intent.putExtra("label1", bean.getCourse_data().getLabel1());
                        intent.putExtra("label2", bean.getCourse_data().getLabel2());
                        intent.putExtra("labelName", bean.getCourse_data().getLabel1_name() + " - " + bean.getCourse_data().getLabel2_name());
                        intent.putExtra("curriculum_id",bean.getCourse_data().getIdX());
                        intent.putExtra("course_needpay",String.valueOf(bean.getCourse_data().getNeedpay()));
                    }
                });
                chooseVidelTypePW.dismiss();
                break;
            // The other-features row only closes the popup.
            case R.id.ll_other_more_popuwindow:
                chooseVidelTypePW.dismiss();
                break;
        }
    }


}
