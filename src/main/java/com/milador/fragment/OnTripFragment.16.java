package com.milador.fragment;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.model.LatLng;
import com.milador.R;
import com.milador.bean.RideshareBean;
import com.milador.bean.Toll;
import com.milador.bean.TollListBean;
import com.milador.communicator.HomeActivityCommunicator;
import com.milador.communicator.InternetCommunicator;
import com.milador.communicator.LocationCommunicator;
import com.milador.custom.MyTextView;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.SessionManager;
import com.milador.util.Utils;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OnTripFragment extends Fragment implements View.OnClickListener, HttpStateCodes, LocationCommunicator, InternetCommunicator, HomeActivityCommunicator {

    Context context;
    SessionManager objSessionManager;
    Utils objUtils;
    ArrayList<TollListBean> tollList;
    private List<Toll> tolls;
    private TollAdapter tollAdapter;
    Constant constant;
    /**
     * Number of true entries in mBooleanARlist, recomputed on every checkbox tap.
     */
    int count;
    /**
     * Selected spinner text per toll row, in tollList order.
     */
    ArrayList<String> alstr;
    Constant objConstant;
    /**
     * One flag per toll row, in tollList order, marking whether that toll is selected.
     */
    ArrayList<Boolean> mBooleanARlist;
    private Location location;
    private String mobile;

    private class TollAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tolls.size();
        }

        @Override
        public Object getItem(final int position) {
            return position;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final TollViewHolder holder;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.row_toll_item, viewGroup, false);
                holder = new TollViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (TollViewHolder) view.getTag();
            }
            // The stored count is used directly as the spinner index, so count n selects entry n
            // of the spinner's options.
            if (tolls.get(position).getCount() > 0) {
                holder.spCounter.setSelection(tolls.get(position).getCount());
            } else {
                holder.spCounter.setSelection(0);
            }
            holder.spCounter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int selectedPosition, long l) {
                    String selected = adapterView.getItemAtPosition(selectedPosition).toString();
                    if (objUtils.isStringAnInt(selected)) {
                        // Both values are parsed as doubles, so a price of "2.50" with "3"
                        // selected gives a total of 7.50. Only numeric spinner entries reach this
                        // point. Selecting a count also ticks the toll.
                        double totalPrice = Double.parseDouble(tolls.get(position).getTollPrice()) * Double.parseDouble(selected);
                        Toll toll = tolls.get(position);
                        toll.setTotalPrice(totalPrice);
                        toll.setCount(Integer.parseInt(selected));
                        toll.setChecked(true);
                        tolls.set(position, toll);
                        tollAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            holder.tvTollName.setText(tolls.get(position).getTollName());
            // With a total above zero, the label shows the currency and the total to two decimals.
            // Locale.ENGLISH keeps '.' as the separator, so 7.5 becomes "7.50". Otherwise it shows
            // the raw price string without the currency.
            String price = tolls.get(position).getTotalPrice() > 0.0
                    ? getString(R.string.lbl_toll_price) + " " + objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + String.format(Locale.ENGLISH, "%.2f", tolls.get(position).getTotalPrice())
                    : getString(R.string.lbl_toll_price) + " " + tolls.get(position).getTollPrice();
            holder.tvTollPrice.setText(price);
            holder.cbToll.setChecked(tolls.get(position).isChecked());
            holder.cbToll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    Toll toll = tolls.get(position);
                    toll.setChecked(holder.cbToll.isChecked());
                    tolls.set(position, toll);
                    // The toll is the same object that was put back into the list, so changing the
                    // count here still reaches the list entry. A checked toll always counts at
                    // least once. Unchecking it keeps the earlier count.
                    if (toll.getCount() <= 0) {
                        toll.setCount(1);
                    }
                    tollAdapter.notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    private class RideShareAdapter extends BaseAdapter {
        private Context mcontext;
        private ArrayList<RideshareBean> rideShareList = null;

        public RideShareAdapter(Context context, ArrayList<RideshareBean> list) {
            mcontext = context;
            rideShareList = list;
        }

        @Override
        public int getCount() {
            return rideShareList.size();
        }

        @Override
        public Object getItem(final int position) {
            return position;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call instead of reusing the recycled view. Because of
            // that, the alpha and visibility set below always start from the layout defaults, and
            // the clickable branch needs no alpha reset.
            ViewHolder viewHolder = new ViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = layoutInflater.inflate(R.layout.row_rideshare, viewGroup, false);
            viewHolder.tvname = convertView.findViewById(R.id.tvname);
            viewHolder.tvPicked = convertView.findViewById(R.id.tvPicked);
            viewHolder.tvDropped = convertView.findViewById(R.id.tvDropped);
            viewHolder.tvFinish = convertView.findViewById(R.id.tvFinish);
            viewHolder.tvCancelrequest = convertView.findViewById(R.id.tvCancelrequest);
            viewHolder.tvCallRideShare = convertView.findViewById(R.id.tvCallRideShare);
            viewHolder.tvBid = convertView.findViewById(R.id.tvBid);
            viewHolder.tvname.setText(rideShareList.get(position).getRider_name().toString().trim());

            if (rideShareList.get(position).getBidAmount() > 0.0) {
                viewHolder.tvBid.setVisibility(View.VISIBLE);
                viewHolder.tvBid.setText(String.format(Locale.ENGLISH, "%s %.2f", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), rideShareList.get(position).getBidAmount()));

            } else {
                viewHolder.tvBid.setVisibility(View.GONE);
            }
            // There are three trip states. Not picked shows Picked, Cancel and Call. Picked but
            // not dropped shows Dropped and Call. Any other status shows only Finish.
            if (rideShareList.get(position).getTripStatus().equals(constant.KEY_RIDESHARE_PICK_DROP_FALSE)) {
                viewHolder.tvPicked.setVisibility(View.VISIBLE);
                viewHolder.tvDropped.setVisibility(View.GONE);
                viewHolder.tvFinish.setVisibility(View.GONE);
                viewHolder.tvCancelrequest.setVisibility(View.VISIBLE);
                viewHolder.tvCallRideShare.setVisibility(View.VISIBLE);
            } else if (rideShareList.get(position).getTripStatus().equals(constant.KEY_RIDESHARE_PICK_TRUE_DROP_FALSE)) {
                viewHolder.tvPicked.setVisibility(View.GONE);
                viewHolder.tvDropped.setVisibility(View.VISIBLE);
                viewHolder.tvFinish.setVisibility(View.GONE);
                viewHolder.tvCancelrequest.setVisibility(View.GONE);
                viewHolder.tvCallRideShare.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvPicked.setVisibility(View.GONE);
                viewHolder.tvDropped.setVisibility(View.GONE);
                viewHolder.tvFinish.setVisibility(View.VISIBLE);
                viewHolder.tvCancelrequest.setVisibility(View.GONE);
                viewHolder.tvCallRideShare.setVisibility(View.GONE);
            }
            viewHolder.tvCancelrequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The rider id is stored in the session before the reject call. If the id is
                    // null, the previously stored id stays in place.
                    if (rideShareList.get(position).getUserId() != null) {
                        objSessionManager.setStringDetail(constant.KEY_RIDER_ID, rideShareList.get(position).getUserId().toString().trim());
                    }
                    if (objUtils.isNetworkAvailable())
                        callRejectRequestAPI(true);
                    else
                        objUtils.networkNotAvailableDialog(mcontext);
                }
            });
            viewHolder.tvCallRideShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The mobile field is only replaced when the row has a number; otherwise
                    // contactRider gets whatever number was stored last.
                    if (rideShareList.get(position).getMobile() != null) {
                        mobile = rideShareList.get(position).getMobile();
                    }
                    contactRider();
                }
            });
            if (rideShareList.get(position).getPickLat() != null && rideShareList.get(position).getPickLon() != null && location != null) {
                // Skipped when there is no current location or either pickup coordinate is
                // missing; the Picked view then keeps the layout's clickability and alpha.
                double distancebwtslatlng = distanceCalculation(location.getLatitude(), location.getLongitude(), Double.parseDouble(rideShareList.get(position).getPickLat()), Double.parseDouble(rideShareList.get(position).getPickLon()), "K");
                Log.e("rideShareDistance", "" + distancebwtslatlng);
                // The pick action is only offered within 0.5 of the pickup point, measured in the
                // unit chosen by "K". It is the same threshold used on tap and for drops.
                if (distancebwtslatlng <= 0.5) {
                    viewHolder.tvPicked.setClickable(true);
                } else {
                    viewHolder.tvPicked.setClickable(false);
                    viewHolder.tvPicked.setAlpha(0.3f);
                }
            }

            // setOnClickListener makes the view clickable again, so an out-of-range row is still
            // tappable. The distance is therefore checked again on tap, and the 0.3 alpha is what
            // marks it as out of range.
            viewHolder.tvPicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    objSessionManager.setStringDetail(constant.KEY_RIDER_ID, rideShareList.get(position).getUserId().toString().trim());
                    if (objUtils.isNetworkAvailable()) {

                        // If the location or either pickup coordinate is missing, the tap does
                        // nothing. In range, the current position is resolved with the "start"
                        // tag; out of range, a message with the pickup address is shown.
                        if (location != null && rideShareList.get(position).getPickLat() != null && rideShareList.get(position).getPickLon() != null) {
                            double distancebwtslatlng = distanceCalculation(location.getLatitude(), location.getLongitude(), Double.parseDouble(rideShareList.get(position).getPickLat()), Double.parseDouble(rideShareList.get(position).getPickLon()), "K");
                            Log.e("rideShareDistance", "" + distancebwtslatlng);
                            if (distancebwtslatlng <= 0.5) {
                                getAddress(true, new LatLng(location.getLatitude(), location.getLongitude()), "start");
                            } else {
                                objUtils.showOk(getResources().getString(R.string.msg_location_range) + rideShareList.get(position).getPickupAddress());
                            }
                        }
                    } else {
                        objUtils.networkNotAvailableDialog(mcontext);
                    }
                }
            });

            if (location != null && rideShareList.get(position).getDestLat() != null && rideShareList.get(position).getDestLon() != null) {
                double distancebwtslatlng = distanceCalculation(location.getLatitude(), location.getLongitude(), Double.parseDouble(rideShareList.get(position).getDestLat()), Double.parseDouble(rideShareList.get(position).getDestLon()), "K");
                Log.e("rideShareDistance", "" + distancebwtslatlng);
                // This resource flag decides whether dropping needs the driver to be near the
                // destination. When it is false, Dropped is always enabled.
                if (context.getResources().getBoolean(R.bool.is_to_check_near_condition_for_ride_share_drop)) {
                    if (distancebwtslatlng <= 0.5) {
                        viewHolder.tvDropped.setAlpha(1f);
                        viewHolder.tvDropped.setEnabled(true);
                    } else {
                        viewHolder.tvDropped.setAlpha(0.3f);
                        viewHolder.tvDropped.setEnabled(false);
                    }
                } else {
                    viewHolder.tvDropped.setAlpha(1f);
                    viewHolder.tvDropped.setEnabled(true);
                }
            }
            viewHolder.tvDropped.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The stored trip count must parse as an integer. It is increased on every
                    // tap, before the network and distance checks.
                    int numTripRS = Integer.valueOf(objSessionManager.getStringDetail(constant.DRIVER_NUMBER_OF_TRIP)) + 1;  //Number of trip
                    objSessionManager.setStringDetail(constant.DRIVER_NUMBER_OF_TRIP, String.valueOf(numTripRS));
                    objSessionManager.setStringDetail(constant.KEY_RIDER_ID, rideShareList.get(position).getUserId().toString().trim());

                    if (objUtils.isNetworkAvailable()) {

                        if (location != null && rideShareList.get(position).getDestLat() != null && rideShareList.get(position).getDestLon() != null) {
                            double distancebwtslatlng = distanceCalculation(location.getLatitude(), location.getLongitude(), Double.parseDouble(rideShareList.get(position).getDestLat()), Double.parseDouble(rideShareList.get(position).getDestLon()), "K");
                            Log.e("rideShareDistance", "" + distancebwtslatlng);
                            if (context.getResources().getBoolean(R.bool.is_to_check_near_condition_for_ride_share_drop)) {
                                // The same 0.5 threshold and resource flag as the row setup. "end"
                                // marks the drop for getAddress.
                                if (distancebwtslatlng > 0.5) {
                                    objUtils.showOk(getResources().getString(R.string.msg_location_range) + rideShareList.get(position).getDestinationAddress());
                                } else {
                                    getAddress(true, new LatLng(location.getLatitude(), location.getLongitude()), "end");
                                }
                            } else {
                                getAddress(true, new LatLng(location.getLatitude(), location.getLongitude()), "end");

                            }

                        }
                    } else {
                        objUtils.networkNotAvailableDialog(mcontext);
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private MyTextView tvname;
            private MyTextView tvPicked;
            private MyTextView tvDropped;
            private MyTextView tvFinish;
            private MyTextView tvCancelrequest;
            private MyTextView tvCallRideShare;
            private TextView tvBid;
        }
    }

    private class TollListAdapter extends BaseAdapter {
        private ArrayList<TollListBean> tollList = null;
        private Context mContext;

        public TollListAdapter(Context mContext, ArrayList<TollListBean> tollList) {
            this.mContext = mContext;
            this.tollList = tollList;
        }

        /**
         * Toggles the flag at this index, then recounts every true flag. For example, [true,
         * false, true] gives a count of 2, which is passed to setbtnValueDisaply. Any exception,
         * such as an index past the end of the list, is caught and printed, and the flags stay as
         * they were at that point.
         */
        private void updateBooleanObject(int index) {
            try {
                if (mBooleanARlist.get(index)) {
                    Log.e(getClass().getName(), " if condition select item count display >> " + index);
                    mBooleanARlist.set(index, false);
                } else {
                    Log.e(getClass().getName(), " else condition select item count display >> " + index);
                    mBooleanARlist.set(index, true);
                }
                count = 0;
                for (int i = 0; i < mBooleanARlist.size(); i++) {
                    if (mBooleanARlist.get(i)) {
                        count = count + 1;
                        Log.e(getClass().getName(), " in forloop select item count display >> " + count);
                    }
                }
                Log.e(getClass().getName(), " select item count display >> " + count);
                setbtnValueDisaply(count);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return tollList.size();
        }

        @Override
        public Object getItem(final int position) {
            return position;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = new ViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = layoutInflater.inflate(R.layout.row_toll, viewGroup, false);
            viewHolder.tvtollname = convertView.findViewById(R.id.tvtollname);
            viewHolder.tvtollPrice = convertView.findViewById(R.id.tvtollPrice);
            viewHolder.cbtoll = convertView.findViewById(R.id.cbtoll);
            viewHolder.spCounter = convertView.findViewById(R.id.spCounter);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.no_of_option, R.layout.row_default_tip);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            viewHolder.spCounter.setAdapter(adapter);

            viewHolder.spCounter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position1, long l) {
                    // The checkbox is synced again from the flag list, because the spinner fires
                    // on its own when the row is laid out.
                    if (mBooleanARlist.get(position)) {
                        viewHolder.cbtoll.setChecked(true);
                    } else {
                        viewHolder.cbtoll.setChecked(false);
                    }
                     String str = adapterView.getItemAtPosition(position1).toString();
                     Log.e("ToolPrice",tollList.get(position).getTollprice());
                     // Both the price and the selection are parsed as ints, so "5" with "3" gives
                     // 15. A price with decimals throws NumberFormatException here.
                     int i = Integer.valueOf(tollList.get(position).getTollprice()).intValue() * Integer.valueOf(str).intValue();

                      Log.e("calculatePrice",""+i);

                        // alstr keeps the chosen text per row, while the counter stores the
                        // selected index rather than the value. alstr and mBooleanARlist must have
                        // an entry for every position in tollList.
                        alstr.set(position, str);
                        Log.e("itemAtPosition", adapterView.getItemAtPosition(position1).toString());
                        Log.e("ListPosition", "" + String.valueOf(tollList.get(position)));
                        tollList.get(position).setCounter(String.valueOf(viewHolder.spCounter.getSelectedItemPosition()));
                        viewHolder.tvtollPrice.setText("Toll Price: "+String.valueOf(i));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            viewHolder.tvtollname.setText(tollList.get(position).getTollname());
            viewHolder.tvtollPrice.setText("Toll Price: "+tollList.get(position).getTollprice());

            // The checkbox state comes from mBooleanARlist, indexed by row position, not from the
            // bean.
            if (mBooleanARlist.get(position)) {
                viewHolder.cbtoll.setChecked(true);
            } else {
                viewHolder.cbtoll.setChecked(false);
            }
            viewHolder.cbtoll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    updateBooleanObject(position);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            MyTextView tvtollname, tvtollPrice;
            CheckBox cbtoll;
            Spinner spCounter;
        }
    }
}
