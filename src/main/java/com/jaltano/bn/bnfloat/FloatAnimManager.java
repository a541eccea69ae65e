/*
 * Moves a floating window view. One helper animates the view's translationX; the other slides a
 * WindowManager-attached view sideways to a screen edge. The slide changes params.x in 30 px steps
 * on a main-looper Handler and calls updateViewLayout after each step. It reports onMoveStart
 * first, then onMoveEnd with 0 for the left edge or 1 for the right edge once that edge is
 * reached.
 */
package com.jaltano.bn.bnfloat;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

/**
 * 浮窗动画管理类
 */
public final class FloatAnimManager {

    /**
     * Callbacks for animateTranslationX; error receives the exception text if setting up or
     * starting the animation throws.
     */
    public interface OnFloatAnimListener {
        void start(Animator animation);

        void end(Animator animation);

        boolean middle(Animator animation);

        void cancel(Animator animation);

        void error(String errorMsg);
    }

    public interface OnFloatMoveBorder {
        void onMoveStart();

        // 0 = left border, 1 = right border
        void onMoveEnd(int align);
    }

    /**
     * Animates translationX from 0 to to over 400 ms, with a FloatAnimHelper built from the
     * listener, target, to, 0 and 200 as its listener; listener must be non-null for the error
     * path.
     */
    public static void animateTranslationX(View target, float from, float to, float middle, int otherMiddleValue, int middleRange, int animDuration, OnFloatAnimListener listener) {
        try {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, "translationX", 0, to);
            objectAnimator.setDuration(400);
            objectAnimator.addListener(new FloatAnimHelper(listener, target, "translationX", to, 0, 200));
            objectAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
            listener.error(e.toString());
        }
    }

    /**
     * The right edge is the screen width minus moveOffset; border must be non-null because
     * onMoveStart is called before any check.
     */
    public static void moveToBorder(final View target, final WindowManager windowManager, final WindowManager.LayoutParams params, float moveInitValue, final int moveOffset, final OnFloatMoveBorder border) {
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        // Direction is fixed once from moveInitValue: on a 1080 px screen, 400 goes left, 600 goes
        // right, and exactly 540 goes right.
        final boolean moveLeft = screenWidth / 2 > moveInitValue;
        final Handler handler = new Handler(Looper.getMainLooper());
        border.onMoveStart();
        // At or past an edge already, so that edge is reported at once and no steps are posted;
        // this tests params.x, not moveLeft.
        if (params.x <= 0) {
            border.onMoveEnd(0);
            return;
        }
        if (params.x >= windowManager.getDefaultDisplay().getWidth() - moveOffset) {
            border.onMoveEnd(1);
            return;
        }
        // Steps 30 px every 10 ms on the main looper. A new step is posted before the position
        // changes, and the last step (30 px or less) clamps to the edge exactly and posts none, so
        // onMoveEnd is reported once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (moveLeft) {
                        // Moving left from x = 75 gives 45, then 15, then 0 with onMoveEnd(0).
                        if (params.x <= 30) {
                            params.x = 0;
                        } else {
                            handler.postDelayed(this, 10);
                            params.x = params.x - 30;
                        }
                        windowManager.updateViewLayout(target, params);
                        if (params.x == 0 && border != null) {
                            border.onMoveEnd(0);
                        }
                    } else {
                        // With width 1080 and moveOffset 100 the edge is 980; from x = 920 the
                        // next step gives 950, then 950 + 30 reaches 980, so x is clamped to 980
                        // and onMoveEnd(1) fires.
                        if (params.x + 30 >= windowManager.getDefaultDisplay().getWidth() - moveOffset) {
                            params.x = windowManager.getDefaultDisplay().getWidth() - moveOffset;
                        } else {
                            handler.postDelayed(this, 10);
                            params.x = params.x + 30;
                        }
                        windowManager.updateViewLayout(target, params);
                        if (params.x == windowManager.getDefaultDisplay().getWidth() - moveOffset && border != null) {
                            border.onMoveEnd(1);
                        }
                    }
                } catch (Exception e) {
                    // The next step is posted before updateViewLayout, so a failure mid-slide only
                    // loses that one update; a failure on the final step means onMoveEnd is never
                    // reported.
                    e.printStackTrace();
                }
            }
        }, 10);
    }
}
