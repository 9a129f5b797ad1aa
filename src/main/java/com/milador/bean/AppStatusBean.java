/*
 * Holds one status response decoded from JSON, plus the list of ride-hailing entries nested inside
 * it. Each private field carries a Gson @SerializedName that pins the JSON key it is read from, so
 * Java names can differ from keys. The getters and setters only pass values through; the one piece
 * of logic is the pair of toString methods that build log text. No call order is needed, but
 * before deserialization or a setter runs, every object field is null, the int and double fields
 * are 0 and the boolean is false.
 */
package com.milador.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable so a whole instance can go through Java serialization. That works only
 * if every referenced element type, such as UserData and the list element beans, is serializable
 * too. No constructor or field initializers are declared, so any key missing from the JSON leaves
 * that field at its Java default.
 */
public class AppStatusBean implements Serializable {
    /** whether the subscription should be shown */

    public int getIsShowSubscription() {
        return isShowSubscription;
    }

    public void setIsShowSubscription(int isShowSubscription) {
        this.isShowSubscription = isShowSubscription;
    }

    /**
     * A primitive int, so a missing or JSON-null is_show_subscription reads as 0, the same as an
     * explicit 0. Gson's int adapter also accepts a quoted number, so "1" arrives as 1.
     */
    @SerializedName("is_show_subscription")
    private int isShowSubscription;

    public String getSubscription_warning_msg() {
        return subscription_warning_msg;
    }

    public void setSubscription_warning_msg(String subscription_warning_msg) {
        this.subscription_warning_msg = subscription_warning_msg;
    }

    @SerializedName("subscription_warning_msg")
    private String subscription_warning_msg;


    /** Driver time duration*/
    @SerializedName("driver_time_duration")
    private int timeDuration;
    /**Response Status*/
    @SerializedName("response_status")
    @Expose
    private String responseStatus;
    /**Response Message*/
    @SerializedName("message")
    @Expose
    private String message;
    /**Socket Host*/
    @SerializedName("socket_host")
    @Expose
    private String socketHost;
    /**Socket Port*/
    @SerializedName("socket_port")
    @Expose
    private String socketPort;
    /**All the response for the userDetails*/
    @SerializedName("user_data")
    @Expose
    private UserData userData;
    /**username */
    @SerializedName("username")
    @Expose
    private String username;

    /**request id */
    @SerializedName("request_id")
    @Expose
    private String requestId;
    /**user image */
    @SerializedName("user_image")
    @Expose
    private String userImage;

    @SerializedName("user_id")
    @Expose
    private String userId;

    /*banner url*/
    @SerializedName("banner_url")
    private String bannerUrl;

    /*is tax enable or not*/
    @SerializedName("is_tax_enable")
    @Expose
    private String istaxenable;

    /*car id*/
    @SerializedName("car_id")
    @Expose
    private String carId;

    /*state code*/
    @SerializedName("statecode")
    @Expose
    private String statecode;

    /*country currency*/
    @SerializedName("country_currency")
    @Expose
    private String countryCurrency;


    /*pickup address*/
    @SerializedName("pickup_address")
    @Expose
    private String pickupAddress;

    /*destination address*/
    @SerializedName("destination_address")
    @Expose
    private String destinationAddress;

    /*trip end time*/
    @SerializedName("trip_end_time")
    @Expose
    private String tripEndTime;


    /*paymentType*/
    @SerializedName("payment_type")
    @Expose
    private String paymentType;

    /*is promotion*/
    @SerializedName("is_promotion")
    @Expose
    private String isPromotion;

    /*promocode benefit*/
    @SerializedName("promocode_benefit")
    @Expose
    private String promocodeBenefit;

    /*subtotal */
    @SerializedName("sub_total")
    @Expose
    private Double subTotal;

    /*promotion*/
    @SerializedName("promotion")
    @Expose
    private Double promotion;

    /*promocode */
    @SerializedName("promocode")
    @Expose
    private String promocode;

