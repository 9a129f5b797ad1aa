package com.milador.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.akexorcist.googledirection.util.DirectionConverter;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.milador.R;
import com.milador.activity.MainActivity;
import com.milador.activity.RideshareIndex;
import com.milador.bean.RideshareBean;
import com.milador.bean.StateBean;
import com.milador.communicator.HomeActivityCommunicator;
import com.milador.communicator.InternetCommunicator;
import com.milador.communicator.LocationCommunicator;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Trip screen fragment; it receives location, connectivity and home-activity callbacks through the
 * communicator interfaces it implements.
 */
public class OnTripFragment extends Fragment implements View.OnClickListener, HttpStateCodes, LocationCommunicator, InternetCommunicator, HomeActivityCommunicator {
    SessionManager objSessionManager;
    Context context;
    Utils objUtils;
    Constant constant;
    RideShareAdapter mrideShareAdpater;
    private ListView lvRideShare;
    /**
     * Holds the last marker that callRideShareAPI stored. With ride-share riders it sits at a
     * destination position, not a pickup. The delayed runnables read this field when they run, not
     * when they are posted.
     */
    private Marker pickupMarker;
    private ImageView imgEdit;
    private LatLng pick, drop;
    /**
     * Set from response fields. A failed parse keeps the previous values.
     */
    private Double destLat, destLon;

    private LinearLayout llStartTrip, llEndTrip, llRideShare;
    LinearLayout llNavigation;
    private TextView tvSos;
    private GoogleMap googleMap;
    private MyTextView tvAddress, tvArrived, tvFinishTrip, tvCarpoolCancelTrip;

