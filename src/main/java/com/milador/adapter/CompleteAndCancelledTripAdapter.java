/*
 * Binds trip history records into list rows, one per trip, each showing pickup and drop-off
 * addresses, a formatted price, the pickup date and time, and the car number. The constructor
 * keeps the list, a flag telling whether the list holds cancelled trips, and a time-format flag,
 * and takes the session manager and constants from the application object. getView reuses rows
 * through a ViewHolder kept as the view tag. It then picks the amount to show from the
 * organization key resource, the cancelled flag and the admin-commission boolean resource. Dates
 * are converted to the Jalali calendar when the stored default language is "fa".
 */
package com.milador.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.milador.R;
import com.milador.bean.TripHistoryBean;
import com.milador.converter.JalaliCalendar;
import com.milador.custom.MyTextView;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class CompleteAndCancelledTripAdapter extends BaseAdapter {

    Context mContext;
    private ArrayList<TripHistoryBean.TripHistoryArrayBean> tripList = null;
    /**
     * True when the list holds cancelled trips; under the matching organization key it switches
     * the price to the cancellation charge and makes the cut-off row visible.
     */
    private boolean iscancelable = false;
    private Utils objUtils;
    private SessionManager sessionManager;
    /**
     * A value of "1" converts the stored 12-hour trip time to 24-hour form; any other value shows
     * the stored time unchanged.
     */
    private String timeformat;
    private Constant constant;

    public CompleteAndCancelledTripAdapter(Context mContext, ArrayList<TripHistoryBean.TripHistoryArrayBean> tripList, boolean isCancelled, String time, boolean show_time) {
        this.mContext = mContext;
        objUtils = new Utils(mContext);
        this.iscancelable = isCancelled;
        this.tripList = tripList;
        this.timeformat = time;
        sessionManager = App.getApp().getSessionManager();
        constant = App.getApp().constant;
    }

    @Override
    public int getCount() {
        // The list must be non-null here, because size is called on it directly.
        return tripList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder objHolder;

        // A row is inflated only when no recycled view is passed in, and its holder is stored as
        // the tag so later binds skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_history, null);
            objHolder = new ViewHolder(convertView);
            convertView.setTag(objHolder);
        } else {
            objHolder = (ViewHolder) convertView.getTag();
        }
        // Any exception while binding ends the bind early, so the fields not yet set keep whatever
        // a recycled row showed before.
        try {

            objHolder.tvPickupLocation.setText(tripList.get(position).getPickupAddress());
            objHolder.tvDropOffLocation.setText(tripList.get(position).getDestinationAddress());

            String currency = "";
            // The currency prefix stays empty when the record has no currency, so prices then show
            // only the number.
            if (tripList.get(position).getCountryCurrency() != null)
                currency = Utils.decode(tripList.get(position).getCountryCurrency());

            // With the matching organization key, cancelled lists show the cancellation charge and
            // other lists show the actual payment; with any other key the actual payment branch
            // below is used.
            if (mContext.getResources().getString(R.string.organization_key).equalsIgnoreCase("86W152")) {
                if (iscancelable) {
                    //Show the cancellation charge
                    if (tripList.get(position).getCancellationCharge() != null && tripList.get(position).getCancellationCharge().length() > 0) {
                        try {
                            // The charge is formatted to two decimals, e.g. "12.5" with currency
                            // "$" gives "$12.50"; a non-numeric charge is caught and leaves the
                            // price text as it was.
                            double amount = Double.parseDouble(tripList.get(position).getCancellationCharge());
                            objHolder.tvPrice.setText(currency + String.format("%.2f", amount));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A null or empty charge is shown as zero with the currency prefix.
                        objHolder.tvPrice.setText(currency + "0.00");
                    }
                } else {
                    //Show the total fare fees
                    if (tripList.get(position).getActualPayment() != null && tripList.get(position).getActualPayment().length() > 0) {
                        try {
                            double amount = Double.parseDouble(tripList.get(position).getActualPayment());
                            objHolder.tvPrice.setText(currency + String.format("%.2f", amount));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        objHolder.tvPrice.setText(currency + "0.00");
                    }
                }
            } else {
                if (tripList.get(position).getActualPayment() != null && tripList.get(position).getActualPayment().length() > 0) {
                    try {
                        // This branch is entered only when the actual payment is non-empty, even
                        // though with the commission resource set the amount comes from before-tax
                        // minus cut-off, e.g. 20.00 and 3.00 give 17.00; a null or non-numeric
                        // value in either is caught and leaves the price unset.
                        Log.e("actualPayment", tripList.get(position).getActualPayment());
                        Log.e("cutOff", String.valueOf(tripList.get(position).getCut_off()));
                        //With admin commission cut: amount before tax minus cut-off, otherwise the actual payment
                        double amount = mContext.getResources().getBoolean(R.bool.is_admin_commision_cut) ? Double.parseDouble(tripList.get(position).getBeforetax()) - Double.parseDouble(tripList.get(position).getCut_off()) : Double.parseDouble(tripList.get(position).getActualPayment());
                        objHolder.tvPrice.setText(currency + String.format("%.2f", amount));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    objHolder.tvPrice.setText(currency + "0.00");
                }
            }

            String time = "";
            // With flag "1", a time such as "02:30 PM" is parsed as "hh:mm a" and reformatted to
            // "14:30"; a parse failure falls to the outer catch and skips the date, car number and
            // cut-off binding.
            if (timeformat.equals("1")) {
                time = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(tripList.get(position).getTime()));
            } else {
                time = tripList.get(position).getTime();
            }
            String date = "";
            if (sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).equals("fa")) {

                // The pickup time is split on "/" with the month first, day second and year third;
                // the month is made zero-based before the Jalali conversion.
                String cdate = tripList.get(position).getPickupTime();
                String[] splitdate = cdate.split("/");
                JalaliCalendar.YearMonthDate yearMonthDate = new JalaliCalendar.YearMonthDate(Integer.parseInt(splitdate[2]), Integer.parseInt(splitdate[0]) - 1, Integer.parseInt(splitdate[1]));
                date = JalaliCalendar.gregorianToJalali(yearMonthDate) + "";
                date = date.replaceAll("/", "-");
                // In Persian mode the time is rebuilt from the raw trip time with its AM and PM
                // text removed, so any 24-hour conversion above is not used; date and time are
                // joined with an Arabic comma.
                time = tripList.get(position).getTime().replaceAll("AM", "");
                time = time.replaceAll("PM", "");
                objHolder.tvDate.setText(time + " \u060c " + date);

            } else {
                // Outside Persian mode the row reads as pickup date, the localized "at" label,
                // then the chosen time.
                objHolder.tvDate.setText(tripList.get(position).getPickupTime() + " " + mContext.getString(R.string.lbl_at) + " " + time);
            }
            // The car number is upper-cased; a null value throws into the outer catch and skips
            // the cut-off binding.
            objHolder.tvUserName.setText(tripList.get(position).getCar_number().toUpperCase());

            if (mContext.getResources().getString(R.string.organization_key).equalsIgnoreCase("86W152")) {
                if (iscancelable) {
                    objHolder.tvCutoff.setVisibility(View.VISIBLE);
                    Log.e("CancellationCharge", tripList.get(position).getCancellationCharge());
                    Log.e("CutoffCharge", tripList.get(position).getCut_off());
                    // For a cut-off of "0" or empty the row stays visible but its text is cleared,
                    // which also wipes any value left from a recycled row.
                    if (!tripList.get(position).getCut_off().equalsIgnoreCase("0") && !tripList.get(position).getCut_off().equalsIgnoreCase("")) {
                        //Show the cut-off fees
                        try {
                            double amount = Double.parseDouble(tripList.get(position).getCut_off());
                            objHolder.tvCutoff.setText("ExampleRideFees: " + currency + String.format("%.2f", amount));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        objHolder.tvCutoff.setText("");
                    }
                } else {
                    objHolder.tvCutoff.setVisibility(View.GONE);
                }
            } else {
                objHolder.tvCutoff.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches the six text views of the history row so each bind avoids repeated lookups.
     */
    private class ViewHolder {
        MyTextView tvUserName, tvPickupLocation, tvDropOffLocation, tvPrice, tvDate, tvCutoff;

        public ViewHolder(View v) {
            tvUserName = (MyTextView) v.findViewById(R.id.tvUserName);
            tvPickupLocation = (MyTextView) v.findViewById(R.id.tvPickupLocation);
            tvDropOffLocation = (MyTextView) v.findViewById(R.id.tvDropOffLocation);
            tvPrice = (MyTextView) v.findViewById(R.id.tvPrice);
            tvDate = (MyTextView) v.findViewById(R.id.tvDate);
            tvCutoff = (MyTextView) v.findViewById(R.id.tvCutoff);
        }
    }
}