    /*actualPayment */
    @SerializedName("actual_payment")
    @Expose
    private Double actualPayment;

    /*beforeTax */
    @SerializedName("before_tax")
    @Expose
    private Double beforeTax;

    /*cutoff */
    @SerializedName("cut_off")
    @Expose
    private String cutoff;

    /**
     * toString leaves this value out, so it never appears in logged dumps of the bean.
     */
    public String getPaymentTypeUniqueId() {
        return paymentTypeUniqueId;
    }

    public void setPaymentTypeUniqueId(String paymentTypeUniqueId) {
        this.paymentTypeUniqueId = paymentTypeUniqueId;
    }

    @SerializedName("paymenttype_unique_id")
    private String paymentTypeUniqueId;

    @SerializedName("car_number")
    @Expose
    private String carNumber;


    @SerializedName("car_model")
    @Expose
    private String carModel;



    /**
     * A primitive boolean, so an absent mydestinations_status reads as false. Gson accepts a JSON
     * true or false, or a quoted "true" through Boolean.parseBoolean. A numeric 1 is not a boolean
     * token, though, and makes parsing fail.
     */
    @SerializedName("mydestinations_status")
    private boolean mydestinationsstatus;

    /**
     * Read from a separate key (my_dest_status) as an int, alongside the boolean above. Neither is
     * derived from the other in this class, so a caller must pick the one it means.
     */
    @SerializedName("my_dest_status")
    private int mydeststatus;

    /**
     * 0 both when the server sends 0 and when activate_dest_count is absent, so "no destinations
     * activated" and "not reported" look the same.
     */
    @SerializedName("activate_dest_count")
    @Expose
    private int activatedestcount;


    @SerializedName("car_color")
    @Expose
    private String carColor;


    /**
     * Held as a String, like most amounts here. Only subTotal, promotion, actualPayment and
     * beforeTax (Double) and pendingDueAmount (double) are numeric, so callers must parse this
     * before any arithmetic.
     */
    @SerializedName("toll_price")
    @Expose
    private String tollPrice;

    /*hold time*/
    @SerializedName("hold_time")
    private String holdTime;

    /**
     * Returns a primitive, so this never yields null; see the field below for the absent-key case.
     */
    public double getPendingDueAmount() {
        return pendingDueAmount;
    }

    public void setPendingDueAmount(double pendingDueAmount) {
        this.pendingDueAmount = pendingDueAmount;
    }

    /**
     * A primitive double, so a missing pending_due_amount gives 0.0. The boxed Double fields such
     * as subTotal give null instead.
     */
    @SerializedName("pending_due_amount")
    private double pendingDueAmount;

    /*calculation of distance type*/
    @SerializedName("distance_measurement")
    private String distanceMeasurement;

    /*Is trip verification*/
    @SerializedName("start_trip_verification")
    private String starttripverification;

    /**is its from admin*/
    @SerializedName("is_from_admin")
    private String isFromAdmin;

    /**is minimum fare applied*/
    @SerializedName("is_applied_minimum_fare")
    private String isappliedMinimumFare;

   /**car type*/
    @SerializedName("car_type")
    private String carType;

  /**get trip params details*/
    @SerializedName("TripParams")
    private List<TripParameterBean> tripParameterList;


    /**get feedback status*/
    @SerializedName("allow_feedbacks")
    private String allowfeedbacks;

    /**is feedback field required or not*/
    @SerializedName("feedback_field_required")
    private String feedbackfieldrequired;

    /**show driver incentive*/
    @SerializedName("show_driver_incentive")
    private String showdriverincentive;

    /**get feedback list bean*/
    @SerializedName("feedback_reasons")
    private List<FeedbackReasonBean> feedbackreasonsList;


    /**
     * The car-share type and the rideshare fields after it are plain strings and lists; this class
     * does not check their values against each other.
     */
    @SerializedName("car_share_type")
    private String carShareType;

/**ride share rider*/
    @SerializedName("rideshare_rider")
    private String rideShareRider;

