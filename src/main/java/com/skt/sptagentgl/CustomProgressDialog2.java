/*
 * Shows a themed dialog with a title, a progress bar and two labels for a count and a percentage,
 * built through the nested Builder. create inflates the layout and stores the bar and label views
 * in Builder fields. Callers then set values on the public progressBar and call setProgress, which
 * posts to mViewUpdateHandler to refresh both labels from the bar's progress and max. create must
 * run before setProgress, because the handler dereferences those fields.
 */
package com.skt.sptagentgl;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;

/**
 * ProgressBar을 커스터마이징 하여 나타내는 Dialog
 */
public class CustomProgressDialog2 extends Dialog {

	public CustomProgressDialog2(Context context) {
		super(context);
	}

	public CustomProgressDialog2(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private OnClickListener positiveButtonClickListener, negativeButtonClickListener;
		private DialogInterface.OnKeyListener mOnKeyListener;
		private View contentView;

		private TextView mTitle;

		public ProgressBar progressBar;
		public Handler mViewUpdateHandler;

		TextView mProgressPercent;
		TextView mProgressNumber;
		String mProgressNumberFormat;
		NumberFormat mProgressPercentFormat;

		public Builder(Context context) {
			this.context  = context;

			mProgressNumberFormat = "%1d/%2d";
			// The percent format has no fraction digits, so a ratio of 0.25 shows as 25%.
			mProgressPercentFormat = NumberFormat.getPercentInstance();
			mProgressPercentFormat.setMaximumFractionDigits(0);

			// The no-argument Handler binds to the Looper of the thread that constructs the
			// Builder, so handleMessage runs on that thread and the Builder should be made where
			// the views live.
			mViewUpdateHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					int progress = progressBar.getProgress();
					int max = progressBar.getMax();
					if (mProgressNumberFormat != null) {
						// Counts are shown in thousands with integer division: progress 2500 of
						// max 10000 prints "2/10".
						mProgressNumber.setText(String.format(mProgressNumberFormat, progress / 1000, max/1000));
					} else {
						mProgressNumber.setText("");
					}
					if (mProgressPercentFormat != null) {
						// The ratio is progress over max as a double, and bold styling covers the
						// whole formatted string.
						double percent = (double) progress / (double) max;
						String s = mProgressPercentFormat.format(percent);
						SpannableString tmp = new SpannableString(s);
						tmp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
								0, tmp.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mProgressPercent.setText(tmp);
					} else {
						mProgressPercent.setText("");
					}

				}
			};

		}

		public Builder setMessage(String message) {
			return this;
		}

		public Builder setMessage(int message) {
			return this;
		}

		public Builder setMessage2(String message) {
			return this;
		}

		public Builder setMessage2(int message) {
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}
		
		/**
		 * Set the Dialog title from String
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
			return this;
		}

		/**
		 * Backkey 터치 이벤트를 처리하기 위한 이벤트 리스너
		 */
		public Builder setOnKeyListener(android.content.DialogInterface.OnKeyListener onKeyListener) {
			this.mOnKeyListener = onKeyListener;
			return this;
		}

		/**
		 * Posting an empty message means the caller doesn't touch the labels directly; the refresh
		 * reads whatever the bar holds when the message is handled.
		 */
		public void setProgress() {
			mViewUpdateHandler.sendEmptyMessage(0);
		}

		public CustomProgressDialog2 create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomProgressDialog2 dialog = new CustomProgressDialog2(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.custom_progressdialog_style, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			((TextView) layout.findViewById(R.id.title)).setText(title);

			// These fields feed the handler, and a second create call repoints them to the newest
			// dialog's views.
			progressBar = ((ProgressBar) layout.findViewById(R.id.progress));

			mProgressPercent = (TextView) layout.findViewById(R.id.progress_percent);
			mProgressNumber = (TextView) layout.findViewById(R.id.progress_number);

			progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_custom));

			// The key listener, for example for the back key, is attached only if setOnKeyListener
			// was called before create.
			if (mOnKeyListener != null)
				dialog.setOnKeyListener(mOnKeyListener);

			dialog.setContentView(layout);		

			return dialog;
		} // create()
	}


}
