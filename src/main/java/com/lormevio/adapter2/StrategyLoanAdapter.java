/*
 * Delegate that binds article rows in the same layout as the praise list, using the context
 * supplied to its constructor. A tap on the row container opens the article's access URL in the
 * loan web screen, with the article title shown.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.view.View;

import com.lormevio.data.StrategyListModel;
import com.lormevio.funds.LoanWebActivity;
import com.lormevio.ui.recyclerview.ContextItemDelegate;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

public class StrategyLoanAdapter extends ContextItemDelegate<StrategyListModel> {


    public StrategyLoanAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(RecyclerViewHolder holder, final StrategyListModel value, int position) {
        holder.setText(R.id.tv_title,value.title).setText(R.id.tv_summary,value.summary);
        ((SimpleDraweeView) holder.getView(R.id.sdv_pic)).setImageURI(value.picUrl);

        holder.setOnClickListener(R.id.rl_credit_list_item, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures this row's value, so each row opens its own URL and title.
                LoanWebActivity.launch(context,value.title,value.accessUrl);
            }
        });

    }


    @Override
    public int getLayoutId() {
        return R.layout.say_praise_item;
    }

}
