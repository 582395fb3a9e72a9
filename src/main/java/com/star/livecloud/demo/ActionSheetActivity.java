/*
 * Builds the sheet's rows from either the fixed logo choices or the caller's list and tags each
 * row with its item id. In onClick, a tagged row becomes a RESULT_OK answer and any other click
 * becomes a cancel.
 */
package com.star.livecloud.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.star.livecloud.R;

import java.util.ArrayList;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.items.ActionItem;

/**
 * Bottom sheet of choices. In: "actionList" (ArrayList of ActionItem) or "isLogoSelector" (the
 * logo choices below). Picking a row returns RESULT_OK with "selected" = the row's id; the
 * cancel row or the dimmed area cancels.
 */
public class ActionSheetActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * The logo choices use these ids, so a caller of the logo sheet compares "selected" against
     * them.
     */
    public static final int RETURN_TYPE_LOGO_LARGE = 2000;
    public static final int RETURN_TYPE_LOGO_GALLERY = 2001;
    public static final int RETURN_TYPE_LOGO_CAMERA = 2002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.action_sheet);

        ArrayList<ActionItem> actionList;
        // When isLogoSelector is true, the actionList extra is ignored.
        if (getIntent().getBooleanExtra("isLogoSelector", false)) {
            actionList = new ArrayList<ActionItem>();
            actionList.add(new ActionItem(RETURN_TYPE_LOGO_LARGE, getString(R.string.rooms_logo_large), 0));
            actionList.add(new ActionItem(RETURN_TYPE_LOGO_GALLERY, getString(R.string.lbl_select_local_picture), 1));
            actionList.add(new ActionItem(RETURN_TYPE_LOGO_CAMERA, getString(R.string.lbl_take_picture1), 2));
        } else {
            actionList = getIntent().getParcelableArrayListExtra("actionList");
        }

        LinearLayout llSheetItems = (LinearLayout) findViewById(R.id.llSheetItems);
        LayoutInflater inflater = LayoutInflater.from(this);
        // A missing actionList extra leaves actionList null; the null check in the loop then
        // leaves only the cancel row and the blank area.
        for (int i = 0; actionList != null && i < actionList.size(); i++) {
            // Inflating with the parent but without attaching keeps the row's layout parameters;
            // addView below attaches it.
            TextView tv = (TextView) inflater.inflate(R.layout.action_sheet_item, llSheetItems, false);
            tv.setText(actionList.get(i).title);
            tv.setTag(actionList.get(i).id);
            tv.setOnClickListener(this);
            llSheetItems.addView(tv);
        }
        findViewById(R.id.tvSheetCancel).setOnClickListener(this);
        findViewById(R.id.llSheetBlank).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rows get an Integer tag from their item id, while the cancel row and the blank area get
        // none here, so they take the cancel branch.
        if (v.getTag() instanceof Integer) {
            Intent result = new Intent();
            result.putExtra("selected", (Integer) v.getTag());
            setResult(RESULT_OK, result);
        } else {
            // The cancel result carries no intent, so the caller receives null data.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
