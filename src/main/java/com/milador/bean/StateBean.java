/*
 * Holds one server response about a ride and its rider or driver, on top of the fields
 * ResponseBean contributes. Gson fills it from the JSON key given in each @SerializedName, and
 * callers read it back through plain getters and setters. Most values are kept as the strings the
 * server sent, and a few are int, double, float, boolean or Integer. Nested arrays and objects map
 * into lists of TaxDataBean, RideshareBean, Rating, FeedbackReasonBean, Destination and
 * MyDestinationBean, and into the inner Pickup and Dropoff holders. No method computes or
 * validates anything, so a key absent from the JSON leaves its field null, zero or false.
 */
package com.milador.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure; adding, removing
 * or retyping a field changes it, and instances serialized before such a change no longer
 * deserialize.
 */
public class StateBean extends ResponseBean implements Serializable {

    /**
     * Public as well as reachable through its accessors, so code may assign it directly without
     * going through the setter; the same holds for rating and comment.
     */
    @SerializedName("profilepic")
    public String profilepic;

    public String getProfilepic() {
        return profilepic;
    }

    public void setProfilepic(String profilepic) {
        this.profilepic = profilepic;
    }

    public List<TaxDataBean> getTaxdataList() {
        return taxdataList;
    }

    public void setTaxdataList(List<TaxDataBean> taxdataList) {
        this.taxdataList = taxdataList;
    }

    /**
     * Filled from the tax_data JSON array with one TaxDataBean per element; it stays null rather
     * than empty when the key is absent, so callers iterating it need a null check.
     */
    @SerializedName("tax_data")
    private List<TaxDataBean> taxdataList;

    public String getNearbyvalidation() {
        return nearbyvalidation;
    }

    public void setNearbyvalidation(String nearbyvalidation) {
        this.nearbyvalidation = nearbyvalidation;
    }

    @SerializedName("nearby_validation")
    private String nearbyvalidation;

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    /**
     * Distinct from driverRatting below: this reads the rating key as a double, while that one
     * reads the ratting key as a float. A missing key leaves 0.0 here, which cannot be told apart
     * from a real zero.
     */
    @SerializedName("rating")
    public double rating;

    public String getOfflineOnlineStatus() {
        return offlineOnlineStatus;
    }

    public void setOfflineOnlineStatus(String offlineOnlineStatus) {
        this.offlineOnlineStatus = offlineOnlineStatus;
    }

    /**
     * Gson matches keys exactly, so this field is filled only from the key spelled
     * ofline_online_status; changing the annotation value to any other spelling stops it from
     * being read.
     */
    @SerializedName("ofline_online_status")
    private String offlineOnlineStatus;

    public float getDriverRatting() {
        return driverRatting;
    }

    public void setDriverRatting(float driverRatting) {
        this.driverRatting = driverRatting;
    }

    @SerializedName("ratting")
    private float driverRatting;

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    @SerializedName("driver_name")
    private String driverName;

    public ArrayList<RideshareBean> getRideshareList() {
        return rideshareList;
    }

    public void setRideshareList(ArrayList<RideshareBean> rideshareList) {
        this.rideshareList = rideshareList;
    }

    @Expose
    @SerializedName("rideshare")
    private ArrayList<RideshareBean> rideshareList;
  /**
   * Destination and pickup coordinates also arrive flat, as strings under dest_lat, dest_lon,
   * pick_lat and pick_lon, separately from the nested dropoff and pickup objects; nothing here
   * keeps the two forms in step.
   */
  @Expose
  @SerializedName("dest_lat")
  private String destLat;
    @Expose
    @SerializedName("dest_lon")
    private String destLon;

    public String getDriverUpgradeCarService() {
        return driverUpgradeCarService;
    }

    public void setDriverUpgradeCarService(String driverUpgradeCarService) {
        this.driverUpgradeCarService = driverUpgradeCarService;
    }

    @SerializedName("driver_upgrade_car_service")
    private String driverUpgradeCarService;

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    @SerializedName("payment_type")
    private String paymentType;

    public String getIsNegotiatedRequest() {
        return isNegotiatedRequest;
    }

    public void setIsNegotiatedRequest(String isNegotiatedRequest) {
        this.isNegotiatedRequest = isNegotiatedRequest;
    }

    /**
     * The field isNegotiatedRequest is filled from the key is_negotiation_request and held as
     * text, not as a boolean.
     */
    @SerializedName("is_negotiation_request")
    private String isNegotiatedRequest;

