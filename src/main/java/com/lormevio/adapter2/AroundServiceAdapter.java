/*
 * Binds each UniversalModel in a recycler list to a row whose only bound view is a drawee image.
 * The image is loaded from the model's image field into the layout named by getLayoutId.
 */
package com.lormevio.adapter2;

import com.lormevio.data.UniversalModel;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

public class AroundServiceAdapter extends BaseRecyclerAdapter<UniversalModel> {
    @Override
    public void convert(RecyclerViewHolder holder, final UniversalModel model, int position) {
        SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.aroundservice_img);
        draweeView.setImageURI(model.image);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_aroundservice_item;
    }
}
