package org.selrivo.items;

import java.util.ArrayList;

import org.json.simple.JSONObject;
import org.selrivo.base.MyUtil;

/**
 * A first-level room label (get_label's first_level entry) with its sub labels.
 */
public class LabelMainItem {
    public String idx = "";
    public String name = "";
    public boolean isSelected = false;
    public ArrayList<LabelItem> subItems = new ArrayList<LabelItem>();

    public void setPropertys(JSONObject obj) {
        if (obj == null) return;
        idx = MyUtil.getStrFromObj(obj.get("id"));
        name = MyUtil.getStrFromObj(obj.get("name"));
    }
}
