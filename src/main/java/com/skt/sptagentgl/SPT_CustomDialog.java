/*
 * Shows a full-screen, translucent, title-less dialog that dims the window behind it and picks its
 * content layout from a category code given at construction.
 */
package com.skt.sptagentgl;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

public class SPT_CustomDialog extends Dialog{

	/**
	 * Leaves mCategory at 0, which matches no layout, so this dialog shows no content view.
	 */
	public SPT_CustomDialog(Context context)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
       	
       	// A fresh LayoutParams replaces the whole attribute set, carrying only the dim flag and
       	// the 0.8 amount.
       	WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
   		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
   		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		setView( mCategory );
	}
	
	public SPT_CustomDialog(Context context, int category) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mCategory = category;
	}

	private static final int DIALOG_LOADING = 2000;
	private static final int DIALOG_INSTALL_LOADING = 2001;
	private static final int DIALOG_PREVIEW_LOADING = 2002;

	private int mCategory;
	

	/**
	 * Codes 2000-2002 each pick one of three layouts; any other value leaves the content unset.
	 * Because these codes are private, callers of the two-argument constructor must pass the raw
	 * numbers.
	 */
	private void setView ( int category ) 
	{				
		if(category == DIALOG_LOADING )
		{
			setContentView(R.layout.loading_dialog);
		}	 
		else if(category == DIALOG_INSTALL_LOADING )
		{
			setContentView(R.layout.install_loading_dialog);
		}
		else if(category == DIALOG_PREVIEW_LOADING )
		{
			setContentView(R.layout.download_loading_dialog);
		}
	}	
	
	public void cleanDialog()
	{
		this.dismiss();
	}
}
