/*
 * Shows an advertisement image from a local file in a dialog and opens the ad's link on a tap.
 * show2 stores the image path and ad model in static fields before adding a new fragment, and
 * bindViews and openAd read them back from there. Tapping the image or tv_have logs an event,
 * opens the ad and dismisses; the close icon only dismisses.
 */
package com.lormevio.funds;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.common.EventTracker;
import com.lormevio.data.UniversalModel;
import com.lormevio.util.AppHelper;
import com.lormevio.util.FileUtils;
import com.lormevio.util.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

import java.net.URISyntaxException;

public class AdvertisementFragment extends BaseLoginFragment implements View.OnClickListener {
    /**
     * Static so the fragment created in show2 can read them; each call to show2 overwrites both.
     */
    public static String adUrl;
    private static UniversalModel adModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configureWindow();
        View view = inflater.inflate(R.layout.fragment_gjj_ad, container, false);
        bindViews(view);
        return view;
    }

    private void configureWindow() {
        // Gives the dialog window a transparent background and the advertEnter animation, skipped
        // when there is no window.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.gjj_transparent);
            window.setWindowAnimations(R.style.advertEnter);
        }
    }

    private void bindViews(View view) {
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);

        TextView tvHave = (TextView) view.findViewById(R.id.tv_have);
        tvHave.setOnClickListener(this);

        SimpleDraweeView contentPager = (SimpleDraweeView) view.findViewById(R.id.content_pager);
        contentPager.setOnClickListener(this);
        contentPager.setImageURI(Uri.fromFile(FileUtils.toFile(adUrl)));
    }

    /**
     * Adds the fragment under a tag and commits; the commit runs asynchronously.
     */
    public static void show2(FragmentManager manager, String imagePath, UniversalModel adDate) {
        adUrl = imagePath;
        adModel = adDate;
        FragmentTransaction transaction = manager.beginTransaction();
        AdvertisementFragment fragment = new AdvertisementFragment();
        transaction.add(fragment, "AdvertisementFragment");
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                getDialog().dismiss();
                break;
            case R.id.content_pager:
                openAd();
                getDialog().dismiss();
                break;
            case R.id.tv_have:
                openAd();
                getDialog().dismiss();
                break;
        }
    }

    private void openAd() {
        if (adModel != null) {
            EventTracker.onEvent(getContext(), StringUtil.getResString(R.string.event_home_advertisement, adModel.statId));
            // Link type 0 opens the link in the web activity with the base URL prepended; any
            // other type is parsed as an intent URI.
            if (adModel.linkType == 0) {
                LoanWebActivity.launch(getContext(), adModel.title, AppHelper.prependBaseUrl(adModel.androidLink));
            } else {
                try {
                    // Every "pkg" in the link is replaced by this app's package name before
                    // parsing.
                    Intent openIntent = Intent.parseUri(adModel.androidLink.trim().replace("pkg", getContext().getPackageName()), 0);
                    // The selector is cleared and all four URI-grant flags are masked off, so the
                    // parsed intent carries neither.
                    openIntent.setSelector(null);
                    openIntent.setFlags(openIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    getContext().startActivity(openIntent);
                } catch (URISyntaxException | ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
