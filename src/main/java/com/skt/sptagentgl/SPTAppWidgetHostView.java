/*
 * Mirrors a hosted app widget into an ARGB_8888 bitmap so its pixels can be read back as a byte
 * array from a shared static ByteBuffer. Create() binds the widget. onCreateCompleted() marks the
 * view connected and draws it once through UpdateBitmap(). Later framework draws pass through
 * dispatchDraw(), which routes them into the same bitmap and then signals
 * SPTAgentGL.SetUpdateWidgetView(). GetBitmapBuffer() copies the bitmap out under
 * mBufferSyncObject, the lock dispatchDraw() also holds, so a copy never overlaps a draw.
 */
package com.skt.sptagentgl;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import java.nio.ByteBuffer;

public class SPTAppWidgetHostView extends AppWidgetHostView{
	static final String TAG = "SPTAppWidgetHostView";
	static boolean USE_SNAPSHOT = true;
	
	private int mDeskID = 0;
	private String mUUID = "";
	private String mLayerName = "";
	/**
	 * Layer position set by SetPosition(); dispatchTouchEvent() moves the view back here on each
	 * press.
	 */
	private int mLayerPosX = 0;
	private int mLayerPosY = 0;
	
	private SPTAgentGL mAgent = null;
	
	private boolean mbNeedUpdate = false;
	
	// Bitmap the widget view is drawn into.
    private Bitmap		mDrawingBitmapCache = null;
    /**
     * Value returned by save() on the cache canvas in UpdateBitmap(); dispatchDraw() compares the
     * canvas's count against it plus one to tell that canvas from framework canvases. For a fresh
     * Canvas, save() returns 1, so the cache canvas reads 2 while drawing.
     */
    private int		mCanvasSaveCount = 0;
    private boolean mbSizeChanged = false;
    private boolean mbConnectedToLayer = false;
    private boolean mbDestroyReserved = false;
    
	/* Shared buffer, sized for the whole display, that the pixels of 
	 * mDrawingBitmapCache are copied into by GetBitmapBuffer().
	 */
	public static ByteBuffer mStaticBuffer;
	private Object mBufferSyncObject = new Object();
	
	/**
	 * The context is cast to SPTAgentGL, so the view can only be built from that activity. Every
	 * construction replaces the static buffer with a new one of display width × height × 4 bytes,
	 * shared by all instances; for example, 1080 × 1920 × 4 = 8,294,400 bytes.
	 */
	public SPTAppWidgetHostView(Context context) {
		super(context);
		mAgent = (SPTAgentGL) context;
		int DIS_WIDTH = SPTAgentGL.getInstance().getWindowManager().getDefaultDisplay().getWidth();
		int DIS_HEIGHT = SPTAgentGL.getInstance().getWindowManager().getDefaultDisplay().getHeight();
		
        mStaticBuffer = ByteBuffer.allocate(DIS_WIDTH * DIS_HEIGHT * 4);
	}
	
	public void Create(int nDeskID, int nWidgetID, String strUUID, AppWidgetProviderInfo infoProvider)
	{
		mDeskID = nDeskID;
		mUUID = strUUID;
		
		// The layer name comes from the widget id; for example, id 7 gives "Widget_7".
		mLayerName = String.format("Widget_%d",nWidgetID);
		
		this.setAppWidget(nWidgetID, infoProvider);
		
        this.setTag(infoProvider);
        
    	this.setDrawingCacheEnabled(true);
    	this.setVisibility(View.VISIBLE);
	}
	
    /**
     * After recycling, GetBitmapBuffer() returns null until a later draw or UpdateBitmap() creates
     * a new cache bitmap.
     */
    public void Destroy() {
		
    	if(mDrawingBitmapCache!=null) 
    	{
    		mDrawingBitmapCache.recycle();
    		mDrawingBitmapCache = null;
    	}
	}
    
	public synchronized void SetNeedUpdate(boolean bNeedUpdate)
	{
		mbNeedUpdate = bNeedUpdate;
	}
	
