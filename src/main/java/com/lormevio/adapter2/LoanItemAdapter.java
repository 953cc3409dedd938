/*
 * Binds loan product rows from UniversalModel: logo, name, an optional mark, a rate line, amount
 * range, description, apply info and tag chips. flag fills the mark, feature and condition make
 * the rate line, desc is the amount range, content the description and exposition the apply text.
 * tags fills both the second description and the chips.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.UniversalModel;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.AppHelper;
import com.lormevio.util.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

import java.util.Locale;

public class LoanItemAdapter extends BaseRecyclerAdapter<UniversalModel> {

    public LoanItemAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(RecyclerViewHolder holder, UniversalModel model, int position) {

        SimpleDraweeView chanelImage = holder.getView(R.id.image_product_logo);
        chanelImage.setImageURI(Uri.parse(model.icon));

        holder.setText(R.id.tv_product_name, model.title);
        TextView tv_mark = holder.getView(R.id.tv_mark);
        if (StringUtil.isNotBlank(model.flag)){
            tv_mark.setText(model.flag);
            tv_mark.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the mark's space, so rows line up whether or not
            // they have a mark.
            tv_mark.setVisibility(View.INVISIBLE);
        }

        TextView tv_monthly_rate = holder.getView(R.id.tv_monthly_rate);
        // In %1s and %2s the digits are minimum widths, not argument indexes. feature comes first,
        // and condition is left-padded to at least two characters, so feature always starts at
        // index 0.
        String tp = String.format(Locale.US,"%1s%2s",model.feature,model.condition);
        CharSequence temp = null;
        // With a blank feature only the condition is shown, without highlight.
        if (StringUtil.isNotBlank(model.feature)) {
             // Highlighting 0 to feature.length() covers exactly the feature: with feature 0.5%
             // and condition 起, the first four characters are highlighted.
             temp = StringUtil.highlightRange(context, tp, 0, model.feature.length(), R.color.blue_499cfc, R.dimen.gjj_ts_bigger);
            tv_monthly_rate.setText(temp);
        } else {
            tv_monthly_rate.setText(model.condition);
        }

        holder.setText(R.id.tv_amount_range, model.desc);
        holder.setText(R.id.tv_product_desc,model.content);
        holder.setText(R.id.tv_apply_number,model.exposition);

        //设置tag
        holder.setText(R.id.tv_product_desc2,model.tags);
        LinearLayout line = holder.getView(R.id.tag_container);
        // Old tags are always removed, so a row without tags shows none.
        if (line.getChildCount() > 0) {
            line.removeAllViews();
        }
        if (StringUtil.isNotBlank(model.tags)) {
            // tags is split on '|', giving one chip per piece.
            String[] tags = model.tags.split("\\|");
            if (tags.length>0) {
                for (String tag : tags) {
                    View tag_view = createTagView(tag);
                    line.addView(tag_view);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_loan_item;
    }

    /**
     * Builds one chip: a right margin of gjj_default_margin, blue text at gjj_ts_smaller pixels,
     * and 6dp by 2dp padding.
     */
    private View createTagView(String name) {
       TextView tag = new TextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.gjj_default_margin);
        lp.setMargins(0, 0, margin, 0);
        tag.setLayoutParams(lp);
        tag.setGravity(Gravity.CENTER);
        tag.setText(name);
        tag.setTextColor(ContextCompat.getColor(context, R.color.blue_499cfc));
        tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.gjj_ts_smaller));
        tag.setBackgroundResource(R.drawable.bg_rectangle_loan_tag);
        tag.setPadding(AppHelper.dpToPx(context, 6), AppHelper.dpToPx(context, 2), AppHelper.dpToPx(context, 6), AppHelper.dpToPx(context, 2));
        return tag;
    }

}
