/*
 * A category entry that Android components can pass as a Parcelable. writeToParcel and the Parcel
 * constructor must handle name2, position, checked, expanded, level, count, iconUrl and code2 in
 * the same order. id, title and any BaseItemInfo fields are not written, so they come back as
 * defaults after unparceling.
 */
package com.melleno.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CategorySubBean extends BaseItemInfo implements Parcelable {
    public int id;
    public String title;


    public String name2;
    public String code2;
    public boolean expanded = false;
    public int level;
    public int count;
    public String iconUrl;
    public int position;
    public boolean checked;

    public CategorySubBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a byte of 0 becomes false and
     * any other value becomes true.
     */
    public CategorySubBean(Parcel parcel) {
        name2 = parcel.readString();
        position = parcel.readInt();
        checked = parcel.readByte() != 0;
        expanded = parcel.readByte() != 0;
        level = parcel.readInt();
        count = parcel.readInt();
        iconUrl = parcel.readString();
        code2 = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name2);
        dest.writeInt(position);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (expanded ? 1 : 0));
        dest.writeInt(level);
        dest.writeInt(count);
        dest.writeString(iconUrl);
        dest.writeString(code2);
    }

    public static final Parcelable.Creator<CategorySubBean> CREATOR = new Parcelable.Creator<CategorySubBean>() {

        @Override
        public CategorySubBean createFromParcel(Parcel source) {
            return new CategorySubBean(source);
        }

        @Override
        public CategorySubBean[] newArray(int size) {
            return new CategorySubBean[size];
        }
    };
}
