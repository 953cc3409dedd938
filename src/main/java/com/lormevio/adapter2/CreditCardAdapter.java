/*
 * Binds a credit card row. It loads the card image and shows the name, a two-line feature and
 * description block with the feature highlighted, the tags joined by spaces, the content and an
 * optional flag tag. Each visibility is set in both branches, so reused rows do not keep state
 * from an earlier card.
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

public class CreditCardAdapter extends BaseRecyclerAdapter<UniversalModel> {
    @Override
    public void convert(RecyclerViewHolder holder, UniversalModel value, int position) {
        ((SimpleDraweeView) holder.getView(R.id.sdv_card_image)).setImageURI(Uri.parse(value.image));



        // A blank title hides the name view while keeping its space; a later bind with a title
        // makes it visible again.
        if (StringUtil.isBlank(value.title)) {
            holder.setVisibility(R.id.tv_card_name, View.INVISIBLE);
        } else {
            holder.setVisibility(R.id.tv_card_name, View.VISIBLE);
            holder.setText(R.id.tv_card_name, value.title);
        }

        // The block is built only when both feature and desc are non-blank, so the blank check on
        // desc inside the format call never picks the empty string.
        if (StringUtil.isNotBlank(value.feature) && StringUtil.isNotBlank(value.desc)){
            // The 1 and 2 are minimum widths, not argument positions, and the arguments are used
            // in order. For example, feature "50,000" and desc "max limit" give "50,000\nmax
            // limit".
            String format = "%1s\n%2s";
            String overview = String.format(format, value.feature, StringUtil.isBlank(value.desc) ? "" : value.desc);
            // Only the first introLength characters, which form the feature line, are coloured and
            // enlarged. In the example above those are the six characters of "50,000".
            int introLength = value.feature.length();
            SpannableStringBuilder span = StringUtil.highlightRange(LormevioFund.getAppContext(),overview,0,introLength,R.color.yellow_ffb022,R.dimen.gjj_ts_huge);
            TextView tv_largest_amount  = (TextView) holder.getView(R.id.tv_largest_amount);
            tv_largest_amount.setText(span);
            tv_largest_amount.setLineSpacing(0,1.2f);
        } else {
            // Clears the text so a reused row does not show the previous card's block.
            holder.setText(R.id.tv_largest_amount, "");
        }

        // replaceAll takes a regex, so the pipe is escaped. For example, "a|b|c" becomes "a b c".
        holder.setText(R.id.tv_card_sub_desc, value.tags.replaceAll("\\|", " "));
        holder.setText(R.id.tv_card_desc, value.content);

        TextView tv_card_tag  = (TextView) holder.getView(R.id.tv_card_tag);
        if (StringUtil.isNotBlank(value.flag)){
            tv_card_tag.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_card_tag, value.flag);
        }else{
            // INVISIBLE keeps the tag's space in the layout.
            tv_card_tag.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_credit_card_item;
    }
}
