/*
 * Shows the full detail of one past trip, read from a serialized trip record passed in the
 * launching intent, as a fare breakdown with rider, route, map, rating, taxes and carpool riders.
 * onCreate binds the charity and tax views, builds the helper objects, then calls initControl,
 * which does all the data binding, and finally setToolbar. initControl fills plain rows directly,
 * adds discount and extra-fare rows through the fill methods and the view factory methods, and
 * hands the destination, tax and carpool lists to three BaseAdapter inner classes. The adapters
 * read those lists and the currency symbol from fields that initControl sets before attaching
 * them, so that order must hold.
 */
package com.milador.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.bean.CarpoolingRiders;
import com.milador.bean.Discount;
import com.milador.bean.Fare;
import com.milador.bean.PlaceHistoryBean;
import com.milador.bean.TaxDataBean;
import com.milador.bean.TripHistoryBean;
import com.milador.converter.JalaliCalendar;
import com.milador.custom.CircleImageView;
import com.milador.custom.MyTextView;
import com.milador.help.Help;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.SessionManager;
import com.milador.util.Utils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the key names used to read intent extras and session values; created in onCreate
     * before initControl needs it.
     */
    private Constant constant;
    private SessionManager objSessionManager;
    private Utils objUtils;
    private Context context;
    /**
     * Currency symbol decoded from the trip record in initControl; discount rows, pending due,
     * fees, totals and all three adapters prefix amounts with it, so it must be set before any of
     * them run.
     */
    private String currency;
    private ListView lvDestinationAddress;
    /**
     * Read by DestinationAdapter; assigned in initControl just before the adapter is attached, and
     * only attached when non-null.
     */
    private List<PlaceHistoryBean> destinationList = null;
    private LinearLayout llTaxes, llMultipleDestinations, lltaxdata, llcarPool, llDiscount, llAdditionalFare, llCarTypeAdditionalFare, llBeforeTaxes, llduration, llminfare, lldistance, linearfees, linearrevenue;
    private ListView lvtaxDatalist;
    /**
     * Read by TaxAdapter; assigned in initControl and only attached to a list view when it holds
     * at least one entry.
     */
    private List<TaxDataBean> taxList = null;
    private DestinationAdapter destinationAdapter;
    private TaxAdapter taxAdapter;
    private MyTextView tvbeforeTaxtesamount;
    /**
     * Read by CarPoolAdapter; set only when the trip has carpool riders, just before that adapter
     * is attached.
     */
    private List<CarpoolingRiders> carpoolRiderList = null;
    private CarPoolAdapter carpoolAdater;
    private ListView lvcarPoolRidersList;
    private MyTextView tvCharityfromRider, tvCharityAmount, tvCharityAmountLbl, tvCharityAmountDriverLbl, tvCharityDriverAmount;
    private LinearLayout llCharityAmount, llCharityAmountDriver, llTollCharge, llTip, llTipInTotal, llPaymentType, llBaseFare, llPendingDue, llHoldCharge;
    private LinearLayout llPromoCode;
    private TextView tvPendingDue, tvRevenue, tvSwyferidefees;
    /**
     * Raw time-format setting from the intent extras; the value "1" selects 24-hour display of the
     * trip time.
     */
    private String timeformat;

    /**
     * Adds one label-and-rate row per extra fare to llAdditionalFare, with an optional description
     * line below it. The rate is prefixed with the session currency, not the trip's currency
     * field. An empty list adds nothing; initControl only calls this with a non-empty list.
     */
    private void fillAdditionalFare(List<Fare> fares) {
        LinearLayout llHorizontal;
        for (Fare fare : fares) {
            llHorizontal = getHorizontalLinearLayout();

            // Weight 1 with zero width lets the label take all space the rate text does not need,
            // pushing the rate to the end of the row.
            TextView tvLabel = getTextViewWithWeight(1);
            tvLabel.setText(fare.getLabel());

            TextView tvRate = getTextView(0, 0);
            tvRate.setText(objSessionManager.getStringDetail(constant.KEY_CURRENCY) + fare.getRate());

            llHorizontal.addView(tvLabel);
            llHorizontal.addView(tvRate);

            llAdditionalFare.addView(llHorizontal);

            // Description text only gets its own line when non-empty; it sits 10dp above the next
            // row and is indented 20dp.
            if (fare.getDescription() != null && fare.getDescription().length() > 0) {
                TextView tvDesc = getTextView(objUtils.getDp(10), objUtils.getDp(20));
                tvDesc.setText(fare.getDescription());

                llAdditionalFare.addView(tvDesc);
            }
        }
    }

    /**
     * Same row building as fillAdditionalFare, but into llCarTypeAdditionalFare, and descriptions
     * here get no start indent, only the 10dp bottom margin.
     */
    private void fillCarTypeAdditionalFare(List<Fare> fares) {
        LinearLayout llHorizontal;
        for (Fare fare : fares) {
            llHorizontal = getHorizontalLinearLayout();

            TextView tvLabel = getTextViewWithWeight(1);
            tvLabel.setText(fare.getLabel());

            TextView tvRate = getTextView(0, 0);
            tvRate.setText(objSessionManager.getStringDetail(constant.KEY_CURRENCY) + fare.getRate());

            llHorizontal.addView(tvLabel);
            llHorizontal.addView(tvRate);

            llCarTypeAdditionalFare.addView(llHorizontal);

            if (fare.getDescription() != null && fare.getDescription().length() > 0) {
                TextView tvDesc = getTextView(objUtils.getDp(10), 0);
                tvDesc.setText(fare.getDescription());

                llCarTypeAdditionalFare.addView(tvDesc);
            }
        }
    }

    /**
     * Adds one row per discount to llDiscount, showing the amount as a negative, such as a value
     * "3" with currency "$" shown as "-$3". It uses the currency field, so initControl must set
     * currency before calling it.
     */
    private void fillDiscountData(List<Discount> discountList) {
        LinearLayout llHorizontal;
        for (Discount discount : discountList) {
            llHorizontal = getHorizontalLinearLayout();

            TextView tvLabel = getTextViewWithWeight(1);
            tvLabel.setText(discount.getDiscountName());

            TextView tvRate = getTextView(0, 0);
            tvRate.setText("-" + currency + discount.getDiscountValue());

            llHorizontal.addView(tvLabel);
            llHorizontal.addView(tvRate);

            llDiscount.addView(llHorizontal);

            // Discount detail lines get a 20dp start indent but no bottom margin, unlike the fare
            // description lines.
            if (discount.getDiscountDetail() != null && discount.getDiscountDetail().length() > 0) {
                TextView tvDesc = getTextView(0, objUtils.getDp(20));
                tvDesc.setText(discount.getDiscountDetail());

                llDiscount.addView(tvDesc);
            }
        }
    }

    /**
     * Builds the container for one label-and-amount row: full width, content height, 20dp margins
     * on both sides, children laid out left to right.
     */
    private LinearLayout getHorizontalLinearLayout() {
        LinearLayout llHorizontal = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginStart(objUtils.getDp(20));
        layoutParams.setMarginEnd(objUtils.getDp(20));
        llHorizontal.setLayoutParams(layoutParams);
        llHorizontal.setOrientation(LinearLayout.HORIZONTAL);

        return llHorizontal;
    }

    /**
     * Makes a wrap-content text view in the shared black, 15sp style; marginStart indents it and
     * marginBottom spaces it from what follows, both in pixels, so callers convert dp through
     * objUtils.getDp first.
     */
    private TextView getTextView(int marginBottom, int marginStart) {
        TextView textView = new MyTextView(context);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginStart(marginStart);
        layoutParams.setMargins(0, 0, 0, marginBottom);
        textView.setLayoutParams(layoutParams);

        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The font is loaded from the app's assets on every call, once per created text view.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "MyriadPro_Light.otf"));

        return textView;
    }

    /**
     * Text view whose width is decided by the given weight inside a horizontal LinearLayout; the
     * width is zero so the weight alone sets it.
     */
    private TextView getTextViewWithWeight(float weight) {
        TextView textView = new MyTextView(context);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
        textView.setLayoutParams(layoutParams);

        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "MyriadPro_Light.otf"));

        return textView;
    }

    /**
     * Binds every trip field to its view. Each money value is parsed from a string and shown with
     * two decimals after the currency symbol; most parse failures are caught and logged, leaving
     * that view with its layout text. Several rows are shown or hidden by resource booleans, so
     * the same record can look different per build configuration.
     */
    private void initControl() {

        // The intent must carry extras; the trip record is read as a serialized object under the
        // history-data key.
        TripHistoryBean.TripHistoryArrayBean objHistory = (TripHistoryBean.TripHistoryArrayBean) getIntent().getExtras().getSerializable(constant.KEY_HISTORY_DATA);


        TextView tvNeedHelp = (TextView) findViewById(R.id.tvNeedHelp);
        // The boolean extra under "intent_data" decides whether the help link shows; the Help
        // screen then gets the trip's request id under that same key name.
        if (getIntent().getBooleanExtra("intent_data", false)) {
            tvNeedHelp.setVisibility(View.VISIBLE);
            tvNeedHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, Help.class);
                    intent.putExtra("intent_data", objHistory.getRequestId());
                    startActivity(intent);
                }
            });
        } else {
            tvNeedHelp.setVisibility(View.GONE);
        }

        // Every binding below depends on the trip record; when it is null the screen keeps only
        // the help link state and the layout defaults.
        if (objHistory != null) {

            // Charity rows appear only when the record carries a value, and use the session's
            // country currency rather than the trip's currency field.
            if (objHistory.getCharityAmountFromRider() != null) {
                llCharityAmount.setVisibility(View.VISIBLE);
                tvCharityfromRider.setVisibility(View.VISIBLE);
                tvCharityAmount.setText(objSessionManager.getStringDetail(constant.KEY_COUNTRY_CURRENCY) + objHistory.getCharityAmountFromRider());
            }

            if (objHistory.getCharityAmountDriver() != null) {
                llCharityAmountDriver.setVisibility(View.VISIBLE);
                tvCharityDriverAmount.setText(objSessionManager.getStringDetail(constant.KEY_COUNTRY_CURRENCY) + objHistory.getCharityAmountDriver());
            }
            // The currency is decoded once here and kept in the field for all later rows, fill
            // methods and adapters.
            currency = objHistory.getCountryCurrency();
            currency = Utils.decode(currency);

            timeformat = getIntent().getExtras().getString(constant.KEY_HISTORY_TIME_FORMAT);

            llPromoCode = (LinearLayout) findViewById(R.id.llPromoCode);
            TextView tvDeductedAmount = (TextView) findViewById(R.id.tvDeductedAmount);
            TextView tvPromoCodeBenefit = (TextView) findViewById(R.id.tvPromoCodeBenefit);
            linearfees = (LinearLayout) findViewById(R.id.linearfees);
            linearrevenue = (LinearLayout) findViewById(R.id.linearrevenue);
            llminfare = (LinearLayout) findViewById(R.id.llminfare);
            tvSwyferidefees = (TextView) findViewById(R.id.tvSwyferidefees);
            tvRevenue = (TextView) findViewById(R.id.tvRevenue);
            llBeforeTaxes = (LinearLayout) findViewById(R.id.llBeforeTaxes);
            lltaxdata = (LinearLayout) findViewById(R.id.lltaxdata);
            llcarPool = (LinearLayout) findViewById(R.id.llcarPool);
            llPaymentType = (LinearLayout) findViewById(R.id.llPaymentType);
            llBaseFare = (LinearLayout) findViewById(R.id.llBaseFare);
            llduration = (LinearLayout) findViewById(R.id.llduration);
            llHoldCharge = (LinearLayout) findViewById(R.id.llHoldCharge);
            lldistance = (LinearLayout) findViewById(R.id.lldistance);
            lvtaxDatalist = (ListView) findViewById(R.id.lvtaxDatalist);
            lvcarPoolRidersList = (ListView) findViewById(R.id.lvcarPoolRidersList);
            tvbeforeTaxtesamount = (MyTextView) findViewById(R.id.tvbeforeTaxtesamount);

            llDiscount = (LinearLayout) findViewById(R.id.llDiscount);
            llAdditionalFare = (LinearLayout) findViewById(R.id.llAdditionalFare);

            // Discounts and extra fares are added before the visibility logic below, so their
            // containers always hold the rows the record carries.
            if (objHistory.getDiscountList() != null && objHistory.getDiscountList().size() > 0) {
                fillDiscountData(objHistory.getDiscountList());
            }

            if (objHistory.getAdditionalFares() != null && objHistory.getAdditionalFares().size() > 0) {
                fillAdditionalFare(objHistory.getAdditionalFares());
            }

            llCarTypeAdditionalFare = (LinearLayout) findViewById(R.id.llCarTypeAdditionalFare);
            if (objHistory.getCarTypeAdditionalFares() != null && objHistory.getCarTypeAdditionalFares().size() > 0) {
                fillCarTypeAdditionalFare(objHistory.getCarTypeAdditionalFares());
            }

            llPendingDue = findViewById(R.id.llPendingDue);
            tvPendingDue = findViewById(R.id.tvPendingDue);
            // Pending due shows only when the amount string is non-empty, and is shown as given,
            // without two-decimal formatting.
            if (objHistory.getPendingDueAmount() != null && objHistory.getPendingDueAmount().length() > 0) {
                llPendingDue.setVisibility(View.VISIBLE);
                String pendingDue = currency + objHistory.getPendingDueAmount();
                tvPendingDue.setText(pendingDue);
            } else {
                llPendingDue.setVisibility(View.GONE);
            }

            // Fare breakdown is hidden for carpool trips
            if (objHistory.getCarpoolingRidersList() != null && objHistory.getCarpoolingRidersList().size() > 0) {
                llPaymentType.setVisibility(View.GONE);
                llBaseFare.setVisibility(View.GONE);
                llduration.setVisibility(View.GONE);
                llHoldCharge.setVisibility(View.GONE);
                lldistance.setVisibility(View.GONE);
            } else {
                // Non-carpool trips always show payment type; the base fare, duration, hold and
                // distance rows additionally need the fare bifurcation flag.
                llPaymentType.setVisibility(View.VISIBLE);

                if (getResources().getBoolean(R.bool.is_to_show_fare_bifurcation)) {
                    llBaseFare.setVisibility(View.VISIBLE);
                    llduration.setVisibility(View.VISIBLE);
                    llHoldCharge.setVisibility(View.VISIBLE);
                    lldistance.setVisibility(View.VISIBLE);
                } else {
                    llBaseFare.setVisibility(View.GONE);
                    llduration.setVisibility(View.GONE);
                    llHoldCharge.setVisibility(View.GONE);
                    lldistance.setVisibility(View.GONE);
                }
            }

            // Fees and revenue rows are shown only for this organization
            if (getResources().getString(R.string.organization_key).equalsIgnoreCase("86W152")) {


                linearfees.setVisibility(View.VISIBLE);
                linearrevenue.setVisibility(View.VISIBLE);

                // The fee is shown as a negative two-decimal amount, such as cut-off "5" with
                // currency "$" giving "-$5.00"; a missing cut-off hides only its text, not its
                // row.
                if (objHistory.getCut_off() != null && objHistory.getCut_off().length() > 0) {
                    Double cutOfedouble = Double.parseDouble(objHistory.getCut_off());
                    String cutoff = currency + String.format(Locale.ENGLISH, "%.2f", cutOfedouble);
                    tvSwyferidefees.setText("-" + cutoff);

                } else {
                    tvSwyferidefees.setVisibility(View.GONE);
                }

                // Revenue is actual payment minus cut-off: payment "25.50" and cut-off "5.00" give
                // "20.50". Either value missing hides the revenue text.
                if (objHistory.getActualPayment() != null && objHistory.getActualPayment().length() > 0 && objHistory.getCut_off() != null && objHistory.getCut_off().length() > 0) {

                    Double revenue = Double.parseDouble(objHistory.getActualPayment()) - Double.parseDouble(objHistory.getCut_off());
                    String strRevenue = currency + String.format(Locale.ENGLISH, "%.2f", revenue);
                    tvRevenue.setText(strRevenue);

                } else {
                    tvRevenue.setVisibility(View.GONE);

                }

            } else {

                linearfees.setVisibility(View.GONE);
                linearrevenue.setVisibility(View.GONE);

            }
            TextView tvUserName = (TextView) findViewById(R.id.tvUserName);
            // The rider name is shown upper-cased; a null name leaves the layout text.
            if (objHistory.getRiderName() != null) {
                tvUserName.setText(objHistory.getRiderName().toUpperCase());
            }

            TextView tvTime = (TextView) findViewById(R.id.tvTime);

            String strTime = "";

            // With format "1" the stored 12-hour time is reparsed and shown in 24-hour form, so
            // "02:30 PM" becomes "14:30"; if it does not parse, the stored text is used unchanged.
            if (timeformat.equals("1")) {
                SimpleDateFormat fmt24 = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                SimpleDateFormat fmt12 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                Date date = null;
                try {
                    date = fmt12.parse(objHistory.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The result reads as pickup date, the localized "at" word, then the time.
                strTime = objHistory.getPickupTime() + " " + getString(R.string.lbl_at) + " " + (date != null ? fmt24.format(date) : objHistory.getTime());

            } else {
                strTime = objHistory.getPickupTime() + " " + getString(R.string.lbl_at) + " " + objHistory.getTime();
            }

            // Persian: pickup date (MM/dd/yyyy) is shown in the Jalali calendar
            if (objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).equals("fa")) {
                String[] cutDate = objHistory.getPickupTime().split("/");
                JalaliCalendar.YearMonthDate calendar = JalaliCalendar.gregorianToJalali(new JalaliCalendar.YearMonthDate(Integer.parseInt(cutDate[2]), Integer.parseInt(cutDate[0]) - 1, Integer.parseInt(cutDate[1])));
                String date = calendar + "";
                // The converted date's text form has its slashes turned into dashes, and the time
                // loses its AM and PM markers before being joined to it with an Arabic comma.
                date = date.replaceAll("/", "-");
                strTime = objHistory.getTime().replaceAll("AM", "").replaceAll("PM", "") + " \u060c " + date;
            }

            tvTime.setText(strTime);

            TextView tvCarName = (TextView) findViewById(R.id.tvCarName);

            TextView tvPickupLocation = (TextView) findViewById(R.id.tvPickupLocation);
            tvPickupLocation.setText(objHistory.getPickupAddress());

            TextView tvDropOffLocation = (TextView) findViewById(R.id.tvDropOffLocation);
            tvDropOffLocation.setText(objHistory.getDestinationAddress());

            // Duration is shown with two decimals and the minutes label, the label going first
            // when is_to_show_label_first is set; "12.5" becomes "12.50" plus the label.
            if (objHistory.getDuration() != null && !objHistory.getDuration().equalsIgnoreCase("")) {
                try {
                    Double duration = Double.parseDouble(objHistory.getDuration());

                    TextView tvDurationLabel = (TextView) findViewById(R.id.tvDurationLabel);
                    String strDuration = "";
                    if (getResources().getBoolean(R.bool.is_to_show_label_first)) {
                        strDuration = String.format(Locale.ENGLISH, "%s %s", getResources().getString(R.string.lbl_minutes), String.format(Locale.ENGLISH, "%.2f", duration));
                    } else {
                        strDuration = String.format(Locale.ENGLISH, "%s %s", String.format(Locale.ENGLISH, "%.2f", duration), getResources().getString(R.string.lbl_minutes));
                    }

                    tvDurationLabel.setText(strDuration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The per-minute price defaults to 0.0, so a missing or unparsable value still shows
            // as the currency followed by "0.00".
            Double mntFare = 0.0;
            TextView tvDuration = (TextView) findViewById(R.id.tvDuration);
            if (objHistory.getMntPrice() != null && !objHistory.getMntPrice().equalsIgnoreCase("")) {
                try {
                    mntFare = Double.parseDouble(objHistory.getMntPrice());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String totalGrand = currency + String.format(Locale.ENGLISH, "%.2f", mntFare);
            tvDuration.setText(totalGrand);

            // Same default as the minute price: a missing or bad distance price shows as the
            // currency and "0.00".
            Double distanceKM = 0.0;

            TextView tvDistanceLabel = (TextView) findViewById(R.id.tvDistanceLabel);
            if (objHistory.getDistanceKm() != null && !objHistory.getDistanceKm().equalsIgnoreCase("")) {
                try {
                    Double distanceDouble = Double.parseDouble(objHistory.getDistanceKm());

                    String strDuration = "";
                    if (getResources().getBoolean(R.bool.is_to_show_label_first)) {
                        // The distance unit comes from the trip record, not from a resource, and
                        // follows the same label-first order as duration.
                        strDuration = String.format(Locale.ENGLISH, "%s %s", objHistory.getDistanceMeasurement(), String.format(Locale.ENGLISH, "%.2f", distanceDouble));
                    } else {
                        strDuration = String.format(Locale.ENGLISH, "%s %s", String.format(Locale.ENGLISH, "%.2f", distanceDouble), objHistory.getDistanceMeasurement());
                    }
                    tvDistanceLabel.setText(strDuration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            TextView tvDistance = (TextView) findViewById(R.id.tvDistance);
            if (objHistory.getKmPrice() != null && !objHistory.getKmPrice().equalsIgnoreCase("")) {
                try {
                    distanceKM = Double.parseDouble(objHistory.getKmPrice());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String distanceKMGrand = currency + String.format(Locale.ENGLISH, "%.2f", distanceKM);
            tvDistance.setText(distanceKMGrand);

            TextView tvBaseFare = (TextView) findViewById(R.id.tvBaseFare);
            try {
                // A null or non-numeric base fare throws inside parseDouble; the catch leaves the
                // layout text in place.
                Double baseFare = Double.parseDouble(objHistory.getBaseFare());
                tvBaseFare.setText(currency + String.format(Locale.ENGLISH, "%.2f", baseFare));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Minimum-fare and promo rows both need the promotion flag; without it both stay
            // hidden whatever the record says.
            if (getResources().getBoolean(R.bool.is_show_pramotion)) {
                if (objHistory.getIsappliedMinimumFare() != null && objHistory.getIsappliedMinimumFare().equals("1")) {
                    llminfare.setVisibility(View.VISIBLE);
                } else {
                    llminfare.setVisibility(View.GONE);
                }
                if ("1".equals(objHistory.getIsPromotion())) {
                    llPromoCode.setVisibility(View.VISIBLE);
                    // The benefit text is set only alongside a non-empty deducted amount, and
                    // shown as given with a leading "- ".
                    if (objHistory.getDeductedAmount() != null && objHistory.getDeductedAmount().length() > 0) {
                        try {
                            Double deductedAmount = Double.parseDouble(objHistory.getDeductedAmount());
                            tvDeductedAmount.setText("-" + currency + String.format(Locale.ENGLISH, "%.2f", deductedAmount));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        tvPromoCodeBenefit.setText("- " + objHistory.getPromocodeBenefit());
                    }
                } else {
                    llPromoCode.setVisibility(View.GONE);
                }
            } else {
                llminfare.setVisibility(View.GONE);
                llPromoCode.setVisibility(View.GONE);
            }

            LinearLayout llPerStopCharge = (LinearLayout) findViewById(R.id.llPerStopCharge);
            // Per-stop charges show only when the string is non-empty; a non-numeric value leaves
            // the row visible with its layout text.
            if (objHistory.getPerStopCharges() != null && !objHistory.getPerStopCharges().isEmpty()) {
                llPerStopCharge.setVisibility(View.VISIBLE);

                TextView fltPerStopCharges = (TextView) findViewById(R.id.tvPerStopCharge);
                try {
                    double holdCharge = Double.parseDouble(objHistory.getPerStopCharges());
                    fltPerStopCharges.setText(currency + String.format(Locale.ENGLISH, "%.2f", holdCharge));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                llPerStopCharge.setVisibility(View.GONE);
            }

            TextView tvHoldCharge = (TextView) findViewById(R.id.tvHoldCharge);
            // Hold charge has no presence check; a null value fails the parse and the text keeps
            // its layout default.
            try {
                double holdCharge = Double.parseDouble(objHistory.getHoldCharge());
                tvHoldCharge.setText(currency + String.format(Locale.ENGLISH, "%.2f", holdCharge));
            } catch (Exception e) {
                e.printStackTrace();
            }
            TextView tvHoldTime = (TextView) findViewById(R.id.tvHoldTime);
            // A missing hold time or one of exactly zero hides its text.
            if (objHistory.getHoldTime() == null || objHistory.getHoldTime().isEmpty() || Double.parseDouble(objHistory.getHoldTime()) == 0) {
                tvHoldTime.setVisibility(View.GONE);
            } else {

                // Singular label for hold times from 1 up to 2 minutes
                if (Double.parseDouble(objHistory.getHoldTime()) >= 1 && Double.parseDouble(objHistory.getHoldTime()) < 2) {
                    String strHoldTime = "";
                    if (getResources().getBoolean(R.bool.is_to_show_label_first)) {
                        strHoldTime = String.format(Locale.ENGLISH, "%s %s", getResources().getString(R.string.lbl_minute), objHistory.getHoldTime());
                    } else {
                        strHoldTime = String.format(Locale.ENGLISH, "%s %s", objHistory.getHoldTime(), getResources().getString(R.string.lbl_minute));
                    }
                    tvHoldTime.setText(strHoldTime);
                } else {
                    String strHoldTime = "";
                    if (getResources().getBoolean(R.bool.is_to_show_label_first)) {
                        strHoldTime = String.format(Locale.ENGLISH, "%s %s", getResources().getString(R.string.lbl_minutes), objHistory.getHoldTime());
                    } else {
                        strHoldTime = String.format(Locale.ENGLISH, "%s %s", objHistory.getHoldTime(), getResources().getString(R.string.lbl_minutes));
                    }
                    tvHoldTime.setText(strHoldTime);
                }
            }

            TextView tvPaymentType = (TextView) findViewById(R.id.tvPaymentType);
            tvPaymentType.setText(objHistory.getPaymentType());

            llTollCharge = (LinearLayout) findViewById(R.id.llTollCharge);

            TextView tvTollCharge = (TextView) findViewById(R.id.tvTollCharge);
            // The toll row appears only for a positive amount; zero or negative hides it, and a
            // parse failure leaves the row's visibility as the layout sets it.
            try {
                double tollFees = Double.parseDouble(objHistory.getTollPrice());
                String tollFeesString = currency + String.format(Locale.ENGLISH, "%.2f", tollFees);

                if (tollFees > 0) {
                    llTollCharge.setVisibility(View.VISIBLE);
                    tvTollCharge.setText(tollFeesString);
                } else {
                    llTollCharge.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            llTip = findViewById(R.id.llTip);
            llTipInTotal = findViewById(R.id.llTipInTotal);

            TextView tvTip = findViewById(R.id.tvTip);
            TextView tvTipInTotal = findViewById(R.id.tvTipInTotal);
            // Only one of the two tip rows shows: the in-total row when the tip is counted in the
            // total, the separate row otherwise; both texts get the same amount.
            if (objHistory.getTipPrice() != null && objHistory.getTipPrice().length() > 0) {

                if (getResources().getBoolean(R.bool.is_to_include_tip_in_total)) {
                    llTipInTotal.setVisibility(View.VISIBLE);
                    llTip.setVisibility(View.GONE);
                } else {
                    llTipInTotal.setVisibility(View.GONE);
                    llTip.setVisibility(View.VISIBLE);
                }

                try {
                    double tip = Double.parseDouble(objHistory.getTipPrice());
                    String tipString = currency + String.format(Locale.ENGLISH, "%.2f", tip);

                    tvTip.setText(tipString);
                    tvTipInTotal.setText(tipString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                llTip.setVisibility(View.GONE);
                llTipInTotal.setVisibility(View.GONE);
            }

            TextView tvTotal = (TextView) findViewById(R.id.tvTotal);

            String totalPrice;
            // With no actual payment the total shows as the currency and "0.00".
            if (objHistory.getActualPayment() != null && objHistory.getActualPayment().length() > 0) {

                Double total;
                // With the commission flag and both values present, the total is before-tax minus
                // cut-off rather than the actual payment: before-tax "30" and cut-off "6" give 24.
                if (getResources().getBoolean(R.bool.is_admin_commision_cut) && objHistory.getBeforetax() != null && objHistory.getBeforetax().length() > 0 && objHistory.getCut_off() != null && objHistory.getCut_off().length() > 0) {

                    total = Double.parseDouble(objHistory.getBeforetax()) - Double.parseDouble(objHistory.getCut_off());


                } else {
                    total = Double.parseDouble(objHistory.getActualPayment());
                }

                if (objHistory.getTipPrice() != null && objHistory.getTipPrice().length() > 0) {
                    // The tip is added only when the tip-in-total flag is set, matching which tip
                    // row is shown above; 24 with tip "2" becomes "26.00".
                    if (getResources().getBoolean(R.bool.is_to_include_tip_in_total)) {
                        try {
                            total = total + Double.valueOf(Double.parseDouble(objHistory.getTipPrice()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                totalPrice = currency + String.format(Locale.ENGLISH, "%.2f", total);
                tvTotal.setText(totalPrice);
            } else {
                totalPrice = currency + "0.00";
                tvTotal.setText(totalPrice);
            }
            // The same total text also fills tvCarName.
            tvCarName.setText(totalPrice);

            // setToolbar runs after initControl and sets this same title view, so its text
            // replaces the one set here.
            MyTextView tvTitle = (MyTextView) findViewById(com.drive.driver.R.id.tvTitle);
            tvTitle.setText(getResources().getText(R.string.lbl_trip_info));

            CircleImageView imgDriver = (CircleImageView) findViewById(R.id.imgDriver);
            final String profilePic = objHistory.getRiderImage();
            // The image URL is built from string resources, a base URL plus rider and profile
            // folder names, and ends with the stored file name; an empty name shows the
            // placeholder drawable.
            if (profilePic != null && profilePic.length() > 0) {
                Picasso.with(this).load(getString(R.string.amazon_base_url) + getResources().getString(R.string.amazon_rider) + "/" + getResources().getString(R.string.amazon_profile) + "/" + profilePic).into(imgDriver);
            } else {
                imgDriver.setImageDrawable(getResources().getDrawable(R.drawable.img_place_icon));
            }
            // The click handler passes the raw file name, which may be null or empty, to
            // objUtils.showRiderImage.
            imgDriver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    objUtils.showRiderImage(profilePic, null);
                }
            });

            ImageView imgMap = (ImageView) findViewById(R.id.imgMap);
            // The route map loads only when a path is present; the built URL is written to the log
            // before loading.
            if (objHistory.getPathImage() != null && objHistory.getPathImage().length() > 0) {
                String path = getString(R.string.amazon_base_url) + getResources().getString(R.string.amazon_trip_bucket_name) + objHistory.getPathImage();
                Log.e("pathImage", path);
                Picasso.with(this).load(path).into(imgMap);
            }

            RatingBar rate = (RatingBar) findViewById(R.id.ratUserRattings);
            // Visibility depends only on the rating flag; the rating value is still set on the bar
            // even when hidden, with 0 for a missing value.
            rate.setVisibility(getResources().getBoolean(R.bool.is_rating_feature_enabled) ? View.VISIBLE : View.GONE);
            if (objHistory.getRatting() != null && !objHistory.getRatting().equals("")) {

                try {
                    rate.setRating(Float.valueOf(Float.parseFloat(objHistory.getRatting())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                rate.setRating(0.0f);
            }

            llMultipleDestinations = (LinearLayout) findViewById(R.id.llMultipleDestinations);

            lvDestinationAddress = (ListView) findViewById(R.id.lvDestinationAddress);
            destinationList = objHistory.getDestinationList();
            // The destinations block shows whenever the list is non-null, including when it is
            // empty.
            if (destinationList != null) {
                llMultipleDestinations.setVisibility(View.VISIBLE);
                destinationAdapter = new DestinationAdapter();
                lvDestinationAddress.setAdapter(destinationAdapter);
            } else {
                llMultipleDestinations.setVisibility(View.GONE);
            }

            // Tax rows need the session flag to equal "1"; before-tax and per-tax rows then show
            // only with fare bifurcation, and both hide when the tax list is null or empty.
            if (objSessionManager.getStringDetail(constant.KEY_IS_TAX_ENABLE) != null && objSessionManager.getStringDetail(constant.KEY_IS_TAX_ENABLE).equals("1")) {
                taxList = objHistory.getTaxdataList();
                if (!getResources().getBoolean(R.bool.is_to_show_fare_bifurcation)) {
                    llBeforeTaxes.setVisibility(View.GONE);
                } else {
                    llBeforeTaxes.setVisibility(View.VISIBLE);
                }
                // A missing before-tax amount shows as the currency and "0.00".
                Double beforetaxamountdouble = 0.0;
                if (objHistory.getBeforetax() != null && objHistory.getBeforetax().length() > 0) {
                    beforetaxamountdouble = Double.parseDouble(objHistory.getBeforetax());
                }
                tvbeforeTaxtesamount.setText(String.format("%s%s", currency, String.format(Locale.ENGLISH, "%.2f", beforetaxamountdouble)));
                taxList = objHistory.getTaxdataList();
                if (taxList != null && taxList.size() > 0) {

                    if (!getResources().getBoolean(R.bool.is_to_show_fare_bifurcation)) {
                        lltaxdata.setVisibility(View.GONE);
                    } else {
                        lltaxdata.setVisibility(View.VISIBLE);
                    }
                    taxAdapter = new TaxAdapter();
                    lvtaxDatalist.setAdapter(taxAdapter);
                } else {
                    lltaxdata.setVisibility(View.GONE);
                    llBeforeTaxes.setVisibility(View.GONE);
                }

            } else {
                lltaxdata.setVisibility(View.GONE);
                llBeforeTaxes.setVisibility(View.GONE);
            }

            // Carpool riders get their own list; this matches the check earlier that hid the fare
            // breakdown for the same trips.
            if (objHistory.getCarpoolingRidersList() != null && objHistory.getCarpoolingRidersList().size() > 0) {
                llcarPool.setVisibility(View.VISIBLE);
                carpoolRiderList = objHistory.getCarpoolingRidersList();
                carpoolAdater = new CarPoolAdapter();
                lvcarPoolRidersList.setAdapter(carpoolAdater);
            } else {
                llcarPool.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the views of one destination row; the remove icon is hidden because this screen only
     * displays stops.
     */
    private class ViewHolder {
        private TextView tvDropOffLocation;
        private ImageView imgRemoveDropOff;

        public ViewHolder(View view) {
            tvDropOffLocation = (TextView) view.findViewById(R.id.tvDropOffLocation);
            imgRemoveDropOff = (ImageView) view.findViewById(R.id.imgRemoveDropOff);
            imgRemoveDropOff.setVisibility(View.GONE);
        }

    }

    /**
     * Lists the trip's stops by first address line, reusing rows through ViewHolder tags. getItem
     * and getItemId return fixed values, so callers cannot look items up through the adapter.
     */
    private class DestinationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // destinationList must be non-null here; initControl attaches this adapter only after
            // that check.
            return destinationList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and tagged with its holder only when no recycled view is
            // given; recycled rows reuse the stored holder.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_destination, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvDropOffLocation.setText(destinationList.get(position).getAddressLine1());
            return convertView;
        }
    }


    /**
     * Only the toolbar's back image, which setToolbar wires to this listener, closes the screen.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == com.drive.driver.R.id.imgLeft) {
            finish();
        }
    }

    /**
     * Wraps the base context with the app's locale setting so resources and layout follow the
     * chosen language.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(App.getApp().setLocale(base));
    }

    /**
     * Views used by initControl are bound first, then the helper objects and context field, which
     * initControl and the fill methods need before they run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);

        llTaxes = (LinearLayout) findViewById(R.id.llTaxes);
        llCharityAmount = findViewById(R.id.llCharityAmount);
        llCharityAmountDriver = findViewById(R.id.llCharityAmountDriver);
        tvCharityAmountLbl = findViewById(R.id.tvCharityAmountLbl);
        tvCharityfromRider = findViewById(R.id.tvCharityfromRider);
        tvCharityAmountDriverLbl = findViewById(R.id.tvCharityAmountDriverLbl);
        tvCharityAmount = findViewById(R.id.tvCharityAmount);
        tvCharityDriverAmount = findViewById(R.id.tvCharityDriverAmount);

        // The including-tax row is shown or hidden only by its resource flag, independent of the
        // session tax setting checked later.
        llTaxes.setVisibility(getResources().getBoolean(R.bool.is_to_show_including_tax) ? View.VISIBLE : View.GONE);

        constant = new Constant();
        objSessionManager = new SessionManager(this);
        objUtils = new Utils(this);
        context = this;
        initControl();
        setToolbar();
    }

    /**
     * Holds the label and amount views of one tax row.
     */
    private class TaxViewHolder {
        private TextView tvTaxRate;
        private TextView tvTaxlabel;

        public TaxViewHolder(View view) {
            tvTaxlabel = (TextView) view.findViewById(R.id.tvTaxlabel);
            tvTaxRate = (TextView) view.findViewById(R.id.tvTaxRate);
        }
    }

    /**
     * Lists each tax entry with its label and rate, then its after-tax charge with two decimals; a
     * missing charge shows as "0.00".
     */
    private class TaxAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // taxList is non-null and non-empty whenever this adapter is attached by initControl.
            return taxList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TaxViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_tax_data, parent, false);
                holder = new TaxViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TaxViewHolder) convertView.getTag();
            }
            // The label joins name and rate, so label "VAT" with rate "5" reads "VAT (5%)".
            holder.tvTaxlabel.setText(taxList.get(position).getLabel()
                    + " (" + taxList.get(position).getRate() + "%)");
            Double aftertax = 0.0;
            if (taxList.get(position).getAftertaxcharge() != null
                    && taxList.get(position).getAftertaxcharge().length() > 0) {
                aftertax = Double.parseDouble(taxList.get(position).getAftertaxcharge());
            }
            // This format call has no Locale argument, so the decimal separator follows the device
            // locale, unlike the English-locale amounts elsewhere on the screen.
            holder.tvTaxRate.setText(String.format("%s%s", currency, String.format("%.2f", aftertax)));
            return convertView;
        }
    }


    /**
     * Holds the name, fare and payment-type views of one carpool rider row.
     */
    private class CarPoolViewHolder {
        private TextView tvRiderName, tvRiderFare, tvRiderPayment;

        public CarPoolViewHolder(View view) {
            tvRiderName = (TextView) view.findViewById(R.id.tvRiderName);
            tvRiderFare = (TextView) view.findViewById(R.id.tvRiderFare);
            tvRiderPayment = (TextView) view.findViewById(R.id.tvRiderPayment);
        }
    }

    /**
     * Lists each carpool rider with name, two-decimal total fare and payment type; a missing fare
     * shows as "0.00".
     */
    private class CarPoolAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return carpoolRiderList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CarPoolViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_carpool_data, parent, false);
                holder = new CarPoolViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CarPoolViewHolder) convertView.getTag();
            }

            holder.tvRiderName.setText(carpoolRiderList.get(position).getRiderName());

            Double totalfare = 0.0;
            if (carpoolRiderList.get(position).getTotalFare() != null
                    && carpoolRiderList.get(position).getTotalFare().length() > 0) {
                totalfare = Double.parseDouble(carpoolRiderList.get(position).getTotalFare());
            }

            // Like the tax rows, this amount is formatted with the device's default locale.
            holder.tvRiderFare.setText(String.format("%s%s", currency, String.format("%.2f", totalfare)));

            holder.tvRiderPayment.setText(carpoolRiderList.get(position).getPaymentType());
            return convertView;
        }
    }

    /**
     * Installs the layout toolbar as the action bar, sets the trip-history title and wires the
     * back icon to onClick.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);

        setSupportActionBar(toolbar);
        MyTextView tvTitle = (MyTextView) findViewById(com.drive.driver.R.id.tvTitle);
        tvTitle.setText(getResources().getText(R.string.lbl_trip_history));
        ImageView imgLeft = (ImageView) findViewById(com.drive.driver.R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(this);

    }
}