    public String getNegotiation_fare() {
        return negotiation_fare;
    }

    public void setNegotiation_fare(String negotiation_fare) {
        this.negotiation_fare = negotiation_fare;
    }

    @SerializedName("negotiation_fare")
    private String negotiation_fare;

    public String getNegotiationRequestInitiative() {
        return negotiationRequestInitiative;
    }

    public void setNegotiationRequestInitiative(String negotiationRequestInitiative) {
        this.negotiationRequestInitiative = negotiationRequestInitiative;
    }

    @SerializedName("negotiation_request_initiative")
    private String negotiationRequestInitiative;

    public String getDistanceMeasurement() {
        return distanceMeasurement;
    }

    public void setDistanceMeasurement(String distanceMeasurement) {
        this.distanceMeasurement = distanceMeasurement;
    }

    /**
     * The blank line does not detach the annotation; it still binds to the field declared after
     * it, as at pickupPlaceId and multipleDestination.
     */
    @SerializedName("distance_measurement")

    private String distanceMeasurement;

    public String getPaymentTypeUniqueId() {
        return paymentTypeUniqueId;
    }

    public void setPaymentTypeUniqueId(String paymentTypeUniqueId) {
        this.paymentTypeUniqueId = paymentTypeUniqueId;
    }

    @SerializedName("paymenttype_unique_id")
    private String paymentTypeUniqueId;

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    /**
     * An int under the key comment, so a missing key leaves 0 and a 0 sent by the server reads the
     * same.
     */
    @SerializedName("comment")
    public int comment;

    public String getIs_hackney() {
        return is_hackney;
    }

    public void setIs_hackney(String is_hackney) {
        this.is_hackney = is_hackney;
    }

    @SerializedName("is_hackney")
    private String is_hackney;

    public double getPendingDueAmount() {
        return pendingDueAmount;
    }

    public void setPendingDueAmount(double pendingDueAmount) {
        this.pendingDueAmount = pendingDueAmount;
    }

    /**
     * Numeric, unlike most money values in this class, which stay strings; an absent key leaves
     * 0.0.
     */
    @SerializedName("pending_due_amount")
    private double pendingDueAmount;

    public String getIsLastTrip() {
        return isLastTrip;
    }

    @Expose
    @SerializedName("is_last_trip")
    private String isLastTrip;

    public String getCallMasking() {
        return callMasking;
    }

    public void setCallMasking(String callMasking) {
        this.callMasking = callMasking;
    }

    @SerializedName("call_masking")
    private String callMasking;

    public void setIsLastTrip(String isLastTrip) {
        this.isLastTrip = isLastTrip;
    }

    public ArrayList<Rating> getRatings() {
        return ratings;
    }

    public void setRatings(ArrayList<Rating> ratings) {
        this.ratings = ratings;
    }

    /**
     * One Rating per element of the rate_data array; null when the key is missing.
     */
    @SerializedName("rate_data")
    private ArrayList<Rating> ratings;

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    @SerializedName("request_type")
    private String requestType;

    public String getTripWay() {
        return tripWay;
    }

    public void setTripWay(String tripWay) {
        this.tripWay = tripWay;
    }

    @SerializedName("trip_way")
    private String tripWay;

    public String getCarUpgradeMessage() {
        return carUpgradeMessage;
    }

    public void setCarUpgradeMessage(String carUpgradeMessage) {
        this.carUpgradeMessage = carUpgradeMessage;
    }

    @SerializedName("car_upgrade_description")
    private String carUpgradeMessage;

    public String getIsappliedMinimumFare() {
        return isappliedMinimumFare;
    }

    public void setIsappliedMinimumFare(String isappliedMinimumFare) {
        this.isappliedMinimumFare = isappliedMinimumFare;
    }

    @SerializedName("is_applied_minimum_fare")
    private String isappliedMinimumFare;

    public int getMydeststatus() {
        return mydeststatus;
    }

    public void setMydeststatus(int mydeststatus) {
        this.mydeststatus = mydeststatus;
    }

    public int getActivatedestcount() {
        return activatedestcount;
    }

    public void setActivatedestcount(int activatedestcount) {
        this.activatedestcount = activatedestcount;
    }

    @SerializedName("activate_dest_count")
    private int activatedestcount;
    @SerializedName("my_dest_status")
    private int mydeststatus;

    public boolean isMydestinationsstatus() {
        return mydestinationsstatus;
    }

    public void setMydestinationsstatus(boolean mydestinationsstatus) {
        this.mydestinationsstatus = mydestinationsstatus;
    }


