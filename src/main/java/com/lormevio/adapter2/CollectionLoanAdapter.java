/*
 * Binds a collected loan product to a swipeable list row. The row shows a logo, a name, a rate
 * line with its lowest rate highlighted, the amount range, a description, the apply count, the
 * collection time and a row of tag chips. A delete tap goes to the one DeleteListener set by
 * setDeleteListener. A tap on the row body opens LoanWebActivity with the product name and page
 * URL. The context used for views and resources is the one passed up to ContextItemDelegate by the
 * constructor.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.LoanListItemData;
import com.lormevio.funds.LoanWebActivity;
import com.lormevio.ui.recyclerview.ContextItemDelegate;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.ui.recyclerview.SwipeMenuLayout;
import com.lormevio.util.AppHelper;
import com.lormevio.util.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

public class CollectionLoanAdapter extends ContextItemDelegate<LoanListItemData> {
    /**
     * Stays null until setDeleteListener is called; until then a delete tap only closes the menu.
     */
    private DeleteListener listener;

    public CollectionLoanAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_collection_loan_item;
    }

    @Override
    public void convert(final RecyclerViewHolder holder, final LoanListItemData item, final int position) {
        SimpleDraweeView chanelImage = holder.getView(R.id.image_product_logo);
        chanelImage.setImageURI(Uri.parse(item.cprologo));

        holder.setText(R.id.tv_product_name, item.cproductname);

        TextView monthRate = holder.getView(R.id.tv_monthly_rate);
        SpannableStringBuilder rate = buildRateText(item.cmonthlyrate);
        monthRate.setText(rate);
        holder.setText(R.id.tv_amount_range, item.camountrange);

        holder.setText(R.id.tv_product_desc, item.cprodesc);

        // capplynum is formatted into the apply_amount2 string resource.
        holder.setText(R.id.tv_apply_number, context.getResources().getString(R.string.apply_amount2, item.capplynum));

        //另一种数据
        holder.setText(R.id.tv_product_desc2, item.describle);
        holder.setText(R.id.tv_collection_date, item.collectTime);


        //设置tag
        LinearLayout tag_container = holder.getView(R.id.tag_container);
        // Recycled rows still hold their old chips, so those are cleared before the new ones are
        // added.
        if (tag_container.getChildCount() > 0) {
            tag_container.removeAllViews();
        }
        if (StringUtil.isNotBlank(item.ctag)) {
            // ctag holds chip labels separated by '|', so A|B gives two chips; a blank ctag leaves
            // the container empty.
            String[] tags = item.ctag.split("\\|");
            if (tags.length > 0) {
                for (String tag : tags) {
                    View tag_view = createTagView(tag);
                    tag_container.addView(tag_view);
                }
            }
        }
        final SwipeMenuLayout swipeMenu = holder.getView(R.id.layout_swipe_menu);
        holder.setOnClickListener(R.id.tv_menu_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed before the listener runs, so the row is back in its normal
                // state whatever the listener does.
                swipeMenu.closeMenu();
                if (listener != null) {
                    // position is the value captured when this row was bound.
                    listener.onDelete(holder.getView(R.id.tv_menu_delete), item, position);
                }
            }
        });

        holder.setOnClickListener(R.id.item_content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoanWebActivity.launch(context, item.cproductname, item.cproductpageurl);
            }
        });
    }


    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {
        super.bindItem(holder, position);
    }

    public interface DeleteListener {
        void onDelete(View v, LoanListItemData item, int position);
    }


    /**
     * Builds one chip: wrap-content size, a right margin of gjj_default_margin to space it from
     * the next chip, blue text at gjj_ts_smaller pixels, and 6dp by 2dp padding.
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

    /**
     * Returns null for blank input, which the caller passes straight to setText, and TextView
     * shows that as empty text.
     */
    private SpannableStringBuilder buildRateText(String rateData) {
        if (StringUtil.isBlank(rateData)) return null;
        SpannableStringBuilder sp;

        //格式类似为 0.42-0.85|天
        int start = rateData.indexOf("-");
        int end = rateData.indexOf("|");

        // Only text that holds both '-' and '|' is reformatted. For 0.42-0.85|天, start is 4 and
        // end is 9, so rate is 0.42 and the unit 天 becomes 日. Any other text is shown as given.
        if (start >= 0 && end >= 0) {
            String rate = rateData.substring(0, start);
            String dateUnit = rateData.substring(end + 1);
            if ("天".equals(dateUnit)) {
                dateUnit = "日";
            }
            String data = context.getString(R.string.lowest_rate, rate, dateUnit);
            // The highlight covers the first rate.length() + 1 characters of the formatted string,
            // which is five characters for a rate of 0.42.
            sp = StringUtil.highlightRange(context, data, 0, rate.length() + 1, R.color.blue_499cfc, R.dimen.gjj_ts_bigger);
        } else {
            sp = SpannableStringBuilder.valueOf(rateData);
        }
        return sp;
    }

    public void setDeleteListener(DeleteListener listener) {
        this.listener = listener;
    }
}
