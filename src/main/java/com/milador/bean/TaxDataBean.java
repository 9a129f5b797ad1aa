/*
 * Holds one tax line from the tax_data array in StateBean: a label, a rate and an after-tax
 * charge, all kept as strings.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TaxDataBean implements Serializable
{
    public String getAftertaxcharge() {
        return aftertaxcharge;
    }

    public void setAftertaxcharge(String aftertaxcharge) {
        this.aftertaxcharge = aftertaxcharge;
    }

    @SerializedName("after_tax_charge")
    private String aftertaxcharge;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    @SerializedName("label")
    private String label;

    /**
     * Kept as text, so a percentage or amount has to be parsed before any arithmetic.
     */
    @SerializedName("rate")
    private String rate;

}
