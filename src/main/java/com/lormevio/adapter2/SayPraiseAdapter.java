/*
 * Binds article rows showing title, summary and picture. The category tag and the second tag are
 * made visible and filled only when non-blank, and the setters chain because each returns the
 * holder.
 */
package com.lormevio.adapter2;

import android.view.View;

import com.lormevio.data.StrategyListModel;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

public class SayPraiseAdapter extends BaseRecyclerAdapter<StrategyListModel> {
    @Override
    public void convert(RecyclerViewHolder holder, StrategyListModel value, int position) {
        holder.setText(R.id.tv_title,value.title).setText(R.id.tv_summary,value.summary);

        // This branch only shows the tag. Nothing in this method sets the tag view's visibility
        // when the value is blank.
        if (StringUtil.isNotBlank(value.categoryTag)) {
            holder.setVisibility(R.id.tv_categoryTag,View.VISIBLE).setText(R.id.tv_categoryTag,value.categoryTag);
        }

        if (StringUtil.isNotBlank(value.secondTag)) {
            holder.setVisibility(R.id.tv_secondTag,View.VISIBLE).setText(R.id.tv_secondTag,value.secondTag);
        }

        ((SimpleDraweeView) holder.getView(R.id.sdv_pic)).setImageURI(value.picUrl);

    }

    @Override
    public int getLayoutId() {
        return R.layout.say_praise_item;
    }
}
