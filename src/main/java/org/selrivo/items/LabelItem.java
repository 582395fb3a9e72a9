package org.selrivo.items;

import org.json.simple.JSONObject;
import org.selrivo.base.MyUtil;

/**
 * A second-level room label (get_label's second_level entry) under the main label pIdx.
 */
public class LabelItem {
    public String idx = "";
    public String pIdx = "";
    public String name = "";
    public boolean isSelected = false;

    public void setPropertys(JSONObject obj) {
        if (obj == null) return;
        idx = MyUtil.getStrFromObj(obj.get("id"));
        pIdx = MyUtil.getStrFromObj(obj.get("pid"));
        name = MyUtil.getStrFromObj(obj.get("name"));
    }
}
