/*
 * Binds home-page entry tiles from a given list of UniversalModel, each tile showing an icon and a
 * title.
 */
package com.lormevio.adapter2;

import com.lormevio.data.UniversalModel;
import com.lormevio.funds.LormevioFund;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.LinkHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

import java.util.List;

public class HomeEntryAdapter extends BaseRecyclerAdapter<UniversalModel> {

    public HomeEntryAdapter(List<UniversalModel> list) {
        super(list);
    }

    @Override
    public void convert(RecyclerViewHolder holder, UniversalModel model, int position) {
        SimpleDraweeView chanelImage = holder.getView(R.id.sdv_chanel_image);
        // LinkHandler.parseResourceUri turns the icon string into an image URI using the
        // application context, so this adapter needs no context of its own.
        chanelImage.setImageURI(LinkHandler.parseResourceUri(LormevioFund.getAppContext(), model.icon));
        holder.setText(R.id.tv_chanel_title, model.title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_home_entry_item;
    }
}
