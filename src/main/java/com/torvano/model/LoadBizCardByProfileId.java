/*
 * Reads an XML response rooted at LoadBizCardByProfileId into a list of business card records,
 * using the Simple XML framework. It creates one BizInfoIphone for each repeated child and fills
 * each field from the child element of the same name. Both classes also implement
 * java.io.Serializable, so a loaded result can go through Java serialization as a whole. That
 * works because the list type and every field are serializable too.
 */
package com.torvano.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "LoadBizCardByProfileId")
public class LoadBizCardByProfileId implements Serializable {

	/**
	 * Fixed at 1L, so adding or removing a field keeps older serialized data readable. Java
	 * serialization leaves a field that is absent from the stream at null and skips data for
	 * fields no longer declared.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Inline and optional: the items are direct children of the root. A response with no items
	 * leaves this field null, and it is then serialized as null.
	 */
	@ElementList(inline = true, required = false)
	ArrayList<BizInfoIphone> mBizInfoIphone;

	public ArrayList<BizInfoIphone> getmBizInfoIphone() {
		return mBizInfoIphone;
	}

	public void setmBizInfoIphone(ArrayList<BizInfoIphone> mBizInfoIphone) {
		this.mBizInfoIphone = mBizInfoIphone;
	}

	@Root(name = "BizInfoIphone")
	public static class BizInfoIphone implements Serializable {

		private static final long serialVersionUID = 1L;

		@Element(required = false)
		String ProfileId;
		@Element(required = false)
		String CompanyName;
		@Element(required = false)
		String OwnerName;
		@Element(required = false)
		String Position;
		@Element(required = false)
		String Website;
		@Element(required = false)
		String Email;
		@Element(required = false)
		String Phone1;
		@Element(required = false)
		String Phone2;
		@Element(required = false)
		String Address;
		@Element(required = false)
		String AboutComapany;
		@Element(required = false)
		String ProductInfo;
		@Element(required = false)
		String UserType;

		public String getProfileId() {
			return ProfileId;
		}

		public void setProfileId(String profileId) {
			ProfileId = profileId;
		}

		public String getCompanyName() {
			return CompanyName;
		}

		public void setCompanyName(String companyName) {
			CompanyName = companyName;
		}

		public String getOwnerName() {
			return OwnerName;
		}

		public void setOwnerName(String ownerName) {
			OwnerName = ownerName;
		}

		public String getPosition() {
			return Position;
		}

		public void setPosition(String position) {
			Position = position;
		}

		public String getWebsite() {
			return Website;
		}

		public void setWebsite(String website) {
			Website = website;
		}

		public String getEmail() {
			return Email;
		}

		public void setEmail(String email) {
			Email = email;
		}

		public String getPhone1() {
			return Phone1;
		}

		public void setPhone1(String phone1) {
			Phone1 = phone1;
		}

		public String getPhone2() {
			return Phone2;
		}

		public void setPhone2(String phone2) {
			Phone2 = phone2;
		}

		public String getAddress() {
			return Address;
		}

		public void setAddress(String address) {
			Address = address;
		}

		public String getAboutComapany() {
			return AboutComapany;
		}

		public void setAboutComapany(String aboutComapany) {
			AboutComapany = aboutComapany;
		}

		public String getProductInfo() {
			return ProductInfo;
		}

		public void setProductInfo(String productInfo) {
			ProductInfo = productInfo;
		}

		public String getUserType() {
			return UserType;
		}

		public void setUserType(String userType) {
			UserType = userType;
		}

	}

}
