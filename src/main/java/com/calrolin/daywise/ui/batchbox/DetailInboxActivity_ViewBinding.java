/*
 * Connects DetailInboxActivity's three bound view fields to views found by id under a root view,
 * and clears them again in unbind.
 */
package com.calrolin.daywise.ui.batchbox;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.daywise.R;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

public class DetailInboxActivity_ViewBinding implements Unbinder {
	private DetailInboxActivity target;

	/**
	 * Each lookup throws if the id is missing or the view has another type, and names the field in
	 * the message.
	 */
	public DetailInboxActivity_ViewBinding(DetailInboxActivity target, View view) {
		this.target = target;

		target.detailRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView_detail, "field 'detailRecyclerView'", RecyclerView.class);
		target.appName = Utils.findRequiredViewAsType(view, R.id.textView_appName, "field 'appName'", DaywiseTextView.class);
		target.appIcon = Utils.findRequiredViewAsType(view, R.id.imageView_appIcon, "field 'appIcon'", ImageView.class);
	}

	@Override
	public void unbind() {
		DetailInboxActivity target = this.target;
		// The target is cleared before the fields, so a second unbind throws instead of running
		// twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.detailRecyclerView = null;
		target.appName = null;
		target.appIcon = null;
	}

}
