/*
 * Home tab that lists the anchor's courses beside an entry into the live rooms. Each resume posts
 * get_course_list, clears the shared courses list, refills it from rs and notifies the adapter,
 * which reads its rows from that list; the empty text shows when nothing came back. Tapping a row
 * opens the course directory with the course id as the "id" extra, and the rooms entry opens the
 * room screen.
 */
package com.star.livecloud.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.star.livecloud.activity.NewCourseDirectoryActivity;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.RoomMainActivity;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import org.selrivo.base.MyBaseFragment;
import org.selrivo.imageview.MyGlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab: an entry into the anchor's live rooms and the anchor's courses (get_course_list),
 * each opening the course detail. The list is reloaded on every resume.
 */
public class NewHomeFragment extends MyBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** Reply of get_course_list: the courses under rs. */
    public static class CourseListBean {
        public int errcode;
        public String msg;
        /**
         * May be null; the loader then treats the reply as having no courses.
         */
        public List<Course> rs;
    }

    public static class Course {
        public String id;
        public String title;
        public String pic_cover;
        public String label1_name;
        public String label2_name;
    }

    /**
     * Backs both the adapter and item clicks; it is only changed in place, so positions from the
     * ListView index it directly.
     */
    private final List<Course> courses = new ArrayList<>();
    private CourseAdapter adapter;
    private TextView tvEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_home, container, false);
        view.findViewById(R.id.ll_lives_home_fragment).setOnClickListener(this);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty_home_fragment);
        ListView lvCourse = (ListView) view.findViewById(R.id.lv_course_home_fragment);
        adapter = new CourseAdapter();
        lvCourse.setAdapter(adapter);
        lvCourse.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreateView, so the adapter exists
        // when the reply arrives and changes made on other screens show on return.
        getCourseList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_lives_home_fragment) {
            start(RoomMainActivity.class);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Declared final because the anonymous BaseIntent below reads it.
        final Course course = courses.get(position);
        start(NewCourseDirectoryActivity.class, new BaseIntent() {
            @Override
            public void setIntent(Intent intent) {
                intent.putExtra("id", course.id);
            }
        });
    }

    private void getCourseList() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_COURSE_LIST);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
            }
        }, new JsonCallback<CourseListBean>() {
            @Override
            public void onSuccess(Response<CourseListBean> response) {
                // Cleared even when the reply has no rs, so an empty reply leaves the list empty
                // rather than stale.
                courses.clear();
                if (response.body() != null && response.body().rs != null) {
                    courses.addAll(response.body().rs);
                }
                adapter.notifyDataSetChanged();
                // The empty text appears only when the list ends with no courses, e.g. when rs is
                // null or [].
                tvEmpty.setVisibility(courses.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private class CourseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return courses.size();
        }

        @Override
        public Object getItem(int position) {
            return courses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, not course ids; clicks take the course from courses instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled rows get every field rewritten below, so no earlier course's data
                // stays.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_course, parent, false);
            }
            Course course = courses.get(position);
            ((TextView) convertView.findViewById(R.id.tv_title_home_item)).setText(course.title);
            ((TextView) convertView.findViewById(R.id.tv_label_home_item)).setText(course.label1_name == null ? ""
                    : course.label1_name + " - " + course.label2_name);
            MyGlideUtil.loadByBurglarproofChain(mContext, course.pic_cover, MyGlideUtil.getDefaulOptions(),
                    (ImageView) convertView.findViewById(R.id.iv_cover_home_item));
            return convertView;
        }
    }
}
