/*
 * Holds an insurance type and its rate as strings; getInsurancerateDouble turns the stored rate
 * into a double through NumberUtil.parseDouble.
 */
package com.lormevio.data;

import com.lormevio.nets.JsonObject;
import com.lormevio.util.NumberUtil;

@JsonObject
public class RateItemData {
	
	private String insurancetype;
	private String insurancerate;
	
	public String getInsurancetype() {
		return insurancetype;
	}
	public void setInsurancetype(String insurancetype) {
		this.insurancetype = insurancetype;
	}
	public String getInsurancerate() {
		return insurancerate;
	}
	
	/**
	 * Parses on every call rather than caching, so it always reflects the latest setInsurancerate
	 * value.
	 */
	public double getInsurancerateDouble(){
		return NumberUtil.parseDouble(getInsurancerate());
	}
	
	
	public void setInsurancerate(String insurancerate) {
		this.insurancerate = insurancerate;
	}

}
