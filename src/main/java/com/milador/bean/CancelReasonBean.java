/*
 * Gson reads a list of label-and-key pairs from the "CancelFields" array, on top of the
 * ResponseBean fields. The list has no initializer, so it is null when the key is missing.
 * toString places the parent's representation before the list.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CancelReasonBean extends ResponseBean {

    @SerializedName("CancelFields")
    private List<CancelReason> cancelReasonList;

    public List<CancelReason> getCancelReasonList() {
        return cancelReasonList;
    }

    public void setCancelReasonList(List<CancelReason> cancelReasonList) {
        this.cancelReasonList = cancelReasonList;
    }

    @Override
    public String toString() {
        return "CancelReasonBean{" +
                super.toString() +
                " cancelReasonList=" + cancelReasonList +
                '}';
    }

    /**
     * Each entry pairs the text under field_label with the identifier under field_key. The two are
     * related only by sharing one array element.
     */
    public class CancelReason {

        @SerializedName("field_label")
        private String fieldLabel;

        @SerializedName("field_key")
        private String fieldKey;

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
            return "CancelReason{" +
                    "fieldLabel='" + fieldLabel + '\'' +
                    ", fieldKey='" + fieldKey + '\'' +
                    '}';
        }
    }
}
