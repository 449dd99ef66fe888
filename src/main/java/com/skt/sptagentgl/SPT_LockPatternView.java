/*
 * Draws a three-by-three grid of dots and records, in order, the dots a finger passes over. Touch
 * events store the finger position and call addCell, which hit-tests that point against each
 * cell's circle and appends cells not yet used. Each new cell, and the finger lift, is reported
 * through the handler given to setHandler. onDraw paints the chosen dots, the lines between them
 * and, while a finger is down, a line from the last dot to the finger. The owner then calls
 * wrongPattern to turn the result red, or correctPattern to wipe it.
 */
package com.skt.sptagentgl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 3x3 잠금패턴 입력 뷰. Cells are numbered 0 to 8, row by row from the top left.
 * Messages to the handler, whose obj is a List<Integer> of the cells in drawing order (its
 * toString() is the pattern, "[]" when empty):
 * what 2 each time a cell is added while drawing; what 1 when the finger lifts, with arg1 the
 * number of cells. The view never disables itself; while disabled it ignores touches.
 */
public class SPT_LockPatternView extends View {

	private static final int MSG_PATTERN_DONE = 1;
	private static final int MSG_PATTERN_DRAWING = 2;

	private static final int COLOR_CELL = Color.GRAY;
	private static final int COLOR_DRAWING = Color.GREEN;
	private static final int COLOR_WRONG = Color.RED;

	/**
	 * Null until setHandler is called, and while it is null send drops every message.
	 */
	private Handler mHandler;
	private ArrayList<Integer> mPattern = new ArrayList<Integer>();
	/**
	 * Picks red over green for the chosen dots and lines. Only wrongPattern sets it; a touch-down
	 * or correctPattern clears it.
	 */
	private boolean mWrong = false;
	private float mTouchX, mTouchY;
	/**
	 * True from touch-down until lift or cancel. onDraw draws the line to the finger only while it
	 * is true.
	 */
	private boolean mDrawing = false;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SPT_LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Clears the pattern back to the neutral state, ready for new input.
	 */
	public void correctPattern() {
		mPattern.clear();
		mWrong = false;
		mDrawing = false;
		invalidate();
	}

	/**
	 * Shows the current pattern in red. The next touch-down clears it.
	 */
	public void wrongPattern() {
		mWrong = true;
		mDrawing = false;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;

		// Stored in fields before the switch because addCell and onDraw read the position from
		// here, not from the event.
		mTouchX = event.getX();
		mTouchY = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A touch-down always starts a fresh pattern, which also drops a red pattern left
				// by wrongPattern.
				mPattern.clear();
				mWrong = false;
				mDrawing = true;
				addCell();
				break;
			case MotionEvent.ACTION_MOVE:
				addCell();
				break;
			case MotionEvent.ACTION_UP:
				// A cell under the lift point is added before the done message, so it is counted
				// in arg1 and included in the list.
				addCell();
				mDrawing = false;
				send(MSG_PATTERN_DONE);
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancel stops the finger line but sends no done message, and the cells drawn so
				// far stay on screen.
				mDrawing = false;
				break;
		}
		invalidate();
		// Returning true keeps the move and up events of the same gesture coming to this view.
		return true;
	}

	/**
	 * Adds the cell under the finger, if any and not already used, and reports it.
	 */
	private void addCell() {
		int cell = cellAt(mTouchX, mTouchY);
		// Cells already in the list are skipped, so each cell appears at most once and a pattern
		// has at most nine entries.
		if (cell >= 0 && !mPattern.contains(cell)) {
			mPattern.add(cell);
			send(MSG_PATTERN_DRAWING);
		}
	}

	private void send(int what) {
		// The list is copied, so the receiver keeps a snapshot that later touches or clear()
		// cannot change.
		if (mHandler != null)
			mHandler.obtainMessage(what, mPattern.size(), 0, new ArrayList<Integer>(mPattern)).sendToTarget();
	}

	private float cellSize() {
		// The grid is square and based on the shorter side: a 300x600 view gives cells of 100
		// pixels.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float cellX(int cell) {
		// The grid is centred along the longer side. In a 300x600 view, cell 4 has x = (300 - 300)
		// / 2 + 100 * (1 + 0.5) = 150.
		return (getWidth() - cellSize() * 3) / 2 + cellSize() * (cell % 3 + 0.5f);
	}

	private float cellY(int cell) {
		// Integer division picks the row. In the same view, cell 4 has y = (600 - 300) / 2 + 100 *
		// (1 + 0.5) = 300, the centre of the view.
		return (getHeight() - cellSize() * 3) / 2 + cellSize() * (cell / 3 + 0.5f);
	}

	/**
	 * A touch counts for a cell inside a circle of a third of the cell size around its centre.
	 */
	private int cellAt(float x, float y) {
		// The hit radius is a third of the cell, so circles around neighbouring centres, one cell
		// apart, never overlap: at most one cell matches, and touches between them match none.
		float radius = cellSize() / 3;
		for (int i = 0; i < 9; i++) {
			float dx = x - cellX(i);
			float dy = y - cellY(i);
			if (dx * dx + dy * dy <= radius * radius)
				return i;
		}
		return -1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = cellSize();
		int color = mWrong ? COLOR_WRONG : COLOR_DRAWING;

		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < 9; i++) {
			mPaint.setColor(mPattern.contains(i) ? color : COLOR_CELL);
			// Dots are drawn with a radius of a sixth of the cell, half the hit radius.
			canvas.drawCircle(cellX(i), cellY(i), size / 6, mPaint);
		}

		mPaint.setColor(color);
		mPaint.setStrokeWidth(size / 12);
		// Lines join consecutive cells in drawing order, so a single cell gets no line.
		for (int i = 1; i < mPattern.size(); i++) {
			canvas.drawLine(cellX(mPattern.get(i - 1)), cellY(mPattern.get(i - 1)),
					cellX(mPattern.get(i)), cellY(mPattern.get(i)), mPaint);
		}
		// A pattern frozen by wrongPattern has mDrawing false, so it is drawn without the trailing
		// line to the finger.
		if (mDrawing && mPattern.size() > 0) {
			int last = mPattern.get(mPattern.size() - 1);
			canvas.drawLine(cellX(last), cellY(last), mTouchX, mTouchY, mPaint);
		}
	}
}
