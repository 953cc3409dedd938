/*
 * Binds hot card rows: a card image, an icon, a title and a limit line whose desc part is
 * highlighted.
 */
package com.lormevio.adapter2;

import android.widget.TextView;

import com.lormevio.data.UniversalModel;
import com.lormevio.funds.LormevioFund;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

import java.util.Locale;

public class HotCardAdapter extends BaseRecyclerAdapter<UniversalModel> {
    @Override
    public void convert(RecyclerViewHolder holder, UniversalModel model, int position) {

        SimpleDraweeView hotCardView = holder.getView(R.id.sdv_hot_card);
        hotCardView.setImageURI(model.image);

        SimpleDraweeView chanelImage = holder.getView(R.id.sdv_icon);
        chanelImage.setImageURI(model.icon);

        holder.setText(R.id.tv_title,model.title);

        TextView desc = holder.getView(R.id.tv_limit);
        // content and desc are joined with one space, so content A and desc B give "A B".
        // highlightByRegex then receives desc itself as the pattern, coloured yellow_ffb022 at
        // size gjj_ts_large.
        String limit = String.format(Locale.US,"%s %s",model.content,model.desc);
        desc.setText(StringUtil.highlightByRegex(LormevioFund.getAppContext(), limit, model.desc,R.color.yellow_ffb022,R.dimen.gjj_ts_large));
    }

    @Override
    public int getLayoutId() {
        return R.layout.hot_card_item;
    }
}
