package com.lordanix.surfnewsfortv.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.lordanix.surfnewsfortv.utils.LogUtils;

/**
 * 竖直滚动的文字：按设定的行数显示，文字超出时自动向上滚动，到底后停顿再从头开始。
 * <p>
 * The text is the TextView's own text (textSize, typeface and padding come from the layout);
 * {@link #setRollLines(int)} fixes the height to that many lines. While noRollText is true the
 * text holds still where it is.
 */
public class VerticalScrollTextView extends TextView {
	private static final String TAG = VerticalScrollTextView.class.getSimpleName();

	// 每次滚动的间隔
	private static final long ROLL_INTERVAL = 40;
	// 开始滚动前、滚动到底后的停顿
	private static final long ROLL_PAUSE = 2000;

	private Handler rollHandler;
	private Runnable rollRunnable;

	private int rollLines = 0;
	// 当前向上滚动的距离（像素）
	private int rollOffset = 0;
	private int rollStep = 1;
	private boolean noRollText = false;
	private boolean isAttached = false;

	public VerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		rollHandler = new Handler(Looper.getMainLooper());
		rollRunnable = new Runnable() {
			@Override
			public void run() {
				rollTick();
			}
		};
		float density = getResources().getDisplayMetrics().density;
		// About 1 dp per tick: on a density 2 screen that is 2 px every 40 ms, or 50 px per
		// second.
		rollStep = Math.max(1, Math.round(density));
		// All lines have to be laid out; only the view's height limits what is shown.
		setEllipsize(null);
		setHorizontallyScrolling(false);
	}

	public void setRollTextColor(int color) {
		setTextColor(color);
	}

	/**
	 * 设置显示的行数。
	 */
	public void setRollLines(int lines) {
		rollLines = lines < 1 ? 1 : lines;
		setLines(rollLines);
		restartRoll();
	}

	/**
	 * 设置要滚动显示的文字（null 视为空），从头开始滚动。
	 */
	public void setRollText(String text) {
		setText(text == null ? "" : text);
		restartRoll();
	}

	/**
	 * @param noRoll true 停止滚动（文字停在当前位置），false 继续滚动
	 */
	public void setNoRollText(boolean noRoll) {
		LogUtils.LOGD(TAG, "setNoRollText " + noRoll);
		this.noRollText = noRoll;
		if (noRoll) {
			stopRoll();
		} else {
			// Resumes after a pause from where it stopped; rollOffset is not reset.
			scheduleRoll(ROLL_PAUSE);
		}
	}

	public boolean isNoRollText() {
		return noRollText;
	}

	private void restartRoll() {
		rollOffset = 0;
		invalidate();
		scheduleRoll(ROLL_PAUSE);
	}

	private void stopRoll() {
		if (rollHandler != null) {
			rollHandler.removeCallbacks(rollRunnable);
		}
	}

	private void scheduleRoll(long delay) {
		if (rollHandler == null) {
			return;
		}
		rollHandler.removeCallbacks(rollRunnable);
		// Nothing is scheduled while stopped, detached or empty. Removing first keeps at most one
		// tick pending.
		if (!noRollText && isAttached && getText().length() > 0) {
			rollHandler.postDelayed(rollRunnable, delay);
		}
	}

	private void rollTick() {
		if (noRollText || !isAttached) {
			return;
		}
		Layout layout = getLayout();
		int visible = getVisibleHeight();
		if (layout == null || visible <= 0) {
			// Not laid out yet.
			scheduleRoll(ROLL_PAUSE);
			return;
		}
		// For example, text 300 px tall in a 100 px area gives maxOffset 200, reached after 100
		// ticks of 2 px.
		int maxOffset = layout.getHeight() - visible;
		if (maxOffset <= 0) {
			// Everything fits: nothing to roll until the text or the size changes.
			if (rollOffset != 0) {
				rollOffset = 0;
				invalidate();
			}
			return;
		}
		if (rollOffset >= maxOffset) {
			// At the end it held still for one pause; start again from the top.
			rollOffset = 0;
			invalidate();
			scheduleRoll(ROLL_PAUSE);
			return;
		}
		rollOffset = Math.min(rollOffset + rollStep, maxOffset);
		invalidate();
		// The tick that reaches the end waits a full pause before the jump back to the top.
		scheduleRoll(rollOffset >= maxOffset ? ROLL_PAUSE : ROLL_INTERVAL);
	}

	private int getVisibleHeight() {
		return getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout == null) {
			super.onDraw(canvas);
			return;
		}
		// The layout is drawn directly rather than through super.onDraw, so paint color and
		// drawable state are set here.
		getPaint().setColor(getCurrentTextColor());
		getPaint().drawableState = getDrawableState();

		int left = getCompoundPaddingLeft();
		int top = getCompoundPaddingTop();
		int right = getWidth() - getCompoundPaddingRight();
		int bottom = getHeight() - getCompoundPaddingBottom();
		int visible = bottom - top;

		int offset;
		int layoutHeight = layout.getHeight();
		if (layoutHeight > visible) {
			// Clamped again in case the text grew shorter since the last tick.
			offset = -Math.min(rollOffset, layoutHeight - visible);
		} else {
			// Short text follows the vertical gravity.
			int vertical = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
			if (vertical == Gravity.BOTTOM) {
				offset = visible - layoutHeight;
			} else if (vertical == Gravity.CENTER_VERTICAL) {
				offset = (visible - layoutHeight) / 2;
			} else {
				offset = 0;
			}
		}

		// The drawing is pinned to the view, whatever scroll position TextView itself keeps.
		int scrollX = getScrollX();
		int scrollY = getScrollY();
		canvas.save();
		canvas.clipRect(left + scrollX, top + scrollY, right + scrollX, bottom + scrollY);
		canvas.translate(left + scrollX, top + scrollY + offset);
		layout.draw(canvas);
		canvas.restore();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size changes the line breaks, so rolling starts again from the top.
		rollOffset = 0;
		scheduleRoll(ROLL_PAUSE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		isAttached = true;
		scheduleRoll(ROLL_PAUSE);
	}

	@Override
	protected void onDetachedFromWindow() {
		isAttached = false;
		// No tick runs for a detached view; onAttachedToWindow schedules rolling again.
		stopRoll();
		super.onDetachedFromWindow();
	}
}
