/*
 * Maps an ArrayOfCountryIphone XML document into a list of CountryIphone entries, each holding
 * optional Id, NameAr and NameEn text.
 */
package com.torvano.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="ArrayOfCountryIphone")
public class LoadAllCountriesAr {
	/**
	 * Inline: CountryIphone elements are direct children of the root, and the list may stay null
	 * when there are none.
	 */
	@ElementList(inline=true,required=false)
	ArrayList<CountryIphone> mCountryIphone;
	  
	
	public ArrayList<CountryIphone> getmCountryIphone() {
		return mCountryIphone;
	}


	public void setmCountryIphone(ArrayList<CountryIphone> mCountryIphone) {
		this.mCountryIphone = mCountryIphone;
	}


	@Root(name="CountryIphone")
	public static class CountryIphone{
		/**
		 * No tag names are given, so each field name is its XML tag, and renaming a field changes
		 * what is read.
		 */
		@Element(required=false)
		String Id; 
		@Element(required=false)
		String NameAr; 
		@Element(required=false)
		String NameEn; 
		
		
		public String getId() {
			return Id;
		}
		public void setId(String id) {
			Id = id;
		}
		public String getNameAr() {
			return NameAr;
		}
		public void setNameAr(String nameAr) {
			NameAr = nameAr;
		}
		public String getNameEn() {
			return NameEn;
		}
		public void setNameEn(String nameEn) {
			NameEn = nameEn;
		}
		
		
		
	}
}
