/*
 * A Parcelable with no fields. Writing puts nothing into the parcel, and reading builds a fresh
 * instance, so a round trip always gives back a non-null object.
 */
package com.obtalio.antivitus.securityloft.antivirus.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The scan service's answer for one app, carried inside MD5Entity.
 */
public class VirusResponse implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Parcel readers need this creator. newArray returns an array of the given size with every
     * entry null.
     */
    public static final Parcelable.Creator<VirusResponse> CREATOR = new Parcelable.Creator<VirusResponse>() {
        @Override
        public VirusResponse createFromParcel(Parcel in) {
            return new VirusResponse();
        }

        @Override
        public VirusResponse[] newArray(int size) {
            return new VirusResponse[size];
        }
    };
}
