/*
 * Suggests places as the user types by querying the Places autocomplete web service near the
 * stored pickup point. The Filter from getFilter calls autocomplete on its worker thread.
 * autocomplete makes a blocking HTTP request, parses the predictions, and fills the title,
 * description and place id lists alongside the list it returns. publishResults stores that list as
 * resultDataList, which getCount and getItem read, and index i in all four lists refers to the
 * same prediction.
 */
package com.milador.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.milador.R;
import com.milador.util.Constant;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
    /**
     * Null until the first filter result is published; getCount treats null as empty.
     */
    private ArrayList<String> resultDataList;
    private Context context;
    private Constant objConstant;
    private Utils objUtils;
    private SessionManager objSessionManager;
    private ArrayList<String> titleList = null;
    private ArrayList<String> descriptionList = null;
    private ArrayList<String> placeIdsDataList;

    private static final String TAG = "PlacesAutoCompleteAdapter";
    private static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    private static final String OUT_JSON = "/json";

    public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
        objConstant = new Constant();
        objUtils = new Utils(context);
        objSessionManager = new SessionManager(context);
    }

    @Override
    public int getCount() {
        return resultDataList == null ? 0 : resultDataList.size();
    }

    /**
     * Returns an empty string instead of throwing when the list is null or the position is out of
     * range.
     */
    @Override
    public String getItem(int position) {
        String address = "";
        try {
            address = resultDataList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Throws if called before any response has been parsed, since titleList starts null;
     * getDescription, getAddress and getPlaceId behave the same on their lists.
     */
    public String getTitle(int position) {
        return titleList.get(position);
    }

    public String getDescription(int position) {
        return descriptionList.get(position);
    }

    public String getAddress(int position) {
        return resultDataList.get(position);
    }

    public String getPlaceId(int position) {
        return placeIdsDataList.get(position);
    }

    /*method to find places from Google Api*/
    private ArrayList<String> autocomplete(String input) {
        // Stays null when the request fails, so callers get null rather than an empty list for
        // network errors.
        ArrayList<String> resultList = null;

        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            // Biases results toward the pickup point saved in the session, sent as "lat,lng" with
            // a radius taken from resources; the input is URL-encoded as UTF-8 so spaces and
            // commas survive.
            String latlng = objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT)
                    + ","
                    + objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG);
            String apiKey = getContext().getString(R.string.API_KEY);
            StringBuilder sb = new StringBuilder(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON);
            sb.append("?sensor=false&key=" + apiKey);
            sb.append("&input=" + URLEncoder.encode(input, "utf8"));
            sb.append("&location=" + latlng);
            sb.append("&radius=" + context.getResources().getInteger(R.integer.place_api_radius));
            sb.append("&rankby=distance");
            // Keep the API key out of the log
            Log.d("Place_Url", apiKey.isEmpty() ? sb.toString() : sb.toString().replace(apiKey, "***"));
            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            // getInputStream blocks until the server answers, so this must run off the main
            // thread, as it does inside the Filter's worker thread.
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            // Reads in 1024-char chunks until read returns -1 at end of stream.
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            if (conn != null) {
                conn.disconnect();
            }
            // Returns null on a malformed URL or an I/O failure and skips parsing.
            return resultList;
        } catch (IOException e) {
            if (conn != null) {
                conn.disconnect();
            }
            return resultList;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        try {
            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

            // Extract the Place descriptions from the results
            resultList = new ArrayList<String>(predsJsonArray.length());
            titleList = new ArrayList<String>(predsJsonArray.length());
            descriptionList = new ArrayList<String>(predsJsonArray.length());
            placeIdsDataList = new ArrayList<String>(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                // The first comma-separated part of each description becomes the title. Example:
                // "Main Street, Springfield" gives the title "Main Street" and the shown text
                // "Main Street", a line break, then "Main Street, Springfield".
                String[] titleSeparatedData = predsJsonArray.getJSONObject(i).getString("description").split(",");
                resultList.add(titleSeparatedData[0] +
                        System.getProperty("line.separator") +
                        predsJsonArray.getJSONObject(i).getString("description"));

                titleList.add(titleSeparatedData[0]);
                descriptionList.add(predsJsonArray.getJSONObject(i).getString("description"));
                placeIdsDataList.add(predsJsonArray.getJSONObject(i).getString("place_id"));
            }
        } catch (JSONException e) {
            // A JSON error is printed and whatever was collected so far is returned; if
            // "predictions" is missing, resultList is still null.
            e.printStackTrace();
        }
        return resultList;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint returns empty results without making a request.
                if (constraint != null) {
                    // Retrieve the autocomplete results.
                    ArrayList<String> list = autocomplete(constraint.toString());

                    // Assign the data to the FilterResults
                    filterResults.values = list;
                    // A null list from a failed request counts as zero results.
                    filterResults.count = list == null ? 0 : list.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Keeps the previous suggestions when the constraint is null.
                if (constraint != null && results != null) {
                    resultDataList = (ArrayList<String>) results.values;
                }
                // With results the list redraws; with none the data set is marked invalid.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }
}
