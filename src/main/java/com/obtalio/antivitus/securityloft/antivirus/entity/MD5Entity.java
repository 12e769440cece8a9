/*
 * Holds one app's ApplicationInfo, MD5 string, ScanState and VirusResponse as a mutable record and
 * moves it through Android Parcels. The Parcel constructor must read the fields in the same order
 * writeToParcel writes them: application info, MD5, response, then scan state.
 */
package com.obtalio.antivitus.securityloft.antivirus.entity;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

public class MD5Entity implements Parcelable{
    private ApplicationInfo mApplicationInfo;
    private String MD5; //app的MD5值
    /**
     * New objects start as SCAN_READY, but one rebuilt from a parcel that holds -1 gets null
     * instead.
     */
    private ScanState mScanState = ScanState.SCAN_READY;
    private VirusResponse mResponse;

    public MD5Entity() {
    }

    /**
     * Reads back exactly what writeToParcel wrote, field for field, so changing the order on
     * either side shifts every later read.
     */
    protected MD5Entity(Parcel in) {
        mApplicationInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        MD5 = in.readString();
        mResponse = in.readParcelable(VirusResponse.class.getClassLoader());
        int scanStateOrdinal = in.readInt();
        mScanState = scanStateOrdinal == -1 ? null : ScanState.values()[scanStateOrdinal];
    }

    public VirusResponse getResponse() {
        return mResponse;
    }

    public void setResponse(VirusResponse response) {
        mResponse = response;
    }

    public ScanState getScanState() {
        return mScanState;
    }

    public void setScanState(ScanState scanState) {
        mScanState = scanState;
    }

    public ApplicationInfo getApplicationInfo() {
        return mApplicationInfo;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        mApplicationInfo = applicationInfo;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String md5) {
        MD5 = md5;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mApplicationInfo, flags);
        dest.writeString(MD5);
        dest.writeParcelable(mResponse, flags);
        // The state travels as its ordinal, with -1 standing for null, and the constructor maps it
        // back through ScanState.values(). With the current order, 2 decodes to SCAN_FAIL, so
        // reordering the enum changes what a parcel written earlier decodes to.
        dest.writeInt(mScanState == null ? -1 : mScanState.ordinal());
    }

    public static final Parcelable.Creator<MD5Entity> CREATOR = new Parcelable.Creator<MD5Entity>() {
        @Override
        public MD5Entity createFromParcel(Parcel in) {
            return new MD5Entity(in);
        }

        @Override
        public MD5Entity[] newArray(int size) {
            return new MD5Entity[size];
        }
    };
}
