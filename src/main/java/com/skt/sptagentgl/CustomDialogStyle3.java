/*
 * Reuses CustomDialogStyle2's builder unchanged except for create, which builds a
 * CustomDialogStyle3 on custom_dialog_style3.
 */
package com.skt.sptagentgl;

import android.content.Context;

/**
 * Dialog with a title, a caller's view (setContentView) and 예/아니오 buttons, on the layout
 * custom_dialog_style3.
 */
public class CustomDialogStyle3 extends CustomDialogStyle2 {

	public CustomDialogStyle3(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends CustomDialogStyle2.Builder {

		public Builder(Context context) {
			super(context);
		}

		@Override
		public CustomDialogStyle3 create() {
			CustomDialogStyle3 dialog = new CustomDialogStyle3(context, R.style.Dialog);
			// build ignores any text set for a view id this layout does not have.
			build(dialog, R.layout.custom_dialog_style3);
			return dialog;
		}
	}
}
