/*
 * Reads an XML response rooted at ArrayOfStaticPageIphone into a list of static pages, using the
 * Simple XML framework. Each page has a title and content in both an Ar and an En form. One
 * StaticPageIphone is created for each repeated child element, and its fields are filled from
 * children with matching names.
 */
package com.torvano.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ArrayOfStaticPageIphone")
public class LoadPageContentById {
	

	/**
	 * With required = false and no items in the response, this field stays null rather than empty,
	 * so callers must check it before reading any item.
	 */
	@ElementList(inline = true, required = false)
	ArrayList<StaticPageIphone> mStaticPageIphone;

	public ArrayList<StaticPageIphone> getmStaticPageIphone() {
		return mStaticPageIphone;
	}

	public void setmStaticPageIphone(ArrayList<StaticPageIphone> mStaticPageIphone) {
		this.mStaticPageIphone = mStaticPageIphone;
	}

	@Root(name = "StaticPageIphone")
	public static class StaticPageIphone {
		@Element(required = false)
		String TitleAr;
		@Element(required = false)
		String TitleEn;
		@Element(required = false)
		String ContentAr;
		@Element(required = false)
		String ContentEn;
		public String getTitleAr() {
			return TitleAr;
		}
		public void setTitleAr(String titleAr) {
			TitleAr = titleAr;
		}
		public String getTitleEn() {
			return TitleEn;
		}
		public void setTitleEn(String titleEn) {
			TitleEn = titleEn;
		}
		public String getContentAr() {
			return ContentAr;
		}
		public void setContentAr(String contentAr) {
			ContentAr = contentAr;
		}
		public String getContentEn() {
			return ContentEn;
		}
		public void setContentEn(String contentEn) {
			ContentEn = contentEn;
		}
	}

}