	public boolean isNeedUpdate()
	{
		return mbNeedUpdate;
	}
	
	/**
	 * The size comes from the current layout bounds, so before the first layout (zero width or
	 * height) it returns null without touching the cache. An existing bitmap is reused unless
	 * forced or its size differs: a 200 × 100 cache with the view now 200 × 120 is recycled and
	 * replaced by a 200 × 120 one.
	 */
	private synchronized Bitmap CreateBitmapCache(boolean bForceReCreate)
	{
		int nWidth = this.getRight() - this.getLeft();
        int nHeight = this.getBottom() - this.getTop();
        
        Bitmap bitmapCache = mDrawingBitmapCache;
        if((nWidth != 0) && (nHeight != 0)) {
        	try 
        	{
	            if ((bForceReCreate) || (bitmapCache == null)|| (bitmapCache.getWidth() != nWidth)|| (bitmapCache.getHeight() != nHeight))
	            {
	            	if(bitmapCache != null) bitmapCache.recycle();

	            	bitmapCache = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
	            	if (bitmapCache == null) {
	            		throw new OutOfMemoryError();
	            	}
		            mDrawingBitmapCache = bitmapCache;
	            }
        	}
        	catch (OutOfMemoryError e)
        	{
        		// The old bitmap is already recycled, so the field must not keep it.
        		mDrawingBitmapCache = null;
        		return null;
        	}
        	return bitmapCache;
        }
        else
		{
        	return null;
		}
	}
	
	/*
	 * Copies the current drawing cache into the shared buffer and returns its backing array.
	 * Returns NULL if there is no drawing cache.
	 */
	public byte[] GetBitmapBuffer()
	{
		synchronized (mBufferSyncObject) {		
			final Bitmap bitmap = mDrawingBitmapCache;
			final ByteBuffer buffer = mStaticBuffer;
			
			if(bitmap == null) return null;
			
			// Rewinding first makes the copy start at byte 0, and rewinding again leaves the
			// buffer ready for readers. copyPixelsToBuffer() throws if the buffer holds fewer
			// bytes than the bitmap, so the widget must not exceed the display area.
			buffer.position(0);
			bitmap.copyPixelsToBuffer(buffer);
			buffer.position(0);
			// The backing array belongs to the shared static buffer, so the next copy by any
			// instance overwrites what this caller received.
			return buffer.array();
		}
	}
	
	@Override
	public void requestLayout() {
		
		super.requestLayout();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		if(ev.getMetaState() != 1)
	    {
	    	// Filter 
	    	// Only touch events whose meta state is exactly 1 are dispatched
	    	return false;
	    }
	    else
	    {
	    	// On a press, if the view's frame has drifted from the layer position, it is moved
	    	// back with its size kept, so hit-testing of this and later events uses layer
	    	// coordinates.
	    	if((ev.getAction() == MotionEvent.ACTION_DOWN)
	    			&& ((this.getLeft() != mLayerPosX) || (this.getTop() != mLayerPosY)))
	    	{
	    		layout(mLayerPosX, mLayerPosY, (mLayerPosX + this.getWidth()), 
        				(mLayerPosY + this.getHeight()));
			}
	    	
	    	boolean bTouchEventState = super.dispatchTouchEvent(ev);
	    	return bTouchEventState;
	    }
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		
		synchronized (mBufferSyncObject) {

			// A save count different from the one UpdateBitmap's save() left (the count it returned,
			// plus one) marks a canvas other than the cache canvas. Its drawing is redirected into
			// the cache bitmap.
			if(canvas.getSaveCount() != mCanvasSaveCount + 1)
			{
				Bitmap bitmap = CreateBitmapCache(false);
		    	if(bitmap == null)
		    	{
		    		// With no bitmap (view not laid out, or out of memory), nothing is drawn and
		    		// no update is signalled.
		    		return;
		    	}
		    	
		    	// Clearing to transparent keeps pixels from the previous frame out of areas the
		    	// widget does not paint.
		    	bitmap.eraseColor(Color.TRANSPARENT);
	    
		    	// Redirect the drawing into the cache bitmap.
		    	try 
		    	{
		    		canvas.setBitmap(bitmap);
        		}
        		catch (Exception e)
        		{
    				e.printStackTrace();
        		}
			}
			
			super.dispatchDraw(canvas);    
		}
		// Signalled outside the lock, with this widget's id, after every draw that reached
		// super.dispatchDraw().
		SPTAgentGL.SetUpdateWidgetView(getAppWidgetId());
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		super.onSizeChanged(w, h, oldw, oldh);
		// Only raised here; callers poll IsSizeChanged() and clear the flag with
		// ResetSizeChanged().
		mbSizeChanged = true;
	}
	
