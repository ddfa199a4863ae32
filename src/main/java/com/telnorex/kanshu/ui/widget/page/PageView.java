/*
 * Draws the page held by a PageLoader and turns the page when a tap ends. onDraw hands the canvas
 * to the loader, and onTouchEvent calls next or prev depending on which half of the width the
 * finger lifted in. Both methods do nothing while no loader is set.
 */
package com.telnorex.kanshu.ui.widget.page;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the loader's current page; a tap on the right half turns to the next page, on the left
 * half to the previous one.
 */
public class PageView extends View {

    /**
     * Package-private, so tests in the same package can read the loader's state through the view;
     * while it is null the view draws nothing and ignores taps.
     */
    PageLoader mPageLoader;

    public PageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPageLoader != null) {
            mPageLoader.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift of the finger acts, so a single tap turns at most one page; down and move
        // events are ignored.
        if (event.getAction() == MotionEvent.ACTION_UP && mPageLoader != null) {
            // The boundary goes to prev: with a width of 720, x = 360 turns back and x = 361 turns
            // forward.
            if (event.getX() > getWidth() / 2f) {
                mPageLoader.next();
            } else {
                mPageLoader.prev();
            }
        }
        // Returning true for every event, including ACTION_DOWN, keeps the rest of the gesture
        // coming to this view; without it the ACTION_UP would never arrive.
        return true;
    }
}
