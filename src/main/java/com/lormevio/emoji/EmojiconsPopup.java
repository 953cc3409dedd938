package com.lormevio.emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.gjj.sbgj.R;
import com.robohorse.pagerbullet.PagerBullet;

import java.util.ArrayList;
import java.util.List;

public class EmojiconsPopup extends PopupWindow implements ViewPager.OnPageChangeListener,
		OnEmojiconClickedListener {

	private int currentPage = -1;
	private int keyboardHeight = 0;
	private Boolean pendingShow = false;

	Context context;
	private PagerBullet emojisPager;

	KeyboardListener keyboardListener;

	private EmojiPagerAdapter adapter;
	private Boolean isKeyBoardVisible = false;

	EmojiconGridView.EmojiconClickListener popupListener;

	View anchorView;

    private int rowsPerPage = 6;

	public EmojiconsPopup(View rootView, Context context) {
		super(context);

		this.context = context;

		this.anchorView = rootView;

		setContentView(createView());
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setBackgroundDrawable(null);
		setSize(WindowManager.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.keyboard_height));
	}

	public void setKeyboardListener(KeyboardListener listener) {
		this.keyboardListener = listener;
	}

	public void setPopupListener(EmojiconGridView.EmojiconClickListener listener) {
		popupListener = listener;
	}

	public void show() {
		showAtLocation(this.anchorView, Gravity.BOTTOM, 0, 0);
	}

	public void showWhenReady() {
		if (isKeyboardVisible()) {
			show();
		} else {
			pendingShow = true;
		}
	}

	public Boolean isKeyboardVisible() {
		return isKeyBoardVisible;
	}

	@Override
	public void dismiss() {
		super.dismiss();

		EmojiconRecents recents = EmojiconRecents.getInstance(context);
		recents.saveRecents();
	}

	public void observeKeyboardHeight() {
		this.anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();

				anchorView.getWindowVisibleDisplayFrame(r);

				int screenHeight = getScreenHeight();
				int heightDifference = screenHeight - (r.bottom - r.top);
				int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
				if (resourceId > 0) {
					heightDifference -= context.getResources().getDimensionPixelSize(resourceId);
				}
				// A large height difference means the soft keyboard is shown
				if (heightDifference > 100) {
					keyboardHeight = heightDifference;
					setSize(WindowManager.LayoutParams.MATCH_PARENT, keyboardHeight);
					Log.d("EmojiconsPopup", "keyBoardHeight:" + keyboardHeight);

					if (!isKeyBoardVisible && keyboardListener != null) {
						keyboardListener.onKeyboardShown(keyboardHeight);
					}
					isKeyBoardVisible = true;

					if (pendingShow) {
						show();
						pendingShow = false;
					}
				} else {
					isKeyBoardVisible = false;

					if (keyboardListener != null)
						keyboardListener.onKeyboardHidden();
				}
			}
		});
	}

	private int getScreenHeight() {
		if (Build.VERSION.SDK_INT >= 17) {
			DisplayMetrics realMetrics = new DisplayMetrics();
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			display.getMetrics(realMetrics);
			return realMetrics.heightPixels;

		} else {
			return this.anchorView.getRootView().getHeight();
		}
	}

	private void setSize(int width, int height) {
		setWidth(width);
		setHeight(height);
	}

	private View createView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.emojicons, null, false);
        this.emojisPager = (PagerBullet) rootView.findViewById(R.id.emojis_pager);
        emojisPager.getViewPager().setOnPageChangeListener(this);


        emojisPager.setIndicatorTintColorScheme(Color.parseColor("#ff4d9ef9"), Color.parseColor("#ffd6d6d6"));
        final int EXPECTED_ITEM_WIDTH = (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);
        int column = context.getResources().getDisplayMetrics().widthPixels / EXPECTED_ITEM_WIDTH;

        int pageCount = EmojiData.emojis.length / (rowsPerPage * column);
        if (EmojiData.emojis.length % (rowsPerPage * column) > 0) {
            pageCount += 1;
        }
        Log.d("EmojiconsPopup", "coloum count:" + column);


        List<EmojiconGridView> views = new ArrayList<>();

        int startIndex = 0;
        int endIndex = 0;
        for (int k = 0; k < pageCount - 1; k++) {
            Emojicon[] emojisPage = new Emojicon[rowsPerPage * column];
            int x = 0;
            while (x < emojisPage.length && endIndex < EmojiData.emojis.length) {
                emojisPage[x++] = EmojiData.emojis[startIndex++];
                endIndex++;
            }


            EmojiconGridView grid = new EmojiconGridView(context, emojisPage, null, this, column);
            views.add(grid);
        }
        // The last page holds the remaining emojis
        if (pageCount > 0) {
            Emojicon[] emojisPage = new Emojicon[EmojiData.emojis.length -  (pageCount -1) * column * rowsPerPage];
            int x = 0;
            startIndex = endIndex;
            while (x < emojisPage.length && endIndex < EmojiData.emojis.length) {
                emojisPage[x++] = EmojiData.emojis[startIndex++];
                endIndex++;
            }
            Log.d("EmojiconsPopup", "last count:" + emojisPage.length);
            EmojiconGridView grid = new EmojiconGridView(context, emojisPage, null, this, column);
            views.add(grid);
        }

        adapter = new EmojiPagerAdapter(views);
        emojisPager.setAdapter(adapter);

        onPageSelected(0);

		return rootView;
	}

	@Override
	public void onEmojiconClicked(Context context, Emojicon emojicon) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (currentPage == position) {
			return;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	private static class EmojiPagerAdapter extends PagerAdapter  {
		private List<EmojiconGridView> pages;
		public EmojiPagerAdapter(List<EmojiconGridView> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = pages.get(position).rootView;
			((ViewPager) container).addView(v, 0);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return object == view;
		}

	}


	 public interface KeyboardListener {
		 void onKeyboardShown(int keyboardHeight);
		 void onKeyboardHidden();
	 }

}
