/*
 * Carries a fare negotiation between screens as a Parcelable: fare and currency strings, an int
 * progress, the negotiated fare, a driver flag, and pickup and drop-off text. The Parcel
 * constructor reads the fields back in exactly the order writeToParcel writes them, so the two
 * must change together.
 */
package com.milador.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Negotiation implements Parcelable {

    /**
     * Android uses this creator to rebuild instances from a parcel and to size arrays of them.
     */
    public static final Creator<Negotiation> CREATOR = new Creator<Negotiation>() {
        @Override public Negotiation createFromParcel(Parcel source) {
            return new Negotiation(source);
        }

        @Override public Negotiation[] newArray(int size) {
            return new Negotiation[size];
        }
    };
    private String fare;
    private String currency;
    private int progress;
    private String negotiatedFare;
    private boolean isDriverNegotiated;
    private String pickup;
    private String dropOff;

    public Negotiation() {
    }

    /**
     * Reads fare, currency, progress, negotiatedFare, the flag byte, pickup, then dropOff;
     * inserting or reordering a field on one side only shifts every later read onto the wrong
     * data.
     */
    protected Negotiation(Parcel in) {
        this.fare = in.readString();
        this.currency = in.readString();
        this.progress = in.readInt();
        this.negotiatedFare = in.readString();
        // Any nonzero byte reads back as true, which matches the 1 or 0 that writeToParcel writes
        // for this flag.
        this.isDriverNegotiated = in.readByte() != 0;
        this.pickup = in.readString();
        this.dropOff = in.readString();
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDropOff() {
        return dropOff;
    }

    public void setDropOff(String dropOff) {
        this.dropOff = dropOff;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getNegotiatedFare() {
        return negotiatedFare;
    }

    public void setNegotiatedFare(String negotiatedFare) {
        this.negotiatedFare = negotiatedFare;
    }

    public String getPickup() {
        return pickup;
    }

    public void setPickup(String pickup) {
        this.pickup = pickup;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isDriverNegotiated() {
        return isDriverNegotiated;
    }

    public void setDriverNegotiated(boolean driverNegotiated) {
        isDriverNegotiated = driverNegotiated;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fare);
        dest.writeString(this.currency);
        dest.writeInt(this.progress);
        dest.writeString(this.negotiatedFare);
        dest.writeByte(this.isDriverNegotiated ? (byte) 1 : (byte) 0);
        dest.writeString(this.pickup);
        dest.writeString(this.dropOff);
    }
}
