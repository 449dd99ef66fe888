/*
 * Bridges Android touch and surface events to the native engine. onTouchEvent turns a MotionEvent
 * into a pooled InputObject, hands it to the renderer and asks for a frame, since the view only
 * draws on request. The native methods run on the GL thread, called either by the renderer or
 * through queueEvent as in DirectUpdateWidgetView.
 */
package com.skt.sptagentgl;

import java.util.concurrent.ArrayBlockingQueue;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The view the engine draws into. Touches become pooled InputObjects that the renderer hands to
 * the engine on the GL thread.
 */
public class OGLSurfaceView extends GLSurfaceView {
	public Boolean mLock = false;
	private OGLRenderer mRenderer;
	/**
	 * Holds up to 4096 spare InputObjects; objects come back here through returnToPool.
	 */
	private ArrayBlockingQueue<InputObject> mInputPool = new ArrayBlockingQueue<InputObject>(1024 * 4);

	public native void native_onTouchEvent(Boolean lock, int action, float x, float y);
	public native void native_onMultiTouchEvent(Boolean lock, int action, float x, float y, float x2, float y2);
	public native void nativeOnUpdateWidget(Boolean lock, int desk, int id, String layerName);

	public OGLSurfaceView(Context context, OGLRenderer renderer) {
		super(context);
		mRenderer = renderer;
		setRenderer(renderer);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An empty pool gives null, so a new object bound to this pool is made; the pool fills
		// only as objects are returned.
		InputObject input = mInputPool.poll();
		if (input == null) {
			input = new InputObject(mInputPool);
		}
		input.eventType = event.getPointerCount() > 1 ? InputObject.EVENT_TYPE_MULTI_TOUCH : InputObject.EVENT_TYPE_TOUCH;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		// A second finger landing also counts as a down; every other action, including up, pointer
		// up and cancel, becomes an up.
		case MotionEvent.ACTION_POINTER_DOWN:
			input.action = InputObject.ACTION_TOUCH_DOWN;
			break;
		case MotionEvent.ACTION_MOVE:
			input.action = InputObject.ACTION_TOUCH_MOVE;
			break;
		default:
			input.action = InputObject.ACTION_TOUCH_UP;
		}
		// Pointer 0 is always the first finger; pointer 1 is read only when two or more fingers
		// are down.
		input.x = event.getX(0);
		input.y = event.getY(0);
		if (input.eventType == InputObject.EVENT_TYPE_MULTI_TOUCH) {
			input.x2 = event.getX(1);
			input.y2 = event.getY(1);
		}
		mRenderer.feedInput(input);
		// Needed because the render mode is when-dirty: without it the renderer would not run to
		// take the input.
		requestRender();
		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The renderer is told before super tears the surface down.
		mRenderer.SetSurfaceDelete();
		super.surfaceDestroyed(holder);
	}

	/** Shows the frame drawn so far; called on the GL thread. */
	public void glSwapbuffer() {
		EGL10 egl = (EGL10) EGLContext.getEGL();
		// Uses the display and draw surface current on the calling thread, so it only works on the
		// GL thread that holds the context.
		egl.eglSwapBuffers(egl.eglGetCurrentDisplay(), egl.eglGetCurrentSurface(EGL10.EGL_DRAW));
	}

	/** Hands a widget's layer to the engine at once instead of at the next frame. */
	public void DirectUpdateWidgetView(final int desk, final int widgetId) {
		queueEvent(new Runnable() {
			public void run() {
				// The layer name is built from the id; for example, widget 12 gives "Widget_12".
				nativeOnUpdateWidget(mLock, desk, widgetId, String.format("Widget_%d", widgetId));
			}
		});
		requestRender();
	}
}
