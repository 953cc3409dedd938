package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lormevio.util.StringUtil;

/**
 * 问题帮助网页；带 CITY_CODE / GJJ_LOC_NAME 时把城市交给页面。
 */
public class FeedbackHelpActivity extends WebActivity {

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        String cityCode = intent.getStringExtra("CITY_CODE");
        if (StringUtil.isNotBlank(cityCode) && url != null) {
            url = Uri.parse(url).buildUpon()
                    .appendQueryParameter("cityCode", cityCode)
                    .appendQueryParameter("locName", intent.getStringExtra("GJJ_LOC_NAME"))
                    .build().toString();
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackHelpActivity.class);
        intent.putExtra("WEBPAGE_TITLE", "问题帮助");
        intent.putExtra("WEBPAGE_URL", "http://app.example/app/material/changjianwenti.html");
        context.startActivity(intent);
    }
}