    /**my destination array list*/
    @SerializedName("mydestinations")
    private List<MyDestinationBean> myDestinationList;

    /**carpool list*/
    @SerializedName("carpool_data")
    private List<CarPoolData> CarPoolList;

    /**ride share array list*/
    @SerializedName("rideshare")
    private List<RideshareBean> rideshareList;

    /**IS Scheduled*/
    @SerializedName("is_preferred_scheduled")
    private String isPreferredSchedule;

    /**
     * Returned as text. Gson's string adapter reads a JSON number token as its text, so
     * count_of_negotiation: 2 arrives as "2" and a caller comparing counts must parse it.
     */
    public String getCount_of_negotiation() {
        return count_of_negotiation;
    }

    public void setCount_of_negotiation(String count_of_negotiation) {
        this.count_of_negotiation = count_of_negotiation;
    }

    @SerializedName("count_of_negotiation")
    private String count_of_negotiation;

    /** The waiting request's estimated fare and the rider's offer, for the home screen's request card. */
    @SerializedName("estimate_fare")
    private String estimateFare;
    /**
     * estimateFare and negotiationFare have getters but no setters, so after construction they
     * change only through deserialization. Neither is printed by toString.
     */
    @SerializedName("negotiation_fare")
    private String negotiationFare;

    public String getEstimateFare() {
        return estimateFare;
    }

    public String getNegotiationFare() {
        return negotiationFare;
    }

    /**
     * This single id is separate from the ride_hailing array in rideHailingList; each entry there
     * carries its own request_id.
     */
    public String getRide_hailing_id() {
        return ride_hailing_id;
    }

    public void setRide_hailing_id(String ride_hailing_id) {
        this.ride_hailing_id = ride_hailing_id;
    }

    @SerializedName("ride_hailing_id")
    private String ride_hailing_id;

    /**IS credit display*/
    @SerializedName("is_display_credit")
    private String isToDisplayCredit;


    /**get credit details*/
    @SerializedName("credits")
    private String credit;

    /**get request type*/
    @SerializedName("request_type")
    private String requestType;

    /**
     * A string flag from group_booking; it is printed by toString under its JSON key.
     */
    public String getGroup_booking() {
        return group_booking;
    }

    public void setGroup_booking(String group_booking) {
        this.group_booking = group_booking;
    }

    @SerializedName("group_booking")
    private String group_booking;

    /**Is Hackney**/
    public String getIs_hackney() {
        return is_hackney;
    }

    public void setIs_hackney(String is_hackney) {
        this.is_hackney = is_hackney;
    }

    @SerializedName("is_hackney")
    private String is_hackney;

    /**allow agent collection**/
    public String getAllow_agent_collection() {
        return allow_agent_collection;
    }

    public void setAllow_agent_collection(String allow_agent_collection) {
        this.allow_agent_collection = allow_agent_collection;
    }

    @SerializedName("allow_agent_collection")
    private String allow_agent_collection;

    /**get multiple destination details*/
    @SerializedName("multiple_destination")
    private List<Destination> multipleDestination;
    /**
     * The Java name differs from the key hard_hearing; toString prints it under the key name, so
     * search logs for hard_hearing.
     */
    public String getHardHearing() {
        return hardHearing;
    }

    public void setHardHearing(String hardHearing) {
        this.hardHearing = hardHearing;
    }

    @SerializedName("hard_hearing")
    private String hardHearing;

    /**
     * The two queue values, total_queue and driver_queue_count, are strings; a caller comparing
     * them, for example to show a position like 3 of 10, must parse both first.
     */
    public String getTotalQueue() {
        return totalQueue;
    }

    public void setTotalQueue(String totalQueue) {
        this.totalQueue = totalQueue;
    }

    @SerializedName("total_queue")
    private String totalQueue;


    public String getDriverQueueCount() {
        return driverQueueCount;
    }