    /**
     * A boolean under mydestinations_status, separate from the int read from my_dest_status and
     * from the activate_dest_count counter above; each arrives under its own key and none is
     * derived from another.
     */
    @SerializedName("mydestinations_status")
    private boolean mydestinationsstatus;

    @Expose
    @SerializedName("action_flag")
    private String actionflag;

    public String getStarttripverification() {
        return starttripverification;
    }

    public void setStarttripverification(String starttripverification) {
        this.starttripverification = starttripverification;
    }

    @Expose
    @SerializedName("start_trip_verification")
    private String starttripverification;

    public String getActionflag() {
        return actionflag;
    }

    public void setActionflag(String actionflag) {
        this.actionflag = actionflag;
    }

    public String getCharityAmount() {
        return charityAmount;
    }

    public void setCharityAmount(String charityAmount) {
        this.charityAmount = charityAmount;
    }

    /**
     * Charity, before-tax and actual-payment amounts are all kept as the text sent, so any
     * arithmetic on them needs parsing first.
     */
    @SerializedName("charity_amount")
    private String charityAmount;

    public String getBeforetax() {
        return beforetax;
    }

    public void setBeforetax(String beforetax) {
        this.beforetax = beforetax;
    }

    @SerializedName("before_tax")
    private String beforetax;

    public String getActualPayment() {
        return actualPayment;
    }

    public void setActualPayment(String actualPayment) {
        this.actualPayment = actualPayment;
    }

    @SerializedName("actual_payment")
    private String actualPayment;


    /**
     * Its accessors, getEstimate_fare and setEstimate_fare, sit further down with the currency
     * fields.
     */
    @SerializedName("estimate_fare")
    private String estimate_fare;

    public String getTotalTimeDuration() {
        return totalTimeDuration;
    }

    public void setTotalTimeDuration(String totalTimeDuration) {
        this.totalTimeDuration = totalTimeDuration;
    }

    public String getIsCalculateTime() {
        return isCalculateTime;
    }

    public void setIsCalculateTime(String isCalculateTime) {
        this.isCalculateTime = isCalculateTime;
    }

    @SerializedName("is_calculate_time")
    private String isCalculateTime;
    @SerializedName("total_time_duration")
    private String totalTimeDuration;

    public String getDeductedAmount() {
        return deductedAmount;
    }

    public void setDeductedAmount(String deductedAmount) {
        this.deductedAmount = deductedAmount;
    }

    /**
     * Named deductedAmount but filled from the promotion key, so that key's value is what
     * getDeductedAmount returns.
     */
    @SerializedName("promotion")
    private String deductedAmount;

    public String getIsPromotion() {
        return isPromotion;
    }

    public void setIsPromotion(String iSPromotion) {
        this.isPromotion = iSPromotion;
    }

    @SerializedName("is_promotion")
    private String isPromotion;

    public String getPromoCodeDescription() {
        return promoCodeDescription;
    }

    public void setPromoCodeDescription(String promoCodeDescription) {
        this.promoCodeDescription = promoCodeDescription;
    }

    /**
     * Filled from promocode_benefit; the field name and the key differ.
     */
    @SerializedName("promocode_benefit")
    private String promoCodeDescription;

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    @SerializedName("organization_name")
    private String organizationName;
    @SerializedName("pickup_date")
    private String pickupDate;
    @SerializedName("pickup_time")
    private String pickupTime;
    @SerializedName("total_trip")
    private int totalTrip;

    /**
     * Kept as the single string sent under polyline; this class does no decoding of it.
     */
    @SerializedName("polyline")
    private String polyline;
    @SerializedName("trip_end_time")
    private String tripEndTime;

    public String getTripStartTime() {
        return tripStartTime;
    }

    public void setTripStartTime(String tripStartTime) {
        this.tripStartTime = tripStartTime;
    }

    @SerializedName("trip_start_time")
    private String tripStartTime;
    @SerializedName("pickup_address")
    private String pickupAddress;
    @SerializedName("destination_address")
    private String destinationAddress;

    /**
     * The Java name is userName while the key is all lowercase username.
     */
    @SerializedName("username")
    private String userName;

    public String getPickupPlaceId() {
        return pickupPlaceId;
    }

    public void setPickupPlaceId(String pickupPlaceId) {
        this.pickupPlaceId = pickupPlaceId;
    }

    @SerializedName("pick_placeid")


    private String pickupPlaceId;

