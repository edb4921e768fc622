/*
 * Maps an ArrayOfCostIphone XML document through Simple XML annotations into a list of CostIphone
 * entries, each holding optional Id, ProfileId, Title and Cost text.
 */
package com.torvano.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="ArrayOfCostIphone")
public class LoadAllCostByProfileId {
	/**
	 * Inline means each CostIphone element sits directly under the root with no wrapper element;
	 * with required=false the list may stay null when none appear.
	 */
	@ElementList(inline=true,required=false)
	ArrayList<CostIphone> mCostIphone;
	  
	
	public ArrayList<CostIphone> getmCostIphone() {
		return mCostIphone;
	}


	public void setmCostIphone(ArrayList<CostIphone> mCostIphone) {
		this.mCostIphone = mCostIphone;
	}


	@Root(name="CostIphone")
	public static class CostIphone{
		@Element(required=false)
		String Id; 
		@Element(required=false)
		String ProfileId; 
		@Element(required=false)
		String Title; 
		/**
		 * Cost is kept as text and never parsed here.
		 */
		@Element(required=false)
		String Cost; 
		
		
		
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
		public String getTitle() {
			return Title;
		}
		public void setTitle(String title) {
			Title = title;
		}
		public String getCost() {
			return Cost;
		}
		public void setCost(String cost) {
			Cost = cost;
		}
		
		
		
	}
}
