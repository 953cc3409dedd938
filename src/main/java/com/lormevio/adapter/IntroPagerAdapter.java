/*
 * Supplies three fixed intro pages to a ViewPager. Each page is an image plus a text image, taken
 * from two parallel resource arrays at the same index.
 */
package com.lormevio.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gjj.sbgj.R;

public class IntroPagerAdapter extends PagerAdapter {
    int imageResIds[] = {R.drawable.gjj_intro_1_img, R.drawable.gjj_intro_2_img, R.drawable.gjj_intro_3_img};
    int textResIds[] = {R.drawable.gjj_intro_1_text, R.drawable.gjj_intro_2_text, R.drawable.gjj_intro_3_text};

    private LayoutInflater inflater;

    public IntroPagerAdapter(LayoutInflater inflater) {

        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        // The page count follows imageResIds, so textResIds must stay at least as long.
        return imageResIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        for (int i = 0; i < container.getChildCount(); i++) {
            // Pages are found by the view id that instantiateItem set to their position, and only
            // the first match is removed.
            if (container.getChildAt(i).getId() == position) {
                container.removeViewAt(i);
                break;
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View introPage = inflater.inflate(R.layout.view_intro_type1, container, false);
        ImageView img = (ImageView) introPage.findViewById(R.id.intro_img);
        img.setImageResource(imageResIds[position]);

        ImageView text = (ImageView) introPage.findViewById(R.id.intro_text);
        text.setImageResource(textResIds[position]);

        // Using the position as the id is what lets destroyItem find this page. The returned view
        // is also the key object, which is why isViewFromObject compares identities.
        introPage.setId(position);
        container.addView(introPage);
        return introPage;
    }
}