    public String getDropoffPlaceId() {
        return dropoffPlaceId;
    }

    public void setDropoffPlaceId(String dropoffPlaceId) {
        this.dropoffPlaceId = dropoffPlaceId;
    }
    @Expose
    @SerializedName("pick_lat")
    private String pickLat;

    public String getDestLat() {
        return destLat;
    }

    public void setDestLat(String destLat) {
        this.destLat = destLat;
    }

    public String getDestLon() {
        return destLon;
    }

    public void setDestLon(String destLon) {
        this.destLon = destLon;
    }

    public String getPickLat() {
        return pickLat;
    }

    public void setPickLat(String pickLat) {
        this.pickLat = pickLat;
    }

    public String getPickLon() {
        return pickLon;
    }

    public void setPickLon(String pickLon) {
        this.pickLon = pickLon;
    }

    @Expose
    @SerializedName("pick_lon")
    private String pickLon;



    /**
     * Filled from dest_placeid; its getter and setter appear above, next to pickupPlaceId.
     */
    @SerializedName("dest_placeid")
    private String dropoffPlaceId;


    /**
     * Built from the pickup_latlong object, whose lat and lon keys land in a Pickup; it stays null
     * when that key is absent.
     */
    @SerializedName("pickup_latlong")
    private Pickup pickup;

    public Pickup getPickup() {
        return pickup;
    }

    public void setPickup(Pickup pickup) {
        this.pickup = pickup;
    }

    public Dropoff getDropoff() {
        return dropoff;
    }

    public void setDropoff(Dropoff dropoff) {
        this.dropoff = dropoff;
    }

    /**
     * Built from the destination_latlong object in the same way, via Dropoff.
     */
    @SerializedName("destination_latlong")
    private Dropoff dropoff;

    public String getTripEndTime() {
        return tripEndTime;
    }

    /**
     * One FeedbackReasonBean per element of feedback_reasons; its accessors appear further down.
     */
    @SerializedName("feedback_reasons")
    private List<FeedbackReasonBean> feedbackreasonsList;

    public List<Destination> getMultipleDestination() {
        return multipleDestination;
    }

    public void setMultipleDestination(List<Destination> multipleDestination) {
        this.multipleDestination = multipleDestination;
    }

    @SerializedName("multiple_destination")


    private List<Destination> multipleDestination;

    public String getAllowfeedbacks() {
        return allowfeedbacks;
    }

    public void setAllowfeedbacks(String allowfeedbacks) {
        this.allowfeedbacks = allowfeedbacks;
    }

    @SerializedName("allow_feedbacks")
    private String allowfeedbacks;

    public String getFeedbackfieldrequired() {
        return feedbackfieldrequired;
    }

    public void setFeedbackfieldrequired(String feedbackfieldrequired) {
        this.feedbackfieldrequired = feedbackfieldrequired;
    }

    @SerializedName("feedback_field_required")
    private String feedbackfieldrequired;

    public Integer getCancellationTime() {
        return cancellationTime;
    }

    public void setCancellationTime(Integer cancellationTime) {
        this.cancellationTime = cancellationTime;
    }

    /**
     * A boxed Integer, unlike the int fields, so a missing cancellation_time stays null; unboxing
     * it into an int without a null check throws NullPointerException.
     */
    @SerializedName("cancellation_time")
    private Integer cancellationTime;

    public List<FeedbackReasonBean> getFeedbackreasonsList() {
        return feedbackreasonsList;
    }

    public void setFeedbackreasonsList(List<FeedbackReasonBean> feedbackreasonsList) {
        this.feedbackreasonsList = feedbackreasonsList;
    }

    public List<MyDestinationBean> getMyDestinationList() {
        return myDestinationList;
    }


    public void setMyDestinationList(List<MyDestinationBean> myDestinationList) {
        this.myDestinationList = myDestinationList;
    }

    /**
     * One MyDestinationBean per element of the mydestinations array; null when absent.
     */
    @SerializedName("mydestinations")
    private List<MyDestinationBean> myDestinationList;


    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    @SerializedName("car_type")
    private String carType;

    public String getTotalRidersFare() {
        return totalRidersFare;
    }

    public void setTotalRidersFare(String totalRidersFare) {
        this.totalRidersFare = totalRidersFare;
    }

    @Expose
    @SerializedName("total_riders_fare")
    private String totalRidersFare;

    public String getCutoff() {
        return cutoff;
    }

    public void setCutoff(String cutoff) {
        this.cutoff = cutoff;
    }

