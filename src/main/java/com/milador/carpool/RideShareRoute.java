/*
 * Shows the driving routes between a pickup point and a drop-off point that are read from the
 * session as coordinate strings, lets the driver pick one, and sends the chosen route to the
 * carpool web service. Once the map is ready, onMapReady centres the camera and requests
 * directions with alternatives. onDirectionSuccess then draws every route with an ETA marker and
 * builds a per-route list of points with distances and durations. Clicking a polyline or its
 * marker changes `selected`. The "set route" button sends the selected route's path, id and
 * encoded polyline, and on success saves the returned carpool id and opens MainActivity.
 */
package com.milador.carpool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Info;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.akexorcist.googledirection.model.Step;
import com.akexorcist.googledirection.util.DirectionConverter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.milador.R;
import com.milador.activity.MainActivity;
import com.milador.bean.SignupBean;
import com.milador.bean.StartLatLong;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own click listener, map-ready callback, directions callback and polyline click
 * listener. The route data only exists after the asynchronous directions callback has run, so
 * anything that reads it must first check that startLatLongList is non-null.
 */
public class RideShareRoute extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback, DirectionCallback, GoogleMap.OnPolylineClickListener {
    private static final String TAG = "RideShareRoute";
    /**
     * Receives the latitude of every step's start point, for every route, in request order.
     */
    private ArrayList<Double> StartLatlongs;
    /**
     * Point list of the route being processed, replaced with a new list for each route. After the
     * loop it refers to the last route's points.
     */
    List<StartLatLong.LatLong> LatLongList;
    /**
     * Despite its name, receives the longitude of every step's start point, in the same order as
     * StartLatlongs.
     */
    private ArrayList<Double> EndLatLongs;
    /**
     * Whole-metre gaps between consecutive points, added for all routes into one flat list, so
     * entries are not grouped by route.
     */
    private ArrayList<Integer> FinalDistance;
    /**
     * Each point's whole step duration (not the per-point share), added in step with
     * FinalDistance.
     */
    private ArrayList<Integer> stepDurationList;
    /**
     * The four Route lists below get one entry per route, in response order, so index `selected`
     * reaches the chosen route.
     */
    private ArrayList<String> RouteAddress;
    private ArrayList<String> RouteTime;
    private ArrayList<String> RouteDistance;
    private ArrayList<String> RoutePolyline;
    public Utils objUtils;
    private Constant constant;
    private SessionManager objSessionManager;
    private TextView tvSetRoute;
    private DirectionListAdapater mDirectionListAdapater;
    private GoogleMap googleMap;
    private SupportMapFragment mapFragment;
    private LatLng pickUpLocation, dropOffLocation;
    private Direction direction;
    private String routeTime;
    /**
     * One StartLatLong per route, null until directions succeed; the route-set click treats null
     * or empty as "no route".
     */
    List<StartLatLong> startLatLongList;
    /**
     * All three entries are the same grey, so every unselected route is drawn alike; indexing by
     * `i % colors.length` lets any number of routes be coloured.
     */
    private String[] colors = {"#C5CBD9", "#C5CBD9", "#C5CBD9"};
    /**
     * Index of the chosen route in the Route lists and startLatLongList, sent as the route id; 0
     * (the first route) until a polyline is clicked.
     */
    private int selected = 0;
    /**
     * Holds the grey polyline for each route, plus the blue copy added right after the selected
     * route's grey line. With three routes and selected 0 the order is grey0, blue0, grey1, grey2,
     * which onPolylineClick depends on.
     */
    private List<Polyline> polylineList = new ArrayList<>();

    private class DirectionListAdapater extends BaseAdapter {
        public DirectionListAdapater(Context context) {
            mContext = context;
            layoutInflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            // One row per route address added in onDirectionSuccess; zero before directions
            // arrive.
            return RouteAddress.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than a data object.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolderItem mViewHoder;
            if (view != null) {
                mViewHoder = (ViewHolderItem) view.getTag();
            }
            return view;
        }

        LayoutInflater layoutInflater;

        public class ViewHolderItem {

            private TextView textstreetAddress, textTotalDistance, textDistanceTime;
            private ImageView imageSelectArrow;

        }

