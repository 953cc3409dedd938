/*
 * Fills a vertical list of loan products. Each row shows the name, amount range, description and
 * apply count, a rate set by ViewHelper.bindTemperature, a logo and tag chips. Every position gets
 * its own view type, so createHolder can show the recommendation icon only on rows made for
 * positions 0 and 1. Tapping a row opens LoanWebActivity with the product name and page URL, using
 * the context passed to the constructor.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.HomeLoanModel;
import com.lormevio.funds.LoanWebActivity;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.AppHelper;
import com.lormevio.util.StringUtil;
import com.lormevio.util.ViewHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

public class HomeLoanAdapter extends BaseRecyclerAdapter<HomeLoanModel> {
    private Context context;


    public HomeLoanAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getLayoutId() {
        return R.layout.loan_pager_item;
    }



    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type keeps holders from being recycled across positions,
        // so the icon shown on positions 0 and 1 never turns up on other rows.
        return position;
    }

    @Override
    public RecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder;
        // Both branches inflate the same layout; the first one also makes tuiJian_icon visible.
        if (viewType==0||viewType==1){
           View view= LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
            view.findViewById(R.id.tuiJian_icon).setVisibility(View.VISIBLE);
            holder = new RecyclerViewHolder(view);
        }else {
            View view= LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
            holder = new RecyclerViewHolder(view);
        }
        return holder;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final HomeLoanModel loan, int position) {
        holder.setText(R.id.advertising_loan_name, loan.cproductname);
        holder.setText(R.id.advertising_loan_price_area,loan.camountrange);
        holder.setText(R.id.advertising_loan_desc, loan.cprodesc);
        // The count is followed by the fixed text 人申请.
        holder.setText(R.id.advertising_loan_nums,loan.capplynum+"人申请");

        TextView tempText = holder.getView(R.id.advertising_loan_rate_tip);
        TextView rateText = holder.getView(R.id.advertising_loan_rate);
        ViewHelper.bindTemperature(loan.cmonthlyrate,tempText,rateText);

        //logo
        SimpleDraweeView pro_logo = holder.getView(R.id.advertising_loan_icon);
        // A blank logo URL leaves the image view as it was.
        if (StringUtil.isNotBlank(loan.cprologo)){
            pro_logo.setImageURI(Uri.parse(loan.cprologo));
        }

        //tag 符号
        LinearLayout tag = holder.getView(R.id.advertising_loan_tags_layout);
        tag.removeAllViews();
        if (!TextUtils.isEmpty(loan.ctag)) {
            // ctag is split on '|' and each piece becomes a chip, with the piece's index deciding
            // its margin.
            String[] tags = loan.ctag.split("\\|");
            for (int i = 0; i < tags.length; i++) {
                String string = tags[i];
                tag.addView(createTagView(string, i));
            }
        }

        holder.getView(R.id.advertising_loan_item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoanWebActivity.launch(context, loan.cproductname, loan.cproductpageurl);
            }
        });
    }

    private View createTagView(String tagName, int position) {
        TextView tag = new TextView(context);
        // Chips have a fixed height of 18dp.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppHelper.dpToPx(context, 18));
        // The first chip sits flush, and each later chip gets a left margin of gjj_default_margin,
        // so space appears only between chips.
        if (position == 0) {
            lp.setMargins(0, 0, 0, 0);
        } else {
            int margin = context.getResources().getDimensionPixelSize(R.dimen.gjj_default_margin);
            lp.setMargins(margin, 0, 0, 0);
        }
        tag.setLayoutParams(lp);
        tag.setGravity(Gravity.CENTER);
        tag.setText(tagName);
        tag.setTextColor(ContextCompat.getColor(context, R.color.blue_499cfc));
        tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.gjj_ts_smaller));
        tag.setBackgroundResource(R.drawable.bg_rectangle_loan_tag);
        // Only horizontal padding is set, because the height is fixed.
        tag.setPadding(AppHelper.dpToPx(context, 6), 0, AppHelper.dpToPx(context, 6), 0);
        return tag;
    }
}
