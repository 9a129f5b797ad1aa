/*
 * Models a trip-history response: a list of past trips under the JSON key "detail" plus a
 * help-feature flag, on top of the fields inherited from ResponseBean. Each trip is a
 * TripHistoryArrayBean holding rider, route, car, fare breakdown, tax, discount and carpool data.
 * Scalar values stay raw strings exactly as the JSON gives them, so any arithmetic or date
 * handling happens in callers. Gson fills the fields by reflection through their @SerializedName
 * keys. The accessors read and write those fields, and getRiderName is the only one that changes
 * the value it returns.
 */
package com.milador.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TripHistoryBean extends ResponseBean {


    /**
     * Public and without accessors, so callers read and write it directly. It stays null when the
     * response has no "detail" key, so it needs a null check before iterating.
     */
    @SerializedName("detail")
    public ArrayList<TripHistoryArrayBean> triplist;

    /**
     * A flag kept as the server's string, not a boolean, so a check must compare against the exact
     * text sent. toString leaves it out.
     */
    @SerializedName("help_feature")
    private String isHelpFeatureEnable;

    public String getIsHelpFeatureEnable() {
        return isHelpFeatureEnable;
    }

    public void setIsHelpFeatureEnable(String isHelpFeatureEnable) {
        this.isHelpFeatureEnable = isHelpFeatureEnable;
    }

    /**
     * Wraps the parent's toString and the trip list; each list element prints through
     * TripHistoryArrayBean.toString.
     */
    @Override
    public String toString() {
        return "TripHistoryBean{" +
                super.toString() +
                " triplist=" + triplist +
                '}';
    }

    /**
     * One trip row from the "detail" array, as a non-static inner class. Its field declarations
     * are split: most sit at the top, while the tax, stop-charge, pending-due, discount and
     * additional-fare fields are declared after toString, still inside this class.
     */
    public class TripHistoryArrayBean implements Serializable {


        /**
         * Rider identity: name, image and user id. requestId is filled from the JSON key
         * "user_appaxi_request_id".
         */
        @SerializedName("rider_name")
        private String riderName;

        @SerializedName("rider_image")
        private String riderImage;

        @SerializedName("userid")
        private String userId;

        @SerializedName("user_appaxi_request_id")
        private String requestId;

        @SerializedName("ratting")
        private String ratting;

        @SerializedName("payment_type")
        private String paymentType;


        /**
         * Comes from its own "profilepic" key, separate from "rider_image". Both are kept, and
         * nothing here picks one over the other.
         */
        @SerializedName("profilepic")
        private String profilepic;

        /**
         * Promotion data: the code used, an is_promotion flag string and the benefit text, all
         * unparsed.
         */
        @SerializedName("promocode")
        private String promoCode;

        @SerializedName("is_promotion")
        private String isPromotion;

        @SerializedName("promocode_benefit")
        private String promocodeBenefit;

        /**
         * Two time strings, "pickup_time" and "time", stored in whatever format the server sends;
         * no date parsing happens here.
         */
        @SerializedName("pickup_time")
        private String pickupTime;

        @SerializedName("time")
        private String time;

        @SerializedName("trip_status")
        private String tripStatus;

        /**
         * Pickup and destination coordinates arrive as four separate string keys, unlike
         * TripDetailBean, which nests each pair in a LatLng object.
         */
        @SerializedName("pick_lat")
        private String picLat;

        @SerializedName("pick_lon")
        private String picLong;

        @SerializedName("dest_lat")
        private String destLat;

        @SerializedName("dest_lon")
        private String destLong;

        @SerializedName("pickup_address")
        private String pickupAddress;

        @SerializedName("destination_address")
        private String destinationAddress;

        /**
         * These field names keep their underscores, so the accessors are getCar_name,
         * getCar_number and, further down, getCut_off.
         */
        @SerializedName("car_name")
        private String car_name;

        @SerializedName("car_number")
        private String car_number;

        /**
         * Duration and distance come as strings; any sum or comparison needs parsing first, which
         * fails on blank values.
         */
        @SerializedName("duration")
        private String duration;

        @SerializedName("distance_km")
        private String distanceKm;

        /**
         * Fare components, from base fare down to actual payment. The class never adds them up, so
         * each value is exactly what the server sent.
         */
        @SerializedName("base_fare")
        private String baseFare;

        @SerializedName("km_price")
        private String kmPrice;

        @SerializedName("mnt_price")
        private String mntPrice;

        @SerializedName("sub_total")
        private String subTotal;

        @SerializedName("hold_charge")
        private String holdCharge;

        @SerializedName("actual_payment")
        private String actualPayment;

        /**
         * Kept as the server's string, so callers compare text rather than test a boolean.
         */
        @SerializedName("is_applied_minimum_fare")
        private String isappliedMinimumFare;

        /**
         * Filled from the JSON key "promotion", not from a key named after the field;
         * getDeductedAmount and setDeductedAmount access it.
         */
        @SerializedName("promotion")
        private String deductedAmount;

        @SerializedName("path_image")
        private String pathImage;

        @SerializedName("toll_price")
        private String tollPrice;

        @SerializedName("tip_price")
        private String tipPrice;

        @SerializedName("distance_measurement")
        private String distanceMeasurement;

        /**
         * Cancellation charge, currency and cut_off arrive as plain strings. The amount fields
         * carry no currency of their own, and countryCurrency is the only currency value on a
         * trip.
         */
        @SerializedName("cancellation_charge")
        private String cancellationCharge;

        @SerializedName("country_currency")
        private String countryCurrency;

        @SerializedName("cut_off")
        private String cut_off;

        @SerializedName("hold_time")
        private String holdTime;

        /**
         * A pre-tax amount and a tax-enabled flag string. The itemized taxes come from the
         * "tax_data" list declared after toString.
         */
        @SerializedName("before_tax")
        private String beforetax;

        @SerializedName("is_tax_enable")
        private String istaxenable;

        @Expose
        @SerializedName("charity_amount_from_driver")
        private String charityAmountDriver;

        @Expose
        @SerializedName("charity_amount")
        private String charityAmountFromRider;

        /**
         * Filled from "additional_fare_car_type_wise", a list separate from additionalFares
         * ("additional_fare") at the end of the class. Both hold Fare elements, but toString
         * prints only additionalFares.
         */
        @SerializedName("additional_fare_car_type_wise")
        private List<Fare> carTypeAdditionalFares;

        /**
         * Carpool riders on this trip. It is null when the key is absent, as is every list here,
         * because no list field has an initializer.
         */
        @Expose
        @SerializedName("carpooling_riders")
        private List<CarpoolingRiders> carpoolingRidersList;

        public String getActualPayment() {
            return actualPayment;
        }

        /**
         * Returns the "additional_fare" list declared at the end of the class, not
         * carTypeAdditionalFares.
         */
        public List<Fare> getAdditionalFares() {
            return additionalFares;
        }

        public String getBaseFare() {
            return baseFare;
        }

        public String getBeforetax() {
            return beforetax;
        }

        public String getCancellationCharge() {
            return cancellationCharge;
        }

        public List<Fare> getCarTypeAdditionalFares() {
            return carTypeAdditionalFares;
        }

        public String getCar_name() {
            return car_name;
        }

        public String getCar_number() {
            return car_number;
        }

        public List<CarpoolingRiders> getCarpoolingRidersList() {
            return carpoolingRidersList;
        }

        public String getCharityAmountDriver() {
            return charityAmountDriver;
        }

        public String getCharityAmountFromRider() {
            return charityAmountFromRider;
        }

        public String getCountryCurrency() {
            return countryCurrency;
        }

        public String getCut_off() {
            return cut_off;
        }

        public String getDeductedAmount() {
            return deductedAmount;
        }

        public String getDestLat() {
            return destLat;
        }

        public String getDestLong() {
            return destLong;
        }

        public String getDestinationAddress() {
            return destinationAddress;
        }

        /**
         * Stops from "multiple_destination", each a PlaceHistoryBean; null when the trip JSON has
         * no such key.
         */
        public List<PlaceHistoryBean> getDestinationList() {
            return destinationList;
        }

        public List<Discount> getDiscountList() {
            return discountList;
        }

        public String getDistanceKm() {
            return distanceKm;
        }

        public String getDistanceMeasurement() {
            return distanceMeasurement;
        }

        public String getDuration() {
            return duration;
        }

        /**
         * Alias of getBaseFare: both return the same baseFare field, just as setFare and
         * setBaseFare both write it.
         */
        public String getFare() {
            return baseFare;
        }

        public String getHoldCharge() {
            return holdCharge;
        }

        public String getHoldTime() {
            return holdTime;
        }

        public String getIsPromotion() {
            return isPromotion;
        }

        public String getIsappliedMinimumFare() {
            return isappliedMinimumFare;
        }

        public String getIstaxenable() {
            return istaxenable;
        }

        public String getKmPrice() {
            return kmPrice;
        }

        public String getMntPrice() {
            return mntPrice;
        }

        public String getPathImage() {
            return pathImage;
        }

        public String getPaymentType() {
            return paymentType;
        }

        public String getPendingDueAmount() {
            return pendingDueAmount;
        }

        /**
         * Read from "multiple_destination_points_charge"; toString does not print this value.
         */
        public String getPerStopCharges() {
            return perStopCharges;
        }

        public String getPicLat() {
            return picLat;
        }

        public String getPicLong() {
            return picLong;
        }

        public String getPickupAddress() {
            return pickupAddress;
        }

        public String getPickupTime() {
            return pickupTime;
        }

        public String getProfilepic() {
            return profilepic;
        }

        public String getPromoCode() {
            return promoCode;
        }

        public String getPromocodeBenefit() {
            return promocodeBenefit;
        }

        public String getRatting() {
            return ratting;
        }

        public String getRequestId() {
            return requestId;
        }

        public String getRiderImage() {
            return riderImage;
        }

        /**
         * Returns an upper-case copy, so a stored "ann lee" comes back as "ANN LEE". The field
         * keeps the text as received, so toString shows the original casing. toUpperCase here uses
         * the default locale, and a null name is returned as null.
         */
        public String getRiderName() {
            if (riderName != null)
                return riderName.toUpperCase();

            return riderName;
        }

        public String getSubTotal() {
            return subTotal;
        }

        public List<TaxDataBean> getTaxdataList() {
            return taxdataList;
        }

        public String getTime() {
            return time;
        }

        public String getTipPrice() {
            return tipPrice;
        }

        public String getTollPrice() {
            return tollPrice;
        }

        public String getTripStatus() {
            return tripStatus;
        }

        public String getUserId() {
            return userId;
        }

        /**
         * This and the other plain setters store the value as given, without parsing. A blank or
         * non-numeric amount is accepted here and only fails where a caller parses it.
         */
        public void setActualPayment(String actualPayment) {
            this.actualPayment = actualPayment;
        }

        /**
         * Writes the "additional_fare" list, the one that toString prints, not
         * carTypeAdditionalFares.
         */
        public void setAdditionalFares(List<Fare> additionalFares) {
            this.additionalFares = additionalFares;
        }

        public void setBaseFare(String baseFare) {
            this.baseFare = baseFare;
        }

        public void setBeforetax(String beforetax) {
            this.beforetax = beforetax;
        }

        public void setCancellationCharge(String cancellationCharge) {
            this.cancellationCharge = cancellationCharge;
        }

        public void setCarTypeAdditionalFares(List<Fare> carTypeAdditionalFares) {
            this.carTypeAdditionalFares = carTypeAdditionalFares;
        }

        public void setCar_name(String car_name) {
            this.car_name = car_name;
        }

        public void setCar_number(String car_number) {
            this.car_number = car_number;
        }

        public void setCarpoolingRidersList(List<CarpoolingRiders> carpoolingRidersList) {
            this.carpoolingRidersList = carpoolingRidersList;
        }

        public void setCharityAmountDriver(String charityAmountDriver) {
            this.charityAmountDriver = charityAmountDriver;
        }

        public void setCharityAmountFromRider(String charityAmountFromRider) {
            this.charityAmountFromRider = charityAmountFromRider;
        }

        public void setCountryCurrency(String countryCurrency) {
            this.countryCurrency = countryCurrency;
        }

        public void setCut_off(String cut_off) {
            this.cut_off = cut_off;
        }

        public void setDeductedAmount(String deductedAmount) {
            this.deductedAmount = deductedAmount;
        }

        public void setDestLat(String destLat) {
            this.destLat = destLat;
        }

        public void setDestLong(String destLong) {
            this.destLong = destLong;
        }

        public void setDestinationAddress(String destinationAddress) {
            this.destinationAddress = destinationAddress;
        }

        public void setDestinationList(List<PlaceHistoryBean> destinationList) {
            this.destinationList = destinationList;
        }

        public void setDiscountList(List<Discount> discountList) {
            this.discountList = discountList;
        }

        public void setDistanceKm(String distanceKm) {
            this.distanceKm = distanceKm;
        }

        public void setDistanceMeasurement(String distanceMeasurement) {
            this.distanceMeasurement = distanceMeasurement;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        /**
         * Writes baseFare, the same field that setBaseFare writes.
         */
        public void setFare(String baseFare) {
            this.baseFare = baseFare;
        }

        public void setHoldCharge(String holdCharge) {
            this.holdCharge = holdCharge;
        }

        public void setHoldTime(String holdTime) {
            this.holdTime = holdTime;
        }

        public void setIsPromotion(String isPromotion) {
            this.isPromotion = isPromotion;
        }

        public void setIsappliedMinimumFare(String isappliedMinimumFare) {
            this.isappliedMinimumFare = isappliedMinimumFare;
        }

        public void setIstaxenable(String istaxenable) {
            this.istaxenable = istaxenable;
        }

        public void setKmPrice(String kmPrice) {
            this.kmPrice = kmPrice;
        }

        public void setMntPrice(String mntPrice) {
            this.mntPrice = mntPrice;
        }

        public void setPathImage(String pathImage) {
            this.pathImage = pathImage;
        }

        public void setPaymentType(String paymentType) {
            this.paymentType = paymentType;
        }

        public void setPendingDueAmount(String pendingDueAmount) {
            this.pendingDueAmount = pendingDueAmount;
        }

        public void setPerStopCharges(String perStopCharges) {
            this.perStopCharges = perStopCharges;
        }

        public void setPicLat(String picLat) {
            this.picLat = picLat;
        }

        public void setPicLong(String picLong) {
            this.picLong = picLong;
        }

        public void setPickupAddress(String pickupAddress) {
            this.pickupAddress = pickupAddress;
        }

        public void setPickupTime(String pickupTime) {
            this.pickupTime = pickupTime;
        }

        public void setProfilepic(String profilepic) {
            this.profilepic = profilepic;
        }

        public void setPromoCode(String promoCode) {
            this.promoCode = promoCode;
        }

        public void setPromocodeBenefit(String promocodeBenefit) {
            this.promocodeBenefit = promocodeBenefit;
        }

        public void setRatting(String ratting) {
            this.ratting = ratting;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public void setRiderImage(String riderImage) {
            this.riderImage = riderImage;
        }

        public void setRiderName(String riderName) {
            riderName.toUpperCase();
            this.riderName = riderName;
        }

        public void setSubTotal(String subTotal) {
            this.subTotal = subTotal;
        }

        public void setTaxdataList(List<TaxDataBean> taxdataList) {
            this.taxdataList = taxdataList;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTipPrice(String tipPrice) {
            this.tipPrice = tipPrice;
        }

        public void setTollPrice(String tollPrice) {
            this.tollPrice = tollPrice;
        }

        public void setTripStatus(String tripStatus) {
            this.tripStatus = tripStatus;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Prints most fields in a fixed order, starting with holdTime. carTypeAdditionalFares and
         * perStopCharges are left out, and riderName appears as stored, without the upper-casing
         * that getRiderName applies. List fields print through their elements' own toString.
         */
        @Override
        public String toString() {
            return "TripHistoryArrayBean{" +
                    "holdTime='" + holdTime + '\'' +
                    ", countryCurrency='" + countryCurrency + '\'' +
                    ", riderName='" + riderName + '\'' +
                    ", riderImage='" + riderImage + '\'' +
                    ", userId='" + userId + '\'' +
                    ", requestId='" + requestId + '\'' +
                    ", ratting='" + ratting + '\'' +
                    ", profilepic='" + profilepic + '\'' +
                    ", pickupTime='" + pickupTime + '\'' +
                    ", time='" + time + '\'' +
                    ", tripStatus='" + tripStatus + '\'' +
                    ", picLat='" + picLat + '\'' +
                    ", picLong='" + picLong + '\'' +
                    ", destLat='" + destLat + '\'' +
                    ", destLong='" + destLong + '\'' +
                    ", pickupAddress='" + pickupAddress + '\'' +
                    ", destinationAddress='" + destinationAddress + '\'' +
                    ", car_name='" + car_name + '\'' +
                    ", car_number='" + car_number + '\'' +
                    ", duration='" + duration + '\'' +
                    ", distanceKm='" + distanceKm + '\'' +
                    ", baseFare='" + baseFare + '\'' +
                    ", kmPrice='" + kmPrice + '\'' +
                    ", mntPrice='" + mntPrice + '\'' +
                    ", subTotal='" + subTotal + '\'' +
                    ", holdCharge='" + holdCharge + '\'' +
                    ", isPromotion='" + isPromotion + '\'' +
                    ", promocodeBenefit='" + promocodeBenefit + '\'' +
                    ", paymentType='" + paymentType + '\'' +
                    ", actualPayment='" + actualPayment + '\'' +
                    ", isappliedMinimumFare='" + isappliedMinimumFare + '\'' +
                    ", promoCode='" + promoCode + '\'' +
                    ", deductedAmount='" + deductedAmount + '\'' +
                    ", pathImage='" + pathImage + '\'' +
                    ", tollPrice='" + tollPrice + '\'' +
                    ", tipPrice='" + tipPrice + '\'' +
                    ", distanceMeasurement='" + distanceMeasurement + '\'' +
                    ", cancellationCharge='" + cancellationCharge + '\'' +
                    ", cut_off='" + cut_off + '\'' +
                    ", beforetax='" + beforetax + '\'' +
                    ", istaxenable='" + istaxenable + '\'' +
                    ", taxdataList=" + taxdataList +
                    ", destinationList=" + destinationList +
                    ", pendingDueAmount='" + pendingDueAmount + '\'' +
                    ", discountList=" + discountList +
                    ", additionalFares=" + additionalFares +
                    ", carpoolingRidersList=" + carpoolingRidersList +
                    ", charity_amount=" + charityAmountFromRider +
                    ", charity_amount_from_driver=" + charityAmountDriver +
                    '}';
        }

        /**
         * Itemized tax rows from "tax_data". Declaring the field after toString is legal Java and
         * has no effect on Gson's key matching.
         */
        @SerializedName("tax_data")
        private List<TaxDataBean> taxdataList;

        @SerializedName("multiple_destination")
        private List<PlaceHistoryBean> destinationList;


        @SerializedName("multiple_destination_points_charge")
        private String perStopCharges;

        @Expose
        @SerializedName("pending_due_amount")
        private String pendingDueAmount;

        /**
         * Discount entries from "other_discount", kept apart from the promoCode fields.
         */
        @SerializedName("other_discount")
        private List<Discount> discountList;


        /**
         * The list returned by getAdditionalFares and printed by toString.
         */
        @SerializedName("additional_fare")
        private List<Fare> additionalFares;
    }
}
