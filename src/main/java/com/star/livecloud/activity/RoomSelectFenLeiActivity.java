/*
 * Fetches all first- and second-level labels in a single get_label call. The first level goes into
 * the left list, and the right list shows the second-level labels whose pid equals the chosen
 * first-level id. showSubs keeps selectedMain and subs in step, and the sub-list click builds the
 * result from those two. The caller's label1 and label2 extras only decide which rows start
 * checked.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.util.ArrayList;
import java.util.List;

import org.selrivo.base.MyBaseActivity;

/**
 * Two-level category picker with the labels of get_label (rs.first_level, rs.second_level). In
 * (optional): label1, label2, labelName. Tapping a second-level label returns RESULT_OK with
 * label1, label2 and name ("first - second").
 */
public class RoomSelectFenLeiActivity extends MyBaseActivity {

    /** The get_label reply. */
    static class LabelReply {
        Rs rs;
    }

    static class Rs {
        List<Label> first_level;
        List<Label> second_level;
    }

    static class Label {
        String id, pid, name;
    }

    private ListView lvMain, lvSub;
    private final List<Label> mains = new ArrayList<>();
    private final List<Label> subs = new ArrayList<>();
    /**
     * Replaced by the reply's list rather than copied into. It stays empty when the reply has no
     * second_level, and then every right-hand list is empty.
     */
    private List<Label> allSubs = new ArrayList<>();
    /**
     * Set only by showSubs. No sub row can be tapped before then because subs is still empty.
     */
    private Label selectedMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_select_fen_lei);
        ((TextView) findViewById(R.id.courses_title)).setText(R.string.courses_category_title);
        findViewById(R.id.courses_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String labelName = getIntent().getStringExtra("labelName");
        ((TextView) findViewById(R.id.courses_tv_current)).setText(labelName != null ? labelName : getString(R.string.courses_not_selected));
        lvMain = (ListView) findViewById(R.id.courses_lv_main);
        lvSub = (ListView) findViewById(R.id.courses_lv_sub);
        lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a first-level label rebuilds the right list for it.
                showSubs(mains.get(position));
            }
        });
        lvSub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Label sub = subs.get(position);
                Intent result = new Intent();
                result.putExtra("label1", selectedMain.id);
                result.putExtra("label2", sub.id);
                // For example, main "A" and sub "B" give the name "A - B".
                result.putExtra("name", selectedMain.name + " - " + sub.name);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        getLabels();
    }

    private void getLabels() {
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, "get_label");
                httpParams.put("uuid", UserDBUtils.getUserDB().getUuid());
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
            }
        }, new JsonCallback<LabelReply>() {
            @Override
            public void onSuccess(Response<LabelReply> response) {
                Rs rs = response.body() != null ? response.body().rs : null;
                // Without rs or first_level both lists stay empty and nothing is preselected.
                if (rs == null || rs.first_level == null) return;
                mains.addAll(rs.first_level);
                if (rs.second_level != null) allSubs = rs.second_level;
                lvMain.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice, names(mains)));
                // Preselect the labels the caller passed, else the first category.
                int index = 0;
                String label1 = getIntent().getStringExtra("label1");
                for (int i = 0; i < mains.size(); i++) {
                    // If several ids match, the last one wins. With no match index stays 0, so the
                    // first category is shown.
                    if (mains.get(i).id != null && mains.get(i).id.equals(label1)) index = i;
                }
                // Guards an empty first_level, where mains.get(0) would throw.
                if (!mains.isEmpty()) showSubs(mains.get(index));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /** Lists the second-level labels of main and checks the caller's label2 among them. */
    private void showSubs(Label main) {
        selectedMain = main;
        // Label does not override equals, so indexOf finds main by identity. This works because
        // main always comes from mains.
        lvMain.setItemChecked(mains.indexOf(main), true);
        subs.clear();
        for (Label sub : allSubs) {
            // A label with a null id gets no second-level labels.
            if (main.id != null && main.id.equals(sub.pid)) subs.add(sub);
        }
        lvSub.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice, names(subs)));
        // label2 is checked only when it lies under the main being shown. After the user switches
        // to another main, nothing there is checked.
        String label2 = getIntent().getStringExtra("label2");
        for (int i = 0; i < subs.size(); i++) {
            if (subs.get(i).id != null && subs.get(i).id.equals(label2)) lvSub.setItemChecked(i, true);
        }
    }

    /**
     * Keeps list order, so row i in a ListView matches element i of mains or subs, which the click
     * handlers index into.
     */
    private static List<String> names(List<Label> labels) {
        List<String> names = new ArrayList<>();
        for (Label label : labels) names.add(label.name);
        return names;
    }
}
