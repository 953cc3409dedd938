/*
 * Pager adapter that shows each page's list of HomeLoanModel in its own RecyclerView.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lormevio.data.HomeLoanModel;
import com.lormevio.ui.viewpager.BasePagerAdapter;
import com.gjj.sbgj.R;

import java.util.List;

public class HomeLoanPage extends BasePagerAdapter<List<HomeLoanModel>> {
    private RecyclerView recyclerView;
    private HomeLoanAdapter adapter;
    private Context context;

    public HomeLoanPage(Context context) {

        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.loan_recyclerview;
    }

    @Override
    public void bindItem(int position, ViewHolder holder, List<HomeLoanModel> list) {
        // Each bind creates a new layout manager and HomeLoanAdapter for the page's RecyclerView.
        // The fields only keep those from the most recent bind.
        recyclerView = (RecyclerView) holder.findView(R.id.loan_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new HomeLoanAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setData(list);
    }
}