    /**
     * Loads the ride-share data of the current request and updates the trip views,
     * the map markers and the ride-share list from the response.
     */
    private void callRideShareAPI() {
        // SOS is shown and Arrived is hidden before the request starts, so they change even when
        // the call fails.
        if (tvSos.getVisibility() == View.GONE) {
            tvSos.setVisibility(View.VISIBLE);
        }
        if (tvArrived.getVisibility() == View.VISIBLE) {
            tvArrived.setVisibility(View.GONE);
        }
        // Both callbacks hide this dialog, on failure and on every response code.
        objUtils.showGifProgressDialog((String) getText(R.string.lbl_loading));
        HashMap<String, String> param = new HashMap<String, String>();
        param.put(constant.KEY_REQUEST_ID,objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim());
        param.put(constant.KEY_USER_ORGANIZATION_KEY,objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        LogUtil.e("Request Param callRideShareAPI " + param.toString());
        // The request sends the stored request id and organization with surrounding whitespace
        // removed.
        RetroController.getRetroWS(context).RideShareData(param).enqueue(new Callback<StateBean>() {
            @Override
            public void onFailure(Call<StateBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }

            @Override
            public void onResponse(Call<StateBean> call, final Response<StateBean> response) {
                objUtils.hideGifProgressDialog();
                // Only 200 and 401 are handled. Any other code just hides the progress dialog.
                if (response.code() == 200) {
                    if (response != null) {
                        // Any exception in this block, such as a coordinate that is null or not
                        // numeric, lands in the catch at the end. The remaining view and map
                        // updates for this response are then skipped.
                        try {
                            LogUtil.e("<<callRideShareAPI>>" + response.body().toString());
                            if (response.body().responseStatus.equals("1")) {
                                tvArrived.setVisibility(View.GONE);
                                llStartTrip.setVisibility(View.GONE);
                                imgEdit.setVisibility(View.GONE);
                                llEndTrip.setVisibility(View.GONE);
                                // With a ride-share list there is no single customer, so the name
                                // is cleared and disabled.
                                setCustomerNameAccessibility(false);
                                setCustomerNameText("");

                                tvAddress.setText(response.body().getDestinationAddress());
                                if (response.body().getRideshareList() != null && response.body().getRideshareList().size() > 0) {
                                    llRideShare.setVisibility(View.VISIBLE);
                                    ArrayList<LatLng> waypoint = new ArrayList<>();
                                    waypoint.clear();
                                    // This must run before any marker or route is added. Otherwise
                                    // markers from the previous refresh would stay on the map.
                                    googleMap.clear();
                                    List<RideshareIndex> rideshareIndexList = new ArrayList<>();
                                    rideshareIndexList.clear();
                                    for (int i = 0; i < response.body().getRideshareList().size(); i++) {
                                        RideshareIndex rideshareIndex = new RideshareIndex();
                                        // A rider not yet picked up is placed by pickup index and
                                        // pickup coordinates. A rider already picked up is placed
                                        // by destination index and destination coordinates. All
                                        // other states are left out of this list.
                                        if (response.body().getRideshareList().get(i).getTripStatus().equals(constant.KEY_RIDESHARE_PICK_DROP_FALSE)) {
                                            try {
                                                // A missing or non-numeric index becomes 0, so that
                                                // rider sorts first.
                                                rideshareIndex.setIndex(Integer.parseInt(response.body().getRideshareList().get(i).getPickupIndex()));
                                            } catch (Exception e) {
                                                rideshareIndex.setIndex(0);
                                            }
                                            rideshareIndex.setLatitude(Double.parseDouble(response.body().getRideshareList().get(i).getPickLat()));
                                            rideshareIndex.setLongitude(Double.parseDouble(response.body().getRideshareList().get(i).getPickLon()));
                                            googleMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(Double.parseDouble(response.body().getRideshareList().get(i).getPickLat()), Double.parseDouble(response.body().getRideshareList().get(i).getPickLon())))
                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pic))
                                                    .snippet(response.body().getRideshareList().get(i).getRider_name() + "\n" + response.body().getRideshareList().get(i).getPickupAddress())
                                                    .title(response.body().getRideshareList().get(i).getRider_name() + "\n" + response.body().getRideshareList().get(i).getPickupAddress()));

                                            googleMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(Double.parseDouble(response.body().getRideshareList().get(i).getDestLat()), Double.parseDouble(response.body().getRideshareList().get(i).getDestLon())))
                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.drop))
                                                    .snippet(response.body().getRideshareList().get(i).getRider_name() + "\n" + response.body().getRideshareList().get(i).getDestinationAddress())
                                                    .title(response.body().getRideshareList().get(i).getRider_name() + "\n" + response.body().getRideshareList().get(i).getDestinationAddress()));
                                            // After the loop, pick and pickupMarker belong to the
                                            // last rider handled in each branch, not to the
                                            // nearest stop.
                                            pick = new LatLng(Double.parseDouble(response.body().getRideshareList().get(i).getPickLat()), Double.parseDouble(response.body().getRideshareList().get(i).getPickLon()));
                                            pickupMarker = googleMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(Double.parseDouble(response.body().getRideshareList().get(i).getDestLat()), Double.parseDouble(response.body().getRideshareList().get(i).getDestLon())))
                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.drop))
                                                    .snippet(response.body().getRideshareList().get(i).getRider_name() + "\n" + response.body().getRideshareList().get(i).getDestinationAddress())
                                                    .title(response.body().getRideshareList().get(i).getRider_name() + "\n" + response.body().getRideshareList().get(i).getDestinationAddress()));
                                        } else if (response.body().getRideshareList().get(i).getTripStatus().equals(constant.KEY_RIDESHARE_PICK_TRUE_DROP_FALSE)) {
                                            try {
                                                rideshareIndex.setIndex(Integer.parseInt(response.body().getRideshareList().get(i).getDestinationIndex()));
                                            } catch (Exception e) {
                                                rideshareIndex.setIndex(0);
                                            }
                                            rideshareIndex.setLatitude(Double.parseDouble(response.body().getRideshareList().get(i).getDestLat()));
                                            rideshareIndex.setLongitude(Double.parseDouble(response.body().getRideshareList().get(i).getDestLon()));
                                            googleMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(Double.parseDouble(response.body().getRideshareList().get(i).getDestLat()), Double.parseDouble(response.body().getRideshareList().get(i).getDestLon())))
                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.drop))
                                                    .snippet(response.body().getRideshareList().get(i).getRider_name() + "\n" + response.body().getRideshareList().get(i).getPickupAddress())
                                                    .title(response.body().getRideshareList().get(i).getRider_name() + "\n" + response.body().getRideshareList().get(i).getDestinationAddress()));

                                            pickupMarker = googleMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(Double.parseDouble(response.body().getRideshareList().get(i).getDestLat()), Double.parseDouble(response.body().getRideshareList().get(i).getDestLon())))
                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.drop))
                                                    .snippet(response.body().getRideshareList().get(i).getRider_name() + "\n" + response.body().getRideshareList().get(i).getDestinationAddress())
                                                    .title(response.body().getRideshareList().get(i).getRider_name() + "\n" + response.body().getRideshareList().get(i).getDestinationAddress()));
                                        } else {
                                            // Riders in any other trip state are not indexed
                                            continue;
                                        }
                                        rideshareIndexList.add(rideshareIndex);
                                    }
                                    Collections.sort(rideshareIndexList, new Comparator<RideshareIndex>() {
                                        @Override
                                        public int compare(RideshareIndex lhs, RideshareIndex rhs) {
                                            // Orders by index ascending. Collections.sort is
                                            // stable, so riders with equal indexes keep their
                                            // response order.
                                            return lhs.getIndex() > rhs.getIndex() ? 1 : (lhs.getIndex() == rhs.getIndex()) ? 0 : -1;
                                        }
                                    });
                                    System.out.println(rideshareIndexList);

                                    // Action flag "2" shows Finish but disables it and dims it to
                                    // 30% opacity. Flag "3" enables it and shows navigation. Flag
                                    // "1" hides both. Any other flag hides only Finish.
                                    if (response.body().getActionflag().equals("2")) {
                                        tvFinishTrip.setVisibility(View.VISIBLE);
                                        tvFinishTrip.setClickable(false);
                                        tvFinishTrip.setAlpha(0.3f);
                                    } else if (response.body().getActionflag().equals("3")) {
                                        tvFinishTrip.setVisibility(View.VISIBLE);
                                        tvFinishTrip.setClickable(true);
                                        llNavigation.setVisibility(View.VISIBLE);
                                        try {
                                            // These values are replaced further down whenever the
                                            // sorted rider list yields parseable coordinates.
                                            destLat = Double.parseDouble(response.body().getDestLat());
                                            destLon = Double.parseDouble(response.body().getDestLon());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else if (response.body().getActionflag().equals("1")) {
                                        tvFinishTrip.setVisibility(View.GONE);
                                        llNavigation.setVisibility(View.GONE);
                                    } else {
                                        tvFinishTrip.setVisibility(View.GONE);
                                    }

                                    List<LatLng> list = new ArrayList<>();
                                    // The response polyline is an encoded polyline string. It is
                                    // decoded into points and drawn after the map was cleared
                                    // above, so the route stays visible.
                                    list.addAll(DirectionConverter.decodePoly(response.body().getPolyline()));
                                    drawPolyLine(list);

                                    if (response.body().getActionflag().equals("2")) {
                                        // Runs 300 ms later on the UI thread. By then pickupMarker
                                        // is whatever the loop left in it.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        setMapBounds(pickupMarker);
                                                        pickupMarker.setVisible(true);
                                                    }
                                                });
                                            }
                                        }, 300);
                                    } else if (response.body().getActionflag().equals("3")) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // If no rider was placed by the loop, a plain drop
                                                        // marker is built from the response destination so
                                                        // the bounds have a target. That marker is then
                                                        // hidden, and only the bounds change is kept.
                                                        if (pickupMarker == null) {
                                                            pickupMarker = googleMap.addMarker(new MarkerOptions()
                                                                    .position(new LatLng(Double.parseDouble(response.body().getDestLat()), Double.parseDouble(response.body().getDestLon())))
                                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.drop)));
                                                        }
                                                        if (pickupMarker != null) {
                                                            setMapBounds(pickupMarker);
                                                            pickupMarker.setVisible(false);
                                                        }
                                                    }
                                                });
                                            }
                                        }, 300);
                                    } else {
                                        // Flags other than "2" and "3" leave the camera to
                                        // getMap().
                                        getMap();
                                    }

                                    ArrayList<RideshareBean> rideshareBeanArray = response.body().getRideshareList();
                                    if (rideshareBeanArray != null && !rideshareBeanArray.isEmpty()) {
                                        // Order the riders by their pickup or drop index
                                        TreeMap<Integer, RideshareBean> rideshareBeanTreeMap = new TreeMap<>();
                                        for (RideshareBean rideshareBean : rideshareBeanArray) {
                                            if (rideshareBean.getTripStatus().equals(constant.KEY_RIDESHARE_PICK_TRUE_DROP_FALSE)) {
                                                try {
                                                    // A key that is already taken is not reused, because
                                                    // put would replace the rider stored under it.
                                                    // getNextBestIndex supplies the key instead.
                                                    rideshareBeanTreeMap.put(!rideshareBeanTreeMap.containsKey(Integer.parseInt(rideshareBean.getDestinationIndex())) ? Integer.parseInt(rideshareBean.getDestinationIndex()) : getNextBestIndex(rideshareBeanTreeMap, Integer.parseInt(rideshareBean.getDestinationIndex())), rideshareBean);
                                                } catch (Exception e) {
                                                    // An unparseable index gets a random key from 5000
                                                    // to 14998 (nextInt(9999) gives 0 to 9998, plus
                                                    // 5000). Such riders come after all parsed indexes
                                                    // below 5000.
                                                    rideshareBeanTreeMap.put(new Random().nextInt(9999) + 5000, rideshareBean);
                                                }
                                            } else {
                                                try {
                                                    rideshareBeanTreeMap.put(!rideshareBeanTreeMap.containsKey(Integer.parseInt(rideshareBean.getPickupIndex())) ? Integer.parseInt(rideshareBean.getPickupIndex()) : getNextBestIndex(rideshareBeanTreeMap, Integer.parseInt(rideshareBean.getPickupIndex())), rideshareBean);
                                                } catch (Exception e) {
                                                    rideshareBeanTreeMap.put(new Random().nextInt(9999) + 5000, rideshareBean);
                                                }
                                            }
                                        }
                                        ArrayList<RideshareBean> sortedTreeRideshareBeans = new ArrayList<>();
                                        for (Map.Entry<Integer, RideshareBean> entry : rideshareBeanTreeMap.entrySet()) {
                                            sortedTreeRideshareBeans.add(entry.getValue());
                                        }
                                        // The stop for each rider is the destination if picked up
                                        // and the pickup point otherwise. With two or more riders
                                        // the second rider's stop ends up in destLat/destLon. With
                                        // exactly one rider, get(1) throws into the catch, so the
                                        // first rider's stop remains.
                                        if (!sortedTreeRideshareBeans.isEmpty()) {
                                            try {
                                                if (sortedTreeRideshareBeans.get(0).getTripStatus().equals(constant.KEY_RIDESHARE_PICK_TRUE_DROP_FALSE)) {
                                                    destLat = Double.parseDouble(sortedTreeRideshareBeans.get(0).getDestLat());
                                                    destLon = Double.parseDouble(sortedTreeRideshareBeans.get(0).getDestLon());
                                                } else {
                                                    destLat = Double.parseDouble(sortedTreeRideshareBeans.get(0).getPickLat());
                                                    destLon = Double.parseDouble(sortedTreeRideshareBeans.get(0).getPickLon());
                                                }

                                                if (sortedTreeRideshareBeans.get(1).getTripStatus().equals(constant.KEY_RIDESHARE_PICK_TRUE_DROP_FALSE)) {
                                                    destLat = Double.parseDouble(sortedTreeRideshareBeans.get(1).getDestLat());
                                                    destLon = Double.parseDouble(sortedTreeRideshareBeans.get(1).getDestLon());
                                                } else {
                                                    destLat = Double.parseDouble(sortedTreeRideshareBeans.get(1).getPickLat());
                                                    destLon = Double.parseDouble(sortedTreeRideshareBeans.get(1).getPickLon());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // The list shows riders in TreeMap key order, which can
                                        // differ from the order of rideshareIndexList.
                                        mrideShareAdpater = new RideShareAdapter(context, sortedTreeRideshareBeans);
                                        lvRideShare.setAdapter(mrideShareAdpater);
                                    }

                                } else {
                                    llRideShare.setVisibility(View.GONE);
                                    // With no riders, only car share type "1" with action flag "1"
                                    // stays on this screen. It shows the pickup marker and route,
                                    // the cancel button and navigation. Every other case leaves
                                    // for MainActivity.
                                    if (objSessionManager.getStringDetail(constant.KEY_CAR_SHARE_TYPE).equals("1") && response.body().getActionflag().equals("1")) {
                                        pick = new LatLng(Double.parseDouble(response.body().getPickLat()), Double.parseDouble(response.body().getPickLon()));
                                        pickupMarker = googleMap.addMarker(new MarkerOptions()
                                                .position(new LatLng(Double.parseDouble(response.body().getPickLat()), Double.parseDouble(response.body().getPickLon())))
                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pic)));
                                        List<LatLng> list = new ArrayList<>();
                                        list.addAll(DirectionConverter.decodePoly(response.body().getPolyline()));
                                        drawPolyLine(list);
                                        // Bounds are applied after 300 ms on the UI thread, using
                                        // the pickup marker just added.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        setMapBounds(pickupMarker);
                                                    }
                                                });
                                            }
                                        }, 300);
                                        tvCarpoolCancelTrip.setVisibility(View.VISIBLE);
                                        tvFinishTrip.setVisibility(View.GONE);
                                        llNavigation.setVisibility(View.VISIBLE);
                                        try {
                                            destLat = Double.parseDouble(response.body().getDestLat());
                                            destLon = Double.parseDouble(response.body().getDestLon());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        tvCarpoolCancelTrip.setVisibility(View.GONE);
                                        Intent mainIntent = new Intent(context, MainActivity.class);
                                        // NEW_TASK together with CLEAR_TASK empties the current
                                        // task, so Back cannot return to this trip screen. This
                                        // activity is also finished explicitly.
                                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(mainIntent);
                                        ((Activity) context).finish();
                                    }
                                }
                                try {
                                    // Set after every status "1" response, including the branch
                                    // that leaves for MainActivity. A failure here is only logged.
                                    App.getApp().setSendRequestId(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // For a non-"1" status the dialog cannot be dismissed without OK.
                                // checkRequestState runs only after the driver taps OK.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(R.string.lbl_alert_name);
                                builder.setCancelable(false);
                                builder.setMessage(response.body().message);
                                builder.setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        checkRequestState(response.body());
                                    }
                                });
                                builder.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (response.code() == 401) {
                    // A 401 clears the stored login flag to 0 before showing the server's message.
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), context);
                }
            }
        });
    }
}
