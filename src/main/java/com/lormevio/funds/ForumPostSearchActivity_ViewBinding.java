/*
 * Binds ForumPostSearchActivity's annotated fields to views in a source view and wires its two
 * click handlers. The constructor looks up each required view, stores it in the target, and keeps
 * the clear and cancel views so unbind can detach their listeners. unbind nulls the target's view
 * fields and listeners and may run only once; a second call throws.
 */
package com.lormevio.funds;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gjj.sbgj.R;

public class ForumPostSearchActivity_ViewBinding<T extends ForumPostSearchActivity> implements Unbinder {
  /**
   * Activity being bound; it is set to null by unbind, and that null marks the bindings as already
   * cleared.
   */
  protected T target;

  private View clearTextView;

  private View searchCancelView;

  public ForumPostSearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at once if the layout lacks the id, naming the field in the message.
    target.mSearchEt = Utils.findRequiredViewAsType(source, R.id.et_search_post, "field 'mSearchEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clear_text, "field 'mClearIv' and method 'onSearchClearClick'");
    target.mClearIv = Utils.castView(view, R.id.iv_clear_text, "field 'mClearIv'", ImageView.class);
    clearTextView = view;
    // The ButterKnife debouncing listener drops rapid repeated clicks before calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSearchClearClick();
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSearchedPostLv = Utils.findRequiredViewAsType(source, R.id.lv_search_result, "field 'mSearchedPostLv'", ListView.class);
    target.mSearchEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_search_empty_view, "field 'mSearchEmptyView'", TextView.class);
    // The cancel view is bound only for its click handler and has no field in the activity.
    view = Utils.findRequiredView(source, R.id.tv_search_cancel, "method 'onCancelClick'");
    searchCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the target reference is gone after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSearchEt = null;
    target.mClearIv = null;
    target.mToolbar = null;
    target.mSearchedPostLv = null;
    target.mSearchEmptyView = null;

    // Listeners are removed so the views no longer point back to the activity.
    clearTextView.setOnClickListener(null);
    clearTextView = null;
    searchCancelView.setOnClickListener(null);
    searchCancelView = null;

    this.target = null;
  }
}
