/*
 * Shows a two-level category picker and returns the chosen pair to its caller. onCreate reads the
 * preselected mainIdx and subIdx from the intent, builds the list, and requests labels with
 * request type 12. The handler passes the JSON reply to performFilter, which fills arrMainItem and
 * attaches each sub label to its parent by pIdx. MyListAdapter shows the main labels four per row;
 * the row holding the selected main label expands with that label's sub labels, laid out four per
 * row by viewSubLabel. Tapping a main label calls selLabelItem and tapping a sub label calls
 * selSubLabelItem; both update mainIdx, subIdx and content and then refresh the list. btnConfirm
 * returns content, mainIdx and subIdx with RESULT_OK.
 */
package com.star.livecloud.demo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.star.livecloud.R;
import com.star.livecloud.utils.UserDBUtils;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.items.LabelItem;
import org.selrivo.items.LabelMainItem;
import org.selrivo.net.CallUtils;
import org.selrivo.net.RetrofitUtils;

public class RoomSetFenleiActivity extends MyBaseActivity implements View.OnClickListener {

    private ListView lvList; //listview;
    private MyListAdapter adapter = null; //adapter
    /**
     * Holds the idx value, not the list position, of the chosen main label. performFilter calls
     * mainIdx.equals, so the intent extra is expected to be present.
     */
    private String mainIdx;
    private String subIdx;

    /**
     * The adapter keeps this same list object, so items added here appear after
     * notifyDataSetChanged.
     */
    ArrayList<LabelMainItem> arrMainItem = new ArrayList<LabelMainItem>(); //mainlabel
    /**
     * Flat list of every sub label; it is used only while parsing, to attach each entry to its
     * parent's subItems.
     */
    ArrayList<LabelItem> arrSubItem = new ArrayList<LabelItem>(); //sublabel

