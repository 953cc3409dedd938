/*
 * Binds a credit card row in the same layout as the full card adapter, with fewer conditions. The
 * two-line block needs only a non-blank feature, and the tags are shown as received without
 * replacing the '|' separators.
 */
package com.lormevio.adapter2;

import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.lormevio.data.UniversalModel;
import com.lormevio.funds.LormevioFund;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

public class CreditCardSimpleAdapter extends BaseRecyclerAdapter<UniversalModel> {
    @Override
    public void convert(RecyclerViewHolder holder, UniversalModel value, int position) {
        ((SimpleDraweeView) holder.getView(R.id.sdv_card_image)).setImageURI(Uri.parse(value.image));



        if (StringUtil.isBlank(value.title)) {
            holder.setVisibility(R.id.tv_card_name, View.INVISIBLE);
        } else {
            holder.setVisibility(R.id.tv_card_name, View.VISIBLE);
            holder.setText(R.id.tv_card_name, value.title);
        }

        // Only feature is checked here. Whatever desc holds is placed on the second line as it is.
        if (StringUtil.isNotBlank(value.feature)){
            String format = "%1s\n%2s";
            String overview = String.format(format, value.feature, value.desc);
            int introLength = value.feature.length();
            // The highlight covers only the feature, that is the first line of the block.
            SpannableStringBuilder span = StringUtil.highlightRange(LormevioFund.getAppContext(),overview,0,introLength,R.color.yellow_ffb022,R.dimen.gjj_ts_huge);
            TextView tv_largest_amount  = (TextView) holder.getView(R.id.tv_largest_amount);
            tv_largest_amount.setText(span);
            tv_largest_amount.setLineSpacing(0,1.2f);
        } else {
            holder.setText(R.id.tv_largest_amount, "");
        }

        holder.setText(R.id.tv_card_desc, value.content);
        // Unlike the full card adapter, the tags keep any '|' separators.
        holder.setText(R.id.tv_card_sub_desc, value.tags);

        TextView tv_card_tag  = (TextView) holder.getView(R.id.tv_card_tag);
        if (StringUtil.isNotBlank(value.flag)){
            tv_card_tag.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_card_tag, value.flag);
        }else{
            tv_card_tag.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_credit_card_item;
    }
}
