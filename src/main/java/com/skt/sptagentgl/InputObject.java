/*
 * Plain mutable record, filled in by the view for each touch and recycled through the shared queue
 * it was made with.
 */
package com.skt.sptagentgl;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * One touch handed from the UI thread to the GL thread. eventType 2 is a single touch, 3 a
 * two-finger touch; action 3 is down, 4 move, 5 up. Objects come from a pool and go back to it.
 */
public class InputObject {
	public static final int EVENT_TYPE_TOUCH = 2;
	public static final int EVENT_TYPE_MULTI_TOUCH = 3;
	public static final int ACTION_TOUCH_DOWN = 3;
	public static final int ACTION_TOUCH_MOVE = 4;
	public static final int ACTION_TOUCH_UP = 5;

	public int eventType;
	public int action;
	public float x;
	public float y;
	/**
	 * Only written for two-finger events; in a single-touch event they keep whatever the object
	 * held when last used.
	 */
	public float x2;
	public float y2;

	private final ArrayBlockingQueue<InputObject> mPool;

	public InputObject(ArrayBlockingQueue<InputObject> pool) {
		mPool = pool;
	}

	public void returnToPool() {
		// offer does not block; if the pool is full, the object is dropped and left to the garbage
		// collector.
		mPool.offer(this);
	}
}
