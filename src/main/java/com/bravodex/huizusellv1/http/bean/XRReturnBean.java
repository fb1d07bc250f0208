/*
 * Carries a text label and an int value between Android components through Parcel. It writes
 * ItemText and then ItemValue, and reads them back in that same order.
 */
package com.bravodex.huizusellv1.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class XRReturnBean implements Parcelable {
    private String ItemText;
    private int ItemValue;

    public String getItemText() {
        return ItemText;
    }

    public void setItemText(String itemText) {
        ItemText = itemText;
    }

    public int getItemValue() {
        return ItemValue;
    }

    public void setItemValue(int itemValue) {
        ItemValue = itemValue;
    }

    /**
     * Returns 0 since only a string and an int are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any new field must be written here and read in createFromParcel at matching positions, or
     * values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ItemText);
        dest.writeInt(this.ItemValue);

    }

    /**
     * Android locates this factory by the public static CREATOR field name when rebuilding the
     * object.
     */
    public static final Creator<XRReturnBean> CREATOR = new Creator<XRReturnBean>() {
        @Override
        public XRReturnBean createFromParcel(Parcel source) {
            XRReturnBean bean = new XRReturnBean();
            bean.ItemText = source.readString();
            bean.ItemValue = source.readInt();
            return bean;
        }

        @Override
        public XRReturnBean[] newArray(int size) {
            return new XRReturnBean[size];
        }
    };
}
