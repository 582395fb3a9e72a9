/*
 * Shows one course: onCreate binds the views, tints the toolbar for the current skin, sets up a
 * two-page pager with tabs and builds a hidden live-type popup, then asks the server for the
 * course. The response fills bean, sets the cover and title, and posts the course and its id on
 * EventBus for the fragments. Until bean holds a course whose status is "1", paging never shows
 * the bottom bar. The bar's buttons open the course editor or the popup, whose entries start room
 * creation with the course's labels, id and pay flag. The menu icon opens the share screen.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.star.livecloud.utils.DensityUtil;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.imageview.MyGlideUtil;

import skin.support.SkinCompatManager;

public class NewCourseDirectoryActivity extends MyBaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_header)
    ImageView ivHeader;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.toolbar_username)
    TextView toolbarUsername;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tab)
    SlidingTabLayout tab;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.bt_edit)
    AutoLinearLayout btEdit;
    @BindView(R.id.bt_new_curriculum)
    AutoLinearLayout btNewCurriculum;
    @BindView(R.id.ll_bt)
    AutoLinearLayout llBt;
    @BindView(R.id.backdrop)
    AutoLinearLayout backdrop;
    @BindView(R.id.cd_ll)
    CoordinatorLayout cdLl;
    private CatalogFragment CFragment;
    private IntroduceFragment IFragment;
    private PopupWindow chooseVidelTypePW;
    private LinearLayout otherLinearLayout;
    private LinearLayout radioStationLL;
    private LinearLayout closeLinearLayout;
    private LinearLayout videoLL;
    /**
     * Stays null until initData() succeeds. The page listener and the share branch check it; the
     * bottom-bar branches are reached only once the page listener has shown the bar.
     */
    private CurriculumBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_course_directory);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        int color;
        // Maps the active skin name to a toolbar colour resource; any name not listed, including
        // the default skin, falls back to theme1.
        switch (SkinCompatManager.getInstance().getCurSkinName()) {
            case "orange":
                color = R.color.theme1_orange;
                break;
            case "yellow":
                color = R.color.theme1_yellow;
                break;
            case "red":
                color = R.color.theme1_red;
                break;
            case "blue":
                color = R.color.theme1_blue;
                break;
            case "purple":
                color = R.color.theme1_purple;
                break;
            default:
                color = R.color.theme1;
        }
        // color holds a resource id, so it is applied with setBackgroundResource rather than
        // setBackgroundColor.
        toolbar.setBackgroundResource(color);
        // This adapter gets the first pair of fragments built by getFragments();
        // initMagicIndicatorTitle calls it again below.
        viewPager.setAdapter(new ComFragmentAdapter(getSupportFragmentManager(), getFragments()));
        initMagicIndicatorTitle();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With any status other than "1", the bar and the pager margin keep whatever state
                // they had, which is the layout's until a status-"1" course arrives.
                if (bean != null && bean.getCourse_data().getStatus().equals("1")) {
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) viewPager.getLayoutParams();
                    // Position 1 is the second fragment in getFragments(), the CatalogFragment.
                    // The 60dp bottom margin keeps the shown bar from covering the end of the
                    // pager content.
                    if (position == 1) {
                        params.bottomMargin = DensityUtil.dp2px(60);
                        viewPager.setLayoutParams(params);
                        llBt.setVisibility(View.VISIBLE);
                    } else {
                        params.bottomMargin = 0;
                        viewPager.setLayoutParams(params);
                        llBt.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //选择直播类型的PopupWindow的初始化
        View chosevideotypeView =
                LayoutInflater.from(this).inflate(R.layout.popuwindow_chooseplaytype_main_activity,
                        null, false);
        // Full-width, full-height and focusable, so the popup covers the screen and takes key
        // events such as back while it is open.
        chooseVidelTypePW = new PopupWindow(chosevideotypeView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // PopupWindow needs a background drawable for outside touches to dismiss it; a transparent
        // one leaves the popup layout's own look unchanged.
        chooseVidelTypePW.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        chooseVidelTypePW.setOutsideTouchable(true);
        chooseVidelTypePW.setTouchable(true);
        closeLinearLayout = (LinearLayout) chosevideotypeView.findViewById(R.id.ll_close_main_activity);
        closeLinearLayout.setOnClickListener(this);
        otherLinearLayout = (LinearLayout) chosevideotypeView.findViewById(R.id.ll_other_more_popuwindow);
        otherLinearLayout.setOnClickListener(this);
        radioStationLL = (LinearLayout) chosevideotypeView.findViewById(R.id.ll_radio_station_chooseplaytype_popuwindow);
        radioStationLL.setOnClickListener(this);
        videoLL = (LinearLayout) chosevideotypeView.findViewById(R.id.ll_video_chooseplaytype_popuwindow);
        videoLL.setOnClickListener(this);
        // The create-course entry is hidden, leaving close, other, radio station and video.
        chosevideotypeView.findViewById(R.id.ll_create_course_popuwindow).setVisibility(View.GONE);
    }

    /**
     * One switch serves both sources of clicks: the four bound ids wired through the binding
     * class, and the four popup entries registered with setOnClickListener(this) in initView.
     */
    @OnClick({R.id.iv_back, R.id.iv_menu, R.id.bt_edit, R.id.bt_new_curriculum})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_edit:
                // Passes the whole course_data object under "data" for CreateCourseActivity to
                // edit.
                start(CreateCourseActivity.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("data", bean.getCourse_data());
                    }
                });
                break;
            case R.id.bt_new_curriculum:
                // Anchored to the coordinator root only to reach its window; with match_parent
                // size the popup fills the screen.
                chooseVidelTypePW.showAtLocation(cdLl, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_menu:
                if (bean == null) break; // the course has not loaded: nothing to share
                start(ActionFenxiangActivity.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("sel_idx", bean.getCourse_data().getIdX());
                        intent.putExtra("img_url", bean.getCourse_data().getPic_cover());
                        intent.putExtra("title", bean.getCourse_data().getTitle());
                        intent.putExtra("content", bean.getCourse_data().getShare_intro());
                        intent.putExtra("QRCode", bean.getCourse_data().getShare_url());
                        intent.putExtra("from_preview", true);
                    }
                });
                break;
            // Close and "other" both just dismiss the popup; no other action is taken.
            case R.id.ll_close_main_activity:
                chooseVidelTypePW.dismiss();
                break;
            case R.id.ll_other_more_popuwindow:
                chooseVidelTypePW.dismiss();
                break;
            case R.id.ll_radio_station_chooseplaytype_popuwindow:
                // The radio station entry sends live_type "2" and the video entry sends "1"; every
                // other extra is the same in both. labelName joins the two label names, so "Music"
                // and "Piano" become "Music - Piano".
                start(RoomCreateActivity.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("live_type", "2");
                        intent.putExtra("open_type", "1");
                        intent.putExtra("label1", bean.getCourse_data().getLabel1());
                        intent.putExtra("label2", bean.getCourse_data().getLabel2());
                        intent.putExtra("labelName", bean.getCourse_data().getLabel1_name() + " - " + bean.getCourse_data().getLabel2_name());
                        intent.putExtra("curriculum_id", bean.getCourse_data().getIdX());
                        // The pay flag is turned into a String with String.valueOf before it is
                        // put in the intent.
                        intent.putExtra("course_needpay", String.valueOf(bean.getCourse_data().getNeedpay()));
                    }
                });
                // Dismissing after start() closes the popup so it is not still showing when the
                // user comes back to this screen.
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
                        intent.putExtra("curriculum_id", bean.getCourse_data().getIdX());
                        intent.putExtra("course_needpay", String.valueOf(bean.getCourse_data().getNeedpay()));
                    }
                });
                chooseVidelTypePW.dismiss();
                break;
        }
    }

    /**
     * Builds fresh instances on each call, with introduction at index 0 and catalog at index 1.
     * The order sets which page gets the bottom bar in onPageSelected.
     */
    private List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        IFragment = new IntroduceFragment();
        CFragment = new CatalogFragment();
        fragments.add(IFragment);
        fragments.add(CFragment);
        return fragments;
    }

    private void initMagicIndicatorTitle() {
        String[] titles = {getString(R.string.activity_live_info_interview), getString(R.string.catalog)};
        // Calling getFragments() here builds a second pair of fragments, so IFragment and
        // CFragment now point to the instances handed to the tab layout, not the ones in the pager
        // adapter. Titles are index-matched to pages: introduction first, catalog second.
        tab.setViewPager(viewPager, titles, this, (ArrayList<Fragment>) getFragments());
    }


    private void initData() {
        // The dialog is hidden in onFinish, which runs after both a success and a failure, so it
        // does not stay up when the request fails.
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                // The request carries the API type, the user id from the local user store and the
                // course id passed to this activity as the "id" extra.
                params.put(OkUtil.API_TYPE, OkUtil.GET_COURSE_DATA);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("id", getIntent().getStringExtra("id"));
            }
        }, new JsonCallback<CurriculumBean>() {

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(Response<CurriculumBean> response) {
                // A body with no course_data leaves bean null, so the cover and title stay unset,
                // no events are posted, and the share and bottom-bar paths stay inactive.
                if (response.body().getCourse_data() == null) return;
                bean = response.body();
                MyGlideUtil.loadByBurglarproofChain(mContext, bean.getCourse_data().getPic_cover(), MyGlideUtil.getDefaulOptions(), ivHeader);
                toolbarUsername.setText(bean.getCourse_data().getTitle());

                // The first event carries the whole bean for subscribers keyed on
                // "CourseDirectoryActivity"; the second carries only the course id for the
                // introduction page.
                EventBus.getDefault().post(new MessageEvent("CourseDirectoryActivity", bean));//发布消息
                EventBus.getDefault().post(new MessageEvent("IntroduceFragment", bean.getCourse_data().getIdX()));//发布消息
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getCourse_data().getIdX());
                // This targets the IntroduceFragment instance currently held in IFragment. Once the
                // pager has attached it, it takes the id from the event above instead.
                if (!IFragment.isAdded()) IFragment.setArguments(bundle);
            }
        });
    }
}
