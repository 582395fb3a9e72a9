/*
 * Carries an action-sheet row through a Parcel, so it can travel in an Intent or Bundle.
 */
package org.selrivo.items;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of ActionSheetActivity: the id it returns as "selected", its text and its place.
 */
public class ActionItem implements Parcelable {
    public int id;
    public String title;
    public int position;

    public ActionItem(int id, String title, int position) {
        this.id = id;
        this.title = title;
        this.position = position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, title, position must match createFromParcel, which reads in that
        // same order because Java evaluates constructor arguments left to right.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(position);
    }

    public static final Parcelable.Creator<ActionItem> CREATOR = new Parcelable.Creator<ActionItem>() {
        @Override
        public ActionItem createFromParcel(Parcel source) {
            return new ActionItem(source.readInt(), source.readString(), source.readInt());
        }

        @Override
        public ActionItem[] newArray(int size) {
            return new ActionItem[size];
        }
    };
}