    @Expose
    @SerializedName("cut_off")
    private String cutoff;

    public String getPickupAddress() {
        return pickupAddress;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public String getTripDuration() {
        return tripDuration;
    }

    public void setTripDuration(String tripDuration) {
        this.tripDuration = tripDuration;
    }

    /**
     * Gson key matching is case-sensitive, so duration here and Duration on the duration field are
     * two different keys; getTripDuration and getDuration return them separately.
     */
    @SerializedName("duration")
    private String tripDuration;


    public String getPickupDate() {
        return pickupDate;
    }

    public void setPickupDate(String pickupDate) {
        this.pickupDate = pickupDate;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public int getTotalTrip() {
        return totalTrip;
    }

    public void setTotalTrip(int totalTrip) {
        this.totalTrip = totalTrip;
    }

    public String getPolyline() {
        return polyline;
    }


    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public void setTripEndTime(String tripEndTime) {
        this.tripEndTime = tripEndTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Capitalised Duration key; see tripDuration for the lowercase one.
     */
    @SerializedName("Duration")
    private String duration;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * The names cross over: getImage returns the rider_image key, while getRiderImage returns the
     * user_image key.
     */
    @SerializedName("rider_image")
    private String image;

    @SerializedName("user_image")
    private String riderImage;

    public String getRiderImage() {
        return riderImage;
    }

    public void setRiderImage(String riderImage) {
        this.riderImage = riderImage;
    }

    public String getCountryCurrency() {
        return countryCurrency;
    }

    public void setCountryCurrency(String countryCurrency) {
        this.countryCurrency = countryCurrency;
    }

    @SerializedName("country_currency")
    private String countryCurrency;

    public String getEstimate_fare() {
        return estimate_fare;
    }

    public void setEstimate_fare(String estimate_fare) {
        this.estimate_fare = estimate_fare;
    }

    /**
     * Separate from countryCurrency above; currency and country_currency are read as two keys, and
     * neither falls back to the other.
     */
    @SerializedName("currency")
    private String currency;


    @SerializedName("mobile")
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRiderName() {
        return riderName;
    }

    public void setRiderName(String riderName) {
        this.riderName = riderName;
    }

    @SerializedName("rider_name")
    private String riderName;

    public String getKilometer() {
        return kilometer;
    }

    public void setKilometer(String kilometer) {
        this.kilometer = kilometer;
    }

    /**
     * Capitalised Kilometer key, kept as text.
     */
    @SerializedName("Kilometer")
    private String kilometer;

    @SerializedName("country_id")
    private String countryId;

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }



    /**
     * As a non-static inner class, it can be created in code only through an existing StateBean
     * instance, for example bean.new Pickup(). Its lat and lon stay strings.
     */
    public class Pickup implements Serializable {

        public String getPickupLatitude() {
            return pickupLatitude;
        }

        public void setPickupLatitude(String pickupLatitude) {
            this.pickupLatitude = pickupLatitude;
        }

        public String getPickupLongitude() {
            return pickupLongitude;
        }

        public void setPickupLongitude(String pickupLongitude) {
            this.pickupLongitude = pickupLongitude;
        }

        @SerializedName("lat")
        private String pickupLatitude;
        @SerializedName("lon")
        private String pickupLongitude;

        /**
         * Prints both coordinates with their field names, for logging the nested object; null
         * values print as null.
         */
        @Override
        public String toString() {
            return "Pickup{" +
                    "pickupLatitude='" + pickupLatitude + '\'' +
                    ", pickupLongitude='" + pickupLongitude + '\'' +
                    '}';
        }
    }

    /**
     * Same shape as Pickup, with its lat and lon taken from destination_latlong.
     */
    public class Dropoff implements Serializable {

        public String getDropoffLatitude() {
            return dropoffLatitude;
        }

        public void setDropoffLatitude(String dropoffLatitude) {
            this.dropoffLatitude = dropoffLatitude;
        }

        public String getDropoffLongitude() {
            return dropoffLongitude;
        }

        public void setDropoffLongitude(String dropoffLongitude) {
            this.dropoffLongitude = dropoffLongitude;
        }

        @SerializedName("lat")
        private String dropoffLatitude;
        @SerializedName("lon")
        private String dropoffLongitude;

        @Override
        public String toString() {
            return "Dropoff{" +
                    "dropoffLatitude='" + dropoffLatitude + '\'' +
                    ", dropoffLongitude='" + dropoffLongitude + '\'' +
                    '}';
        }
    }
}
