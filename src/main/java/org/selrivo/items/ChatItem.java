/*
 * Holds one chat or comment entry that is filled from a JSON object and passed between components
 * as a Parcelable. The setters that ignore null let a field keep its current value, initially "",
 * when a JSON key is missing. writeToParcel and CREATOR move the same twelve fields in the same
 * order, and they must stay in step. recycle resets the JSON-filled fields so an instance can be
 * reused.
 */
package org.selrivo.items;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.simple.JSONObject;
import org.selrivo.base.MyUtil;

public class ChatItem extends ParceableObject {

    public String  getComment_index(){return comment_index;}
    public void setComment_index(String value){comment_index=value;}

    public String  getRes_id(){return res_id;}
    public void setRes_id(String value){res_id=value;}

    public String  getCreatetime(){return createtime;}
    public void setCreatetime(String value){createtime=value;}

    public int  getPos(){return pos;}
    public void setPos(int value){pos=value;}

    public String  getDelete_status(){return this.delete_status;}
    public void setDelete_status(String value){this.delete_status=value;}

    public String  getSay_status(){return say_status;}
    public void setSay_status(String value){say_status=value;}

   /**
    * Holds the JSON "id". Like the other null-ignoring setters, setIdx leaves the previous value
    * in place when given null.
    */
   public String idx = "";
    public void setIdx(String id){if (id != null) idx=id;}

    /**
     * These six fields are not filled by setPropertys and not cleared by recycle. They start as
     * null (pos as 0) and are set only through their plain setters, which accept null.
     */
    public String comment_index;
    public String res_id;

    public String createtime;
    public int pos;
    public String delete_status;
    public String say_status;
    public String image = "";
    public void setImage(String img){if (img != null) image=img;}

    public String name = "";
    public void setName(String theName) {if (theName != null) name = theName;}

    public String content = "";
    public void setContent(String theContent) {
        if (theContent != null) content = theContent;
    }

    public String type = "";
    public void setType(String theType) {
        if (theType != null) type = theType;
    }

    public String multiple = "";
    public void setMultiple(String theMultiple) {
        if (theMultiple != null) multiple = theMultiple;
    }

    public String meaning = "";
    public void setMeaning(String theMeaning) {
        if (theMeaning != null) meaning = theMeaning;
    }

    public String uType = "";
    public void setUType(String theUType) {
        if (theUType != null) uType = theUType;
    }

    /**
     * Not written to the Parcel, so an item rebuilt from a Parcel always has isSelected false.
     */
    public boolean isSelected = false;
    public void setSelected(boolean st) {isSelected = st;}

    /**
     * A null obj leaves the item unchanged. Keys map as headimgurl to image, saying_ptype to uType
     * and content_type to type. Because a null value keeps the old field, calling this on a reused
     * item without recycle first keeps stale values for any missing keys.
     */
    public void setPropertys(JSONObject obj){
        if (obj == null) return;
        setIdx(MyUtil.getStrFromObj(obj.get("id")));
        setName(MyUtil.getStrFromObj(obj.get("name")));
        setContent(MyUtil.getStrFromObj(obj.get("content")));
        setImage(MyUtil.getStrFromObj(obj.get("headimgurl")));
        setUType(MyUtil.getStrFromObj(obj.get("saying_ptype")));
        setType(MyUtil.getStrFromObj(obj.get("content_type")));
        setMultiple(MyUtil.getStrFromObj(obj.get("multiple")));
        setMeaning(MyUtil.getStrFromObj(obj.get("meaning")));
    }

    /**
     * Restores the eight fields that setPropertys fills, plus isSelected, to their defaults.
     * comment_index, res_id, createtime, pos, delete_status and say_status keep their values.
     */
    public void recycle() {
        idx = "";
        name = "";
        image = "";
        content = "";
        type = "";
        multiple = "";
        meaning = "";
        uType = "";
        isSelected = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel stores no field names, so createFromParcel reads back purely by position. Adding,
     * removing or reordering a write here needs the same change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(idx);
        dest.writeString(name);
        dest.writeString(content);
        dest.writeString(image);
        dest.writeString(type);
        dest.writeString(multiple);
        dest.writeString(meaning);
        dest.writeString(uType);
        dest.writeString(delete_status);
        dest.writeString(say_status);
        dest.writeInt(pos);
        dest.writeString(comment_index);

    }

    public static final Parcelable.Creator<ChatItem> CREATOR = new Parcelable.Creator<ChatItem>() {
        @Override
        public ChatItem createFromParcel(Parcel source) {

            // Assigns fields directly instead of using the null-ignoring setters, so a string
            // written as null, for example a delete_status that was never set, comes back as null.
            ChatItem item = new ChatItem();
            item.idx = source.readString();
            item.name = source.readString();
            item.content = source.readString();
            item.image = source.readString();
            item.type = source.readString();
            item.multiple = source.readString();
            item.meaning = source.readString();
            item.uType = source.readString();
            item.delete_status = source.readString();
            item.say_status = source.readString();
            item.pos = source.readInt();
            item.comment_index = source.readString();
            return item;
        }

        @Override
        public ChatItem[] newArray(int size){
            return new ChatItem[size];
        }
    };

}
