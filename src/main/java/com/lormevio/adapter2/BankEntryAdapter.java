/*
 * Binds a list of bank entries, each showing the model's title as text and loading the model's
 * icon into a drawee image view.
 */
package com.lormevio.adapter2;

import com.lormevio.data.UniversalModel;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

public class BankEntryAdapter extends BaseRecyclerAdapter<UniversalModel> {
    @Override
    public void convert(RecyclerViewHolder holder, UniversalModel value, int position) {
        holder.setText(R.id.tv_bank,value.title);
        SimpleDraweeView sdv_hotBank_view = (SimpleDraweeView) holder.getView(R.id.sdv_hotBank_view);
        // The icon string is passed to setImageURI directly, without being parsed into a Uri
        // first.
        sdv_hotBank_view.setImageURI(value.icon);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_credit_entry_view;
    }
}
