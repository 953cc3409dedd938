package com.lormevio.adapter2;

import android.view.View;
import android.widget.TextView;

import com.lormevio.data.UniversalModel;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

/**
 * Hot bank list with name, logo and an optional flag label.
 */
public class HotBankAdapter extends BaseRecyclerAdapter<UniversalModel> {
    @Override
    public void convert(RecyclerViewHolder holder, UniversalModel model, int position) {
        holder.setText(R.id.tv_bank,model.title);
        SimpleDraweeView hot = holder.getView(R.id.sdv_hotBank_view);
        hot.setImageURI(model.icon);
        // The flag is shown when this model has one and hidden otherwise, so a recycled row does not
        // keep an earlier row's flag.
        TextView flag = holder.getView(R.id.sdv_flag);
        if (StringUtil.isNotBlank(model.flag)) {
            flag.setText(model.flag);
            flag.setVisibility(View.VISIBLE);
        } else {
            flag.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_hot_bank_view;
    }
}
