/*
 * One page visit record, holding a page name plus enter and exit times in whatever unit callers
 * pass, where -1 marks a time not yet known. The two-argument constructor records an entry and the
 * three-argument one records only an exit. fromJsonArray rebuilds a list from the JSON form that
 * DCData.toJson writes.
 */
package com.belnorex.yystat.a;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class History {
	public String page;
	public long enterTime = -1;
	public long exitTime = -1;

	public History(String page, long enterTime) {
		this.page = page;
		this.enterTime = enterTime;
	}

	/**
	 * The byte parameter is ignored; it only gives this exit-only constructor a different
	 * signature from the entry one, since both otherwise take (String, long).
	 */
	public History(String page, long exitTime, byte x) {
		this.page = page;
		this.enterTime = -1;
		this.exitTime = exitTime;
	}

	/**
	 * Returns null, not an empty list, for a null or empty array. Missing times read back as 0
	 * rather than -1 because optLong defaults to 0, and a non-object element makes the cast throw
	 * ClassCastException.
	 */
	public static List<History> fromJsonArray(JSONArray array) throws JSONException {
		if(array != null && array.length() != 0) {
			int count = array.length();
			List<History> histories = new ArrayList<>(count);
			for(int i=0;i<count;++i) {
				JSONObject obj = (JSONObject)array.get(i);
				String page = obj.optString("page");
				long enterTime = obj.optLong("enterTime");
				long exitTime = obj.optLong("exitTime");
				History h = new History(page, enterTime);
				h.exitTime = exitTime;
				histories.add(h);
			}
			return histories;
		}
		return null;
	}

	@Override
	public String toString() {
		return "History{" +
				"page='" + page + '\'' +
				", enterTime=" + enterTime +
				", exitTime=" + exitTime +
				'}';
	}
}
