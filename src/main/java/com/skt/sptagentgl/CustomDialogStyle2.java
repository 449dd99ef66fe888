/*
 * Builds a themed dialog from one inflated layout. The Builder's setters only record texts, a
 * content view and listeners; create makes the dialog and calls build, which fills the layout's
 * views and wires the buttons. Subclasses override create to pick another dialog class and layout
 * but reuse build, so their layouts must use the same view ids or leave those views out. Nothing
 * is read from the setters until create, so they can be called in any order, and a later call
 * overwrites an earlier one.
 */
package com.skt.sptagentgl;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 제목, 메시지 두 줄, 예/아니오 버튼으로 된 Dialog.
 * Its Builder is shared by CustomDialogStyle2plus, CustomDialogStyle3 and CustomDialogStyle_ListView,
 * which only change the layout and the dialog class.
 */
public class CustomDialogStyle2 extends Dialog {

	/**
	 * theme is the style resource the dialog is drawn with; every create in these builders passes
	 * R.style.Dialog.
	 */
	public CustomDialogStyle2(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		/**
		 * Protected so subclass builders can make their own dialog in create and read resources
		 * through it.
		 */
		protected Context context;
		private String title;
		private String message;
		private String message2;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		/**
		 * Inside a Dialog subclass, OnClickListener resolves to DialogInterface.OnClickListener,
		 * so listeners receive the dialog and a button constant.
		 */
		private OnClickListener positiveButtonClickListener, negativeButtonClickListener;
		private DialogInterface.OnKeyListener mOnKeyListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog title from resource
		 */
		public Builder setTitle(int title) {
			// The resource is turned into a String now, so build only ever sees text.
			this.title = context.getString(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage2(String message) {
			this.message2 = message;
			return this;
		}

		/**
		 * The view is placed in the layout's R.id.content, so dialog.findViewById reaches its
		 * children.
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
			return setPositiveButton(context.getString(positiveButtonText), listener);
		}

		public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
			this.negativeButtonText = context.getString(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Backkey 터치 이벤트를 처리하기 위한 이벤트 리스너
		 */
		public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
			this.mOnKeyListener = onKeyListener;
			return this;
		}

		public CustomDialogStyle2 create() {
			CustomDialogStyle2 dialog = new CustomDialogStyle2(context, R.style.Dialog);
			build(dialog, R.layout.custom_dialog_style2);
			return dialog;
		}

		/**
		 * Fills the views the layout has (title, message, message2, content, positiveButton,
		 * negativeButton) and sets it as the dialog's content. A text left unset hides its view.
		 * A button calls its listener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, then
		 * dismisses the dialog.
		 */
		protected View build(final Dialog dialog, int layoutId) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent; setContentView below attaches it to the dialog window.
			View layout = inflater.inflate(layoutId, null);

			setText(layout, R.id.title, title);
			setText(layout, R.id.message, message);
			setText(layout, R.id.message2, message2);

			// Only added when set; otherwise the layout's content frame stays empty.
			if (contentView != null)
				((FrameLayout) layout.findViewById(R.id.content)).addView(contentView,
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			setButton(layout, R.id.positiveButton, positiveButtonText, positiveButtonClickListener,
					DialogInterface.BUTTON_POSITIVE, dialog);
			setButton(layout, R.id.negativeButton, negativeButtonText, negativeButtonClickListener,
					DialogInterface.BUTTON_NEGATIVE, dialog);

			// Without a key listener the dialog keeps the platform's default back-key handling.
			if (mOnKeyListener != null)
				dialog.setOnKeyListener(mOnKeyListener);

			// Returning the inflated layout lets a subclass's create look up further views, as the
			// list builder does with R.id.list.
			dialog.setContentView(layout);
			return layout;
		}

		private void setText(View layout, int id, String text) {
			TextView v = (TextView) layout.findViewById(id);
			// A layout without this id is skipped silently, which lets the styles leave out views
			// they do not have.
			if (v == null)
				return;
			if (text == null)
				v.setVisibility(View.GONE);
			else
				v.setText(text);
		}

		private void setButton(View layout, int id, String text, final OnClickListener listener,
				final int which, final Dialog dialog) {
			Button b = (Button) layout.findViewById(id);
			if (b == null)
				return;
			if (text == null) {
				b.setVisibility(View.GONE);
				return;
			}
			b.setText(text);
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null)
						listener.onClick(dialog, which);
					// The dialog is dismissed after the listener returns, and also when no
					// listener was given, so every button closes it.
					dialog.dismiss();
				}
			});
		}
	}
}
