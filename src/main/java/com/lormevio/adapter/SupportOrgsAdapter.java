/*
 * Backs an expandable list of organisations grouped by section. Each group row shows a section
 * title with an up or down arrow, and each child row shows an organisation name plus a suffix
 * chosen by mode. setGroups copies the given groups and rebuilds groupTitles, which the group
 * count and group rows read, so the two lists stay parallel only when changes go through
 * setGroups. Child taps go to the listener rather than through list selection.
 */
package com.lormevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.SupportOrgs;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持城市的公积金和社保中心的适配器
 */
public class SupportOrgsAdapter extends BaseExpandableListAdapter {

    public interface OnChildClickListener {
        /**
         * @param org
         * 子item点击
         */
        void onChildClick(SupportOrgs.ListEntity org);
    }

    /**
     * groups holds the adapter's own list of the entities; groupTitles mirrors it by index and
     * drives getGroupCount.
     */
    private List<SupportOrgs.GroupEntity> groups = new ArrayList<>();
    private List<String> groupTitles;
    private Context context;
    private OnChildClickListener listener;
    /**
     * 0 selects the provident fund centre suffix; any other value selects the social security
     * centre suffix.
     */
    private int mode = 0;

    /**
     * @param context
     * @param listener
     * @param mode     0  公积金    1 社保
     */
    public SupportOrgsAdapter(Context context, OnChildClickListener listener, int mode) {
        groupTitles = new ArrayList<>();
        this.context = context;
        this.listener = listener;
        this.mode = mode;
    }

    /**
     * A null list empties the adapter. The titles are rebuilt before notifyDataSetChanged, so the
     * view reads a matching count.
     */
    public void setGroups(List<SupportOrgs.GroupEntity> gs) {
        this.groups.clear();

        if (gs != null) {
            this.groups.addAll(gs);
        }

        buildGroupTitles();
        notifyDataSetChanged();
    }

    public void buildGroupTitles() {
        groupTitles.clear();
        for (SupportOrgs.GroupEntity g : groups) {
            groupTitles.add(g.getSectiontitle());
        }
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Positions past the title list give 0 children, and a group with a null organisation list
        // also counts as empty.
        if (groupTitles.size() <= groupPosition) {
            return 0;
        }
        List<SupportOrgs.ListEntity> orgs = groups.get(groupPosition).getSectionorgs();
        return orgs != null ? orgs.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when the group has no organisation list.
        return groups.get(groupPosition).getSectionorgs() != null ? groups.get(groupPosition).getSectionorgs().get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // The group holder is stored in the view tag, so a recycled view skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_city_choose_header_item_2, parent, false);
            holder = new GroupViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.arrow = (ImageView) convertView.findViewById(R.id.gjj_arrow);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        final String title = groupTitles.get(groupPosition);
        holder.title.setText(title);

        // Both arrow states are set each time because group views are reused.
        if (isExpanded) {
            holder.arrow.setImageResource(R.drawable.gjj_arrow_up);
        } else {
            holder.arrow.setImageResource(R.drawable.gjj_arrow_down);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // There is no null check on the organisation list here. A null list gives getChildrenCount
        // 0, so no child rows are requested for that group.
        final SupportOrgs.ListEntity org = groups.get(groupPosition).getSectionorgs().get(childPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_city_choose_item_2, parent, false);
        }
        TextView item = (TextView) ViewFinder.findViewCached(convertView, R.id.chose_item);
        // The row text is the organisation name followed by the centre suffix for the current
        // mode.
        item.setText(org.getCorgname() + (mode == 0 ? "公积金中心" : "社保中心"));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChildClick(org);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves as not selectable; the click listener set on each child view
        // in getChildView is what reaches OnChildClickListener.
        return false;
    }

    private class GroupViewHolder {
        TextView title;
        ImageView arrow;
    }
}
