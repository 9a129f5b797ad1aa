/*
 * Parses a server reply that lists the form fields a submission was rejected on, each as a label
 * and key pair. It also carries the shared status fields inherited from ResponseBean.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RejectReasonBean extends ResponseBean
{

    /**
     * Filled from the RejectFields key, and null when the reply has none.
     */
    @SerializedName("RejectFields")
    private List<RejectReason> rejectReasonList;

    public List<RejectReason> getRejectReasonList() {
        return rejectReasonList;
    }

    public void setRejectReasonList(List<RejectReason> rejectReasonList) {
        this.rejectReasonList = rejectReasonList;
    }

    @Override
    public String toString() {
        return "RejectReasonBean{" +
                super.toString() +
                " rejectReasonList=" + rejectReasonList +
                '}';
    }

    /**
     * This is an inner, non-static class, so hand-built instances need an enclosing bean, as
     * outer.new RejectReason(). Java serialization also writes that enclosing bean along with each
     * entry.
     */
    public class RejectReason implements Serializable
    {
        @SerializedName("field_label")
        private String fieldLabel;

        @SerializedName("field_key")
        private String fieldKey;

        public String getFieldKey()
        {
            return fieldKey;
        }

        public String getFieldLabel() {
            return fieldLabel;
        }

        public void setFieldKey(String fieldKey)
        {
            this.fieldKey = fieldKey;
        }

        public void setFieldLabel(String fieldLabel) {
            this.fieldLabel = fieldLabel;
        }

        @Override
        public String toString() {
            return "RejectReason{" +
                    "fieldLabel='" + fieldLabel + '\'' +
                    ", fieldKey='" + fieldKey + '\'' +
                    '}';
        }
    }
}
