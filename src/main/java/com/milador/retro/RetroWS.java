/*
 * Declares the Retrofit service interface the app uses to reach its backend. Each method maps to
 * one HTTP endpoint and returns a Call that sends nothing until the caller runs execute or
 * enqueue. All but two methods are form-encoded POSTs: they take a map of field names to values,
 * send each entry as one form field, and have the reply body parsed into the bean named in the
 * Call. Relative paths resolve against the base URL the Retrofit instance was built with. The two
 * GET methods carry absolute map-service URLs, and the last method takes its whole URL from the
 * caller. Several paths are bound twice to different response beans, so one reply can be read in
 * two shapes.
 */
package com.milador.retro;

import com.milador.bean.AppStatusBean;
import com.milador.bean.BankDetailBean;
import com.milador.bean.BankDetailFieldBean;
import com.milador.bean.CancelReasonBean;
import com.milador.bean.CarBean;
import com.milador.bean.CarPoolBean;
import com.milador.bean.CarUpgradeData;
import com.milador.bean.CardDetailBean;
import com.milador.bean.CharityBean;
import com.milador.bean.CheckUpgradeBean;
import com.milador.bean.CollectionAgentBean;
import com.milador.bean.ConfirmRequestBean;
import com.milador.bean.ContactBean;
import com.milador.bean.DistanceBean;
import com.milador.bean.DocumentsBean;
import com.milador.bean.DriverDetailBean;
import com.milador.bean.EditProfileCustomBean;
import com.milador.bean.GroupListBean;
import com.milador.bean.Help;
import com.milador.bean.IncentiveBean;
import com.milador.bean.InvitecodeBean;
import com.milador.bean.JobTypeBean;
import com.milador.bean.LangaugeSet;
import com.milador.bean.MyDestinationBean;
import com.milador.bean.NotificationBean;
import com.milador.bean.NotificationBeans;
import com.milador.bean.OnlineHoursBean;
import com.milador.bean.OutStandingAmountBean;
import com.milador.bean.PathBean;
import com.milador.bean.QueueDataBean;
import com.milador.bean.RejectReasonBean;
import com.milador.bean.ResponseBean;
import com.milador.bean.RevenueBean;
import com.milador.bean.ReviewBean;
import com.milador.bean.RideHailingBean;
import com.milador.bean.ScheduleTripBean;
import com.milador.bean.SignupBean;
import com.milador.bean.StateBean;
import com.milador.bean.StaticPageBean;
import com.milador.bean.SubscriptionBean;
import com.milador.bean.TollBean;
import com.milador.bean.TollData;
import com.milador.bean.TripHistoryBean;
import com.milador.bean.ViewProfileBean;
import com.milador.bean.WorkingHoursBean;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit builds the implementation at runtime from these annotations. Each returned Call can run
 * only once; clone gives a fresh copy for a retry. The paths have no leading slash, so they are
 * appended to the base URL's path instead of replacing it, which only works if that base URL ends
 * with a slash.
 */
@SuppressWarnings("unused")
public interface RetroWS
{

    /**
     * The entries in params are the whole request body. Retrofit throws IllegalArgumentException
     * when a FieldMap holds a null key or value, so callers must drop or replace nulls before
     * building the call.
     */
    @FormUrlEncoded
    @POST("login")
    Call<SignupBean> loginUser(
            @FieldMap Map<String, String> params
    );

    /**
     * The reply is parsed only into the generic ResponseBean, so the caller reads the result from
     * its status fields and gets no user data.
     */
    @FormUrlEncoded
    @POST("checkemail")
    Call<ResponseBean> checkEmailExistence(
            @FieldMap Map<String, String> params
    );


    /**
     * Login, signup and the code check all parse into SignupBean, so one response model serves
     * each step of getting into an account.
     */
    @FormUrlEncoded
    @POST("usersignup")
    Call<SignupBean> registerUser(
            @FieldMap Map<String, String> params
    );


    @FormUrlEncoded
    @POST("checkverifycode")
    Call<SignupBean> verifyOTP(
            @FieldMap Map<String, String> params
    );


    /**
     * AppStatusBean is used by no other endpoint here, so changes to this reply's shape affect
     * only this call.
     */
    @FormUrlEncoded
    @POST("getscreenstate")
    Call<AppStatusBean> checkAppStatus(
            @FieldMap Map<String, String> params
    );

    /**
     * editprofile and viewprofile share ViewProfileBean, so an edit returns the profile in the
     * same shape a view does.
     */
    @FormUrlEncoded
    @POST("editprofile")
    Call<ViewProfileBean> editProfile(
            @FieldMap Map<String, String> params
    );


