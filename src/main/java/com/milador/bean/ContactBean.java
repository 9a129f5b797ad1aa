/*
 * Represents one contact, a name plus a mobile number with two local flags, and also serves as the
 * response wrapper whose contacts key holds a list of the same type. Gson fills it through
 * @SerializedName, and Parcelable lets it be flattened into an Android Parcel. Fields are written
 * and read in one fixed order, with nested contacts parceled recursively through CREATOR.
 */
package com.milador.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactBean extends ResponseBean implements Parcelable {
	@SerializedName("name")
	private String name;
	@SerializedName("mobile")
	private String number;
	private boolean isChecked;
	private boolean isDisabled;

	@SerializedName("contacts")
	private List<ContactBean> contactBeanList;

	public List<ContactBean> getContactBeanList() {
		return contactBeanList;
	}

	public void setContactBeanList(List<ContactBean> contactBeanList) {
		this.contactBeanList = contactBeanList;
	}

	public String getName() {
		return name;
	}
	public String getNumber() {
		return number;
	}

	public boolean isChecked() {
		return isChecked;
	}
	public boolean isDisabled() {
		return isDisabled;
	}


	public void setName(String name) {
		this.name = name;
	}
	public void setNumber(String number) {
		this.number = number;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}

	public void setDisabled(boolean disabled) {
		isDisabled = disabled;
	}

	@Override
	public String toString() {
		return "ContactBean{" +
				"contactBeanList=" + contactBeanList +
				", name='" + name + '\'' +
				", number='" + number + '\'' +
				", isChecked=" + isChecked +
				", isDisabled=" + isDisabled +
				'}';
	}

	public ContactBean() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Must match the Parcel constructor field for field: name, number, isChecked, isDisabled, then
	 * the list. Each boolean goes out as one byte, 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.number);
		dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isDisabled ? (byte) 1 : (byte) 0);
		dest.writeTypedList(this.contactBeanList);
	}

	protected ContactBean(Parcel in) {
		this.name = in.readString();
		this.number = in.readString();
		// Any nonzero byte reads as true, so the 1 or 0 written by writeToParcel round-trips.
		this.isChecked = in.readByte() != 0;
		this.isDisabled = in.readByte() != 0;
		// Rebuilds nested contacts with this class's own CREATOR, and a null list written by
		// writeTypedList comes back as null.
		this.contactBeanList = in.createTypedArrayList(ContactBean.CREATOR);
	}

	public static final Parcelable.Creator<ContactBean> CREATOR = new Parcelable.Creator<ContactBean>() {
		@Override
		public ContactBean createFromParcel(Parcel source) {
			return new ContactBean(source);
		}

		@Override
		public ContactBean[] newArray(int size) {
			return new ContactBean[size];
		}
	};
}
