/*
 * Shows a course's introduction, built from the brief_info_json of its get_course_data reply. The
 * course id comes either from the "id" argument at creation or from an EventBus message, and
 * loading needs the view: onCreateView loads if an id is already known, and the message loads only
 * once the view exists. showIntro clears earlier rows, sets the head text and adds one inflated
 * row per contents entry.
 */
package com.star.livecloud.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.CurriculumBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.event.MessageEvent;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.selrivo.base.MyBaseFragment;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;

/**
 * The course detail's introduction page. It gets the course id (argument "id" or the
 * "IntroduceFragment" event), loads the course and shows its brief_info_json: the head text and
 * the paragraphs with their pictures.
 */
public class IntroduceFragment extends MyBaseFragment {
    private LinearLayout llIntro;
    private TextView tvHead;
    private String courseId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The argument may be absent; the id can still arrive later by message.
        if (getArguments() != null) courseId = getArguments().getString("id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduce, container, false);
        llIntro = (LinearLayout) view.findViewById(R.id.courses_ll_intro);
        tvHead = (TextView) view.findViewById(R.id.courses_tv_intro_head);
        if (courseId != null) loadCourse();
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if ("IntroduceFragment".equals(event.getEvent_Name())) {
            courseId = (String) event.getData();
            // Before onCreateView the id is only stored, and onCreateView then starts the load
            // with it.
            if (llIntro != null) loadCourse();
        }
    }

    private void loadCourse() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.GET_COURSE_DATA);
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                httpParams.put("id", courseId);
            }
        }, new JsonCallback<CurriculumBean>() {
            @Override
            public void onSuccess(Response<CurriculumBean> response) {
                // llIntro is null only before the view is built; a reply without a body or course
                // data leaves the page as it is.
                if (llIntro == null || response.body() == null || response.body().getCourse_data() == null) return;
                showIntro(response.body().getCourse_data().getBrief_info_json());
            }
        });
    }

    /** Rebuilds the page from {head_content, contents:[{content, complete_img_path}]}. */
    private void showIntro(Object briefInfo) {
        // Keeps the layout's first child and drops the rows added by an earlier load, so a reload
        // does not duplicate paragraphs; the layout must hold at least that one child.
        llIntro.removeViews(1, llIntro.getChildCount() - 1);
        try {
            // A string is parsed as JSON text, and anything Gson already turned into objects is
            // written back to JSON first, so both reply shapes reach the same parser. A null
            // becomes the text "null", which JSONObject rejects, so the catch handles it.
            JSONObject intro = new JSONObject(briefInfo instanceof String ? (String) briefInfo : new Gson().toJson(briefInfo));
            String head = intro.optString("head_content");
            tvHead.setVisibility(MyUtil.isEmpty(head) ? View.GONE : View.VISIBLE);
            tvHead.setText(head);
            JSONArray contents = intro.optJSONArray("contents");
            for (int i = 0; contents != null && i < contents.length(); i++) {
                // An entry that is not an object throws here; rows already added stay, and the
                // head switches to the no-introduction text.
                JSONObject item = contents.getJSONObject(i);
                View row = LayoutInflater.from(mContext).inflate(R.layout.adapter_intro_item, llIntro, false);
                TextView tv = (TextView) row.findViewById(R.id.tv_intro_intro_adapter);
                tv.setText(item.optString("content"));
                // An empty paragraph hides its text view, so an entry with only a picture shows
                // just the picture.
                tv.setVisibility(MyUtil.isEmpty(item.optString("content")) ? View.GONE : View.VISIBLE);
                ImageView iv = (ImageView) row.findViewById(R.id.iv_introurl_intro_adapter);
                String img = item.optString("complete_img_path");
                if (MyUtil.isEmpty(img)) {
                    iv.setVisibility(View.GONE);
                } else {
                    // Glide.with(this) ties the load to this fragment's lifecycle, so the load
                    // stops when the fragment is destroyed.
                    Glide.with(this).load(MyGlideUtil.buildGlideUrl(img)).apply(MyGlideUtil.getDefaulOptions()).into(iv);
                }
                llIntro.addView(row);
            }
        } catch (JSONException e) {
            // No introduction (null, -1 or not an object).
            tvHead.setVisibility(View.VISIBLE);
            tvHead.setText(R.string.courses_no_intro);
        }
    }
}