	@Override
	public void updateAppWidget(RemoteViews remoteViews) {

		super.updateAppWidget(remoteViews);
	}

	public void SetDeskID(int nDeskID)
	{
		if( mDeskID != nDeskID )
		{
			mDeskID = nDeskID;
		}
	}
	
	public int GetDeskID()
	{
		return mDeskID;
	}
	
	public String GetUUID() 
	{
		return mUUID;
	}
	
	public void updatePositionFromLayer(int nDeskID, int nWidgetID)
	{
		nativeUpdateWidgetPosition(nDeskID, nWidgetID);
	}
	
	public void SetPosition(int nPosX, int nPosY)
	{
		mLayerPosX = nPosX;
		mLayerPosY = nPosY;		
	}
	
	public void DirectUpdateWidgetView(OGLSurfaceView glSurfaceView)
	{
		// Desk ids are compared with the agent's desk count, so an id equal to the count still
		// passes.
		if (	isConnectedToLayer() == false ||
				isDestroyReserved() == true ||
				GetDeskID() > mAgent.GetDeskCount())
		{
			return;
		}
		if (glSurfaceView != null)
		{
			glSurfaceView.DirectUpdateWidgetView(GetDeskID(), getAppWidgetId());
		}
	}
	
	public boolean IsSizeChanged()
	{
		return mbSizeChanged;
	}
	
	public void ResetSizeChanged()
	{
		mbSizeChanged = false;
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		
		super.addView(child, index, params);
	}

	
	/**
	 * DirectUpdateWidgetView() returns early until this has marked the view connected.
	 */
	public void onCreateCompleted() {
		SetConnectToLayer(true);
		this.UpdateBitmap(false);
	}
	
	/**
	 * Takes this object's monitor, which CreateBitmapCache() reenters, and then mBufferSyncObject
	 * inside dispatchDraw(), so the lock order is this object first, then the buffer lock.
	 */
	private synchronized void UpdateBitmap(boolean bForceReCreate)
	{
		// Fix the bitmap size first;
		Bitmap bitmap = CreateBitmapCache(bForceReCreate);
		
		if(bitmap == null) return;
		
		Canvas newCanvas = new Canvas(bitmap);
		
		// computeScroll() brings the scroll position up to date before the translate reads it, so
		// scrolled content lands at the bitmap's origin.
		computeScroll();
    	mCanvasSaveCount = newCanvas.save();
        newCanvas.translate(-getScrollX(), -getScrollY());
		this.draw(newCanvas);
		newCanvas.restoreToCount(mCanvasSaveCount);
	}
	
	public void SetConnectToLayer(boolean b)
	{
		mbConnectedToLayer = b;
	}
	
	public boolean isConnectedToLayer()
	{
		return mbConnectedToLayer;
	}
	
	public void SetDestroyReserve(boolean b)
	{
		mbDestroyReserved = b;
	}
	
	public boolean isDestroyReserved()
	{
		return mbDestroyReserved;
	}

	public void OnResume()
	{
		UpdateBitmap(false);
	}
	
	public void OnPause()
	{
		
	}
	
	private native void nativeUpdateWidgetPosition(int nDeskID, int nWidgetID);
	public native void nativeOnSizeChanged(int nDeskID, int nWidgetID, int nWidth, int nHeight);
}
