package com.torvano.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ArrayOfCommericalAdsIphone")
public class CommercialAdsIphone {
	/**
	 * With no items the list can stay null, so check it before iterating.
	 */
	@ElementList(inline = true, required = false)
	ArrayList<CommericalAdsIphone> commericalAdsIphones;
	
	public ArrayList<CommericalAdsIphone> getCommericalAdsIphones() {
		return commericalAdsIphones;
	}

	public void setCommericalAdsIphones(
			ArrayList<CommericalAdsIphone> commericalAdsIphones) {
		this.commericalAdsIphones = commericalAdsIphones;
	}

	@Root(name="CommericalAdsIphone")
	public static class CommericalAdsIphone {
		/**
		 * With no name given the field name is the tag, so renaming Image or Url changes the XML it
		 * reads.
		 */
		@Element(required = false)
		String Image;
		@Element(required = false)
		String Url;
		
		public String getImage() {
			return Image;
		}
		public String getUrl() {
			return Url;
		}
	}
}
