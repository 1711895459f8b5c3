/*
 * Turns a view's raw touch stream into single taps, optional double taps and swipes, and reports
 * them through abstract callbacks that subclasses fill in. An UP with no swipe under way counts as
 * a tap. A MOVE more than 100 pixels from the down point starts a horizontal or vertical swipe,
 * and later moves report the distance from where the swipe started. gestureState carries the mode
 * between events: 0 for none, 1 for horizontal, 2 for vertical. Single taps run through a Handler,
 * delayed when double taps are on so that a second tap can cancel them.
 */
package com.my.tv.exoplayermodule.ui;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

abstract class  GestureTouchListener implements View.OnTouchListener {

    /**
     * The last view touched; the posted single-tap runnable reports this view.
     */
    View view;

    private int gestureState;
    protected float startX;
    protected float startY;
    private float lastX;
    private float lastY;
    private final Handler handler;
    private final boolean doubleTapEnabled;

    public GestureTouchListener(boolean doubleTapEnabled) {
        this.doubleTapEnabled = doubleTapEnabled;
        // The no-argument Handler binds to the Looper of the creating thread, so this listener
        // must be built on a thread that has one, such as the UI thread.
        handler = new Handler();
    }

    enum Direction {LEFT, RIGHT, UP, DOWN}

    private Runnable singleTapRunnable = new Runnable() {
        @Override
        public void run() {
            onSingleTap(view);
        }
    };

    /**
     * Zero means no tap has happened yet, and the double-tap check excludes that case.
     */
    private long lastTapTime = 0;

    public abstract void onGestureEnd();
    public abstract void onDoubleTap(MotionEvent event);
    public abstract void onSingleTap(View view);
    public abstract void onSwipeStart(Direction direction);
    public abstract void onSwipeProgress(Direction direction, float progress);

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int action = event.getActionMasked();
        this.view = view;

        switch (action) {
            // Each new touch resets the mode, so a swipe never carries over into the next touch.
            case MotionEvent.ACTION_DOWN: {
                startX = event.getX();
                startY = event.getY();
                gestureState = 0;
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (gestureState == 0) {
                    // Check for double tap
                    if (doubleTapEnabled) {
                        long currentTime = System.currentTimeMillis();
                        // Example: taps at 1000 ms and 1120 ms are 120 ms apart, within 150, so
                        // the pending single tap is dropped and only onDoubleTap runs. lastTapTime
                        // keeps the first tap's time.
                        if (currentTime - lastTapTime <= 150 && lastTapTime != 0) {
                            // Double tap detected
                            handler.removeCallbacks(singleTapRunnable); // Remove pending single tap
                            onDoubleTap(event);
                            return true;
                        }
                    }
                    // Delay single tap to wait for potential double tap
                    lastTapTime = System.currentTimeMillis();
                    if (doubleTapEnabled) {
                        // With double taps on, the single tap waits 150 ms. With them off it is
                        // still posted to the Handler rather than run inline.
                        handler.postDelayed(singleTapRunnable, 150);
                    } else {
                        handler.post(singleTapRunnable);
                    }
                } else {
                    onGestureEnd();
                    gestureState = 0;
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled touch, e.g. taken by a parent, is no tap; a swipe under way ends.
                if (gestureState != 0) onGestureEnd();
                gestureState = 0;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {

                // Before a swipe, distances are measured from the down point. After it, they are
                // measured from lastX and lastY, which are set only when the swipe starts.
                // Example: down at x 0, swipe start at x 120; a move to x 200 reports RIGHT 80,
                // and a move to x 90 reports LEFT 30.
                float deltaX = gestureState == 0 ? event.getX() - startX : event.getX() - lastX;
                float deltaY = gestureState == 0 ? event.getY() - startY : event.getY() - lastY;

                Direction direction;
                // Horizontal wins when both axes pass 100 in the same event. The starting event
                // also reports its own progress below, measured from the down point: 120 in the
                // example above.
                if (gestureState == 0 && Math.abs(deltaX) > 100) {
                    gestureState = 1;
                    lastX = event.getX();
                    lastY = event.getY();
                    direction = deltaX > 0 ? Direction.RIGHT : Direction.LEFT;
                    onSwipeStart(direction);
                } else if (gestureState == 0 && Math.abs(deltaY) > 100) {
                    gestureState = 2;
                    lastX = event.getX();
                    lastY = event.getY();
                    direction = deltaY > 0 ? Direction.DOWN : Direction.UP;
                    onSwipeStart(direction);
                }

                // Update swipe progress
                if (gestureState == 1) {
                    if (deltaX > 0) {
                        direction = Direction.RIGHT;
                        onSwipeProgress(direction, deltaX);
                    } else {
                        direction = Direction.LEFT;
                        onSwipeProgress(direction, -deltaX);
                    }
                } else if (gestureState == 2) {
                    if (deltaY > 0) {
                        direction = Direction.DOWN;
                        onSwipeProgress(direction, deltaY);
                    } else {
                        direction = Direction.UP;
                        onSwipeProgress(direction, -deltaY);
                    }
                }
                return true;
            }
        }
        // Every event is consumed. Returning true for DOWN is what keeps the MOVE and UP events
        // coming to this listener.
        return true;
    }


}
