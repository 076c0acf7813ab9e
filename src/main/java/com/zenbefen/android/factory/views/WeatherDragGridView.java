/*
 * Drags a grid cell to another cell. dispatchTouchEvent records each press; if the finger stays
 * within the touch slop for the long-press timeout, the posted startDrag runnable marks the
 * pressed cell as dragging and fades it. While dragging, the grid intercepts every event, so moves
 * shift the cell with the finger and the grid does not scroll. On release the cell is restored,
 * the grid is sent a cancel in place of the release, and the listener gets the source and target
 * positions. dragPosition, dragView and dragging carry the state from one touch event to the next.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * A grid whose cells can be long-pressed and dragged onto another cell; the drop is reported as
 * onChange(from, to). The last cell (the "add" cell) is neither dragged nor a drop target.
 */
public class WeatherDragGridView extends GridView {

    public interface OnChanageListener {
        void onChange(int from, int to);
    }

    private OnChanageListener onChanageListener;
    /**
     * The adapter position under the finger at ACTION_DOWN; it is INVALID_POSITION when the press
     * hit no cell. It stays the source of the drop.
     */
    private int dragPosition = INVALID_POSITION;
    private View dragView;
    private boolean dragging;
    private float downX, downY;
    private final int touchSlop;

    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            // This rejects presses that missed every cell and presses on the last cell.
            if (dragPosition != INVALID_POSITION && dragPosition < getCount() - 1) {
                dragging = true;
                // getChildAt counts only the visible children, so the first visible position is
                // subtracted; position 7 with first visible 4 gives child 3.
                dragView = getChildAt(dragPosition - getFirstVisiblePosition());
                if (dragView != null) dragView.setAlpha(0.6f);
            }
        }
    };

    public WeatherDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnChangeListener(OnChanageListener listener) {
        onChanageListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a drag has started, the grid takes the gesture from its children and handles every
        // further event itself.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragPosition = pointToPosition((int) downX, (int) downY);
                // The drag starts only if this runnable is not removed first, by a move past the
                // slop or by a release.
                postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    if (dragView != null) {
                        dragView.setTranslationX(ev.getX() - downX);
                        dragView.setTranslationY(ev.getY() - downY);
                    }
                    // The move is consumed without reaching super, so the grid does not scroll
                    // under the dragged cell.
                    return true;
                }
                // With a slop of 24 px, a 30 px move cancels the pending drag. The event still
                // goes to super, so an ordinary scroll goes on.
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    removeCallbacks(startDrag);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startDrag);
                if (dragging) {
                    dragging = false;
                    if (dragView != null) {
                        dragView.setTranslationX(0);
                        dragView.setTranslationY(0);
                        dragView.setAlpha(1f);
                    }
                    int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                    // The copied event is sent as ACTION_CANCEL so the grid's own press handling
                    // ends without turning the release into a tap or an item click. The copy comes
                    // from obtain, so it is recycled afterwards.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    // A cancel drops nothing. A drop counts only on another valid cell that is not
                    // the last one; with 6 cells, a release over position 5 is ignored.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && to != INVALID_POSITION
                            && to != dragPosition && to < getCount() - 1 && onChanageListener != null) {
                        onChanageListener.onChange(dragPosition, to);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
