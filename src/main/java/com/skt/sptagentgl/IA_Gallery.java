/*
 * Gallery that treats any fling as a one-item step by simulating a D-pad key press and release.
 */
package com.skt.sptagentgl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class IA_Gallery extends Gallery 
{ 
	public IA_Gallery(Context context) { 
		super(context); 
		} 
	public IA_Gallery(Context context, AttributeSet attrs) { 
		super(context, attrs); 
		} 
	public IA_Gallery(Context context, AttributeSet attrs, int defStyle) { 
		super(context, attrs, defStyle); 
		} 
	
	@Override 
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{ 
		// A finger moving right, with e2 to the right of e1, steps left; equal X values step
		// right. Velocity is ignored.
		if(e2.getX() > e1.getX()) 
		{ 
			KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
			this.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, event);
			
			event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT);
			this.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, event);
		} 
		else 
		{ 
			KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
			this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, event);
			
			event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
			this.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, event);
		} 

		// Returning true consumes the fling, so the normal momentum scroll does not happen.
		return true; 
		} 
	}
