/*
 * Represents one toll entry. tollId, tollName and tollPrice come from their JSON keys, while
 * count, isChecked and totalPrice carry no @SerializedName, so they are set in code or, under
 * Gson's field naming, read by their own field names.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

public class Toll
{

    private int count;
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTollId() {
        return tollId;
    }

    public void setTollId(String tollId) {
        this.tollId = tollId;
    }

    public String getTollName() {
        return tollName;
    }

    public void setTollName(String tollName) {
        this.tollName = tollName;
    }

    public String getTollPrice() {
        return tollPrice;
    }

    public void setTollPrice(String tollPrice) {
        this.tollPrice = tollPrice;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    @SerializedName("toll_id")
    private String tollId;

    @SerializedName("toll_name")
    private String tollName;

    @SerializedName("toll_price")
    private String tollPrice;
    /**
     * Nothing here computes totalPrice from count and tollPrice; each setter stores only its own
     * argument, so changing count leaves totalPrice as it was.
     */
    private double totalPrice;


}
