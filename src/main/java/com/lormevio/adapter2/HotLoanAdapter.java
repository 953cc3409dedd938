/*
 * Binds hot loan rows. Each row shows a TitleImageView with content and mark, a count title, an
 * animated count with its unit, and the product name on a left-to-right blue gradient.
 */
package com.lormevio.adapter2;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.lormevio.common.ViewAnimator;
import com.lormevio.data.UniversalModel;
import com.lormevio.ui.customview.TitleImageView;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.NumberUtil;
import com.gjj.sbgj.R;

public class HotLoanAdapter extends BaseRecyclerAdapter<UniversalModel> {
    /**
     * Created once per adapter in the initializer below, and set as the background of the name
     * view in every row.
     */
    private final GradientDrawable gradientBackground;

    {
        int color_start = Color.parseColor("#426cff");
        int color_end = Color.parseColor("#1abefe");
        gradientBackground = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{color_start, color_end});
    }

    @Override
    public void convert(RecyclerViewHolder holder, UniversalModel model, int position) {

        TitleImageView product_desc = holder.getView(R.id.tv_product_desc);
        product_desc.setTitle(model.content);
        product_desc.setMark(model.mark);

        //已累积用户数
        holder.setText(R.id.tv_apply_number_title, model.desc);

        //购买人数,人次的动画
        TextView tv_apply_number = holder.getView(R.id.tv_apply_number);
        // tags is read as count|unit, so 1200|人 puts 1200 in the count view and 人 in the unit
        // view.
        String[] feature = model.tags.split("\\|");
        holder.setText(R.id.tv_apply_number, feature[0]);
        holder.setText(R.id.tv_apply_unit, feature[1]);
        // The animator receives the count view, 1200L, 0f and the count parsed as an int, which
        // becomes 0 when the text is not a number.
        ViewAnimator animator = new ViewAnimator(tv_apply_number, 1200L, 0f, NumberUtil.parseIntOrDefault(feature[0], 0));
        animator.start();

        //产品名
        TextView tv_product_name = holder.getView(R.id.tv_product_name);
        tv_product_name.setText(model.title);
        // CommonUtils.setBackgroundCompat applies the shared gradient to this row's name view.
        CommonUtils.setBackgroundCompat(tv_product_name, gradientBackground);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_hot_loan_item;
    }
}