    /**
     * Holds "mainName subName" once a sub label is tapped, and is emptied when the main label
     * changes. It starts empty, so a preselection from the intent alone does not pass the Confirm
     * check.
     */
    private String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_set_fenlei);

        mainIdx = getIntent().getStringExtra("mainIdx");
        subIdx  = getIntent().getStringExtra("subIdx");

        InitView();

        // Must come after InitView, because the reply path ends in adapter.notifyDataSetChanged
        // and needs the adapter to exist.
        getRoomFenlei();
    }

    //init view
    private void InitView() {
        findViewById(R.id.ivMark).setVisibility(View.GONE);
        findViewById(R.id.ivReturn).setVisibility(View.VISIBLE);
        findViewById(R.id.btnBack).setOnClickListener(this);

        ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.activity_live_info_category_selection));
        findViewById(R.id.btnConfirm).setOnClickListener(this);

        lvList = (ListView) findViewById(R.id.lvCommon);

        // The list shows rows of four main labels; MyListAdapter computes the row count from
        // arrMainItem.
        adapter = new MyListAdapter(RoomSetFenleiActivity.this, arrMainItem);

        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row clicks select nothing. Because one row holds up to four labels, each label
                // TextView gets its own click listener in getView.
                if (position < 0 || position >= arrMainItem.size()) return;

            }
        });

    }

    //listen event
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;

            case R.id.btnConfirm:
                // Both checks must pass. For example, changing the main label empties content and
                // subIdx, so Confirm shows a toast until a sub label is tapped again.
                if(content.trim().equals("")){
                	MyUtil.showToast(mContext, getString(R.string.activity_live_info_select_type));
                	return;
                }
                if(subIdx.trim().equals("")){
                	MyUtil.showToast(mContext, getString(R.string.activity_live_info_select_secondary_type));
                	return;
                }
            	
                // The result reuses the launching intent, so its other extras go back unchanged
                // and only these three are overwritten.
                Intent itnResult = getIntent();
                itnResult.putExtra("content", content);
                itnResult.putExtra("mainIdx", mainIdx);
                itnResult.putExtra("subIdx", subIdx);

                // The caller receives content, mainIdx and subIdx only through this RESULT_OK
                // result; btnBack finishes without setting a result.
                setResult(RESULT_OK, itnResult);
                finish();
                break;
        }
    }

    /**
     * Sends the "get_label" call with the session id and the user's uuid. Request type 12 is the
     * value the handler matches on, and the progress indicator stays up until the handler hides
     * it.
     */
    private void getRoomFenlei() {
        CallUtils.getLable gLabel = RetrofitUtils.createApi(CallUtils.getLable.class);
        RetrofitUtils.Request(mContext, 12, gLabel.getCall(myglobal.PHPSESSID, "get_label", UserDBUtils.getUserDB().getUuid() + ""), handler);
        showProgress();
    }

    //query handler
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The request result arrives as a Bundle holding the request type, a state code and
            // the reply text in extraInfo.
            int call_type = msg.getData().getInt("type");
            int http_code = msg.getData().getInt("state");
            String extraInfo = msg.getData().getString("extraInfo");
            // The thread flag and progress indicator are cleared before any check, so they are
            // reset even when the call failed.
            setThread_flag(false);
            hideProgress();

            // When CheckHttpReturn reports false, nothing is parsed and nothing else is shown.
            if (!CheckHttpReturn(mContext, http_code)) return;

            if (call_type == 12) {
                // A state of 0 means success and the reply is parsed; any other state shows
                // myglobal.retMsg as a toast.
                if (http_code == 0) {
                	
                	performFilter(extraInfo);

                } else {
                    Toast.makeText(mContext, myglobal.retMsg, Toast.LENGTH_SHORT).show();
                }

            }
        }
    };



    //parse data handler (get label)
    private void performFilter(String data) {
        // Expects a reply shaped like {"rs":{"first_level":[...],"second_level":[...]}}. A missing
        // rs returns early without refreshing the list. A later cast or parse error is swallowed,
        // the list is refreshed, and it keeps whatever was already added.
        if (data == null || data.equals("")) return;

        JSONObject obj = null;
        try {
            obj = (JSONObject) JSONValue.parse(data);
        } catch (Exception e) {
            obj = null;
        }
        if (obj == null)
            return;

        try {
            JSONObject objRs = (JSONObject) obj.get("rs");
            if (objRs == null) {
                return;
            }
            JSONArray firstObj = (JSONArray) objRs.get("first_level");
            JSONArray secondObj = (JSONArray) objRs.get("second_level");
            if (firstObj != null) {
                for (int i = 0; i < firstObj.size(); i++) {
                    JSONObject tempObj = (JSONObject) firstObj.get(i);
                    LabelMainItem tempMainItem = new LabelMainItem();
                    tempMainItem.setPropertys(tempObj);
                    // Marks the main label whose idx equals the preselected mainIdx, so its row
                    // opens expanded on first display.
                    if (mainIdx.equals(tempMainItem.idx)) tempMainItem.isSelected = true;

                    arrMainItem.add(tempMainItem);
                }

                // second_level is read only when first_level is present, because sub labels are
                // useless without parents to attach to.
                if (secondObj != null) {

                    for (int i = 0; i < secondObj.size(); i++) {
                        JSONObject tempObj = (JSONObject) secondObj.get(i);
                        LabelItem tempItem = new LabelItem();
                        tempItem.setPropertys(tempObj);
                        // Marks the preselected sub label so viewSubLabel colours it as chosen.
                        if (subIdx.equals(tempItem.idx)) tempItem.isSelected = true;

                        arrSubItem.add(tempItem);
                    }
                }

                //confirm subitem of mainitem
                for (int i = 0; i < arrMainItem.size(); i++) {
                    // Each sub label is attached to every main label whose idx equals its pIdx; a
                    // sub label with no matching parent is never shown.
                    String idx = arrMainItem.get(i).idx;
                    for (int j = 0; j < arrSubItem.size(); j++) {
                        if (idx.equals(arrSubItem.get(j).pIdx)) {
                            arrMainItem.get(i).subItems.add(arrSubItem.get(j));
                        }
                    }
                }
            }

        } catch (Exception e) {
        }

        //display list
        adapter.notifyDataSetChanged();
    }

    /***
     * 选定一级标签
     */
    private void selLabelItem(int arrIdx) {
        // arrIdx is a list position taken from a label's tag. All flags are cleared first, so
        // exactly one main label stays selected. That keeps a single row expanded.
        if (arrMainItem == null || arrIdx >= arrMainItem.size()) return;
        //reset mainitem status
        for (int i = 0; i < arrMainItem.size(); i++) arrMainItem.get(i).isSelected = false;

        //mainitem is selected
        arrMainItem.get(arrIdx).isSelected = true;
        // Selecting a different main label empties subIdx and content, so Confirm asks for a new
        // sub label. Tapping the already chosen main label keeps them.
        if (!arrMainItem.get(arrIdx).idx.equals(mainIdx)) subIdx = content = "";
        mainIdx = arrMainItem.get(arrIdx).idx;
        adapter.notifyDataSetChanged();
    }

    private void selSubLabelItem(String strID) {
        // strID is the "mainPos_subPos" tag set in viewSubLabel; for example, "2_1" means the
        // second sub label of the third main label. Both parts are list positions, not idx values.
        String arrStr[] = strID.split("_");
        if (arrStr.length < 2) return;
        int arrMainIdx = MyUtil.getIntFromString(arrStr[0]);
        int arrSubIdx = MyUtil.getIntFromString(arrStr[1]);

        // arrMainIdx comes from a tag this screen built itself, so it refers to a main label that
        // existed when the row was drawn.
        if (arrMainItem == null || arrMainIdx >= arrMainItem.size()) return;
        if (arrMainItem.get(arrMainIdx).subItems == null || arrMainItem.get(arrMainIdx).subItems.size() < 0)
            return;

        //reset subitem status
        for (int i = 0; i < arrMainItem.get(arrMainIdx).subItems.size(); i++)
            arrMainItem.get(arrMainIdx).subItems.get(i).isSelected = false;

        arrMainItem.get(arrMainIdx).subItems.get(arrSubIdx).isSelected = true;
        subIdx = arrMainItem.get(arrMainIdx).subItems.get(arrSubIdx).idx;
        // For a main label named "A" and a sub label named "B", content becomes "A B".
        content = arrMainItem.get(arrMainIdx).name + " " + arrMainItem.get(arrMainIdx).subItems.get(arrSubIdx).name;
        adapter.notifyDataSetChanged();
    }


    /***
     * 选定显示的二级标签
     */
    private void viewSubLabel(LinearLayout loAll, int arrIdx) {
        // Rebuilds loAll from scratch on each call, so a recycled row never keeps sub rows from an
        // earlier label. It inflates one list_item_label_sub per group of four sub labels, each
        // set to the full display width.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        loAll.removeAllViews();
        ArrayList<LabelItem> arrSubItem = arrMainItem.get(arrIdx).subItems;
        if (arrSubItem == null || arrSubItem.size() < 0) return;

        int sublen = arrSubItem.size();
        int displayWidth = MyUtil.getDisPlayWidth(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(displayWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Steps four at a time; for example, 6 sub labels give si = 0 and si = 4, and the second
        // sub row fills only its first two slots.
        for (int si = 0; si < sublen; si += 4) {
            LinearLayout loContent0 = (LinearLayout) inflater.inflate(R.layout.list_item_label_sub, null);

            LinearLayout loSubContent = (LinearLayout) loContent0.findViewById(R.id.loSubContent);
            loSubContent.setLayoutParams(params);

            TextView tvSubCont0 = (TextView) loContent0.findViewById(R.id.tvSubCont0);
            TextView tvSubCont1 = (TextView) loContent0.findViewById(R.id.tvSubCont1);
            TextView tvSubCont2 = (TextView) loContent0.findViewById(R.id.tvSubCont2);
            TextView tvSubCont3 = (TextView) loContent0.findViewById(R.id.tvSubCont3);

            if (si < sublen) {
                LabelItem itemTemp = arrSubItem.get(si);
                if (itemTemp.isSelected) tvSubCont0.setTextColor(mContext.getResources().getColor(R.color.green_normal));
                else tvSubCont0.setTextColor(mContext.getResources().getColor(R.color.gray_text));

                tvSubCont0.setText(itemTemp.name);
                // The tag stores the main and sub positions for selSubLabelItem to split on "_".
                tvSubCont0.setTag(arrIdx + "_" + si);

                tvSubCont0.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String subLabelIdx = (String) v.getTag();
                        selSubLabelItem(subLabelIdx);
                    }
                });
            }
            if ((si + 1) < sublen) {
                LabelItem itemTemp = arrSubItem.get(si + 1);
                if (itemTemp.isSelected) tvSubCont1.setTextColor(mContext.getResources().getColor(R.color.green_normal));
                else tvSubCont1.setTextColor(mContext.getResources().getColor(R.color.gray_text));

                tvSubCont1.setText(itemTemp.name);
                tvSubCont1.setTag(arrIdx + "_" + (si + 1));

                tvSubCont1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String subLabelIdx = (String) v.getTag();
                        selSubLabelItem(subLabelIdx);
                    }
                });
            }
            if ((si + 2) < sublen) {
                LabelItem itemTemp = arrSubItem.get(si + 2);
                if (itemTemp.isSelected) tvSubCont2.setTextColor(mContext.getResources().getColor(R.color.green_normal));
                else tvSubCont2.setTextColor(mContext.getResources().getColor(R.color.gray_text));

                tvSubCont2.setText(itemTemp.name);
                tvSubCont2.setTag(arrIdx + "_" + (si + 2));

                tvSubCont2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String subLabelIdx = (String) v.getTag();
                        selSubLabelItem(subLabelIdx);
                    }
                });
            }
            if ((si + 3) < sublen) {
                LabelItem itemTemp = arrSubItem.get(si + 3);
                if (itemTemp.isSelected) tvSubCont3.setTextColor(mContext.getResources().getColor(R.color.green_normal));
                else tvSubCont3.setTextColor(mContext.getResources().getColor(R.color.gray_text));

                tvSubCont3.setText(itemTemp.name);
                tvSubCont3.setTag(arrIdx + "_" + (si + 3));

                tvSubCont3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String subLabelIdx = (String) v.getTag();
                        selSubLabelItem(subLabelIdx);
                    }
                });
            }

            // Each group of four sub labels becomes its own row inside the expanded area.
            loAll.addView(loContent0);
        }


    }


    /**
     * 继承BaseAdapter的类，用于给列表显示内容
     */
    public class MyListAdapter extends BaseAdapter {
        /**
         * Same list object as arrMainItem, so the adapter sees items as soon as they are added.
         */
        private ArrayList<?> arrListItem = null;

        /**
         * 构造函数
         */
        public MyListAdapter(Context context, ArrayList<?> list) {
            arrListItem = list;
        }

        public int getCount() {
            int icount;
            // Rows are the label count divided by four, rounded up: 9 labels give 2 + 1 = 3 rows,
            // 8 give exactly 2, and 0 give none.
            icount = arrListItem.size() / 4;
            if (arrListItem.size() % 4 == 0) return icount;
            return icount + 1;
        }
        public Object getItem(int position) { return arrListItem.get(position); }
        public long getItemId(int position) { return position; }

        public View getView(int position, View convertView, ViewGroup parent) {
            ConstantViewHolder holder = null;

            // A new row inflates list_item_label and caches its views in a ConstantViewHolder; a
            // recycled row reads that holder back from its tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_label, null);
                holder = new ConstantViewHolder();

                holder.tvCont0 = (TextView) convertView.findViewById(R.id.tvCont0);
                holder.tvCont1 = (TextView) convertView.findViewById(R.id.tvCont1);
                holder.tvCont2 = (TextView) convertView.findViewById(R.id.tvCont2);
                holder.tvCont3 = (TextView) convertView.findViewById(R.id.tvCont3);

                holder.ivTip = (ImageView) convertView.findViewById(R.id.ivTip);

                holder.loContent = (LinearLayout) convertView.findViewById(R.id.loContent);
                holder.loSubLabel = (LinearLayout) convertView.findViewById(R.id.loSubLabel);
                holder.bottomLine = (LinearLayout) convertView.findViewById(R.id.bottomLine);

                convertView.setTag(holder);
            } else {
                holder = (ConstantViewHolder) convertView.getTag();
            }

            boolean hasSub = false;
            int allSize = arrListItem.size();
            // Position in arrListItem of the first label in this row; row 2 starts at 8.
            int orgSize = position * 4;
            int displayWidth = MyUtil.getDisPlayWidth(mContext);
            // Width of one of the four columns; for example, 1080 pixels gives iLen = 270.
            int iLen = displayWidth / 4;

            // ivTip's own layout params are edited in place and applied again only when this row
            // has a selected label.
            ViewGroup.MarginLayoutParams tempParams = (ViewGroup.MarginLayoutParams) holder.ivTip.getLayoutParams();
            if (allSize > orgSize) {
                LabelMainItem tempItem = (LabelMainItem) arrListItem.get(orgSize);
                if (tempItem != null) {
                    if (tempItem.isSelected) {
                        // Only the selected main label's row gets its sub labels built into
                        // loSubLabel.
                        viewSubLabel(holder.loSubLabel, orgSize);
                        holder.tvCont0.setTextColor(mContext.getResources().getColor(R.color.green_normal));
                        // Places the tip under the centre of its column, then subtracts 9dp.
                        // Column c gets iLen/2 + iLen*c, so with iLen 270, column 0 is 135 pixels
                        // and column 2 is 675 pixels, each minus 9dp converted to pixels.
                        tempParams.leftMargin = iLen / 2 - MyUtil.convertDipToPixels(mContext, 9.0F);
                        hasSub = true;
                    } else {
                        holder.tvCont0.setTextColor(mContext.getResources().getColor(R.color.gray_text));
                    }

                    holder.tvCont0.setText(tempItem.name);
                    // The tag stores the label's list position as text, and the click listener
                    // parses it back with getIntFromString.
                    holder.tvCont0.setTag(Integer.toString(orgSize));

                    holder.tvCont0.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            String arrIdxStr = (String) v.getTag();
                            int arrIdx = MyUtil.getIntFromString(arrIdxStr);
                            // Ignores a parsed position outside the list before selecting.
                            if (arrIdx < 0 || arrIdx >= arrListItem.size()) return;

                            selLabelItem(arrIdx);
                        }
                    });
                }
            }
            if (allSize > (orgSize + 1)) {
                LabelMainItem tempItem = (LabelMainItem) arrListItem.get(orgSize + 1);
                if (tempItem != null) {
                    if (tempItem.isSelected) {
                        viewSubLabel(holder.loSubLabel, orgSize + 1);
                        holder.tvCont1.setTextColor(mContext.getResources().getColor(R.color.green_normal));
                        tempParams.leftMargin = iLen / 2 + iLen - MyUtil.convertDipToPixels(mContext, 9.0F);
                        hasSub = true;
                    } else {
                        holder.tvCont1.setTextColor(mContext.getResources().getColor(R.color.gray_text));
                    }

                    holder.tvCont1.setText(tempItem.name);
                    holder.tvCont1.setTag(Integer.toString(orgSize + 1));
                    holder.tvCont1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            String arrIdxStr = (String) v.getTag();
                            int arrIdx = MyUtil.getIntFromString(arrIdxStr);
                            if (arrIdx < 0 || arrIdx >= arrListItem.size()) return;

                            selLabelItem(arrIdx);
                        }
                    });
                }
            } else {
                // A recycled row would keep its old label and click listener in a slot past the
                // last main label, so the slot is emptied.
                holder.tvCont1.setText("");
                holder.tvCont1.setOnClickListener(null);
            }
            if (allSize > (orgSize + 2)) {
                LabelMainItem tempItem = (LabelMainItem) arrListItem.get(orgSize + 2);
                if (tempItem != null) {
                    if (tempItem.isSelected) {
                        viewSubLabel(holder.loSubLabel, orgSize +2);
                        holder.tvCont2.setTextColor(mContext.getResources().getColor(R.color.green_normal));
                        tempParams.leftMargin = iLen / 2 + iLen * 2 - MyUtil.convertDipToPixels(mContext, 9.0F);
                        hasSub = true;
                    } else {
                        holder.tvCont2.setTextColor(mContext.getResources().getColor(R.color.gray_text));
                    }

                    holder.tvCont2.setText(tempItem.name);
                    holder.tvCont2.setTag(Integer.toString(orgSize + 2));

                    holder.tvCont2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            String arrIdxStr = (String) v.getTag();
                            int arrIdx = MyUtil.getIntFromString(arrIdxStr);
                            if (arrIdx < 0 || arrIdx >= arrListItem.size()) return;

                            selLabelItem(arrIdx);
                        }
                    });
                }
            } else {
                holder.tvCont2.setText("");
                holder.tvCont2.setOnClickListener(null);
            }
            if (allSize > orgSize + 3) {
                LabelMainItem tempItem = (LabelMainItem) arrListItem.get(orgSize + 3);
                if (tempItem != null) {
                    if (tempItem.isSelected) {
                        viewSubLabel(holder.loSubLabel, orgSize + 3);
                        holder.tvCont3.setTextColor(mContext.getResources().getColor(R.color.green_normal));
                        tempParams.leftMargin = iLen / 2 + iLen * 3 - MyUtil.convertDipToPixels(mContext, 9.0F);
                        hasSub = true;
                    } else {
                        holder.tvCont3.setTextColor(mContext.getResources().getColor(R.color.gray_text));
                    }

                    holder.tvCont3.setText(tempItem.name);
                    holder.tvCont3.setTag(Integer.toString(orgSize + 3));
                    holder.tvCont3.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            String arrIdxStr = (String) v.getTag();
                            int arrIdx = MyUtil.getIntFromString(arrIdxStr);
                            if (arrIdx < 0 || arrIdx >= arrListItem.size()) return;

                            selLabelItem(arrIdx);
                        }
                    });
                }
            } else {
                holder.tvCont3.setText("");
                holder.tvCont3.setOnClickListener(null);
            }

            // A row with a selected label shows the expanded area and the tip, and hides its
            // bottom line.
            if (hasSub) {
                holder.loContent.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.GONE);
                holder.ivTip.setVisibility(View.VISIBLE);
                holder.ivTip.setLayoutParams(tempParams);
            } else {
                // Every other row collapses, which also clears an expansion left over on a
                // recycled row.
                holder.loContent.setVisibility(View.GONE);
                holder.bottomLine.setVisibility(View.VISIBLE);
                holder.ivTip.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Holds the looked-up views of one list_item_label row; it is stored as the row's tag so a
     * recycled row skips findViewById.
     */
    public class ConstantViewHolder {
        TextView tvCont0 = null;
        TextView tvCont1 = null;
        TextView tvCont2 = null;
        TextView tvCont3 = null;
        ImageView ivTip = null;

        LinearLayout loContent = null;
        LinearLayout loSubLabel = null;

        LinearLayout bottomLine = null;
    }
}
