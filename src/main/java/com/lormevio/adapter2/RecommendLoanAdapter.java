/*
 * Binds a recommended loan row. It shows the logo, the title and content joined with a space, with
 * the content part highlighted, and a description built from the tags.
 */
package com.lormevio.adapter2;

import android.net.Uri;
import android.widget.TextView;

import com.lormevio.data.UniversalModel;
import com.lormevio.funds.LormevioFund;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

import java.util.Locale;

public class RecommendLoanAdapter extends BaseRecyclerAdapter<UniversalModel> {
    @Override
    public void convert(RecyclerViewHolder holder, UniversalModel value, int position) {
        ((SimpleDraweeView) holder.getView(R.id.sdv_loan_logo)).setImageURI(Uri.parse(value.icon));
        TextView textView = (TextView) holder.getView(R.id.tv_loan_name);
        // For example, title "Quick loan" and content "5%" give "Quick loan 5%". The content is
        // then passed as the pattern that marks the part to highlight.
        String content = String.format(Locale.US,"%s %s",value.title,value.content);
        String range = value.content;
        textView.setText(StringUtil.highlightByRegex(LormevioFund.getAppContext(),content,range,R.color.yellow_ffbc2f,R.dimen.gjj_ts_large));
        holder.setText(R.id.tv_loan_description, formatTags(value.tags));
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_recommend_loan_item;
    }


    private String formatTags(String value) {
        // replace works on literal text, so the pipe needs no escape. Blank or null tags give "",
        // and "a|b" gives "a b".
        return StringUtil.isBlank(value) ? "" : value.replace("|", " ");
    }
}
