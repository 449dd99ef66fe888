/*
 * Adds a string-array item list and an item listener to the shared builder. create runs the common
 * build on custom_dialog_list, then gives the layout's ListView a CustomAdapter holding the items,
 * the listener and the dialog.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Vector;

/**
 * Dialog with a title and a list (layout custom_dialog_list). A row tap calls the listener with
 * the dialog and the row's index, then dismisses the dialog (CustomAdapter).
 */
public class CustomDialogStyle_ListView extends CustomDialogStyle2 {

	public CustomDialogStyle_ListView(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends CustomDialogStyle2.Builder {
		/**
		 * Stays null unless setItems is called, and is then passed to the adapter as it is.
		 */
		private Vector<String> items;
		private OnClickListener itemClickListener;

		/**
		 * The context must be an Activity, which CustomAdapter needs.
		 */
		public Builder(Context context) {
			super(context);
		}

		/**
		 * Returns this Builder's own type so setItems can follow in a chain.
		 */
		@Override
		public Builder setTitle(String title) {
			super.setTitle(title);
			return this;
		}

		public Builder setItems(int itemsId, OnClickListener listener) {
			// The resource array is copied into a new Vector, so the adapter gets a list of its
			// own.
			this.items = new Vector<String>(Arrays.asList(context.getResources().getStringArray(itemsId)));
			this.itemClickListener = listener;
			return this;
		}

		@Override
		public CustomDialogStyle_ListView create() {
			CustomDialogStyle_ListView dialog = new CustomDialogStyle_ListView(context, R.style.Dialog);
			// build has already set the content view; the list is filled afterwards through the
			// returned layout. The cast on context fails unless the builder was given an Activity.
			View layout = build(dialog, R.layout.custom_dialog_list);
			((ListView) layout.findViewById(R.id.list)).setAdapter(
					new CustomAdapter((Activity) context, items, itemClickListener, dialog));
			return dialog;
		}
	}
}
