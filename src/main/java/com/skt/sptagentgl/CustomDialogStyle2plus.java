/*
 * Same builder as CustomDialogStyle2; only create differs, returning a CustomDialogStyle2plus
 * built on custom_dialog_style2_plus with the Dialog theme.
 */
package com.skt.sptagentgl;

import android.content.Context;

/**
 * CustomDialogStyle2 with the layout custom_dialog_style2_plus, whose second message is a warning.
 */
public class CustomDialogStyle2plus extends CustomDialogStyle2 {

	public CustomDialogStyle2plus(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends CustomDialogStyle2.Builder {

		public Builder(Context context) {
			super(context);
		}

		@Override
		public CustomDialogStyle2plus create() {
			CustomDialogStyle2plus dialog = new CustomDialogStyle2plus(context, R.style.Dialog);
			// build fills this layout by the shared ids, so the layout must use those ids for its
			// texts and buttons to show.
			build(dialog, R.layout.custom_dialog_style2_plus);
			return dialog;
		}
	}
}