    @FormUrlEncoded
    @POST("viewprofile")
    Call<ViewProfileBean> viewProfile(
            @FieldMap Map<String, String> params
    );

    /**
     * Images are removed here but added through addImage further down, which posts to addImages
     * and parses into EditProfileCustomBean instead.
     */
    @FormUrlEncoded
    @POST("deleteImages")
    Call<ResponseBean> deleteImage(
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("logout")
    Call<ResponseBean> logout(
            @FieldMap Map<String, String> params
    );


    /**
     * getcarlist and setcartodriver both parse into CarBean, so setting a car returns the same car
     * model the list does.
     */
    @FormUrlEncoded
    @POST("getcarlist")
    Call<CarBean> getCarList(
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("setcartodriver")
    Call<CarBean> setCarToDriver(
            @FieldMap Map<String, String> params
    );

    /**
     * gooffline, driverlatlong and getdriverdetail all parse into DriverDetailBean, so each of
     * them returns full driver details.
     */
    @FormUrlEncoded
    @POST("gooffline")
    Call<DriverDetailBean> goOffline(
            @FieldMap Map<String, String> params
    );


    @FormUrlEncoded
    @POST("updatetoken")
    Call<ResponseBean> updateToken(
            @FieldMap Map<String, String> params
    );

 @FormUrlEncoded
    @POST("deletenotification")
    Call<SignupBean> deleteNotification(
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("getDriverReview")
    Call<ReviewBean> driverReview(
            @FieldMap Map<String, String> params
    );


    /**
     * Both this method and checkServiceRange post to rangecheck. They differ only in the bean the
     * converter fills: SignupBean here, ResponseBean below. A caller picks the method whose fields
     * it needs.
     */
    @FormUrlEncoded
    @POST("rangecheck")
    Call<SignupBean> rangeCheckAPI(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("rangecheck")
    Call<ResponseBean> checkServiceRange(@FieldMap Map<String, String> params);

    /**
     * Because the request is form-encoded rather than multipart, any document content must already
     * be a string value inside params. The same holds for uploadImage and addImage.
     */
    @FormUrlEncoded
    @POST("CarDocument")
    Call<SignupBean> uploadCarDocuments(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("contactus")
    Call<SignupBean> contactUs(
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("history")
    Call<TripHistoryBean> history(
            @FieldMap Map<String, String> params
    );

    /**
     * notification and getnotification are separate endpoints with separate beans,
     * NotificationBean and NotificationBeans, which differ by one letter and must not be swapped.
     */
    @FormUrlEncoded
    @POST("notification")
    Call<NotificationBean> notification(
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("getnotification")
    Call<NotificationBeans> notificationApi(
            @FieldMap Map<String, String> params
    );


    /**
     * The ride-hailing booking reply uses RideHailingBean, the same type as the ride-hailing
     * create, finish and end-trip calls further down.
     */
    @FormUrlEncoded
    @POST("booking_request_for_ride_hailing")
    Call<RideHailingBean> bookingRequestForRideHailing(
            @FieldMap Map<String, String> params
    );

    /**
     * Posts to bookingrequestdriver and reads back only a generic ResponseBean.
     */
    @FormUrlEncoded
    @POST("bookingrequestdriver")
    Call<ResponseBean> bookFakeTrip(
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("createrequest")
    Call<SignupBean> createrequest(
            @FieldMap Map<String, String> params
    );


    @FormUrlEncoded
    @POST("set_carpool_data")
    Call<SignupBean> setCarpoolData(
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("ImageDocument")
    Call<SignupBean> uploadImage(@FieldMap Map<String, String> params);

    /**
     * Activating a destination and listing destinations both parse into MyDestinationBean. The
     * separate mydestinations path returns only a ResponseBean.
     */
    @FormUrlEncoded
    @POST("ActivateMydestination")
    Call<MyDestinationBean> activateDestination(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("mydestinationslist")
    Call<MyDestinationBean> getDestList(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("apppasscode")
    Call<StateBean> apppasscode(@FieldMap Map<String, String> params);


    /**
     * getparentdata, getchilddata and inserttriphelpdata all parse into Help, so both the lookups
     * and the insert return that one model.
     */
    @FormUrlEncoded
    @POST("getparentdata")
    Call<Help> help(
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("getchilddata")
    Call<Help> helpData(
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("inserttriphelpdata")
    Call<Help> raiseHelp(
            @FieldMap Map<String, String> params
    );


    /**
     * Issue reports and most trip-state actions below parse into StateBean, so callers read each
     * outcome from that shared model.
     */
    @FormUrlEncoded
    @POST("notifyTripIssue")
    Call<StateBean> reportIssue(
            @FieldMap Map<String, String> params
    );


    @FormUrlEncoded
    @POST("mydestinations")
    Call<ResponseBean> mydestinations(
            @FieldMap Map<String, String> params
    );


    @FormUrlEncoded
    @POST("changepassword")
    Call<SignupBean> changePassword(
            @FieldMap Map<String, String> params
    );


    /**
     * carupgraderequestaction and getdrivercarupgradedata both return CarUpgradeData, while
     * checkupgrade has its own CheckUpgradeBean.
     */
    @FormUrlEncoded
    @POST("carupgraderequestaction")
    Call<CarUpgradeData> carUpgradeAction(
            @FieldMap Map<String, String> params
    );


    @FormUrlEncoded
    @POST("checkupgrade")
    Call<CheckUpgradeBean> checkUpgrade(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getdocumentsfield")
    Call<DocumentsBean> documentsField(
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("getbankdetailsfield")
    Call<BankDetailFieldBean> bankDetailsField(
            @FieldMap Map<String, String> params
    );

    /**
     * staticpagesfield parses into BankDetailFieldBean, the same type as getbankdetailsfield, so
     * both replies must fit that one shape.
     */
    @FormUrlEncoded
    @POST("staticpagesfield")
    Call<BankDetailFieldBean> staticPageField(
            @FieldMap Map<String, String> params
    );

    /**
     * Saving bank details returns only a ResponseBean; the stored details are read back through
     * listingbankdetail as a BankDetailBean.
     */
    @FormUrlEncoded
    @POST("bankdetail")
    Call<ResponseBean> setBankDetails(
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("listingbankdetail")
    Call<BankDetailBean> getBankDetails(
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("forgotpassword")
    Call<SignupBean> forgotPassword(
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("staticPages")
    Call<StaticPageBean> staticPage(
            @FieldMap Map<String, String> params
    );


    /**
     * Cancel and reject reason lists use separate beans. The actions that submit a reason,
     * reasonrequest and rejectrequest, both return StateBean.
     */
    @FormUrlEncoded
    @POST("getcancelreasonfield")
    Call<CancelReasonBean> cancelReasonField(
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("getrejectreasonfield")
    Call<RejectReasonBean> rejectReasonField(
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("acceptrequest")
    Call<StateBean> acceptRequest(
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("reasonrequest")
    Call<StateBean> rejectReason(
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("rejectrequest")
    Call<StateBean> rejectRequest(
            @FieldMap Map<String, String> params
    );


    @FormUrlEncoded
    @POST("sendemergencysms")
    Call<SignupBean> sendEmergencySms(
            @FieldMap Map<String, String> params
    );

    /**
     * Multiple-destination drop, user cancel and destination change all return StateBean, keeping
     * trip-state replies in one model.
     */
    @FormUrlEncoded
    @POST("droptripmultipledestination")
    Call<StateBean> multipleDestinationStop(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("usercancel")
    Call<StateBean> cancelrequest(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("changedestination")
    Call<StateBean> changeDestination(@FieldMap Map<String, String> params);


    /**
     * The class name LangaugeSet is spelled as declared, and the Languageset path is
     * case-sensitive on the server side of the URL.
     */
    @FormUrlEncoded
    @POST("Languageset")
    Call<LangaugeSet> setLangauge(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("driverlatlong")
    Call<DriverDetailBean> updateDriverLocation(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getdriverdetail")
    Call<DriverDetailBean> getDriverDetail(@FieldMap Map<String, String> params);

    /**
     * The absolute URL in GET overrides the base URL, so this request goes straight to the Google
     * Distance Matrix service. The caller supplies the key. Retrofit leaves out any query
     * parameter passed as null, and the argument named mile fills the units query.
     */
    @GET("https://maps.googleapis.com/maps/api/distancematrix/json")
    Call<DistanceBean> getEta(@Query("origins") String origins,
                              @Query("destinations") String destinations,
                              @Query("key") String key, @Query("sensor") String sensor, @Query("units") String mile, @Query("language") String language);

    /**
     * Also an absolute URL, to the Google Directions service. Origin and destination are sent as
     * plain query strings, such as a "lat,lng" pair, and mode selects the travel mode.
     */
    @GET("https://maps.googleapis.com/maps/api/directions/json")
    Call<PathBean> findRoute(@Query("origin") String origin, @Query("destination") String destination, @Query("key") String key, @Query("mode") String mode);

    @FormUrlEncoded
    @POST("Sendsms")
    Call<ResponseBean> sendSMS(
            @FieldMap Map<String, String> params
    );

    /**
     * The status update and the fetch both parse into ScheduleTripBean, so an update returns
     * scheduled-trip data in the same form as the list.
     */
    @FormUrlEncoded
    @POST("Scheduledstatus")
    Call<ScheduleTripBean> updateScheduleTrip(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Getscheduledpreferreddata")
    Call<ScheduleTripBean> getScheduleTrips(@FieldMap Map<String, String> params);


    /**
     * Listing emergency contacts returns ContactBean. Adding and deleting return only a
     * ResponseBean, so callers re-fetch to see the new list.
     */
    @FormUrlEncoded
    @POST("getemergencycontact")
    Call<ContactBean> getSosContacts(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("addemergencycontact")
    Call<ResponseBean> addSosContact(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("deleteemergencycontact")
    Call<ResponseBean> deleteSosContact(@FieldMap Map<String, String> params);


    /**
     * The masking-number reply parses into InvitecodeBean, the same type GetReferralDetails uses,
     * so both depend on that bean's fields.
     */
    @FormUrlEncoded
    @POST("Getcallmasknumber")
    Call<InvitecodeBean> GetMaskingNumber(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getdriveronlinehrs")
    Call<OnlineHoursBean> getOnlineHours(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getdriverrevenue")
    Call<RevenueBean> getRevenue(@FieldMap Map<String, String> params);

    /**
     * getdriveronlinehrs, getdriverrevenue and this path each have their own bean, so the three
     * earnings views are parsed independently.
     */
    @FormUrlEncoded
    @POST("getdriveroutstandingamount")
    Call<OutStandingAmountBean> callGetOutStandingAmount(@FieldMap Map<String, String> params);


    /**
     * Gettolllist is bound twice: here into TollData and further down, in Gettolllist, into
     * TollBean. The same reply must fit whichever bean the caller chose.
     */
    @FormUrlEncoded
    @POST("Gettolllist")
    Call<TollData> getTolls(@FieldMap Map<String, String> params);


    /**
     * The guide page, charity fetch and charity insert all parse into CharityBean.
     */
    @FormUrlEncoded
    @POST("getguidepage")
    Call<CharityBean> callGetCharityGuide(@FieldMap Map<String, String> params);




    @FormUrlEncoded
    @POST("getcharitydata")
    Call<CharityBean> callGetCharity(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("insertcharitydata")
    Call<CharityBean> callInsertCharityData(@FieldMap Map<String, String> params);




    @FormUrlEncoded
    @POST("ridehailingdata")
    Call<RideHailingBean> getRideHailingData(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("createridehailing")
    Call<RideHailingBean> createRideHailing(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("finishridehailing")
    Call<RideHailingBean> finishRideHailing(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("end_trip_for_ride_hailing")
    Call<RideHailingBean> endTripForRideHailing(@FieldMap Map<String, String> params);

    /**
     * Subscription days, negotiation confirmation and incentives each parse into a bean used
     * nowhere else in this interface.
     */
    @FormUrlEncoded
    @POST("getdriversubscriptiondays")
    Call<SubscriptionBean> getSubscriptionDays(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("negotiation_request")
    Call<ConfirmRequestBean> confirmNegotiationRequest(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("getdriverincentive")
    Call<IncentiveBean> getdriverincentive(@FieldMap Map<String, String> params);


    /**
     * The carpool endpoints return three different beans: StateBean for finish, CarPoolBean for
     * status change and SignupBean for cancel.
     */
    @FormUrlEncoded
    @POST("Finishcarpool")
    Call<StateBean> Finishcarpool(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("carpoolstatuschange")
    Call<CarPoolBean> callCarPoolStatusChange(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Cancelcarpool")
    Call<SignupBean> cancelcarpool(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("RideShareData")
    Call<StateBean> RideShareData(@FieldMap Map<String, String> params);




    /**
     * This and the other card and payment calls take HashMap rather than Map, so callers must pass
     * a HashMap instance for them to compile.
     */
    @FormUrlEncoded
    @POST("addcardpayulatam")
    Call<SignupBean> savePayuLatamCard(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("callbackpaypalhere")
    Call<ResponseBean> callBackForPaymentSuccess(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("GetReferralDetails")
    Call<InvitecodeBean> GetReferralDetails(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("delete_card_payulatam")
    Call<ResponseBean> deletePayuLatamCard(@FieldMap HashMap<String, String> params);

    /**
     * The card list parses into CardDetailBean. Adding a card returns SignupBean, and the callback
     * and delete calls return ResponseBean.
     */
    @FormUrlEncoded
    @POST("Get_card_list_payulatam")
    Call<CardDetailBean> getPayuLatamCard(@FieldMap HashMap<String, String> params);


    // For img upload
    @FormUrlEncoded
    @POST("addImages")
    Call<EditProfileCustomBean> addImage(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("Holdtimenotify")
    Call<StateBean> holdTrip(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("starttrip")
    Call<StateBean> startTrip(@FieldMap Map<String, String> params);


    /**
     * arrivingScreen and tripArrivingScreen have identical paths, parameters and result type, so
     * either sends the same request.
     */
    @FormUrlEncoded
    @POST("arrivingscreen")
    Call<StateBean> arrivingScreen(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("arrivingscreen")
    Call<StateBean> tripArrivingScreen(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("arrived")
    Call<StateBean> arrived(@FieldMap Map<String, String> params);

    /**
     * Hold, start, arriving, arrived and end all parse into StateBean, so one model carries every
     * step of a trip.
     */
    @FormUrlEncoded
    @POST("endtrip")
    Call<StateBean> endTrip(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Gettolllist")
    Call<TollBean> Gettolllist(@FieldMap Map<String, String> params);


    /**
     * Every school-group and member call through get_school_group_member parses into
     * GroupListBean, so changes to that bean affect all eight.
     */
    @FormUrlEncoded
    @POST("add_school_group")
    Call<GroupListBean> callAddGroup(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("update_school_group")
    Call<GroupListBean> callUpdateSchoolGroup(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("delete_school_group")
    Call<GroupListBean> callDeleteSchoolGroup(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("get_all_school_group")
    Call<GroupListBean> callGetAllGroup(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("add_school_group_member")
    Call<GroupListBean> callAddSchoolMember(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("update_school_group_member")
    Call<GroupListBean> callUpdateSchoolMember(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("delete_school_group_member")
    Call<GroupListBean> callDeleteSchoolMember(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("get_school_group_member")
    Call<GroupListBean> callGetSchoolGroupMember(@FieldMap Map<String, String> params);


    // collection agent api's from here onward.


    @FormUrlEncoded
    @POST("get_all_agents")
    Call<CollectionAgentBean> callGetAgent(@FieldMap Map<String, String> params);


    /**
     * get_all_agents, initiate_payment_for_driver_to_agent and checkverifycode_for_driver_to_agent
     * share CollectionAgentBean, so the agent list and the payment steps use one model.
     */
    @FormUrlEncoded
    @POST("initiate_payment_for_driver_to_agent")
    Call<CollectionAgentBean> callInitiatePayment(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("checkverifycode_for_driver_to_agent")
    Call<CollectionAgentBean> callVerifyCode(@FieldMap Map<String, String> params);



    // group mode api's here......

    @FormUrlEncoded
    @POST("booking_request_for_group_booking")
    Call<GroupListBean> callBookingRequest(@FieldMap Map<String, String> params);


    /**
     * Group-booking request and end-trip return GroupListBean, the same model as the school-group
     * calls.
     */
    @FormUrlEncoded
    @POST("end_trip_for_group_booking")
    Call<GroupListBean> callEndTripForBooking(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("getdrivercarupgradedata")
    Call<CarUpgradeData> callGetCarUpgradeData(@FieldMap Map<String, String> params);


    /**
     * Reading and editing the allowed car types both return JobTypeBean, so an edit returns the
     * updated data in the read shape.
     */
    @FormUrlEncoded
    @POST("getdriverallowcartype")
    Call<JobTypeBean> callGetDriverAllowCarType(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("getdriverwokringhours")
    Call<WorkingHoursBean> callDriverWorkingHours(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("editdriverallowcartype")
    Call<JobTypeBean> callEditDriverAllowCarType(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("createupgradecarchangerequest")
    Call<StateBean> callUpgradeCarChangeRequest(@FieldMap Map<String, String> params);


    /**
     * The queue-state fetch is the only user of QueueDataBean. The upgrade change request before
     * it returns StateBean.
     */
    @FormUrlEncoded
    @POST("getcurrentqueuestate")
    Call<QueueDataBean> callGetCurrentQueueState(@FieldMap Map<String, String> params);



    /**
     * Parses into SignupBean like login and signup. As with every FieldMap here, a null value in
     * params makes Retrofit throw before the request is sent.
     */
    @FormUrlEncoded
    @POST("add_ssn_number")
    Call<SignupBean> addSSNNumber(
            @FieldMap Map<String, String> params
    );


    // Full request URL and headers are supplied by the caller.
    @POST
    @FormUrlEncoded
    Call<SignupBean> callWithExotel(@Url String url,
                                    @HeaderMap Map<String, String> headers,
                                    @FieldMap Map<String, String> params);


}
