/*
 * Holds the reply to an upgrade check: a status and a message, plus one list of rejected fields
 * and one of cancelled fields, each entry pairing a field key with a label. Gson fills the object
 * by the @SerializedName keys. The list keys are capitalised (RejectFields, CancelFields) while
 * the rest are snake_case, so the exact spelling matters. The two counts arrive as separate
 * strings and are not derived from the list sizes, so nothing in this class keeps a count matching
 * its list.
 */
package com.milador.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckUpgradeBean {

    @SerializedName("RejectFields")
    private List<RejectFields> rejectFieldList;

    @SerializedName("CancelFields")
    private List<CancelFields> cancelFieldList;

    @Expose
    @SerializedName("response_status")
    public String responseStatus;

    @SerializedName("reject_field_count")
    public String reject_field_count;

    @SerializedName("cancel_field_count")
    public String cancel_field_count;

    @Expose
    @SerializedName("message")
    public String message;


    public List<CancelFields> getCancelFieldList() {
        return cancelFieldList;
    }

    public String getCancel_field_count() {
        return cancel_field_count;
    }

    public String getMessage() {
        return message;
    }

    public List<RejectFields> getRejectFieldList() {
        return rejectFieldList;
    }

    public String getReject_field_count() {
        return reject_field_count;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setCancelFieldList(List<CancelFields> cancelFieldList) {
        this.cancelFieldList = cancelFieldList;
    }

    public void setCancel_field_count(String cancel_field_count) {
        this.cancel_field_count = cancel_field_count;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRejectFieldList(List<RejectFields> rejectFieldList) {
        this.rejectFieldList = rejectFieldList;
    }

    public void setReject_field_count(String reject_field_count) {
        this.reject_field_count = reject_field_count;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }


    /**
     * Prints the status, the message and both counts but leaves out the two lists, so a logged
     * instance does not show which fields were rejected or cancelled.
     */
    @Override
    public String toString() {
        return "CheckUpgradeBean{" +
                "responseStatus='" + responseStatus + '\'' +
                ", message='" + message + '\'' +
                ", reject_field_count='" + reject_field_count + '\'' +
                ", cancel_field_count='" + cancel_field_count + '\'' +
                '}';
    }

    /**
     * RejectFields and CancelFields read the same two keys and have the same shape, yet they are
     * separate types, so a list of one cannot be passed where the other is expected.
     */
    public class RejectFields {
        @SerializedName("field_key")
        private String fieldKey;

        @SerializedName("field_label")
        private String fieldLabel;

        public String getFieldKey() {
            return fieldKey;
        }

        public String getFieldLabel() {
            return fieldLabel;
        }


        public void setFieldKey(String fieldKey) {
            this.fieldKey = fieldKey;
        }

        public void setFieldLabel(String fieldLabel) {
            this.fieldLabel = fieldLabel;
        }

        @Override
        public String toString() {
            return "RejectFields{" +
                    "fieldLabel='" + fieldLabel + '\'' +
                    ", fieldKey='" + fieldKey + '\'' +
                    '}';
        }
    }
    public class CancelFields {

        @SerializedName("field_key")
        private String fieldKey;

        @SerializedName("field_label")
        private String fieldLabel;

        public String getFieldKey() {
            return fieldKey;
        }

        public String getFieldLabel() {
            return fieldLabel;
        }


        public void setFieldKey(String fieldKey) {
            this.fieldKey = fieldKey;
        }

        public void setFieldLabel(String fieldLabel) {
            this.fieldLabel = fieldLabel;
        }



        @Override
        public String toString() {
            return "CancelFields{" +
                    "fieldLabel='" + fieldLabel + '\'' +
                    ", fieldKey='" + fieldKey + '\'' +
                    '}';
        }
    }
}
