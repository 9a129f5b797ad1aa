/*
 * Models a group response: status, message, group and request identifiers, plus a list of member
 * entries under the data key, each a DataArrayBean. It does not extend ResponseBean and declares
 * its own response_status and message. Gson fills the outer fields and the member list. Each
 * member's isChecked flag has no key annotation and starts false, so setChecked can toggle it
 * locally.
 */
package com.milador.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupListBean implements Serializable {


	@Expose
	@SerializedName("response_status")
	private String responseStatus;
	@Expose
	@SerializedName("message")
	private String message;
	@Expose
	@SerializedName("group_name")
	private String group_name;
	@Expose
	@SerializedName("group_id")
	private String group_id;
	@Expose
	@SerializedName("request_id")
	private String request_id;

	@SerializedName("screen_state_driver")
	private String screen_state_driver;


	/**
	 * Null when the data key is absent, while an empty JSON array gives an empty list.
	 */
	@SerializedName("data")
	private ArrayList<DataArrayBean> members;

	public String getGroup_id() {
		return group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public ArrayList<DataArrayBean> getMembers() {
		return members;
	}

	public String getMessage() {
		return message;
	}

	public String getRequest_id() {
		return request_id;
	}

	public String getResponseStatus() {
		return responseStatus;
	}

	public String getScreen_state_driver() {
		return screen_state_driver;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public void setMembers(ArrayList<DataArrayBean> members) {
		this.members = members;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setRequest_id(String request_id) {
		this.request_id = request_id;
	}

	public void setResponseStatus(String responseStatus) {
		this.responseStatus = responseStatus;
	}

	public void setScreen_state_driver(String screen_state_driver) {
		this.screen_state_driver = screen_state_driver;
	}

	@Override
	public String toString() {
		// super.toString() here is Object's, so the class name and hash code appear between the
		// screen state and the member list; the text also opens with a comma straight after the
		// brace.
		return "GroupListBean{" +
				", response_status='" + responseStatus + '\'' +
				", message='" + message + '\'' +
				", group_name='" + group_name + '\'' +
				", group_id='" + group_id + '\'' +
				", request_id='" + request_id + '\'' +
				", screen_state_driver='" + screen_state_driver + '\'' +
				super.toString() +
				" data=" + members +
				'}';
	}

	/**
	 * A non-static inner class, so Java serialization of a member also writes the enclosing
	 * GroupListBean it references, if one is set.
	 */
	public class DataArrayBean implements Serializable {

		@SerializedName("group_name")
		private String group_name;

		@SerializedName("group_id")
		private String group_id;

		@SerializedName("name")
		private String name;

		@SerializedName("mobile")
		private String mobile;

		@SerializedName("email")
		private String email;

		@SerializedName("member_id")
		private String member_id;

		@SerializedName("phone_code")
		private String phoneCode;

		private boolean isChecked;

		public boolean getChecked() {
			return isChecked;
		}

		public void setChecked(boolean checked) {
			isChecked = checked;
		}

		public String getPhoneCode() {
			return phoneCode;
		}

		public void setPhoneCode(String phoneCode) {
			this.phoneCode = phoneCode;
		}

		public String getGroup_name() {
			return group_name;
		}

		public String getGroup_id() {
			return group_id;
		}

		public String getEmail() {
			return email;
		}

		public String getMobile() {
			return mobile;
		}

		public String getName() {
			return name;
		}

		public String getMember_id() {
			return member_id;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public void setGroup_id(String group_id) {
			this.group_id = group_id;
		}

		public void setGroup_name(String group_name) {
			this.group_name = group_name;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setMember_id(String member_id) {
			this.member_id = member_id;
		}

		@Override
		public String toString() {
			return "DataArrayBean{" +
					"group_name='" + group_name + '\'' +
					", group_id='" + group_id + '\'' +
					", name='" + name + '\'' +
					", mobile='" + mobile + '\'' +
					", email='" + email + '\'' +
					", member_id='" + member_id + '\'' +
					", phoneCode='" + phoneCode + '\'' +
					", isChecked=" + isChecked +
					'}';
		}
	}


}
