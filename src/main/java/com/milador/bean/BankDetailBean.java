/*
 * Gson reads one bank-account record from the "bankdata" object into the nested BankData, on top
 * of whatever the ResponseBean parent maps. The outer class only wraps that object: every account
 * attribute lives in the inner class as a plain string, with no validation or formatting. If
 * "bankdata" is absent, getBankData returns null. toString chains the parent's representation
 * before the bank data, so one string shows both.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

public class BankDetailBean extends ResponseBean
{
	@SerializedName("bankdata")
	private BankData bankData;

	public BankData getBankData() {
		return bankData;
	}

	public void setBankData(BankData bankData) {
		this.bankData = bankData;
	}

	@Override
	public String toString() {
		// super.toString() comes first, so the parent's representation appears inside the braces
		// of this one, ahead of bankData.
		return "BankDetailBean{" +
				super.toString() +
				" bankData=" + bankData +
				'}';
	}

	public class BankData
	{
		/**
		 * These fields have package-private access rather than private, so any class in
		 * com.milador.bean can read or set them directly without going through the accessors.
		 */
		@SerializedName("account_holder_name")
		String accountHolderName;

		@SerializedName("account_number")
		String accountNumber;

		@SerializedName("bank_name")
		String bankName;

		@SerializedName("bank_address")
		String bankAddress;

		/**
		 * The routing, SWIFT/BIC and IFSC fields are separate keys. The class neither chooses
		 * between them nor requires any of them, so each may be null independently.
		 */
		@SerializedName("routing_number")
		String routingNumber;

		@SerializedName("routing_code")
		String routingCode;

		@SerializedName("swift_bic_code")
		String swiftBicCode;

		@SerializedName("ifsc_code")
		String ifscCode;

		@SerializedName("driver_id")
		String driverId;

		@SerializedName("uniquekey")
		String uniqueKey;

		public String getAccountHolderName() {
			return accountHolderName;
		}

		public String getAccountNumber() {
			return accountNumber;
		}

		public String getBankAddress() {
			return bankAddress;
		}

		public String getBankName() {
			return bankName;
		}

		public String getDriverId() {
			return driverId;
		}

		public String getIfscCode() {
			return ifscCode;
		}

		public String getRoutingCode() {
			return routingCode;
		}

		public String getRoutingNumber() {
			return routingNumber;
		}

		public String getSwiftBicCode() {
			return swiftBicCode;
		}

		public String getUniqueKey() {
			return uniqueKey;
		}

		public void setAccountHolderName(String accountHolderName) {
			this.accountHolderName = accountHolderName;
		}

		public void setAccountNumber(String accountNumber) {
			this.accountNumber = accountNumber;
		}

		public void setBankAddress(String bankAddress) {
			this.bankAddress = bankAddress;
		}

		public void setBankName(String bankName) {
			this.bankName = bankName;
		}

		public void setDriverId(String driverId) {
			this.driverId = driverId;
		}

		public void setIfscCode(String ifscCode) {
			this.ifscCode = ifscCode;
		}

		public void setRoutingCode(String routingCode) {
			this.routingCode = routingCode;
		}

		public void setRoutingNumber(String routingNumber) {
			this.routingNumber = routingNumber;
		}

		public void setSwiftBicCode(String swiftBicCode) {
			this.swiftBicCode = swiftBicCode;
		}

		public void setUniqueKey(String uniqueKey) {
			this.uniqueKey = uniqueKey;
		}

		@Override
		public String toString() {
			// Lists every field, but not in declaration order: routingCode is printed after
			// ifscCode rather than after routingNumber.
			return "BankData{" +
					"accountHolderName='" + accountHolderName + '\'' +
					", accountNumber='" + accountNumber + '\'' +
					", bankName='" + bankName + '\'' +
					", bankAddress='" + bankAddress + '\'' +
					", routingNumber='" + routingNumber + '\'' +
					", swiftBicCode='" + swiftBicCode + '\'' +
					", ifscCode='" + ifscCode + '\'' +
					", routingCode='" + routingCode + '\'' +
					", driverId='" + driverId + '\'' +
					", uniqueKey='" + uniqueKey + '\'' +
					'}';
		}
	}
}
