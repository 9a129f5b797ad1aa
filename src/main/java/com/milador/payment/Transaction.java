/*
 * Parcelable value object carrying a payment amount and a transaction id, so a payment can travel
 * between screens as an Intent extra.
 */
package com.milador.payment;

import android.os.Parcel;
import android.os.Parcelable;

public class Transaction implements Parcelable {

    private double amount;
    private String transcationId;

    public Transaction() {

    }

    /**
     * Fields must be read in the same order writeToParcel writes them: the double first, then the
     * string.
     */
    protected Transaction(Parcel in) {
        amount = in.readDouble();
        transcationId = in.readString();
    }

    /**
     * Required by Parcelable so Android can rebuild a Transaction from a Parcel when it is read
     * back from an Intent.
     */
    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel in) {
            return new Transaction(in);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getTranscationId() {
        return transcationId;
    }

    public void setTranscationId(String transcationId) {
        this.transcationId = transcationId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no special contents flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(amount);
        dest.writeString(transcationId);
    }
}
