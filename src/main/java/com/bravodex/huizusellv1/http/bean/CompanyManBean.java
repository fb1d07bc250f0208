/*
 * Holds one text/int pair and flattens it into an Android Parcel so it can pass between
 * components. writeToParcel and CREATOR.createFromParcel must handle the fields in the same order:
 * text first, then int.
 */
package com.bravodex.huizusellv1.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CompanyManBean implements Parcelable {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order fixes the read order in createFromParcel. A new field must be added at
        // the same position in both.
        dest.writeString(ItemText);
        dest.writeInt(ItemValue);

    }

    public static final Parcelable.Creator<CompanyManBean> CREATOR = new Parcelable.Creator<CompanyManBean>() {

        @Override
        public CompanyManBean createFromParcel(Parcel source) {

            // The creator is declared inside the class, so it can set the private fields directly
            // without going through the setters.
            CompanyManBean inf = new CompanyManBean();

            inf.ItemText = source.readString();
            inf.ItemValue = source.readInt();

            return inf;
        }

        @Override
        public CompanyManBean[] newArray(int size) {
            return new CompanyManBean[size];
        }
    };
}
