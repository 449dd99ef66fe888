/*
 * Connects a GLSurfaceView to a native renderer and runs on the GL thread for every surface
 * callback and frame. Each frame either captures the last scene, or draws, updates, drains queued
 * touch input, refreshes widget layers and posts widget destruction. After each onSurfaceCreated
 * it counts down last-scene draws and then deletes that scene. Other threads hand in touches
 * through feedInput's bounded queue, and onDrawFrame empties it. setAgent must be called before
 * the surface callbacks, because onSurfaceCreated uses mAgentGL without a null check.
 */
package com.skt.sptagentgl;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import java.util.concurrent.ArrayBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OGLRenderer implements GLSurfaceView.Renderer {
	private String                  TAG = "OGLRenderer";
	public static native void nativeMakeDirty();
	public static native void nativeAnimationEnable(boolean enable);
	private static native void nativeResize( int width, int height );
	private static native int nativeUpdate(Boolean lock);
	private static native void nativeRender(Boolean lock);
	private static native void nativeDone();   
	private static native void native_surfaceCreated();
	private static native void native_surfaceReCreated();
	private static native int nativeDeleteLastScene();
	private static native int nativeRenderLastScene();
	private static native int nativeReadLastScene(int width, int height, int[] arrData);
	private static native int nativeCaptureLastScene();
	private SPTAgentGL              mAgentGL = null;
	/**
	 * Stays null until setLock is called; the boxed value is passed as-is to nativeUpdate each
	 * frame.
	 */
	private Boolean                 mLock;
	/**
	 * Set by setSurfaceRecreate and consumed once by the next ordinary frame, before nativeUpdate.
	 */
	private Boolean                 needSurfaceRecreate = false;
	/**
	 * Starts true, so frames skip the last-scene draws until a capture clears it; going home sets
	 * it back to true.
	 */
	private boolean mbRenderLastPass = false;//랜더링 패스를 어떻게 할지 결정 (마지막 장면을 하거나, 안 하거나 등등)
	
	/**
	 * Holds up to 1024 * 4 = 4096 pending inputs. Every access but feedInput's put goes through
	 * inputQueueMutex, so a producer waiting on a full queue does not keep the GL thread from
	 * draining it.
	 */
	private ArrayBlockingQueue<InputObject> inputQueue = new ArrayBlockingQueue<InputObject>(1024 * 4);
	/**
	 * Guards size, capacity, clear and the drain in processInput.
	 */
	private Object                          inputQueueMutex = new Object();
	
	public void setAgent(SPTAgentGL agent) {
		mAgentGL = agent;
	}   
	
	public Handler getHandler() {
		return mMyHandler;
	}
	
	void setLock(boolean lock) {
		mLock = lock;
	}

	public int InputQueueSize() {
		synchronized(inputQueueMutex) {
			return inputQueue.size();
		}
	}

	public int InputQueueRemainingCapacity() {
		synchronized(inputQueueMutex) {
			return inputQueue.remainingCapacity();
		}
	}

	/**
	 * put blocks outside the mutex while the queue is full, until the GL thread drains it; an
	 * interrupt is swallowed, so that input is dropped and the thread's interrupt status is
	 * cleared.
	 */
	public void feedInput(InputObject input) {
		try {
			inputQueue.put(input);
		} catch (InterruptedException ex) {
		}
	}

	public void clearInputQueue() {
		synchronized(inputQueueMutex) {
			inputQueue.clear();
		}
	}

	/**
	 * Called from onDrawFrame on the GL thread. take never blocks here, because all removal
	 * happens under the mutex just after the isEmpty check.
	 */
	private void processInput() {
		synchronized(inputQueueMutex) {
			while (!inputQueue.isEmpty()) {
				try {
					InputObject input = inputQueue.take(); 
					// eventType 3: multi touch, 2: single touch, others are ignored
					if ( input.eventType == InputObject.EVENT_TYPE_MULTI_TOUCH ) {
						// 261/262: second pointer down/up
						int action;
						// A multi-touch action outside down, move and up falls back to
						// ACTION_DOWN.
						switch(input.action) {
						case InputObject.ACTION_TOUCH_DOWN:
							action = MotionEvent.ACTION_POINTER_2_DOWN;
							break;
						case InputObject.ACTION_TOUCH_MOVE:
							action = MotionEvent.ACTION_MOVE;
							break;
						case InputObject.ACTION_TOUCH_UP:
							action = MotionEvent.ACTION_POINTER_2_UP;
							break;
						default:
							action = MotionEvent.ACTION_DOWN;
						}
						// With no view the event is discarded, but the object still goes back to
						// the pool below.
						if ( SPTAgentGL.mGLView != null ) {
							SPTAgentGL.mGLView.native_onMultiTouchEvent(SPTAgentGL.mGLView.mLock, action, input.x, input.y, input.x2, input.y2);            
							SPTAgentGL.mGLView.requestRender();
							
							if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
								mAgentGL.resumeAnimations();
							}
						}
					} else if ( input.eventType == InputObject.EVENT_TYPE_TOUCH ) {
						// 0: down, 2: move, 1: up
						int action;
						switch(input.action) {
						case InputObject.ACTION_TOUCH_DOWN:
							action = MotionEvent.ACTION_DOWN;
							break;
						case InputObject.ACTION_TOUCH_MOVE:
							action = MotionEvent.ACTION_MOVE;
							break;
						case InputObject.ACTION_TOUCH_UP:
							action = MotionEvent.ACTION_UP;
							break;
						default:
							action = MotionEvent.ACTION_DOWN;
						}
						if ( SPTAgentGL.mGLView != null ) {
							SPTAgentGL.mGLView.native_onTouchEvent(SPTAgentGL.mGLView.mLock, action, input.x, input.y);
							SPTAgentGL.mGLView.requestRender();
							
							if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
								mAgentGL.resumeAnimations();
							}
						}
					}

					// Reached for every event type, including ignored ones; the object must not be
					// used after this call.
					input.returnToPool();
				} catch (InterruptedException ex) {
				}
			}
		}
	}

	/**
	 * onSurfaceCreated resets mnRenderLastSceneCount to this value; with 1 the post-update
	 * last-scene draw happens on one frame only.
	 */
	private int mnRenderLastSceneMax = 1;//값을 바꿔 마지막 장면 보여주는 횟수를 지정할 수 있음
	private int mnRenderLastSceneCount = 0;
	private boolean mbSurfaceCreated = false;

	/**
	 * Arms a capture only when no last-scene countdown is pending and a surface exists, and
	 * returns whether it was armed. Right after onSurfaceCreated the count is 1, so this returns
	 * false until the first frame drops it to 0.
	 */
	public boolean SetCaptureLastScene() {
		if (mnRenderLastSceneCount == 0) {
			if (mbSurfaceCreated) {
				mbCaptureLastScene = true;//마지막 장면을 캡쳐하게 한다.
			} else {
				mbCaptureLastScene = false;
			}
		} else {
			mbCaptureLastScene = false;
		}

		return mbCaptureLastScene;
	}
	
	public boolean isCaptureLastScene() {
		return (mbSurfaceCreated)?mbCaptureLastScene:false;
	}

	public boolean isSurfaceCreated() {
		return mbSurfaceCreated;
	}

	private boolean mbCaptureLastScene = false;
	private boolean mbEnableGarbageTexture = false;
	private int[] mCaptureLastSceneReadArray = null;

	/**
	 * Resetting the count to the maximum makes the following frames either draw the last scene and
	 * then delete it, or delete it at once.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		OLog.v(OLog.mTag, "Renderer onSurfaceCreated");
		native_surfaceCreated();	    
		mAgentGL.flushSignals();
		
		mnRenderLastSceneCount = mnRenderLastSceneMax;

		mbSurfaceCreated = true;
		System.gc();

		mRenderCount = 0;
	}

	public boolean isEnableGarbageTexture() {
		return mbEnableGarbageTexture;
	}

	/**
	 * Only stores the flag; the surface-created branch does nothing.
	 */
	public void SetEnableGarbageTexture(boolean bEnableGarbageTexture) {
		if (mbEnableGarbageTexture != bEnableGarbageTexture) {
			mbEnableGarbageTexture = bEnableGarbageTexture;

			if (mbSurfaceCreated) {
			}
		}
	}

	/**
	 * After this, SetCaptureLastScene refuses to arm and isCaptureLastScene reports false until
	 * the next onSurfaceCreated.
	 */
	public void SetSurfaceDelete(){
		OLog.v(OLog.mTag, "Renderer SetSurfaceDelete");
		mbSurfaceCreated = false;
	}


	public void setSurfaceRecreate(Boolean flag){
		needSurfaceRecreate = flag;
	}

	OGLRenderer() {
		mbRenderLastPass = true;
		OLog.e(OLog.mTag, "OGLRenderer Constructor");
	}

	public void onSurfaceChanged(GL10 gl, int w, int h) {
		nativeResize(w, h);
	}

	private int  mRenderCount = 0;

	/**
	 * A capture frame does only the capture: no nativeUpdate, no input and no widget work. Any
	 * other frame runs in this order: optional last-scene draw, pending recreate, nativeUpdate,
	 * input, widget layers, widget destruction, then the last-scene countdown.
	 */
	public void onDrawFrame(GL10 gl) {
		if (mbCaptureLastScene) {
			OLog.v(OLog.mTag, "onDrawFrame CaptureLastScene Start %d %d", SPTAgentGL.mGLView.getWidth(), SPTAgentGL.mGLView.getHeight());

			//마지막 장면을 캡쳐하도록 GL_VIEW에 알림.
			int nRet = nativeCaptureLastScene();

			OLog.v(OLog.mTag, String.format("===> CaptureLastScene ret = %d", nRet));

			//wallpaper type 1 에서는 캡쳐한 장면을 읽어서 imageview로 넘겨준다.
			if (mAgentGL.getWallpaperType() == 1 && nRet == 0) {
				int nWidth = SPTAgentGL.mGLView.getWidth();
				int nHeight = SPTAgentGL.mGLView.getHeight();

				// Allocated at the first capture size, for example 480 x 800 = 384000 ints, and
				// reused for later captures of the same size.
				if (mCaptureLastSceneReadArray == null || mCaptureLastSceneReadArray.length != nWidth * nHeight) {
					mCaptureLastSceneReadArray = new int[nWidth * nHeight];
				}

				//opengl에서 마지막 장면을 읽음
				nativeReadLastScene(nWidth, nHeight, mCaptureLastSceneReadArray);

				//칼라(4바이트) 배열과 사진의 width, height를 넘김
				mAgentGL.SetCaptureLastScene(nWidth, nHeight, mCaptureLastSceneReadArray);
			}
			
			// Clearing this lets frames after the next onSurfaceCreated show the captured scene,
			// since the count only equals the maximum again after that call.
			mbRenderLastPass = false;
			mbCaptureLastScene = false;//다했으니 더 이상 하지 말라는 표시로 flag reset

			OLog.v(OLog.mTag, "onDrawFrame CaptureLastScene End");
			
			
		} else {
			
			// True only on the first frame after onSurfaceCreated, and only if a capture cleared
			// mbRenderLastPass and the agent is not going home. The scene is drawn and swapped at
			// once, ahead of the normal update.
			if (!mbRenderLastPass && mnRenderLastSceneCount == mnRenderLastSceneMax && mAgentGL != null && !mAgentGL.isGohome()) {
				if (!mAgentGL.isImageViewVisible()) {
					//최초에는 마지막 장면을 그리도록 함
					if (nativeRenderLastScene() == 0) {
						OLog.w(OLog.mTag, "onDrawFrame nativeRenderLastScene "+mnRenderLastSceneCount + " First");
						
						if (SPTAgentGL.mGLView != null) {
							//한번만 그려놓고 바로 swap
							SPTAgentGL.mGLView.glSwapbuffer();
							// Holds the GL thread 10 ms after the swap; an interrupt only prints
							// its stack trace.
							try {
								Thread.sleep(10L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}

				} else {
					mbRenderLastPass = true;//만일 그리려는데 imageview가 visible된 상태가 이미 보여진다면 더 이상 마지막씬을 보여주면 안되므로 막음
				}
			} else if (mAgentGL.isGohome() && !mbRenderLastPass) {
				mbRenderLastPass = true;
			}
			
			if ( needSurfaceRecreate ) {
				native_surfaceReCreated();
				needSurfaceRecreate = false;
			}

			// OpenGL 작업을 수행한다.
			nativeUpdate(mLock);
			
			mRenderCount++;

			// Touches are sent to native only after this frame's nativeUpdate.
			processInput();
			doUpdateWidgetLayers();
		
			// OpenGL 작업이 완료된 후 마지막 작업(Destroy Widget)을 수행한다.
			doDestroyWidgets();

			// With the maximum at 1, the count goes from 1 to 0 on the first frame: the scene is
			// drawn once, deleted, and for wallpaper type 1 the image view is hidden.
			if (!mbRenderLastPass && mnRenderLastSceneCount > 0 && mAgentGL != null && !mAgentGL.isGohome()) {
				// 종료 scene 을 그린다. 
				mnRenderLastSceneCount--;
				if (nativeRenderLastScene() == 0) {
					OLog.w(OLog.mTag, "onDrawFrame nativeRenderLastScene "+mnRenderLastSceneCount);
				}
				
				if (mnRenderLastSceneCount == 0) {
					nativeDeleteLastScene();

					if (mAgentGL.getWallpaperType() == 1) {
						mAgentGL.SetImageViewInvisible();
					}
				}
			}
			else if (mnRenderLastSceneCount > 0){
				mnRenderLastSceneCount = 0;
				nativeDeleteLastScene();

				if (mAgentGL.getWallpaperType() == 1) {
					mAgentGL.SetImageViewInvisible();
				}
			}
			
			// Keeps the frame counter in 0..1000; onSurfaceCreated also resets it.
			if (mRenderCount > 1000) {
				mRenderCount = 0;
			}
		}
	}

	/**
	 * Posted to the widget handler, so destruction runs on that handler's thread after this
	 * frame's native work.
	 */
	private void doDestroyWidgets() {
		if ( mAgentGL != null && mAgentGL.GetWidgetPackageManager() != null ) {
			mAgentGL.getWidgetHandler().post(new Runnable() {
				public void run() {
					mAgentGL.GetWidgetPackageManager().doDestroyWidgets();
				}
			});
		}
	}

	public void doUpdateWidgetLayers() {
		if ( mAgentGL != null ) {
			SPTWidgetPackageManager widgetPackageMgr = mAgentGL.GetWidgetPackageManager();
			if ( widgetPackageMgr != null ) {
				widgetPackageMgr.doUpdateWidgetLayers();
			}
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the renderer, so these
	 * run there, not on the GL thread. Each of the five signal codes forwards msg.obj, cast to
	 * String, to the agent; other codes are ignored.
	 */
	private Handler mMyHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case SPT_AppConst.SIGNAL_PACKAGE_LIST:
            	mAgentGL.SendSignalWithString(SPT_AppConst.SIGNAL_PACKAGE_LIST, (String)msg.obj);
                break;
                
            case SPT_AppConst.SIGNAL_PACKAGE_ADDED:
            	mAgentGL.SendSignalWithString(SPT_AppConst.SIGNAL_PACKAGE_ADDED, (String)msg.obj);
                break;
                
            case SPT_AppConst.SIGNAL_PACKAGE_REMOVED:
            	mAgentGL.SendSignalWithString(SPT_AppConst.SIGNAL_PACKAGE_REMOVED, (String)msg.obj);
                break;
                
            case SPT_AppConst.SIGNAL_PACKAGE_CHANGED:
            	mAgentGL.SendSignalWithString(SPT_AppConst.SIGNAL_PACKAGE_CHANGED, (String)msg.obj);
                break;
                
            case SPT_AppConst.SIGNAL_SHORTCUT_REMOVED:
            	mAgentGL.SendSignalWithString(SPT_AppConst.SIGNAL_SHORTCUT_REMOVED, (String)msg.obj);
                break;
            }
        }
     };
}
