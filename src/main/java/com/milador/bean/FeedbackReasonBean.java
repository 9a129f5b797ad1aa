/*
 * A serializable pair of reason id and reason name read from reason_id and reason_name by Gson;
 * both stay Strings, so ids compare as text, and "3" does not equal "03".
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedbackReasonBean implements Serializable {
	@SerializedName("reason_id")
	private String reasonid;
	@SerializedName("reason_name")
	private String reasonname;

	public String getReasonid() {
		return reasonid;
	}

	public String getReasonname() {
		return reasonname;
	}

	public void setReasonid(String reasonid) {
		this.reasonid = reasonid;
	}

	public void setReasonname(String reasonname) {
		this.reasonname = reasonname;
	}

	@Override
	public String toString() {
		return "FeedbackReasonBean{" +
				"reasonid='" + reasonid + '\'' +
				", reasonname='" + reasonname + '\'' +
				'}';
	}
}
