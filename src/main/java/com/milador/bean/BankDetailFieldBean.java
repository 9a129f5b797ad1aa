/*
 * Gson reads a list of form-field definitions from the "BankFields" array. Each definition holds a
 * label, key, value, type and mandatory marker, plus customer-care and website text. With no
 * initializer, the list is null rather than empty when the key is missing. Every attribute,
 * is_mandatory included, is kept as a string, so callers compare text instead of testing a
 * boolean.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BankDetailFieldBean extends ResponseBean
{
	@SerializedName("BankFields")
	private List<BankField> bankFieldList;

	public List<BankField> getBankFieldList() {
		return bankFieldList;
	}

	public void setBankFieldList(List<BankField> bankFieldList) {
		this.bankFieldList = bankFieldList;
	}

	@Override
	public String toString() {
		return "BankDetailFieldBean{" +
				super.toString() +
				" bankFieldList=" + bankFieldList +
				'}';
	}

	/**
	 * Non-static inner class, so each BankField keeps a reference to the BankDetailFieldBean that
	 * encloses it.
	 */
	public class BankField
	{
		@SerializedName("field_label")
		private String fieldLabel;

		@SerializedName("field_key")
		private String fieldKey;

		@SerializedName("field_value")
		private String fieldValue;

		@SerializedName("field_type")
		private String fieldType;

		@SerializedName("is_mandatory")
		private String isMandatory;

		@SerializedName("customer_care_number")
		private String customerCareNumber;

		@SerializedName("website")
		private String website;

		public String getFieldKey() {
			return fieldKey;
		}

		public String getFieldLabel() {
			return fieldLabel;
		}

		public String getFieldType() {
			return fieldType;
		}

		public String getFieldValue() {
			return fieldValue;
		}

		public String getIsMandatory() {
			return isMandatory;
		}

		public String getWebsite() {
			return website;
		}

		/**
		 * The accessors for customerCareNumber are spelled getcustomerCareNumber and
		 * setcustomerCareNumber, with a lowercase c, and callers must use those exact names.
		 */
		public String getcustomerCareNumber() {
			return customerCareNumber;
		}

		public void setFieldKey(String fieldKey) {
			this.fieldKey = fieldKey;
		}

		public void setFieldLabel(String fieldLabel) {
			this.fieldLabel = fieldLabel;
		}

		public void setFieldType(String fieldType) {
			this.fieldType = fieldType;
		}

		public void setFieldValue(String fieldValue) {
			this.fieldValue = fieldValue;
		}

		public void setIsMandatory(String isMandatory) {
			this.isMandatory = isMandatory;
		}

		public void setWebsite(String website) {
			this.website = website;
		}

		public void setcustomerCareNumber(String customerCareNumber) {
			this.customerCareNumber = customerCareNumber;
		}

		@Override
		public String toString() {
			// The type field is labelled "field_type" in this output, after its JSON key, while
			// the other fields use their Java names.
			return "BankField{" +
					"fieldLabel='" + fieldLabel + '\'' +
					", fieldKey='" + fieldKey + '\'' +
					", fieldValue='" + fieldValue + '\'' +
					", field_type='" + fieldType + '\'' +
					", isMandatory='" + isMandatory + '\'' +
					", customerCareNumber='" + customerCareNumber + '\'' +
					", website='" + website + '\'' +
					'}';
		}
	}
}