    public void setDriverQueueCount(String driverQueueCount) {
        this.driverQueueCount = driverQueueCount;
    }

    @SerializedName("driver_queue_count")
    private String driverQueueCount;

    /**
     * The amount is kept as a String; whether it is shown depends on isTOShowCharity, which is
     * read separately from is_show_charity.
     */
    public String getCharityAmount() {
        return charityAmount;
    }

    public void setCharityAmount(String charityAmount) {
        this.charityAmount = charityAmount;
    }

    /**charity details*/
    @SerializedName("charity_amount")
    private String charityAmount;

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries changes this bean.
     * It is null when the response has no ride_hailing key and empty for an empty JSON array. The
     * field is also public and can be read or replaced without these accessors.
     */
    public ArrayList<RideHailingArray> getRideHailingList() {
        return rideHailingList;
    }

    /**
     * Stores the caller's list reference as is; later changes to that list show through the getter
     * and in toString.
     */
    public void setRideHailingList(ArrayList<RideHailingArray> rideHailingList) {
        this.rideHailingList = rideHailingList;
    }

    /**RIDE HAILING DATA*/
    @SerializedName("ride_hailing")
    public ArrayList<RideHailingArray>rideHailingList;


    /**
     * A string from is_in_queue; the class does no check of its value.
     */
    public String getIsInQueue() {
        return isInQueue;
    }

    public void setIsInQueue(String isInQueue) {
        this.isInQueue = isInQueue;
    }

    /**is in queue*/
    @SerializedName("is_in_queue")
    private String isInQueue;

