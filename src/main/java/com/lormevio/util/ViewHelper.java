package com.lormevio.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

public class ViewHelper {
    public static SimpleDraweeView createBannerView(Context context, String imageUrl) {
        SimpleDraweeView draweeView = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);
        draweeView.setImageURI(Uri.parse(imageUrl));

        return draweeView;
    }

    public static void bindTemperature(String temperature, TextView textTemperature, TextView textHumidity) {
        if (!TextUtils.isEmpty(temperature) && temperature.contains("|")) {
            if (temperature.split("\\|").length > 1) {
                String humidity = temperature.split("\\|")[0];
                String weatherTop = temperature.split("\\|")[1];

                String season = weatherTop.equals("\u5929") ? "\u65e5" : weatherTop;
                textTemperature.setText("\u6700\u4f4e" + season + "\u606f");
                if (!TextUtils.isEmpty(humidity) && humidity.contains("-"))
                    textHumidity.setText(humidity.split("-")[0] + "%");
            }
        }
    }
}
