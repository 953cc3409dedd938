/*
 * Overlays a text view on an image by inflating a layout into this RelativeLayout and keeping
 * references to the image and the text found by id.
 */
package com.lormevio.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gjj.sbgj.R;

/**
 * 带一层蒙板文字的imageView
 */

public class LayerImageView extends RelativeLayout {

    private View layerView;
    /**
     * 底层图片
     */
    private ImageView image;
    /**
     * 上层蒙板
     */
    private TextView layerText;

    public LayerImageView(Context context) {
        this(context, null);
    }

    public LayerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();

    }

    private void initViews() {
        // With this view as the root, View.inflate attaches the layout and returns the root. So
        // layerView is this view, and the lookups search the inflated children.
        layerView = View.inflate(getContext(), R.layout.layout_layer_image_view, this);
        image = (ImageView) layerView.findViewById(R.id.iv_simple_image);
        layerText = (TextView) layerView.findViewById(R.id.tv_image_layer);

    }


}
