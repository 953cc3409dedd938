/*
 * Binds ChooseCityForTaxActivity's list and empty view by id, and clears both fields on unbind.
 */
package com.lormevio.funds;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gjj.sbgj.R;

public class ChooseCityForTaxActivity_ViewBinding<T extends ChooseCityForTaxActivity> implements Unbinder {
	protected T target;

	public ChooseCityForTaxActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.mCityLv = Utils.findRequiredViewAsType(source, R.id.lv_city, "field 'mCityLv'", ListView.class);
		// The untyped lookup is used because the field is declared as a plain View.
		target.mListEmptyView = Utils.findRequiredView(source, R.id.bank_empty_view, "field 'mListEmptyView'");
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mCityLv = null;
		target.mListEmptyView = null;

		this.target = null;
	}

}
