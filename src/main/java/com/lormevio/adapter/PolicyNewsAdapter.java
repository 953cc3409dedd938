/*
 * Binds policy and news rows with an optional thumbnail, a title and a date, and opens the article
 * in WebActivity on tap. Image and article paths are relative, and both get the same fixed base
 * address prepended. The type given to the constructor chooses the page title for two sections.
 */
package com.lormevio.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.data.PolicyNewsData;
import com.lormevio.funds.WebActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

/**
 * 政策库adapter
 */
public class PolicyNewsAdapter extends BaseListAdapter<PolicyNewsData> {
    private String type;

    public PolicyNewsAdapter(LayoutInflater inflater, String type) {
        super(inflater);
        // Type "0" and type "1" get fixed page titles; any other value, including null, uses each
        // item's own title.
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_policy_news_item, parent, false);
        }
        RelativeLayout rlMain = (RelativeLayout) ViewFinder.findViewCached(convertView, R.id.notice_list_content);
        SimpleDraweeView ivNtImg = (SimpleDraweeView) ViewFinder.findViewCached(convertView, R.id.notice_thumbnails_img);
        TextView tvNtType = (TextView) ViewFinder.findViewCached(convertView, R.id.notice_subtitle);
        TextView tvNdate = (TextView) ViewFinder.findViewCached(convertView, R.id.notice_date);
        final PolicyNewsData data = getItems().get(position);

        if (data != null) {
            // Without an image path the thumbnail is hidden, and it is shown again when a recycled
            // row gets one.
            if (!TextUtils.isEmpty(data.getImg())) {
                ivNtImg.setImageURI(Uri.parse("http://news.example" + data.getImg()));
                ivNtImg.setVisibility(View.VISIBLE);
            } else {
                ivNtImg.setVisibility(View.GONE);
            }

            tvNtType.setText(data.getNtitle());
            tvNdate.setText(data.getNdate());
            rlMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on items without an article path do nothing. Otherwise the intent
                    // carries the full URL, a title and a share flag set to true.
                    if (!TextUtils.isEmpty(data.getArcurl())) {
                        Intent intent = new Intent(getContext(), WebActivity.class);
                        intent.putExtra("WEBPAGE_URL", "http://news.example" + data.getArcurl());

                        //给一些栏目重新命名标题
                        if ("0".equals(type)) {
                            //资讯
                            intent.putExtra("WEBPAGE_TITLE", "资讯");
                        } else if ("1".equals(type)) {
                            //最新政策
                            intent.putExtra("WEBPAGE_TITLE", "最新政策");
                        } else {
                            intent.putExtra("WEBPAGE_TITLE", data.getNtitle());
                        }

                        intent.putExtra("WEBPAGE_IS_SHARE", true);
                        getContext().startActivity(intent);
                    }
                }
            });
        }
        return convertView;
    }
}
