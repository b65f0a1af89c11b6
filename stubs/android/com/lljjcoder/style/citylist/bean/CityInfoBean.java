// Stand-in for citypickerview's city list (com.lljjcoder.style.citylist): the members this app calls.
package com.lljjcoder.style.citylist.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A city the list offers: its code (id), name and pinyin. */
public class CityInfoBean implements Parcelable {

    private String id;
    private String name;
    private String pinyin;

    public CityInfoBean(String id, String name, String pinyin) {
        this.id = id;
        this.name = name;
        this.pinyin = pinyin;
    }

    protected CityInfoBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        pinyin = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(pinyin);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CityInfoBean> CREATOR = new Creator<CityInfoBean>() {
        @Override
        public CityInfoBean createFromParcel(Parcel in) {
            return new CityInfoBean(in);
        }

        @Override
        public CityInfoBean[] newArray(int size) {
            return new CityInfoBean[size];
        }
    };

    @Override
    public String toString() {
        return name;
    }
}
