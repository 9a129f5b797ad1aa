/*
 * Holds the data returned about a confirmed request: request and driver ids, a position as lat,
 * long and angle, a destination address with coordinates, an amount with payment and currency
 * fields, negotiation details and a nested Payload. Because it extends ResponseBean, Gson fills
 * any inherited fields from the same JSON object as these. Every mapped value, coordinates and
 * amounts included, is a String, so callers must parse numbers themselves and expect null when a
 * key is absent. The one int, netRoundPaymentAmount, carries no JSON key annotation and starts at
 * 0.
 */
package com.milador.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfirmRequestBean extends ResponseBean {
    /**
     * There are two distinct id fields. The request_id key lands here and is read by getRequestId,
     * while requestid lands in requestID and is read by getRequestID. The names differ only in
     * case, so use the getter that matches the key the response actually sends.
     */
    @SerializedName("request_id")
    public String requestId;

    @SerializedName("driver_userid")
    public String driverUserId;

    @SerializedName("requestid")
    public String requestID;

    @SerializedName("pushtype")
    public String pushtype;

    @SerializedName("count_of_negotiation_request")
    public String negotiationCount;

    @SerializedName("lat")
    private String lat;

    /**
     * The JSON key is long, a Java keyword that cannot be used as a field name, so the value is
     * stored as lng.
     */
    @SerializedName("long")
    private String lng;

    @SerializedName("angle")
    private String angle;

    @SerializedName("destination_address")
    private String destinationAddress;

    @SerializedName("dest_lon")
    private String destLon;

    @SerializedName("dest_lat")
    private String destLat;

    @SerializedName("amount")
    private String amount;

    @SerializedName("transaction_url")
    private String paymentTransactionUrl;

    @SerializedName("gtpay_cust_id")
    private String gtpaycustid;

    @SerializedName("gtpay_cust_name")
    private String gtpaycustname;

    @SerializedName("payment_currency")
    private String transactionCurrency;

    @SerializedName("request_type")
    private String requestType;

    /**
     * Kept as a separate string from amount and negotiationCount; this class never compares,
     * combines or validates them.
     */
    @SerializedName("negotiation_fare")
    private String negotiation_fare;

    @SerializedName("payload")
    private Payload payload;

    @Expose
    @SerializedName("rideshare")
    public String rideshare;

    /**
     * Not tied to a JSON key by annotation, and as an int it reads 0 until
     * setNetRoundPaymentAmount stores a value.
     */
    private int netRoundPaymentAmount;

    public String getRequestID() {
        return requestID;
    }

    public String getPushtype() {
        return pushtype;
    }

    public String getNegotiationCount() {
        return negotiationCount;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getDriverUserId() {
        return driverUserId;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getAngle() {
        return angle;
    }

    public String getDestLat() {
        return destLat;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public String getDestLon() {
        return destLon;
    }

    public String getPaymentTransactionUrl() {
        return paymentTransactionUrl;
    }

    public String getAmount() {
        return amount;
    }

    public int getNetRoundPaymentAmount() {
        return netRoundPaymentAmount;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getGtpaycustname() {
        return gtpaycustname;
    }

    public String getGtpaycustid() {
        return gtpaycustid;
    }

    public String getNegotiation_fare() {
        return negotiation_fare;
    }

    public String getTransactionCurrency() {
        return transactionCurrency;
    }

    public Payload getPayload() {
        return payload;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTransactionCurrency(String transactionCurrency) {
        this.transactionCurrency = transactionCurrency;
    }

    public void setNetRoundPaymentAmount(int netRoundPaymentAmount) {
        this.netRoundPaymentAmount = netRoundPaymentAmount;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public void setDriverUserId(String driverUserId) {
        this.driverUserId = driverUserId;
    }

    public void setDestLat(String destLat) {
        this.destLat = destLat;
    }

    public void setDestLon(String destLon) {
        this.destLon = destLon;
    }

    public void setGtpaycustid(String gtpaycustid) {
        this.gtpaycustid = gtpaycustid;
    }

    public void setGtpaycustname(String gtpaycustname) {
        this.gtpaycustname = gtpaycustname;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setNegotiationCount(String negotiationCount) {
        this.negotiationCount = negotiationCount;
    }

    public void setNegotiation_fare(String negotiation_fare) {
        this.negotiation_fare = negotiation_fare;
    }

    public void setPaymentTransactionUrl(String paymentTransactionUrl) {
        this.paymentTransactionUrl = paymentTransactionUrl;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    public void setPushtype(String pushtype) {
        this.pushtype = pushtype;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }


    /**
     * Lists every field of this class, including rideshare and the nested payload, which prints
     * through Payload's own toString. It does not call super.toString(), so inherited ResponseBean
     * values are not shown.
     */
    @Override
    public String toString() {
        return "ConfirmRequestBean{" +
                "requestID='" + requestID + '\'' +
                ", pushtype='" + pushtype + '\'' +
                ", negotiationCount='" + negotiationCount + '\'' +
                ", requestId='" + requestId + '\'' +
                ", driverUserId='" + driverUserId + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", angle='" + angle + '\'' +
                ", destinationAddress='" + destinationAddress + '\'' +
                ", destLon='" + destLon + '\'' +
                ", destLat='" + destLat + '\'' +
                ", amount='" + amount + '\'' +
                ", rideshare='" + rideshare + '\'' +
                ", paymentTransactionUrl='" + paymentTransactionUrl + '\'' +
                ", gtpaycustid='" + gtpaycustid + '\'' +
                ", gtpaycustname='" + gtpaycustname + '\'' +
                ", transactionCurrency='" + transactionCurrency + '\'' +
                ", netRoundPaymentAmount=" + netRoundPaymentAmount +
                ", requestType='" + requestType + '\'' +
                ", negotiation_fare='" + negotiation_fare + '\'' +
                ", payload=" + payload +
                '}';
    }
}
