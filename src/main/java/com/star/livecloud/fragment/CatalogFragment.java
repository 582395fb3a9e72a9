/*
 * Lists the lessons of one course and opens a lesson's preview on tap. The course id arrives only
 * through an EventBus message, which stores it and loads the list; each later resume reloads it.
 * Loading posts class_resource_list through OkUtil, refills the shared lessons list and notifies
 * the adapter, which draws each row from that same list. The fragment registers on the bus in
 * onCreate and unregisters in onDestroy, so a message can arrive before the view exists.
 */
package com.star.livecloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.activity.PreviewCorseActivity;
import com.star.livecloud.bean.CurriculumBean;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.event.MessageEvent;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.selrivo.base.MyBaseFragment;
import org.selrivo.imageview.MyGlideUtil;

/**
 * The course detail's catalog page: the course's lessons (class_resource_list). The course comes
 * with the "CourseDirectoryActivity" event; the list reloads on every return to the page, and a
 * lesson opens its preview.
 */
public class CatalogFragment extends MyBaseFragment {

    /** The class_resource_list reply: the lessons in rs. */
    static class ListReply {
        /**
         * Filled by the JSON callback; a null rs is treated by the loader as an empty list.
         */
        List<DetailCorseBean> rs;
    }

    /**
     * The one list behind both the adapter and the click handler; being final, it is cleared and
     * refilled in place, so both read the latest reply.
     */
    private final List<DetailCorseBean> lessons = new ArrayList<>();
    private BaseAdapter adapter;
    private TextView tvEmpty;
    /**
     * Null until the course message arrives; onResume does not load while it is null.
     */
    private String courseId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate rather than onCreateView lets the course message be caught even
        // when it is posted before the view is built.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catalog, container, false);
        tvEmpty = (TextView) view.findViewById(R.id.courses_tv_empty);
        ListView lv = (ListView) view.findViewById(R.id.courses_lv_lessons);
        adapter = new LessonAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(mContext, PreviewCorseActivity.class);
                // The position indexes lessons directly, in the adapter's order; the course id
                // travels with it as the curriculum_id extra.
                intent.putExtra(PreviewCorseActivity.ID_URI, lessons.get(position).getId());
                intent.putExtra("curriculum_id", courseId);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing to load until the course message has set courseId; after that, each return to
        // the page fetches the list again.
        if (courseId != null) loadLessons();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if ("CourseDirectoryActivity".equals(event.getEvent_Name())) {
            // The payload must be a CurriculumBean with course data; any other payload under this
            // name fails on the cast or the getter chain.
            courseId = ((CurriculumBean) event.getData()).getCourse_data().getIdX();
            loadLessons();
        }
    }

    private void loadLessons() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.CLASS_RESOURCE_LIST);
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                httpParams.put("id", courseId);
            }
        }, new JsonCallback<ListReply>() {
            @Override
            public void onSuccess(Response<ListReply> response) {
                lessons.clear();
                // A missing body or rs leaves the list empty, which then shows the empty text.
                if (response.body() != null && response.body().rs != null) lessons.addAll(response.body().rs);
                // If the view is not built yet, the lessons stay stored, and the adapter created
                // in onCreateView reads them when the list is first laid out.
                if (adapter == null) return;
                adapter.notifyDataSetChanged();
                tvEmpty.setVisibility(lessons.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private class LessonAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return lessons.size();
        }

        @Override
        public Object getItem(int position) {
            return lessons.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they shift whenever the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row handed back by the ListView is reused; every field is rewritten below, so
                // nothing from the old lesson remains.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.courses_item_lesson, parent, false);
            }
            DetailCorseBean lesson = lessons.get(position);
            MyGlideUtil.loadByBurglarproofChain(mContext, lesson.getCover(), MyGlideUtil.getDefaulOptions(),
                    (ImageView) convertView.findViewById(R.id.courses_iv_lesson_cover));
            ((TextView) convertView.findViewById(R.id.courses_tv_lesson_title)).setText(lesson.getTitle());
            ((TextView) convertView.findViewById(R.id.courses_tv_lesson_time)).setText(lesson.getStarttime());
            // Types 8, 9 and 10 are voice lessons, the others video (as on the preview screen).
            String type = lesson.getType();
            ((ImageView) convertView.findViewById(R.id.courses_iv_lesson_type)).setImageResource(
                    "8".equals(type) || "9".equals(type) || "10".equals(type) ? R.drawable.voice_circle : R.drawable.live_circle);
            return convertView;
        }
    }
}
