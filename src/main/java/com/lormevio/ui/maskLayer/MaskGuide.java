package com.lormevio.ui.maskLayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * Guide layer shown once per label over a fragment's activity: a layout on a dim background,
 * removed by a tap on one of the given views, or anywhere when none are given.
 */
public class MaskGuide {
    private static final String PREFS = "mask_guide";
    private final Fragment fragment;
    private String label;
    private int layoutId;
    private int[] dismissIds;

    private MaskGuide(Fragment fragment) {
        this.fragment = fragment;
    }

    public static MaskGuide with(Fragment fragment) {
        return new MaskGuide(fragment);
    }

    public MaskGuide setLabel(String label) {
        this.label = label;
        return this;
    }

    public MaskGuide setLayout(int layoutId, int[] dismissIds) {
        this.layoutId = layoutId;
        this.dismissIds = dismissIds;
        return this;
    }

    public void show() {
        if (fragment.getActivity() == null) {
            return;
        }
        SharedPreferences prefs = fragment.getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(label, false)) {
            return;
        }
        prefs.edit().putBoolean(label, true).apply();
        final ViewGroup decor = (ViewGroup) fragment.getActivity().getWindow().getDecorView();
        final View layer = fragment.getLayoutInflater().inflate(layoutId, decor, false);
        layer.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(layer);
            }
        };
        if (dismissIds.length == 0) {
            layer.setOnClickListener(dismiss);
        }
        for (int id : dismissIds) {
            layer.findViewById(id).setOnClickListener(dismiss);
        }
        decor.addView(layer);
    }
}