        Context mContext;

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        App app = App.getApp();
        // Hands the base context through App.setLocale before attaching it, so resources for this
        // activity resolve with the locale App chooses.
        super.attachBaseContext(app.setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back always opens CarPoolLocation and closes this screen, rather than returning to
        // whatever is below it on the stack.
        startActivity(new Intent(this, CarPoolLocation.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rideshare_route);
        // The helpers are built before initControls starts the map load, because onMapReady and
        // later callbacks read the session and Constant keys through them.
        objUtils = new Utils(this);
        constant = new Constant();
        objSessionManager = new SessionManager(this);
        setToolbar();
        initControls();
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ((MyTextView) findViewById(com.drive.driver.R.id.tvTitle)).setText(getString(R.string.lbl_select_route));
        ImageView imgLeft = findViewById(com.drive.driver.R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RideShareRoute.this.onBackPressed();
            }
        });
    }

    private void initControls() {
        mDirectionListAdapater = new DirectionListAdapater(this);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapByLocation);
        // The map loads asynchronously; onMapReady receives it, and the route request starts only
        // from there.
        mapFragment.getMapAsync(this);
        tvSetRoute = (TextView) findViewById(R.id.tvSetRoute);
        tvSetRoute.setOnClickListener(this);

        // The lists are allocated here, before any directions callback can add to them.
        StartLatlongs = new ArrayList<>();
        EndLatLongs = new ArrayList<>();
        FinalDistance = new ArrayList<>();
        stepDurationList = new ArrayList<>();
        RouteAddress = new ArrayList<>();
        RouteTime = new ArrayList<>();
        RouteDistance = new ArrayList<>();
        RoutePolyline = new ArrayList<>();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Polyline clicks are routed to onPolylineClick so the driver can switch routes.
        googleMap.setOnPolylineClickListener(this);
        // Pickup and drop-off are stored as strings; Double.parseDouble throws if a stored value
        // is not a numeric string.
        LatLng myLatlng = new LatLng(Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LAT)), Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LNG)));
        // Jumps to the pickup first, then animates to zoom 12 with the camera turned to bearing
        // 270.
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(myLatlng));
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(myLatlng)      // Sets the center of the map to the pickup location
                .zoom(12)                   // Sets the zoom
                .bearing(270)                // Sets the orientation of the camera to west
                .tilt(0)                   // Sets the tilt of the camera
                .build()));

        // Asks for driving directions with alternative routes; the result comes back later through
        // onDirectionSuccess or onDirectionFailure.
        GoogleDirection.withServerKey(getString(R.string.API_KEY))
                .from(new LatLng(Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LAT)), Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LNG))))
                .to(new LatLng(Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT)), Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG))))
                .transportMode("driving")
                .alternativeRoute(true)
                .execute(this);

        pickUpLocation = new LatLng(Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LAT)), Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LNG)));
        dropOffLocation = new LatLng(Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT)), Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llPickupLocation:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                break;

            case R.id.tvSetRoute:
                // Stops the request when directions have not arrived yet or produced no routes,
                // since the path building below indexes startLatLongList by `selected`.
                if (startLatLongList == null || startLatLongList.isEmpty()) {
                    objUtils.showOk("No driving route found");
                    break;
                }
                // The API is called only when a network is available; the logging that follows
                // runs in either case.
                if (objUtils.isNetworkAvailable()) {
                    callCarPoolAPI();
                } else {
                    objUtils.networkNotAvailableDialog(RideShareRoute.this);
                }
                Log.e("MainMappoint1", objSessionManager.getStringDetail(constant.KEY_PICKUP_LAT) + "," + objSessionManager.getStringDetail(constant.KEY_PICKUP_LNG));
                for (int i = 0; i < startLatLongList.get(selected).getLatlonglist().size(); i++) {
                    Log.e("MainMappoint2", startLatLongList.get(selected).getLatlonglist().get(i).getLatitude() + "," + startLatLongList.get(selected).getLatlonglist().get(i).getLongitude());
                }
                Log.e("mainMapPoint3", objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT) + "," + objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG));
                Log.e("mapRouteId", selected + "");
                break;
        }
    }

    @Override
    public void onDirectionSuccess(Direction direction, String rawBody) {
        // When the status is not OK, routeTime becomes "0" and a message is shown; no markers or
        // lines are drawn.
        if (direction.isOK()) {
            // Green pin at the pickup and drop pin at the drop-off, both placed once before the
            // per-route drawing.
            googleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LAT)), Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LNG))))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_green_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT)), Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG))))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.drop_pin_icon)));

            this.direction = direction;
            // routeTime is always taken from the first route's first leg, whatever route is
            // selected later.
            Route route = direction.getRouteList().get(0);
            Leg leg = route.getLegList().get(0);
            String duration = leg.getDuration().getText();
            routeTime = duration;
            startLatLongList = new ArrayList<>();
            // Each pass handles one route: it records its text data, places an ETA marker, builds
            // its point list and draws its polyline.
            for (int i = 0; i < direction.getRouteList().size(); i++) {
                Route route1 = direction.getRouteList().get(i);
                Log.e("routeList", direction.getRouteList().get(i).toString() + "");

                Leg leg1 = route1.getLegList().get(0);
                Info distanceInfo = leg1.getDistance();
                Info durationInfo = leg1.getDuration();
                String distance = distanceInfo.getText();
                String duration1 = durationInfo.getText();
                // The route's encoded overview polyline is stored raw so it can be sent unchanged
                // for the chosen route.
                String encodedPoints = route1.getOverviewPolyline().getRawPointList();
                String strAddress = leg1.getStartAddress();

                // The four adds keep the Route lists aligned by route index i.
                RouteAddress.add(strAddress);
                RouteDistance.add(distance);
                RoutePolyline.add(encodedPoints);
                RouteTime.add(duration1);

                // The decoded points are used only to place the ETA marker.
                List<LatLng> decodedPoints = decodePoly(encodedPoints);

                // ETA marker placed partway along each route
                Marker markerOptions = googleMap.addMarker(new MarkerOptions().position(decodedPoints.get(decodedPoints.size() / (i + 2)))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.eta))
                        .title(durationInfo.getText()));
                // The marker's title is the route duration. The map shows one info window at a
                // time, so the last route's window stays open.
                markerOptions.showInfoWindow();

                List<Step> stepList = direction.getRouteList().get(i).getLegList().get(0).getStepList();

                /* Final distance calculation */
                LatLongList = new ArrayList<>();
                // Goes through the first leg's steps and turns each step polyline into points that
                // carry the gap from the previous point.
                for (int j = 0; j < stepList.size(); j++) {
                    LatLng latLng = stepList.get(j).getStartLocation().getCoordination();
                    Info distanceInfo1 = stepList.get(j).getDistance();
                    Info durationInfo1 = stepList.get(j).getDuration();

                    double startLat = latLng.latitude;
                    double startLng = latLng.longitude;

                    // Step duration and distance come back as integer strings, in seconds and
                    // metres; parseInt throws on anything else.
                    int finalTime = Integer.parseInt(durationInfo1.getValue());
                    int finalDistance1 = Integer.parseInt(distanceInfo1.getValue());

                    List<LatLng> polylinePointsList = stepList.get(j).getPolyline().getPointList();

                    LatLng lastPoint;
                    // Starts from the last point already saved for this route so the points form
                    // one chain; for the first step it uses the step polyline's first point.
                    if (LatLongList.size() != 0) {
                        lastPoint = new LatLng(LatLongList.get(LatLongList.size() - 1).getLatitude(), LatLongList.get(LatLongList.size() - 1).getLongitude());
                    } else {
                        lastPoint = polylinePointsList.get(0);
                    }
                    List<LatLng> nearest_locations = new ArrayList<>();

                    // Only the first step adds the starting point ahead of its polyline. Since
                    // that point is also the polyline's first point, it appears twice.
                    if (j == 0) {
                        nearest_locations.add(lastPoint);
                    }

                    // Copies every polyline point of the step, in order, after the optional start
                    // point.
                    for (LatLng pt : polylinePointsList) {
                        Location locationA = new Location("locationA");
                        locationA.setLatitude(lastPoint.latitude);
                        locationA.setLongitude(lastPoint.longitude);
                        Location locationB = new Location("locationB");
                        locationB.setLatitude(pt.latitude);
                        locationB.setLongitude(pt.longitude);
                        float distance2 = locationA.distanceTo(locationB);
                        nearest_locations.add(pt);
                        lastPoint = pt;
                    }

                    LatLng initLastPoint;

                    // The first gap of a route is measured from the stored pickup; later gaps are
                    // measured from the last saved point.
                    if (LatLongList.size() == 0) {
                        initLastPoint = new LatLng(Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LAT)), Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LNG)));
                    } else {
                        initLastPoint = new LatLng(LatLongList.get(LatLongList.size() - 1).getLatitude(), LatLongList.get(LatLongList.size() - 1).getLongitude());
                    }

                    // For each point, measures the straight-line distance in metres from the
                    // previous point, then stores the point with that distance and its share of
                    // the step time.
                    for (int l = 0; l < nearest_locations.size(); l++) {
                        LatLng currentlatlng = nearest_locations.get(l);


                        Location locationA = new Location("locationA");
                        locationA.setLatitude(initLastPoint.latitude);
                        locationA.setLongitude(initLastPoint.longitude);

                        Location locationB = new Location("locationB");
                        locationB.setLatitude(currentlatlng.latitude);
                        locationB.setLongitude(currentlatlng.longitude);

                        float distance2 = locationA.distanceTo(locationB);

                        // Coinciding points, such as the doubled first point of step 0, give a
                        // distance of exactly 0 and log both points.
                        if (distance2 == 0.0) {
                            Log.e("log_tag", "distance lastPoint " + initLastPoint.latitude + " " + initLastPoint.longitude);
                            Log.e("log_tag", "distance near_locations " + locationB.getLatitude() + " " + locationB.getLongitude());
                        }

                        // The float metres are truncated, not rounded: 12.9 becomes 12.
                        int finalDistance = (int) distance2;

                        StartLatLong.LatLong latLong = new StartLatLong().new LatLong();
                        latLong.setLatitude(currentlatlng.latitude);
                        latLong.setLongitude(currentlatlng.longitude);
                        latLong.setFinaldistance(finalDistance);
                        // Integer division spreads the step time evenly over its points: 90
                        // seconds over 4 points gives 22 each, dropping the remainder.
                        latLong.setStepduration(finalTime / nearest_locations.size());
                        latLong.getStepduration();
                        // Moves the baseline forward so the next gap is measured from this point.
                        initLastPoint = currentlatlng;
                        LatLongList.add(latLong);
                        FinalDistance.add(finalDistance);
                        stepDurationList.add(finalTime);
                    }

                    // One entry per step (not per point), for every route, added to the shared
                    // lists.
                    StartLatlongs.add(startLat);
                    EndLatLongs.add(startLng);

                }

                // Wraps this route's point list so that startLatLongList index i matches route i.
                StartLatLong startLatLong = new StartLatLong();
                startLatLong.setLatlonglist(LatLongList);
                startLatLongList.add(startLatLong);

                String color = colors[i % colors.length];
                ArrayList<LatLng> directionPositionList1 = leg1.getDirectionPoint();
                // Grey line of width 10 through the first leg's direction points, made clickable
                // so it can be chosen.
                Polyline polyline1 = googleMap.addPolyline(DirectionConverter.createPolyline(this, directionPositionList1, 10, Color.parseColor(color)));
                polyline1.setClickable(true);
                polylineList.add(polyline1);
                // Tags the ETA marker with its route's line so that a marker click acts like a
                // click on that line.
                markerOptions.setTag(polyline1);
                // While this first drawing runs, selected is still 0, so the blue copy follows
                // route 0's grey line in polylineList. The marker tag is then overwritten to point
                // at the blue copy.
                if (i == selected) {
                    // Highlighted copy of the selected route drawn on top
                    Log.e("selected", selected + "");
                    ArrayList<LatLng> directionPositionList = route1.getLegList().get(selected).getDirectionPoint();
                    Polyline polyline = googleMap.addPolyline(DirectionConverter.createPolyline(this, directionPositionList, 10, Color.parseColor("#2274EE")));
                    polyline.setClickable(true);
                    polylineList.add(polyline);
                    markerOptions.setTag(polyline);
                }
            }
            // A marker tagged with a polyline forwards to onPolylineClick; the pins carry no tag
            // and are ignored.
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (marker.getTag() != null && marker.getTag() instanceof Polyline) {
                        onPolylineClick((Polyline) marker.getTag());
                    }
                    // Returning false keeps the map's default marker behaviour of centring on the
                    // marker and opening its info window.
                    return false;
                }
            });
        } else {
            routeTime = "0";
            objUtils.showOk("No driving route found");
        }
    }

    private String getEncodeRoutePath() {
        // Builds "(lat,lng)" groups: pickup, each point of the selected route, then drop-off, with
        // commas between groups and none at the end.
        StringBuilder sb = new StringBuilder();

        sb.append("(" + objSessionManager.getStringDetail(constant.KEY_PICKUP_LAT) + "," + objSessionManager.getStringDetail(constant.KEY_PICKUP_LNG) + "),");
        for (int i = 0; i < startLatLongList.get(selected).getLatlonglist().size(); i++) {
            Log.e("MainMappoint2", startLatLongList.get(selected).getLatlonglist().get(i).getLatitude() + "," + startLatLongList.get(selected).getLatlonglist().get(i).getLongitude());
            sb.append("(" + startLatLongList.get(selected).getLatlonglist().get(i).getLatitude() + "," + startLatLongList.get(selected).getLatlonglist().get(i).getLongitude() + "),");
        }
        sb.append("(" + objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT) + "," + objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG) + ")");

        Log.e("sblatlong", sb.toString());
        return sb.toString();

    }

    private String getRoutePath() {
        // Builds a nested-array text such as [[pLat,pLng],[x,y],[dLat,dLng]] from pickup, each
        // point of the selected route and drop-off; this is sent as the route path.
        StringBuilder sb = new StringBuilder();

        sb.append("[[" + objSessionManager.getStringDetail(constant.KEY_PICKUP_LAT) + "," + objSessionManager.getStringDetail(constant.KEY_PICKUP_LNG) + "],");
        for (int i = 0; i < startLatLongList.get(selected).getLatlonglist().size(); i++) {
            Log.e("MainMappoint2", startLatLongList.get(selected).getLatlonglist().get(i).getLatitude() + "," + startLatLongList.get(selected).getLatlonglist().get(i).getLongitude());
            sb.append("[" + startLatLongList.get(selected).getLatlonglist().get(i).getLatitude() + "," + startLatLongList.get(selected).getLatlonglist().get(i).getLongitude() + "],");
        }
        sb.append("[" + objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT) + "," + objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG) + "]]");

        Log.e("sblatlong", sb.toString());
        return sb.toString();

    }

    @Override
    public void onDirectionFailure(Throwable t) {
        // Runs when the directions request itself fails, as opposed to returning a non-OK status.
        Log.e(TAG, "onDirectionFailure", t);
        objUtils.showOk(getString(R.string.lbl_server_cant_be_reached));
    }

    @Override
    public void onPolylineClick(Polyline polyline) {
        // Paints the clicked line blue and every other line from colors, so a previously
        // highlighted line turns grey again.
        for (int i = 0; i < polylineList.size(); i++) {
            if (polylineList.get(i).equals(polyline)) {
                // Turns a list position back into a route index using the order grey0, blue0,
                // grey1, grey2. Position 2 gives selected 1, position 3 gives 2, and position 1
                // (the blue copy) gives 0. Position 0 leaves selected unchanged.
                if (i > 0) {
                    selected = i - 1;
                }
                Log.e("selected", selected + "");
                polylineList.get(i).setColor(Color.parseColor("#2274EE"));
            } else {
                String color = colors[i % colors.length];
                polylineList.get(i).setColor(Color.parseColor(color));
            }
        }
    }

    private void callCarPoolAPI() {
        // The progress dialog opened here is closed in both Retrofit callbacks.
        objUtils.showGifProgressDialog(getString(R.string.lbl_loading));

        HashMap<String, String> map = new HashMap<>();

        // Action 2 with the stored carpool id once the carpool location is set, otherwise action 1
        if (objSessionManager.getBooleanDetail(constant.KEY_IS_CARPOOL_LOCATION_SET)) {

            map.put(constant.KEY_ACTION, "2");
            map.put(constant.KEY_CARPOOL_ID, objSessionManager.getStringDetail(constant.KEY_CARPOOL_ID));
        } else {
            map.put(constant.KEY_ACTION, "1");
        }
        map.put(constant.KEY_PICKUP_ADDRESS, objSessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS));
        map.put(constant.KEY_DESTINATION_ADDRESS, objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS));
        map.put(constant.KEY_PICKUP_LATITUDE, objSessionManager.getStringDetail(constant.KEY_PICKUP_LAT));
        map.put(constant.KEY_PICKUP_LONGITUDE, objSessionManager.getStringDetail(constant.KEY_PICKUP_LNG));
        map.put(constant.KEY_DROPOFF_LATITUDE, objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT));
        map.put(constant.KEY_DROPOFF_LONGITUDE, objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG));
        map.put(constant.KEY_ROUTE_PATH, getRoutePath());
        // The route id is the index of the selected route in the directions response, sent as
        // text.
        map.put(constant.KEY_ROUTE_ID, selected + "");

        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        Log.e("polyline", RoutePolyline.get(selected).toString());
        // The selected route's raw encoded overview polyline, as received from the directions
        // response.
        map.put(constant.KEY_POLYLINE, RoutePolyline.get(selected));

        Call<SignupBean> call = RetroController.getRetroWS(this).setCarpoolData(map);
        // The call runs asynchronously; callbacks come back after the map and lists have been
        // built.
        call.enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();

                // Only a body with response status "1" counts as success.
                if (response.body() != null && response.body().getResponseStatus().equals("1")) {
                    LogUtil.e("RideShareRouteRESPONSE PARAM call" + response.body().toString());

                    if (response.body().getCarpoolId() != null) {
                        // A returned carpool id replaces the stored one; when none is returned,
                        // the stored id is kept.
                        objSessionManager.setStringDetail(constant.KEY_CARPOOL_ID, response.body().getCarpoolId());
                    }

                    // Setting this flag makes the next submission use action 2 with the stored
                    // carpool id.
                    objSessionManager.setBooleanDetail(constant.KEY_IS_CARPOOL_LOCATION_SET, true);

                    Intent intent = new Intent(RideShareRoute.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else if (response.code() == 401) {
                    // A 401 shows the HTTP status message through setAlertMessage, not the body
                    // message.
                    objUtils.setAlertMessage(response.message(), RideShareRoute.this);
                } else if (response.body() != null) {
                    // The server's refusal is shown to the driver.
                    objUtils.showOk(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                // Network or conversion failures close the dialog and show the "server can't be
                // reached" message.
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    // Decodes an encoded polyline string into its points
    private List<LatLng> decodePoly(String polyline_string) {
        // Reads pairs of varint-coded deltas (latitude, then longitude), adds them to running
        // totals, and divides by 1E5 to get degrees.
        List<LatLng> poly = new ArrayList<>();
        int index = 0, len = polyline_string.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Each character minus 63 holds 5 data bits in its low bits, and bit 0x20 marks
                // that another chunk follows; a string that ends mid-value makes charAt throw.
                b = polyline_string.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The low bit carries the sign. A result of 2 gives +1, a result of 3 gives ~1 = -2,
            // and '@' (64, result 1) gives -1, which is -0.00001 degrees after scaling.
            int dlat = ((result & 1) != 0 ? ~((result >> 1)) : (result >> 1));
            // Values are deltas, so each point adds to the previous totals; the first point's
            // delta is taken from zero.
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = polyline_string.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~((result >> 1)) : (result >> 1));
            lng += dlng;
            // Converts the integer totals to degrees: a total of 3850000 becomes 38.5.
            LatLng position = new LatLng((double) lat / 1E5, (double) lng / 1E5);
            poly.add(position);
        }
        return poly;
    }
}
