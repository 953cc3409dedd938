/*
 * Binds nearby branch rows with name, address, an optional distance and a phone button that dials
 * the branch number through the given activity.
 */
package com.lormevio.adapter;

import android.app.Activity;
import android.view.View;

import com.lormevio.data.FundBranchResults;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.AppHelper;
import com.lormevio.util.StringUtil;
import com.gjj.sbgj.R;

public class NearbyBranchAdapter extends BaseRecyclerAdapter<FundBranchResults.FundBranchModel> {
    private final Activity activity;
    public NearbyBranchAdapter(Activity activity) {
        this.activity = activity;
    }
    @Override
    public void convert(RecyclerViewHolder holder, final FundBranchResults.FundBranchModel model, int position) {
        holder.setText(R.id.gjj_nb_title, model.cagentname);
        holder.setText(R.id.gjj_nb_addr, model.cagentadress);
        // Visibility is set in both branches because holders are reused; a blank distance hides
        // the field instead of showing an empty label.
        if (StringUtil.isBlank(model.distance)) {
            holder.setVisibility(R.id.gjj_nb_distance, View.GONE);
        } else {
            holder.setVisibility(R.id.gjj_nb_distance, View.VISIBLE);
            holder.setText(R.id.gjj_nb_distance, model.distance);
        }

        // model is final so the click listener dials the number of the item bound here.
        holder.setOnClickListener(R.id.gjj_nearby_phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.dialPhone(activity, model.cagentnum);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.gjj_nearby_list;
    }
}
