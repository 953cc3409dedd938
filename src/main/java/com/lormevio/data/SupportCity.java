/*
 * Models a city-picker response as a flat list of hot cities plus cities grouped into titled
 * sections. Both lists hold ListEntity items, and each GroupEntity pairs one section title with
 * its cities. The nested types implement Serializable, so single cities or whole sections can go
 * through Java serialization.
 */
package com.lormevio.data;

import com.lormevio.nets.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonObject
public class SupportCity {
	
	public List<ListEntity> hotcity;
	public ArrayList<GroupEntity> allcitys;
	
	@JsonObject
	public static class ListEntity implements Serializable{
		/**
		 * Only setCsortletter sets this field; neither constructor assigns it.
		 */
		public String csortletter;
		public String ccitycode;
		public String ccityname;
		public int icityid;
		
		/**
		 * There is no no-argument constructor. With this one, icityid stays 0 and csortletter
		 * stays null until setCsortletter is called.
		 */
		public ListEntity(String ccitycode, String ccityname){
			this.ccitycode=ccitycode;
			this.ccityname=ccityname;
		}
		
		public ListEntity(String ccitycode, String ccityname, int icityid){
			this.ccitycode=ccitycode;
			this.ccityname=ccityname;
			this.icityid=icityid;
		}
		
		
		public String getCcitycode() {
			return ccitycode;
		}
		public void setCcitycode(String ccitycode) {
			this.ccitycode = ccitycode;
		}
		public String getCcityname() {
			return ccityname;
		}
		public void setCcityname(String ccityname) {
			this.ccityname = ccityname;
		}
		public int getIcityid() {
			return icityid;
		}
		public void setIcityid(int icityid) {
			this.icityid = icityid;
		}
		public void setCsortletter(String csortletter) {
			this.csortletter = csortletter;
		}
		
		public String getCsortletter(){
			return csortletter;
		}
		@Override
		public String toString() {
			// Leaves csortletter out, so two entries that differ only in sort letter print alike.
			return "ListEntity{ccitycode='" + ccitycode + "', ccityname='"
					+ ccityname + "', icityid=" + icityid + "}";
		}
		
	}
	
	@JsonObject
	public static class GroupEntity implements Serializable{
		private String sectiontitle;
		private List<ListEntity> sectioncitys;
		
		public String getSectiontitle() {
			return sectiontitle;
		}
		public void setSectiontitle(String sectiontitle) {
			this.sectiontitle = sectiontitle;
		}
		public List<ListEntity> getSectioncitys() {
			return sectioncitys;
		}
		public void setSectioncitys(List<ListEntity> sectioncitys) {
			this.sectioncitys = sectioncitys;
		}
		@Override
		public String toString() {
			return "GroupEntity{sectiontitle='" + sectiontitle
					+ "', sectioncitys=" + sectioncitys + "}";
		}
	}

	@Override
	public String toString() {
		return "SupportCity{hotcity=" + hotcity + ", allcitys=" + allcitys
				+ "}";
	}
	
	

}
