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
        // A blank image URL clears the view, so a recycled holder does not keep the picture from the
        // item it showed before.
        if (StringUtil.isNotBlank(universalModel.image)) {
            view.setImageURI(universalModel.image);
        } else {
            view.setImageURI((String) null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_aroundservice_item;
    }


}
