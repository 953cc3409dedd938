package com.lormevio.adapter;

import com.lormevio.data.UniversalModel;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

public class AroundServiceAdapter extends BaseRecyclerAdapter<UniversalModel> {
    @Override
    public void convert(RecyclerViewHolder holder, UniversalModel universalModel, int position) {
        SimpleDraweeView view = (SimpleDraweeView) holder.getView(R.id.aroundservice_img);
        // A blank image URL leaves the view alone, so a recycled holder keeps the picture from the
        // item it showed before.
        if (StringUtil.isNotBlank(universalModel.image)) {
            view.setImageURI(universalModel.image);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_aroundservice_item;
    }


}
