/*
 * Serves as a recycler item delegate for push messages. Each row shows the push date on a rounded
 * gray badge, the message text and an optional image. Tapping the content opens the message
 * target. The type field picks the route: 0 opens the target as a web page in LoanWebActivity, and
 * 1 hands it to LinkHandler as an intent link.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.lormevio.data.PushMessageData;
import com.lormevio.funds.LormevioFund;
import com.lormevio.funds.LoanWebActivity;
import com.lormevio.ui.recyclerview.ContextItemDelegate;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.LinkHandler;
import com.lormevio.util.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

/**
 * 推送消息适配器
 */
public class PushMessageAdapter extends ContextItemDelegate<PushMessageData> {
    /**
     * One drawable instance, built in the constructor, is shared by every date view this delegate
     * binds, so changing its color or radius changes all rows.
     */
    private final GradientDrawable background;//背景

    public PushMessageAdapter(Context context) {
        super(context);
        background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(LormevioFund.getAppContext(), R.color.gray_e0e0e0));
        background.setCornerRadius(CommonUtils.dpToPx(25));
    }

    @Override
    public void convert(RecyclerViewHolder holder, final PushMessageData data, int position) {
        TextView messageDate = (TextView) holder.getView(R.id.tv_message_date);
        messageDate.setText(data.pushdate);
        CommonUtils.setBackgroundCompat(messageDate, background);

        holder.setText(R.id.tv_message_title, data.content);
        // Without an image URL, the image is cleared so a recycled row does not keep the previous one.
        SimpleDraweeView image = (SimpleDraweeView) holder.getView(R.id.tv_message_image);
        if (StringUtil.isNotBlank(data.imgurl)) {
            image.setImageURI(Uri.parse(data.imgurl));
        } else {
            image.setImageURI((Uri) null);
        }

        // The listener is replaced on each bind and captures this row's data.
        holder.setOnClickListener(R.id.layout_push_content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPushTarget(data);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_push_message_item;
    }

    /**
     * Types other than 0 and 1 do nothing on tap. The context used here is not declared in this
     * class; it comes from ContextItemDelegate, which receives it through the constructor.
     */
    private void openPushTarget(PushMessageData message) {
        if (message.type == 0) {//打开WEB网页
            LoanWebActivity.launch(context, message.title, message.target);
        } else if (message.type == 1) {//执行Intent跳转
            LinkHandler.startIntentLink(context, message.target);
        }
    }
}
