/*
 * Binds service entry tiles with a title and an icon. The icon field goes through
 * LinkHandler.parseResourceUri, with the application context, to get the URI the image view loads.
 */
package com.lormevio.adapter;

import com.lormevio.data.UniversalModel;
import com.lormevio.funds.LormevioFund;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.LinkHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

/**
 * 功能:入口
 */

public class ServiceEntryAdapter extends BaseRecyclerAdapter<UniversalModel> {
    @Override
    public void convert(RecyclerViewHolder holder, UniversalModel universalModel, int position) {
        holder.setText(R.id.service_entry_item, universalModel.title);
        SimpleDraweeView view = (SimpleDraweeView) holder.getView(R.id.service_entry_item_icon);
        view.setImageURI(LinkHandler.parseResourceUri(LormevioFund.getAppContext(), universalModel.icon));
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_service_entry_item;
    }


}
