/*
 * Renders each loan product in a recycler list as a card. The card shows the name, amount range,
 * description, applicant count, monthly rate and logo. It also shows a row of tag chips built in
 * code from a '|'-separated tag string. Tapping the card content opens LoanWebActivity with the
 * product name and page URL. The context given to the constructor is used both to build the tag
 * views and to launch that activity.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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

public class HomeLoanAdapter2 extends BaseRecyclerAdapter<HomeLoanModel> {
    private Context context;

    public HomeLoanAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.loan_pager_item;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final HomeLoanModel model, int position) {
        holder.setText(R.id.advertising_loan_name, model.cproductname);
        holder.setText(R.id.advertising_loan_price_area, model.camountrange);
        holder.setText(R.id.advertising_loan_desc, model.cprodesc);
        // Appends the "people applied" suffix, so a capplynum of 120 shows as "120人申请".
        holder.setText(R.id.advertising_loan_nums, model.capplynum + "人申请");

        TextView cmonthlyrateText = (TextView) holder.getView(R.id.advertising_loan_rate_tip);
        TextView cmonthlyrateValue = (TextView) holder.getView(R.id.advertising_loan_rate);
        ViewHelper.bindTemperature(model.cmonthlyrate, cmonthlyrateText, cmonthlyrateValue);

        SimpleDraweeView logo = (SimpleDraweeView) holder.getView(R.id.advertising_loan_icon);
        if (StringUtil.isNotBlank(model.cprologo)) {
            logo.setImageURI(Uri.parse(model.cprologo));
        }

        LinearLayout tagsLayout = (LinearLayout) holder.getView(R.id.advertising_loan_tags_layout);
        // Tag chips are rebuilt on every bind. Removing the old children first stops a recycled
        // card from piling up the tags of earlier products.
        tagsLayout.removeAllViews();
        if (!TextUtils.isEmpty(model.ctag)) {
            // split takes a regex, so the pipe must be escaped. For example, "a|b" yields two
            // tags, while "a||b" yields an empty middle tag.
            String[] tags = model.ctag.split("\\|");
            for (int i = 0; i < tags.length; i++) {
                // The index is passed so that only the first chip sits flush at the start and each
                // later one gets a left margin.
                View tagView = createTagView(tags[i], i);
                tagsLayout.addView(tagView);
            }
        }

        View userInfo = holder.getView(R.id.advertising_loan_item_content);
        // A new listener replaces the old one on each bind and captures this model, so the card
        // opens the page of the product it was last bound to.
        userInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //进入到浏览器，查看更多贷款详情
                LoanWebActivity.launch(context, model.cproductname, model.cproductpageurl);
            }
        });
    }

    /**
     * Creates one chip with a fixed 18dp height and wrap-content width. Its text is centered, blue
     * and gjj_ts_smaller in size, on the tag background with 6dp horizontal padding. pos 0 gets no
     * margin; every other chip gets a left margin of gjj_default_margin.
     */
    private View createTagView(String tag, int pos) {
        TextView view = new TextView(context);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                AppHelper.dpToPx(context, 18));
        if (pos == 0) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.gjj_default_margin), 0, 0, 0);
        }
        view.setLayoutParams(layoutParams);
        view.setGravity(Gravity.CENTER);
        view.setText(tag);
        view.setTextColor(ContextCompat.getColor(context, R.color.blue_499cfc));
        // getDimensionPixelSize already returns pixels, so the unit is COMPLEX_UNIT_PX to keep the
        // size from being scaled a second time.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.gjj_ts_smaller));
        view.setBackgroundResource(R.drawable.bg_rectangle_loan_tag);
        view.setPadding(AppHelper.dpToPx(context, 6), 0, AppHelper.dpToPx(context, 6), 0);
        return view;
    }
}