    public String getIsTOShowCharity() {
        return isTOShowCharity;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this qualifier to
     * reach the field.
     */
    public void setIsTOShowCharity(String toShowCharity) {
        isTOShowCharity = toShowCharity;
    }

    @SerializedName("is_show_charity")
    private String isTOShowCharity;


    /**get rating details*/
    @SerializedName("rate_data")
    private ArrayList<Rating> ratings;

    /**
     * Filled from rate_data as an ArrayList; toString leaves this list out.
     */
    public ArrayList<Rating> getRatings() {
        return ratings;
    }

    public void setRatings(ArrayList<Rating> ratings) {
        this.ratings = ratings;
    }

    /**
     * A string taken from driver_upgrade_car_service; printed by toString near the end, in the
     * unquoted key=value part.
     */
    public String getDriverUpgradeCarService() {
        return driverUpgradeCarService;
    }

    public void setDriverUpgradeCarService(String driverUpgradeCarService) {
        this.driverUpgradeCarService = driverUpgradeCarService;
    }

    @SerializedName("driver_upgrade_car_service")
    private String driverUpgradeCarService;


    /**
     * Carpool service status is a separate string from the CarPoolList entries; the class does not
     * relate the two.
     */
    public String getCarpoolServiceStatus() {
        return carpoolServiceStatus;
    }

    public void setCarpoolServiceStatus(String carpoolServiceStatus) {
        this.carpoolServiceStatus = carpoolServiceStatus;
    }

    @SerializedName("carpool_service_status")
    private String carpoolServiceStatus;

    /**
     * The sub-driver flag is printed last among the string fields in toString, directly before the
     * Object.toString text.
     */
    public String getIsSubDriver() {
        return isSubDriver;
    }

    public void setIsSubDriver(String isSubDriver) {
        this.isSubDriver = isSubDriver;
    }

    /**Sub driver details*/
    @SerializedName("is_sub_driver")
    private String isSubDriver;

    /**
     * 0 when driver_time_duration is absent; the unit is whatever the server sends, as the class
     * does no conversion.
     */
    public int getTimeDuration() {
        return timeDuration;
    }

    public void setTimeDuration(int timeDuration) {
        this.timeDuration = timeDuration;
    }

    /**
     * The raw response_status text; this class does no check of it, so each caller decides what
     * counts as success.
     */
    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The host and port arrive as strings. Before opening a socket, a caller must parse the port,
     * for example with Integer.parseInt, which throws NumberFormatException on null or non-numeric
     * text.
     */
    public String getSocketHost() {
        return socketHost;
    }

    public void setSocketHost(String socketHost) {
        this.socketHost = socketHost;
    }

    public String getSocketPort() {
        return socketPort;
    }

    public void setSocketPort(String socketPort) {
        this.socketPort = socketPort;
    }

    /**
     * Built by Gson from the user_data object and null when that key is absent; toString prints it
     * through UserData's own toString.
     */
    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The getter and setter for requestId are split apart in the file; setRequestId sits further
     * down, after the banner accessors.
     */
    public String getRequestId() {
        return requestId;
    }



    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    /**
     * Setter for requestId, which is printed by toString in single quotes.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * The tax flag is a string, so a caller must compare text rather than test a boolean.
     */
    public String getIstaxenable() {
        return istaxenable;
    }

    public void setIstaxenable(String istaxenable) {
        this.istaxenable = istaxenable;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getStatecode() {
        return statecode;
    }

    public void setStatecode(String statecode) {
        this.statecode = statecode;
    }

    public String getCountryCurrency() {
        return countryCurrency;
    }

    public void setCountryCurrency(String countryCurrency) {
        this.countryCurrency = countryCurrency;
    }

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

    public String getTripEndTime() {
        return tripEndTime;
    }

    public void setTripEndTime(String tripEndTime) {
        this.tripEndTime = tripEndTime;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getIsPromotion() {
        return isPromotion;
    }

    public void setIsPromotion(String isPromotion) {
        this.isPromotion = isPromotion;
    }

    public String getPromocodeBenefit() {
        return promocodeBenefit;
    }

    public void setPromocodeBenefit(String promocodeBenefit) {
        this.promocodeBenefit = promocodeBenefit;
    }

    /**
     * A boxed Double, null when sub_total is absent or JSON null. An expression such as
     * getSubTotal() - getPromotion() unboxes both and throws NullPointerException if either is
     * null, so check each first.
     */
    public Double getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(Double subTotal) {
        this.subTotal = subTotal;
    }

    /**
     * Same null rule as subTotal. With subTotal 20.0 and promotion 5.0, the difference is 15.0,
     * but if promotion is null the subtraction throws instead of treating it as 0.
     */
    public Double getPromotion() {
        return promotion;
    }

    public void setPromotion(Double promotion) {
        this.promotion = promotion;
    }

    public String getPromocode() {
        return promocode;
    }

    public void setPromocode(String promocode) {
        this.promocode = promocode;
    }

    /**
     * Boxed like subTotal; the class does not compute actualPayment from the other amounts, it
     * only holds what the server sent.
     */
    public Double getActualPayment() {
        return actualPayment;
    }

    public void setActualPayment(Double actualPayment) {
        this.actualPayment = actualPayment;
    }

    /**
     * Boxed Double from before_tax; null when absent, so unboxing needs a prior null check.
     */
    public Double getBeforeTax() {
        return beforeTax;
    }

    public void setBeforeTax(Double beforeTax) {
        this.beforeTax = beforeTax;
    }

    public String getCutoff() {
        return cutoff;
    }

    public void setCutoff(String cutoff) {
        this.cutoff = cutoff;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

     /**
      * A boolean getter uses the is prefix; tools that find properties by name see it as
      * mydestinationsstatus.
      */
     public boolean isMydestinationsstatus() {
        return mydestinationsstatus;
    }

    public void setMydestinationsstatus(boolean mydestinationsstatus) {
        this.mydestinationsstatus = mydestinationsstatus;
    }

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

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public String getTollPrice() {
        return tollPrice;
    }

    public void setTollPrice(String tollPrice) {
        this.tollPrice = tollPrice;
    }

    public String getHoldTime() {
        return holdTime;
    }

    public void setHoldTime(String holdTime) {
        this.holdTime = holdTime;
    }

    public String getDistanceMeasurement() {
        return distanceMeasurement;
    }

    public void setDistanceMeasurement(String distanceMeasurement) {
        this.distanceMeasurement = distanceMeasurement;
    }

    public String getStarttripverification() {
        return starttripverification;
    }

    public void setStarttripverification(String starttripverification) {
        this.starttripverification = starttripverification;
    }

    public String getIsFromAdmin() {
        return isFromAdmin;
    }

    public void setIsFromAdmin(String isFromAdmin) {
        this.isFromAdmin = isFromAdmin;
    }

    public String getIsappliedMinimumFare() {
        return isappliedMinimumFare;
    }

    public void setIsappliedMinimumFare(String isappliedMinimumFare) {
        this.isappliedMinimumFare = isappliedMinimumFare;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    /**
     * Null when TripParams is absent, and an empty list for an empty JSON array. Note the
     * capitalised key, TripParams, unlike the other keys here.
     */
    public List<TripParameterBean> getTripParameterList() {
        return tripParameterList;
    }

    public void setTripParameterList(List<TripParameterBean> tripParameterList) {
        this.tripParameterList = tripParameterList;
    }

    public String getAllowfeedbacks() {
        return allowfeedbacks;
    }

    public void setAllowfeedbacks(String allowfeedbacks) {
        this.allowfeedbacks = allowfeedbacks;
    }

    public String getFeedbackfieldrequired() {
        return feedbackfieldrequired;
    }

    public void setFeedbackfieldrequired(String feedbackfieldrequired) {
        this.feedbackfieldrequired = feedbackfieldrequired;
    }

    public String getShowdriverincentive() {
        return showdriverincentive;
    }

    public void setShowdriverincentive(String showdriverincentive) {
        this.showdriverincentive = showdriverincentive;
    }

    /**
     * The feedback reasons list follows the same null and empty rule as tripParameterList.
     */
    public List<FeedbackReasonBean> getFeedbackreasonsList() {
        return feedbackreasonsList;
    }

    public void setFeedbackreasonsList(List<FeedbackReasonBean> feedbackreasonsList) {
        this.feedbackreasonsList = feedbackreasonsList;
    }

    public String getCarShareType() {
        return carShareType;
    }

    public void setCarShareType(String carShareType) {
        this.carShareType = carShareType;
    }

    public List<MyDestinationBean> getMyDestinationList() {
        return myDestinationList;
    }

    public void setMyDestinationList(List<MyDestinationBean> myDestinationList) {
        this.myDestinationList = myDestinationList;
    }

    /**
     * The backing field's name starts with a capital letter, and toString prints it as
     * CarPoolList.
     */
    public List<CarPoolData> getCarPoolList() {
        return CarPoolList;
    }

    /**
     * The parameter differs from the field only by the case of its first letter, so the plain
     * assignment reaches the field without this.
     */
    public void setCarPoolList(List<CarPoolData> carPoolList) {
        CarPoolList = carPoolList;
    }

    public String getRideShareRider() {
        return rideShareRider;
    }

    public void setRideShareRider(String rideShareRider) {
        this.rideShareRider = rideShareRider;
    }

    public List<RideshareBean> getRideshareList() {
        return rideshareList;
    }

    public void setRideshareList(List<RideshareBean> rideshareList) {
        this.rideshareList = rideshareList;
    }

    public String getIsPreferredSchedule() {
        return isPreferredSchedule;
    }

    public void setIsPreferredSchedule(String isPreferredSchedule) {
        this.isPreferredSchedule = isPreferredSchedule;
    }

    public String getIsToDisplayCredit() {
        return isToDisplayCredit;
    }

    public void setIsToDisplayCredit(String isToDisplayCredit) {
        this.isToDisplayCredit = isToDisplayCredit;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    /**
     * Filled from multiple_destination; toString leaves this list out.
     */
    public List<Destination> getMultipleDestination() {
        return multipleDestination;
    }

    public void setMultipleDestination(List<Destination> multipleDestination) {
        this.multipleDestination = multipleDestination;
    }

    /**
     * Builds a one-line log dump. Strings are wrapped in single quotes, and null prints as 'null'.
     * Numbers, Doubles and lists are unquoted, and nested beans and list elements print through
     * their own toString. The last six entries switch to a space-prefixed key=value form without
     * commas or quotes. paymentTypeUniqueId, estimateFare, negotiationFare, multipleDestination
     * and ratings are left out.
     */
    @Override
    public String toString() {
        // super here is Object, so super.toString() adds the class name, '@' and a hex hash right
        // after is_sub_driver with no separator. With isSubDriver "0" the text reads
        // is_sub_driver=0 followed directly by the class name. rideHailingList then prints as
        // [TripHistoryArrayBean{...}, ...] through ArrayList's toString.
        return "AppStatusBean{" +
            "timeDuration=" + timeDuration +
            ", responseStatus='" + responseStatus + '\'' +
            ", message='" + message + '\'' +
            ", socketHost='" + socketHost + '\'' +
            ", socketPort='" + socketPort + '\'' +
            ", userData=" + userData +
            ", username='" + username + '\'' +
            ", requestId='" + requestId + '\'' +
            ", userImage='" + userImage + '\'' +
            ", userId='" + userId + '\'' +
            ", bannerUrl='" + bannerUrl + '\'' +
            ", istaxenable='" + istaxenable + '\'' +
            ", carId='" + carId + '\'' +
            ", statecode='" + statecode + '\'' +
            ", countryCurrency='" + countryCurrency + '\'' +
            ", pickupAddress='" + pickupAddress + '\'' +
            ", destinationAddress='" + destinationAddress + '\'' +
            ", tripEndTime='" + tripEndTime + '\'' +
            ", paymentType='" + paymentType + '\'' +
            ", isPromotion='" + isPromotion + '\'' +
            ", promocodeBenefit='" + promocodeBenefit + '\'' +
            ", subTotal=" + subTotal +
            ", promotion=" + promotion +
            ", promocode='" + promocode + '\'' +
            ", actualPayment=" + actualPayment +
            ", beforeTax=" + beforeTax +
            ", cutoff='" + cutoff + '\'' +
            ", carNumber='" + carNumber + '\'' +
            ", carModel='" + carModel + '\'' +
            ", mydestinationsstatus=" + mydestinationsstatus +
            ", mydeststatus=" + mydeststatus +
            ", activatedestcount=" + activatedestcount +
            ", carColor='" + carColor + '\'' +
            ", tollPrice='" + tollPrice + '\'' +
            ", holdTime='" + holdTime + '\'' +
            ", distanceMeasurement='" + distanceMeasurement + '\'' +
            ", starttripverification='" + starttripverification + '\'' +
            ", isFromAdmin='" + isFromAdmin + '\'' +
            ", isappliedMinimumFare='" + isappliedMinimumFare + '\'' +
            ", carType='" + carType + '\'' +
            ", tripParameterList=" + tripParameterList +
            ", allowfeedbacks='" + allowfeedbacks + '\'' +
            ", feedbackfieldrequired='" + feedbackfieldrequired + '\'' +
            ", showdriverincentive='" + showdriverincentive + '\'' +
            ", feedbackreasonsList=" + feedbackreasonsList +
            ", pendingDueAmount=" + pendingDueAmount +
            ", carShareType='" + carShareType + '\'' +
            ", myDestinationList=" + myDestinationList +
            ", CarPoolList=" + CarPoolList +
            ", rideShareRider='" + rideShareRider + '\'' +
            ", rideshareList=" + rideshareList +
            ", isPreferredSchedule='" + isPreferredSchedule + '\'' +
            ", isToDisplayCredit='" + isToDisplayCredit + '\'' +
            ", credit='" + credit + '\'' +
            ", requestType='" + requestType + '\'' +
            ", is_show_subscription='" + isShowSubscription + '\'' +
            ", group_booking='" + group_booking + '\'' +
            ", subscription_warning_msg='" + subscription_warning_msg + '\'' +
            ", ride_hailing_id='" + ride_hailing_id + '\'' +
            ", count_of_negotiation='" + count_of_negotiation + '\'' +
            ", is_hackney='" + is_hackney + '\'' +
            ", allow_agent_collection='" + allow_agent_collection + '\'' +
            ", hard_hearing='" + hardHearing + '\'' +
            ", total_queue='" + totalQueue + '\'' +
            ", driver_queue_count='" + driverQueueCount + '\'' +
            " charity_amount=" + charityAmount +
            " is_in_queue=" + isInQueue +
            " is_show_charity=" + isTOShowCharity +
            " driver_upgrade_car_service=" + driverUpgradeCarService +
            " carpool_service_status=" + carpoolServiceStatus +
            " is_sub_driver=" + isSubDriver +
            super.toString() +
            " rideHailingList="+rideHailingList +
            '}';
    }

    /**
     * One element of the ride_hailing array. It is declared as a non-static inner class, so code
     * outside AppStatusBean must create one with an enclosing instance, as bean.new
     * RideHailingArray(). An instance made that way holds a hidden reference to the enclosing
     * bean, and Java serialization writes that bean along with it.
     */
    public class RideHailingArray implements Serializable
    {


        @SerializedName("rider_name")
        private String rider_name;

        @SerializedName("mobile")
        private String mobile;

        /**
         * The rider's user id for this entry, distinct from the outer bean's userId.
         */
        @SerializedName("user_id")
        private String user_id;

        /**
         * The coordinates are strings; parse them, for example with Double.parseDouble, before
         * use, as that throws on null or non-numeric text.
         */
        @SerializedName("pick_lat")
        private String pick_lat;

        @SerializedName("pick_lon")
        private String pick_lon;

        @SerializedName("pickup_address")
        private String pickup_address;

        @SerializedName("trip_status")
        private String trip_status;

        @Expose
        @SerializedName("request_id")
        private String request_id;

        /**
         * Holds the server's screen_state_driver text for this entry as is; this class does not
         * interpret it.
         */
        @SerializedName("screen_state_driver")
        private String screen_state_driver;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getPick_lat() {
            return pick_lat;
        }

        public void setPick_lat(String pick_lat) {
            this.pick_lat = pick_lat;
        }

        public String getPick_lon() {
            return pick_lon;
        }

        public void setPick_lon(String pick_lon) {
            this.pick_lon = pick_lon;
        }

        public String getPickup_address() {
            return pickup_address;
        }

        public void setPickup_address(String pickup_address) {
            this.pickup_address = pickup_address;
        }

        public String getRequest_id() {
            return request_id;
        }

        public void setRequest_id(String request_id) {
            this.request_id = request_id;
        }

        public String getRider_name() {
            return rider_name;
        }

        public void setRider_name(String rider_name) {
            this.rider_name = rider_name;
        }

        public String getScreen_state_driver() {
            return screen_state_driver;
        }

        public void setScreen_state_driver(String screen_state_driver) {
            this.screen_state_driver = screen_state_driver;
        }

        public String getTrip_status() {
            return trip_status;
        }

        public void setTrip_status(String trip_status) {
            this.trip_status = trip_status;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        /**
         * Labels its output TripHistoryArrayBean rather than RideHailingArray, so logs show that
         * name. It prints all nine fields in single quotes, comma-separated.
         */
        @Override
        public String toString() {
            return "TripHistoryArrayBean{" +
                    "rider_name='" + rider_name + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", pick_lat='" + pick_lat + '\'' +
                    ", pick_lon='" + pick_lon + '\'' +
                    ", pickup_address='" + pickup_address + '\'' +
                    ", trip_status='" + trip_status + '\'' +
                    ", request_id='" + request_id + '\'' +
                    ", screen_state_driver='" + screen_state_driver + '\'' +
                    '}';
        }
    }
}
