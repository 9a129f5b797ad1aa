/*
 * Carries a reply listing reviews from riders, built on the shared status fields inherited from
 * ResponseBean. The detail array becomes a list of ReviewArrayBean rows. Each row's fields are
 * public and are also reachable through getters and setters. toString prints the inherited fields
 * first, then every row.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReviewBean extends ResponseBean
{

    /**
     * The list is public and an ArrayList, so callers can read, replace or add to it directly. It
     * is null when the reply has no detail key.
     */
    @SerializedName("detail")
    public ArrayList<ReviewArrayBean> reviewList;

    /**
     * This is an inner, non-static class, so each row is bound to an enclosing ReviewBean. Rows
     * built by hand need outer.new ReviewArrayBean().
     */
    public class ReviewArrayBean
    {
        @SerializedName("rider_image")
        public String riderImage;

        @SerializedName("review_date")
        public String review_date;

        @SerializedName("rider_name")
        public String riderName;

        @SerializedName("feedback_reason_message")
        public String feedbackreason_message;

        @SerializedName("reason_text")
        public String reason_text;

        /**
         * The rating arrives as text under the key ratting, spelled that way on the wire, so parse
         * it before comparing or averaging.
         */
        @SerializedName("ratting")
        public String ratting;

        /**
         * Despite its name, this field and getComment and setComment carry the value of the
         * rqst_accpt_driver_userid key.
         */
        @SerializedName("rqst_accpt_driver_userid")
        public String comment;

        public String getComment() {
            return comment;
        }

        public String getFeedbackreason_message() {
            return feedbackreason_message;
        }

        public String getRatting() {
            return ratting;
        }

        public String getReason_text() {
            return reason_text;
        }

        public String getReview_date() {
            return review_date;
        }

        public String getRiderImage() {
            return riderImage;
        }

        public String getRiderName() {
            return riderName;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setFeedbackreason_message(String feedbackreason_message) {
            this.feedbackreason_message = feedbackreason_message;
        }

        public void setRatting(String ratting) {
            this.ratting = ratting;
        }

        public void setReason_text(String reason_text) {
            this.reason_text = reason_text;
        }

        public void setReview_date(String review_date) {
            this.review_date = review_date;
        }

        public void setRiderImage(String riderImage) {
            this.riderImage = riderImage;
        }

        public void setRiderName(String riderName) {
            this.riderName = riderName;
        }

        @Override
        public String toString() {
            return "ReviewArrayBean{" +
                    "riderImage='" + riderImage + '\'' +
                    ", review_date='" + review_date + '\'' +
                    ", riderName='" + riderName + '\'' +
                    ", feedbackreason_message='" + feedbackreason_message + '\'' +
                    ", reason_text='" + reason_text + '\'' +
                    ", ratting='" + ratting + '\'' +
                    ", comment='" + comment + '\'' +
                    '}';
        }
    }

    /**
     * Calls super.toString(), so the inherited status, message and other shared fields are printed
     * before the review rows.
     */
    @Override
    public String toString() {
        return "ReviewBean{" +
                super.toString() +
                " reviewList=" + reviewList +
                '}';
    }
}
