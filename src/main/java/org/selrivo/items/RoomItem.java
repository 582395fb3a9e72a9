/*
 * Fills its text fields from one JSON object by key and moves them through a Parcel as a single
 * string array. KEYS, values() and setValues share one index order, so adding or moving a field
 * means changing all three together. The TextView reference is held only in memory and is never
 * written to the Parcel.
 */
package org.selrivo.items;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import org.json.simple.JSONObject;
import org.selrivo.base.MyUtil;

/**
 * A live room, replay or video from the room lists. The text fields are never null.
 */
public class RoomItem extends ParceableObject {

    /** Each field's JSON key, in the order the fields are parcelled. */
    private static final String[] KEYS = {"id", "title", "summary", "start_time", "status", "needpay",
            "type", "screen_type", "label1", "label2", "label1_name", "label2_name", "cover", "rtmpurl",
            "qrcode_url", "online", "reward_money", "likes", "extra", "video_url", "video_tip",
            "record_expire"};

    public String roomId = "", roomName = "", summary = "", startTime = "", status = "", needpay = "",
            type = "", screenType = "", label1 = "", label2 = "", label1_name = "", label2_name = "",
            cover = "", rtmpurl = "", QRCode = "", online = "", rewardMoney = "", likes = "", extra = "",
            videoURL = "", videoTip = "", recordExpire = "";

    /**
     * Lets a list row's time label be reached from its item; writeToParcel leaves it out, so a
     * parcelled copy has none.
     */
    private transient TextView tvTime;

    public TextView getTvTime() {
        return tvTime;
    }

    public void setTvTime(TextView tv) {
        tvTime = tv;
    }

    private String[] values() {
        return new String[]{roomId, roomName, summary, startTime, status, needpay, type, screenType,
                label1, label2, label1_name, label2_name, cover, rtmpurl, QRCode, online, rewardMoney,
                likes, extra, videoURL, videoTip, recordExpire};
    }

    private void setValues(String[] v) {
        // Index i here must be the field read from KEYS[i]; an array of fewer than 22 entries
        // makes this throw.
        roomId = v[0]; roomName = v[1]; summary = v[2]; startTime = v[3]; status = v[4]; needpay = v[5];
        type = v[6]; screenType = v[7]; label1 = v[8]; label2 = v[9]; label1_name = v[10];
        label2_name = v[11]; cover = v[12]; rtmpurl = v[13]; QRCode = v[14]; online = v[15];
        rewardMoney = v[16]; likes = v[17]; extra = v[18]; videoURL = v[19]; videoTip = v[20];
        recordExpire = v[21];
    }

    public void setPropertys(JSONObject obj) {
        // A null object leaves every field as it was.
        if (obj == null) return;
        String[] v = new String[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            // A missing key or a JSON null becomes "", and numbers are stored as text, so 12
            // becomes "12".
            v[i] = MyUtil.getStrFromObj(obj.get(KEYS[i]));
        }
        setValues(v);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(values());
    }

    public static final Parcelable.Creator<RoomItem> CREATOR = new Parcelable.Creator<RoomItem>() {
        @Override
        public RoomItem createFromParcel(Parcel source) {
            RoomItem item = new RoomItem();
            // createStringArray reads back the length-prefixed array that writeStringArray wrote.
            item.setValues(source.createStringArray());
            return item;
        }

        @Override
        public RoomItem[] newArray(int size) {
            return new RoomItem[size];
        }
    };
}
