/*
 * Holds one purchasable product from the product list and can be passed between Android components
 * as a Parcelable. writeToParcel writes the ten fields in a fixed order, and the Parcel
 * constructor reads them back in that same order. A new field must go in the same position in
 * both, or every field after it is read wrong.
 */
package com.obvovo.fitnessstronghold.javabean;

import android.os.Parcel;
import android.os.Parcelable;

public class PayProductBean implements Parcelable{

    private String content;
    private String content_id;
    private int id;
    private double price;
    private String tips;
    private int type;
    private String pic_press;
    private String pid;
    private boolean high;
    public String tipsIcon;

    /**
     * Protected, so Parcel instances are built through CREATOR. The read order is id, pid,
     * content, content_id, price, tips, type, pic_press, tipsIcon, high.
     */
    protected PayProductBean(Parcel in) {
        id = in.readInt();
        pid = in.readString();
        content = in.readString();
        content_id = in.readString();
        price = in.readDouble();
        tips = in.readString();
        type = in.readInt();
        pic_press = in.readString();
        tipsIcon = in.readString();
        // The boolean travels as a byte, and any non-zero byte reads as true.
        high = in.readByte() != 0;
    }

    public String getTipsIcon() {
        return tipsIcon;
    }

    public void setTipsIcon(String tipsIcon) {
        this.tipsIcon = tipsIcon;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public boolean isHigh() {
        return high;
    }

    public void setHigh(boolean high) {
        this.high = high;
    }

    /**
     * Parcelable requires this public static CREATOR field; Android looks it up by name to rebuild
     * objects, and newArray makes typed arrays of the given size.
     */
    public static final Creator<PayProductBean> CREATOR = new Creator<PayProductBean>() {
        @Override
        public PayProductBean createFromParcel(Parcel in) {
            return new PayProductBean(in);
        }

        @Override
        public PayProductBean[] newArray(int size) {
            return new PayProductBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPic_press() {
        return pic_press;
    }

    public void setPic_press(String pic_press) {
        this.pic_press = pic_press;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field needs special marshalling such as a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(pid);
        parcel.writeString(content);
        parcel.writeString(content_id);
        parcel.writeDouble(price);
        parcel.writeString(tips);
        parcel.writeInt(type);
        parcel.writeString(pic_press);
        parcel.writeString(tipsIcon);
        // Writes 1 for true and 0 for false, matching the read in the constructor.
        parcel.writeByte((byte) (high ? 1 : 0));
    }
}
