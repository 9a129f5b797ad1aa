/*
 * Fetches the reviews riders left for the signed-in driver in their organisation and shows them in
 * a ListView through ReviewAdapter. onCreate attaches the adapter to an empty list and starts one
 * load. The Retrofit callback then replaces the reviews field and refreshes the adapter, which
 * reads that field on each call. Session endings (HTTP 401, status "3" or "4") reset the login
 * flag and show an alert. Network failures may resend the request without a dialog, and retry()
 * reloads with one.
 */
package com.milador.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.bean.ReviewBean;
import com.milador.communicator.InternetCommunicator;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The ratings riders gave the driver (getDriverReview): rider photo and name, date, stars, the
 * chosen reason and the rider's words.
 */
public class RiderReviewsActivity extends AppCompatActivity implements InternetCommunicator, HttpStateCodes {

    private Constant constant;
    private SessionManager objSessionManager;
    private Utils objUtils;
    private ListView lvReviews;
    private MyTextView tvEmpty;
    /**
     * Reassigned to the server list on each successful load. It starts empty, so the adapter shows
     * no rows before the first answer.
     */
    private ArrayList<ReviewBean.ReviewArrayBean> reviews = new ArrayList<>();
    private final ReviewAdapter reviewAdapter = new ReviewAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rider_reviews);
        constant = new Constant();
        objSessionManager = new SessionManager(this);
        objUtils = new Utils(this);

        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        ((MyTextView) findViewById(R.id.tvTitle)).setText(R.string.lbl_rider_reviews);
        ImageView imgLeft = findViewById(R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(v -> onBackPressed());

        tvEmpty = findViewById(R.id.tvEmpty);
        lvReviews = findViewById(R.id.lvReviews);
        lvReviews.setAdapter(reviewAdapter);
        // The initial load shows the progress dialog; later automatic resends do not.
        getReviews(true);
    }

    private void getReviews(boolean isDialog) {
        // With no network, the no-network dialog is shown and nothing is sent.
        if (!objUtils.isNetworkAvailable()) {
            objUtils.networkNotAvailableDialog(this);
            return;
        }
        if (isDialog) {
            objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        map.put(constant.KEY_DRIVER_ID, objSessionManager.getStringDetail(constant.KEY_DRIVER_ID));
        LogUtil.e("<<Params getReviews>> " + map);
        RetroController.getRetroWS(this).driverReview(map).enqueue(new Callback<ReviewBean>() {
            @Override
            public void onResponse(Call<ReviewBean> call, Response<ReviewBean> response) {
                // The dialog is hidden first, so every branch below, including the early return,
                // leaves it closed.
                objUtils.hideGifProgressDialog();
                ReviewBean body = response.body();
                // An empty body without a 401 is dropped silently, and the current list stays on
                // screen.
                if (response.code() == 401 || body == null) {
                    if (response.code() == 401) {
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.message(), RiderReviewsActivity.this);
                    }
                    return;
                }
                LogUtil.e("<<getReviews>> " + body);
                // On status "1" a missing reviewList becomes an empty list, which shows tvEmpty
                // and hides the ListView.
                if ("1".equals(body.responseStatus)) {
                    reviews = body.reviewList != null ? body.reviewList : new ArrayList<>();
                    reviewAdapter.notifyDataSetChanged();
                    tvEmpty.setVisibility(reviews.isEmpty() ? View.VISIBLE : View.GONE);
                    lvReviews.setVisibility(reviews.isEmpty() ? View.GONE : View.VISIBLE);
                } else if ("3".equals(body.responseStatus) || "4".equals(body.responseStatus)) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(body.message, RiderReviewsActivity.this);
                } else {
                    objUtils.showOk(body.message);
                }
            }

            @Override
            public void onFailure(Call<ReviewBean> call, Throwable t) {
                // The request is resent without a dialog only when objUtils.checkCause accepts the
                // throwable.
                if (objUtils.checkCause(t)) {
                    getReviews(false);
                }
            }
        });
    }

    @Override
    public void retry() {
        getReviews(true);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the app's stored locale to the base context before resources load.
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation after the activity finishes.
        overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
    }

    private class ReviewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return reviews.size();
        }

        @Override
        public Object getItem(int position) {
            return reviews.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_rider_review, parent, false);
            }
            ReviewBean.ReviewArrayBean review = reviews.get(position);
            ImageView imgRider = convertView.findViewById(R.id.imgRider);
            // Row views are reused, so a review without an image must set the placeholder itself.
            // Otherwise the row could keep the photo of the review last drawn in it.
            if (TextUtils.isEmpty(review.getRiderImage())) {
                imgRider.setImageResource(R.drawable.place_holder);
            } else {
                // The URL is the base URL string, then the rider and profile folder strings, each
                // followed by "/", then the image name. The placeholder shows until Picasso
                // finishes loading.
                Picasso.with(RiderReviewsActivity.this).load(getString(R.string.amazon_base_url) + getString(R.string.amazon_rider) + "/"
                        + getString(R.string.amazon_profile) + "/" + review.getRiderImage()).placeholder(R.drawable.place_holder).into(imgRider);
            }
            ((MyTextView) convertView.findViewById(R.id.tvRiderName)).setText(review.getRiderName());
            ((MyTextView) convertView.findViewById(R.id.tvReviewDate)).setText(review.getReview_date());
            // A missing or non-numeric rating falls back to 0 stars and is logged, while "4.5"
            // draws four and a half stars.
            float rating = 0;
            try {
                rating = Float.parseFloat(review.getRatting());
            } catch (NumberFormatException | NullPointerException e) {
                LogUtil.e("rating " + review.getRatting());
            }
            ((RatingBar) convertView.findViewById(R.id.rbRating)).setRating(rating);
            // The chosen feedback reason and the reason text are joined, with a newline only
            // between two non-empty parts. "Late" and "Rude" give "Late\nRude", only "Rude" gives
            // "Rude", and when both are empty the reason view is hidden.
            StringBuilder reason = new StringBuilder();
            for (String part : new String[]{review.getFeedbackreason_message(), review.getReason_text()}) {
                if (!TextUtils.isEmpty(part)) {
                    reason.append(reason.length() > 0 ? "\n" : "").append(part);
                }
            }
            MyTextView tvReason = convertView.findViewById(R.id.tvReason);
            tvReason.setText(reason);
            tvReason.setVisibility(reason.length() > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
