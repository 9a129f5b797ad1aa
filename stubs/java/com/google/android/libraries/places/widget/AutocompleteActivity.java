// Stand-in for the Google Places SDK's AutocompleteActivity: a search field (id android:id/edit) and a
// result list (android:id/list). Typing asks Google's Place Autocomplete web API; picking a row asks the
// geocode-by-place_id API for the address and position when the caller wants them, then returns the
// place (RESULT_OK). Failures return RESULT_ERROR with a Status.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = RESULT_FIRST_USER + 1;
    private static final String API = "https://maps.googleapis.com/maps/api/";

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final List<String[]> predictions = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(this);
        input.setId(android.R.id.edit);
        input.setHint("Search");
        input.setSingleLine();
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> pick(predictions.get(position)));
        root.addView(input, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(root);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
    }

    private void search(final String text) {
        if (text.trim().isEmpty()) {
            show(text, new ArrayList<>());
            return;
        }
        // Every change of the text sends its own request without a session token, so each search
        // and each pick is a separate web API call. The SDK groups these into an autocomplete
        // session.
        final String url = API + "place/autocomplete/json?input=" + Uri.encode(text) + "&key=" + Uri.encode(Places.getApiKey())
                + getIntent().getStringExtra(Autocomplete.EXTRA_QUERY);
        worker.execute(() -> {
            try {
                JSONArray items = get(url).optJSONArray("predictions");
                final List<String[]> found = new ArrayList<>();
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject p = items.getJSONObject(i);
                    found.add(new String[]{p.getString("place_id"), p.getString("description")});
                }
                runOnUiThread(() -> show(text, found));
            } catch (Exception e) {
                runOnUiThread(() -> fail(e));
            }
        });
    }

    private void show(String text, List<String[]> found) {
        if (!text.equals(input.getText().toString())) {
            return;
        }
        predictions.clear();
        predictions.addAll(found);
        adapter.clear();
        for (String[] p : found) {
            adapter.add(p[1]);
        }
    }

    private void pick(final String[] p) {
        final Intent result = new Intent().putExtra(Autocomplete.EXTRA_ID, p[0]);
        if (!getIntent().getBooleanExtra(Autocomplete.EXTRA_DETAILS, false)) {
            done(RESULT_OK, result);
            return;
        }
        worker.execute(() -> {
            try {
                JSONObject first = get(API + "geocode/json?place_id=" + Uri.encode(p[0]) + "&key=" + Uri.encode(Places.getApiKey()))
                        .getJSONArray("results").getJSONObject(0);
                JSONObject location = first.getJSONObject("geometry").getJSONObject("location");
                result.putExtra(Autocomplete.EXTRA_ADDRESS, first.getString("formatted_address"))
                        .putExtra(Autocomplete.EXTRA_LAT, location.getDouble("lat"))
                        .putExtra(Autocomplete.EXTRA_LNG, location.getDouble("lng"));
                runOnUiThread(() -> done(RESULT_OK, result));
            } catch (Exception e) {
                runOnUiThread(() -> fail(e));
            }
        });
    }

    private void fail(Exception e) {
        done(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS, new Status(CommonStatusCodes.ERROR, String.valueOf(e.getMessage()))));
    }

    private void done(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        worker.shutdownNow();
        super.onDestroy();
    }

    private static JSONObject get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            JSONObject answer = new JSONObject(scanner.useDelimiter("\\A").next());
            String status = answer.optString("status");
            if (!"OK".equals(status) && !"ZERO_RESULTS".equals(status)) {
                throw new IOException(status + " " + answer.optString("error_message"));
            }
            return answer;
        } finally {
            connection.disconnect();
        }
    }
}
