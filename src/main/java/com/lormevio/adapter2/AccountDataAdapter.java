/*
 * Feeds an expandable list of account history records: each group is a key of a LinkedHashMap and
 * its children are that key's GjjHisData rows. setData replaces the whole map, then
 * refreshGroupTitles copies the keys in order into groupTitles. Group positions index that list,
 * and each title looks up its child list. Group rows show the title and an up or down arrow by
 * expansion state. Child rows show a reformatted time, a title and an amount, in the child layout
 * chosen by the accountType given to the constructor.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.GjjHisData;
import com.lormevio.funds.LormevioFund;
import com.lormevio.util.AppHelper;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class AccountDataAdapter extends BaseExpandableListAdapter {
	/**
	 * Logging in setData is on only if LormevioFund.isStarting was true when this class was
	 * loaded, since the value is a static final.
	 */
	private static final boolean debug = LormevioFund.isStarting &  true;
	private List<String> groupTitles = new ArrayList<String>();
	/**
	 * The map's insertion order defines the group order, and groupTitles must be rebuilt after
	 * every change to this map.
	 */
	private LinkedHashMap<String, ArrayList<GjjHisData>> groupData = new LinkedHashMap<String, ArrayList<GjjHisData>>();
	private Context context;
	/**
	 * 0 selects the gjj_account_data_item layout and shows item2 as plain trimmed text; any other
	 * value selects ss_account_data_item and shows item2 with the 元 unit.
	 */
	private int accountType = 0;
	public AccountDataAdapter(Context context, int type) {
		this.context = context;
		accountType = type;
	}

	/**
	 * Reset the data, it will remove all old data and append new data
	 */
	public void setData(LinkedHashMap<String, ArrayList<GjjHisData>> ma) {
		if (debug) Log.i("GjjqueryAdapter", "reset data");
		// Clearing first means a null argument leaves the adapter with no groups rather than the
		// old ones.
		this.groupData.clear();
		if (ma != null)
			this.groupData.putAll(ma);
		// Titles are rebuilt before notifying, so getGroupCount and the group views already see
		// the new keys.
		refreshGroupTitles();
		this.notifyDataSetChanged();
	}

	/**
	 * Copies the map's keys in iteration order, so for keys A then B, group 0 is A and group 1 is
	 * B.
	 */
	public void refreshGroupTitles() {
		groupTitles.clear();
		Iterator<String> it = groupData.keySet().iterator();
		while (it.hasNext()) {
			groupTitles.add(it.next());
		}
	}
	
	@Override
	public int getGroupCount() {
		return groupTitles.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		// A position past the end of the title list, or a title whose list is null, counts as zero
		// children.
		if (groupTitles.size() <= groupPosition) {
			count = 0;
		} else {
			ArrayList<GjjHisData> list = groupData.get(groupTitles
					.get(groupPosition));
			if (list != null)
				count = list.size();
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupTitles.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupData.get(groupTitles.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder = null;
		// Newly inflated group rows keep a holder in their tag, so reused rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gjj_accout_data_title, parent, false);
			groupViewHolder = new GroupViewHolder();
			groupViewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
			groupViewHolder.arrowView = (ImageView) convertView.findViewById(R.id.gjj_arrow);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		String title = groupTitles.get(groupPosition);
		groupViewHolder.titleView.setText(title);
		// The arrow points up while the group is expanded and down while it is collapsed.
		if (isExpanded) 
			groupViewHolder.arrowView.setImageResource(R.drawable.gjj_detail_arrow_up);
		else
			groupViewHolder.arrowView.setImageResource(R.drawable.gjj_detail_arrow_down);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ArrayList<GjjHisData> list = groupData.get(groupTitles
				.get(groupPosition));
		ChildViewHolder childViewHolder = null;
		if (convertView == null) {
			// Because accountType is fixed for the adapter, a recycled child row already has the
			// layout this branch would pick.
			if (accountType == 0) { //公积金查询
				convertView = LayoutInflater.from(context).inflate(
						R.layout.gjj_account_data_item, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.ss_account_data_item, null);
			}
			childViewHolder = new ChildViewHolder();
			childViewHolder.timeView = (TextView) convertView.findViewById(R.id.item_time);
			childViewHolder.titleView = (TextView) convertView.findViewById(R.id.item_title);
			childViewHolder.moneyView = (TextView) convertView.findViewById(R.id.item_money);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		GjjHisData detailItem = list.get(childPosition);
		
		// item1 is shortened by its shape. Text containing 年 is read as yyyy年MM月dd日, and any
		// 8-character text is read as yyyyMMdd; both are shown as MM月dd日. A 6-character text is
		// read as yyyyMM and shown as yy年MM月. Other text is shown unchanged, and empty text
		// becomes an empty string. The 年 test runs first, so such text is never judged by its
		// length.
		if (TextUtils.isEmpty(detailItem.getItem1())) {
			childViewHolder.timeView.setText("");
		} else if (detailItem.getItem1().contains("年")) {
			childViewHolder.timeView.setText(AppHelper.reformatDate("yyyy年MM月dd日", "MM月dd日", detailItem.getItem1()));
		} else if (detailItem.getItem1().length() == 8) {
			childViewHolder.timeView.setText(AppHelper.reformatDate("yyyyMMdd", "MM月dd日", detailItem.getItem1()));
		} else if (detailItem.getItem1().length() == 6) {
			childViewHolder.timeView.setText(AppHelper.reformatDate("yyyyMM", "yy年MM月", detailItem.getItem1()));
		} else {
			childViewHolder.timeView.setText(detailItem.getItem1());
		}
		
		if (accountType == 0) {
			// A missing item2 shows as empty text for accountType 0.
			childViewHolder.titleView.setText(TextUtils.isEmpty(detailItem.getItem2()) ? "" : detailItem.getItem2().trim().toString());
		} else {
			// Every 元 is removed and a single one is appended, so 12.5元 and 12.5 both display as
			// 12.5元.
			childViewHolder.titleView.setText(TextUtils.isEmpty(detailItem.getItem2()) ? "" : detailItem.getItem2().replace("元", "") + "元");
		}
		
		// item3 always gets the same single-unit treatment, whatever the account type.
		childViewHolder.moneyView.setText(TextUtils.isEmpty(detailItem.getItem3()) ? "" : detailItem.getItem3().replace("元", "") + "元");
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows only display data; none of them can be selected.
		return false;
	}
	
	private class ChildViewHolder {
		 TextView timeView;
		 TextView titleView;
		 TextView moneyView;
	}
	
	private class GroupViewHolder {
		 TextView titleView;
		 ImageView arrowView;
	}
}
