/*
 * Holds a referral and call-masking response read by Gson: status and message, a referral code
 * with texts for sharing, a list of ReferalDataBean records for referrals used, and the call-mask
 * settings. It does not extend ResponseBean and declares its own status and message keys. Gson
 * writes the fields directly, including the two public ones; the accessors return the same values,
 * and toString prints all of them.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InvitecodeBean implements Serializable {
	@SerializedName("response_status")
	private String responseStatus;
	/**
	 * message and twilioMaskNumber are public, so other code can set them without the setters; the
	 * getters simply return whatever value is there.
	 */
	@SerializedName("message")
	public String message;
	@SerializedName("twilio_mask_number")
	public String twilioMaskNumber;
	@SerializedName("referral_code")
	private String referralCode;
	@SerializedName("message_txt")
	private String messageTxt;
	@SerializedName("message_share")
	private String messageShare;
	/**
	 * Null when referral_used_data is absent, while an empty JSON array yields an empty list.
	 */
	@SerializedName("referral_used_data")
	private List<ReferalDataBean> referralUsedData;


	/**
	 * The five call_mask keys are independent Strings; nothing here checks that they arrive
	 * together, so any one may be null on its own.
	 */
	@SerializedName("call_mask_type")
	private String callMaskType;

	@SerializedName("call_mask_sid")
	private String callMaskSid;

	@SerializedName("call_mask_token")
	private String callMaskToken;

	@SerializedName("call_mask_caller_id")
	private String callMaskCallerId;

	@SerializedName("call_mask_url")
	private String callMaskUrl;

	public String getCallMaskCallerId() {
		return callMaskCallerId;
	}

	public String getCallMaskSid() {
		return callMaskSid;
	}

	public String getCallMaskToken() {
		return callMaskToken;
	}

	public String getCallMaskType() {
		return callMaskType;
	}

	public String getCallMaskUrl() {
		return callMaskUrl;
	}

	public String getMessage() {
		return message;
	}

	public String getMessageShare() {
		return messageShare;
	}

	public String getMessageTxt() {
		return messageTxt;
	}

	public String getReferralCode() {
		return referralCode;
	}

	public List<ReferalDataBean> getReferralUsedData() {
		return referralUsedData;
	}

	public String getResponseStatus() {
		return responseStatus;
	}

	public String getTwilioMaskNumber() {
		return twilioMaskNumber;
	}

	public void setCallMaskCallerId(String callMaskCallerId) {
		this.callMaskCallerId = callMaskCallerId;
	}

	public void setCallMaskSid(String callMaskSid) {
		this.callMaskSid = callMaskSid;
	}

	public void setCallMaskToken(String callMaskToken) {
		this.callMaskToken = callMaskToken;
	}

	public void setCallMaskType(String callMaskType) {
		this.callMaskType = callMaskType;
	}

	public void setCallMaskUrl(String callMaskUrl) {
		this.callMaskUrl = callMaskUrl;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMessageShare(String messageShare) {
		this.messageShare = messageShare;
	}

	public void setMessageTxt(String messageTxt) {
		this.messageTxt = messageTxt;
	}

	public void setReferralCode(String referralCode) {
		this.referralCode = referralCode;
	}

	public void setReferralUsedData(List<ReferalDataBean> referralUsedData) {
		this.referralUsedData = referralUsedData;
	}

	public void setResponseStatus(String responseStatus) {
		this.responseStatus = responseStatus;
	}

	public void setTwilioMaskNumber(String twilioMaskNumber) {
		this.twilioMaskNumber = twilioMaskNumber;
	}

	@Override
	public String toString() {
		// Prints every field; the referral list prints through each ReferalDataBean's own
		// toString.
		return "InvitecodeBean{" +
				"responseStatus='" + responseStatus + '\'' +
				", message='" + message + '\'' +
				", twilioMaskNumber='" + twilioMaskNumber + '\'' +
				", referralCode='" + referralCode + '\'' +
				", messageTxt='" + messageTxt + '\'' +
				", messageShare='" + messageShare + '\'' +
				", referralUsedData=" + referralUsedData +
				", callMaskType='" + callMaskType + '\'' +
				", callMaskSid='" + callMaskSid + '\'' +
				", callMaskToken='" + callMaskToken + '\'' +
				", callMaskCallerId='" + callMaskCallerId + '\'' +
				", callMaskUrl='" + callMaskUrl + '\'' +
				'}';
	}
}
