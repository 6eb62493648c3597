/*
 * A toy's id, name, image, room count and coin cost in public fields; as a Parcelable it is
 * carried as one JSON string.
 */
package com.pridatra.catchtoy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A toy and its machines' summary. It travels in intents as its JSON text.
 */
public class ToyInfo implements Parcelable {
    public String id;
    public String name;
    public String image;
    public int totalRoomNumber;
    public int coin;

    public static ToyInfo fromJsonString(String json) {
        return new Gson().fromJson(json, ToyInfo.class);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes in as a single JSON string, so createFromParcel must read exactly
        // one string back; a new public field travels with no change here.
        dest.writeString(toJson());
    }

    public static final Creator<ToyInfo> CREATOR = new Creator<ToyInfo>() {
        @Override
        public ToyInfo createFromParcel(Parcel in) {
            return fromJsonString(in.readString());
        }

        @Override
        public ToyInfo[] newArray(int size) {
            return new ToyInfo[size];
        }
    };
}
