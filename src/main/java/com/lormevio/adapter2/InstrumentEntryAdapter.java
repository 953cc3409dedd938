/*
 * Binds tool entry tiles, each showing an icon loaded from model.icon parsed as a URI, along with
 * the model title.
 */
package com.lormevio.adapter2;

import android.net.Uri;

import com.lormevio.data.UniversalModel;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

public class InstrumentEntryAdapter extends BaseRecyclerAdapter<UniversalModel> {

    @Override
    public void convert(RecyclerViewHolder holder, UniversalModel model, int position) {

        SimpleDraweeView chanelImage = holder.getView(R.id.sdv_chanel_image);
        chanelImage.setImageURI(Uri.parse(model.icon));
        holder.setText(R.id.tv_chanel_title, model.title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_instrument_entry_item;
    }
}
