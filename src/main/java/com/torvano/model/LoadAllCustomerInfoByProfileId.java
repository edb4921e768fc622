/*
 * Maps XML whose root is LoadAllCustomerInfoByProfileId into a list of CustomerInfoIphone entries,
 * each with optional Id, ProfileId, CustomerName and Phone text.
 */
package com.torvano.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="LoadAllCustomerInfoByProfileId")
public class LoadAllCustomerInfoByProfileId {
	/**
	 * Inline list: each CustomerInfoIphone element sits directly under the root; required=false
	 * lets the list stay null when none appear.
	 */
	@ElementList(inline=true,required=false)
	ArrayList<CustomerInfoIphone> mCustomerInfoIphone;

	public ArrayList<CustomerInfoIphone> getmCustomerInfoIphone() {
		return mCustomerInfoIphone;
	}

	public void setmCustomerInfoIphone(
			ArrayList<CustomerInfoIphone> mCustomerInfoIphone) {
		this.mCustomerInfoIphone = mCustomerInfoIphone;
	}
	@Root(name="CustomerInfoIphone")
	public static class CustomerInfoIphone{
		/**
		 * Field names double as XML tag names because no names are given.
		 */
		@Element(required=false)
		String Id;
		@Element(required=false)
		String ProfileId;
		@Element(required=false)
		String CustomerName;
		/**
		 * Phone is free text; no format is checked when it is read or set.
		 */
		@Element(required=false)
		String Phone;
		public String getId() {
			return Id;
		}
		public void setId(String id) {
			Id = id;
		}
		public String getProfileId() {
			return ProfileId;
		}
		public void setProfileId(String profileId) {
			ProfileId = profileId;
		}
		public String getCustomerName() {
			return CustomerName;
		}
		public void setCustomerName(String customerName) {
			CustomerName = customerName;
		}
		public String getPhone() {
			return Phone;
		}
		public void setPhone(String phone) {
			Phone = phone;
		}

	}
}
