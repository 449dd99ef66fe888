/*
 * Supplies the rows of a list dialog: each row inflates detail_change_list_row and shows the
 * string at its position in text1. Tapping a row passes the dialog and that position to the given
 * click listener, then dismisses the dialog.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Vector;

/**
 * 리스트 다이얼로그의 행 뷰들을 관리하는 아답터
 *
 */
class CustomAdapter extends ArrayAdapter<String> {

	private Vector<String> items;
	private Activity activity;
	private CustomDialogStyle_ListView dialog;
	private DialogInterface.OnClickListener listClickListener = null;

	public CustomAdapter(Activity context, Vector<String> items, DialogInterface.OnClickListener listClickListener, 
			CustomDialogStyle_ListView dialog) {
		super(context, R.layout.detail_change_list_row, items);
		this.items = items;
		this.activity = context;
		this.listClickListener = listClickListener;
		this.dialog = dialog;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;

		// A non-null convertView is a recycled row, so inflation happens only for new rows.
		if (v == null) {
			LayoutInflater inflater =(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.detail_change_list_row, null);
		}
		// 재사용된 뷰도 현재 position을 전달하도록 매번 리스너를 설정
		v.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				listClickListener.onClick(dialog, position);
				dialog.dismiss();
			}
		});
		
		return bindRow(position, v);
	}

	/**
	 * position must be a valid index into items, which is the same Vector handed to the
	 * ArrayAdapter.
	 */
	public View bindRow(int position, View v) {
		
		TextView text1 = (TextView) v.findViewById(R.id.text1);
		text1.setText(items.get(position));
	
		return v;
	}

}
