/*
 * Keeps two amounts as strings and offers Double views of them, computed by NumberUtil.parseDouble
 * on every call.
 */
package com.lormevio.data;

import com.lormevio.nets.JsonObject;
import com.lormevio.util.NumberUtil;

@JsonObject
public class PeiFuItemData {

	//保费
	private String insureprice;
	//赔付金额
	private String peifuprice;

	public String getInsureprice() {
		return insureprice;
	}

	/**
	 * Re-parses on each call rather than caching; the result for null or non-numeric text is
	 * whatever NumberUtil.parseDouble returns, and since it is boxed, unboxing a null would throw.
	 */
	public Double getInsurepriceDouble(){
		return NumberUtil.parseDouble(getInsureprice());
	}

	public void setInsureprice(String insureprice) {
		this.insureprice = insureprice;
	}

	public String getPeifuprice() {
		return peifuprice;
	}

	public Double getPeifupriceDouble() {
		return NumberUtil.parseDouble(getPeifuprice());
	}

	public void setPeifuprice(String peifuprice) {
		this.peifuprice = peifuprice;
	}
}
