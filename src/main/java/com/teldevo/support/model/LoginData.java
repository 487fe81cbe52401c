package com.teldevo.support.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a device login sends: the user's id, email and tags, or free JSON data.
 */
public class LoginData implements Parcelable {

    public final String uid;
    public final String email;
    public final String tags;
    public final JSONObject data;

    public LoginData(String uid, String email, String tags, JSONObject data) {
        this.uid = uid;
        this.email = email;
        this.tags = tags;
        this.data = data;
    }

    public static final Creator<LoginData> CREATOR = new Creator<LoginData>() {
        @Override
        public LoginData createFromParcel(Parcel in) {
            // Reads in the order writeToParcel writes; changing one order breaks the other.
            String uid = in.readString();
            String email = in.readString();
            String tags = in.readString();
            String data = in.readString();
            try {
                // Data that no longer parses gives a null data and keeps the other fields.
                return new LoginData(uid, email, tags, data == null ? null : new JSONObject(data));
            } catch (JSONException e) {
                return new LoginData(uid, email, tags, null);
            }
        }

        @Override
        public LoginData[] newArray(int size) {
            return new LoginData[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uid);
        out.writeString(email);
        out.writeString(tags);
        // The JSON travels as its string form; null stays null.
        out.writeString(data == null ? null : data.toString());
    }
}
