package com.jaltano.bn.bnfloat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Hands an animation's start, end and cancel to an {@link FloatAnimManager.OnFloatAnimListener}.
 * When the animation to `to` ends and the listener's middle answers true, the property goes back
 * from `to` to middleValue over `duration` ms, and end is reported after that; a failure to start
 * the way back is reported to error.
 */
public class FloatAnimHelper extends AnimatorListenerAdapter {

    private final FloatAnimManager.OnFloatAnimListener listener;
    private final View target;
    private final String propertyName;
    private final float to;
    private final float middleValue;
    private final int duration;
    /**
     * False on the way to `to`. True once the way back has begun or after a cancel, so start and
     * middle are not reported again from then on.
     */
    private boolean back = false;

    public FloatAnimHelper(FloatAnimManager.OnFloatAnimListener listener, View target, String propertyName, float to, float middleValue, int duration) {
        this.listener = listener;
        this.target = target;
        this.propertyName = propertyName;
        this.to = to;
        this.middleValue = middleValue;
        this.duration = duration;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (!back) {
            listener.start(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The way back also ends here, with back already true, so end is reported once for the
        // whole round trip.
        if (!back && listener.middle(animation)) {
            // Set before start(), so the way back's own start is not reported as a second start.
            back = true;
            try {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, propertyName, to, middleValue);
                objectAnimator.setDuration(duration);
                // This same listener hears the way back, which is how its end reaches
                // listener.end.
                objectAnimator.addListener(this);
                objectAnimator.start();
            } catch (Exception e) {
                e.printStackTrace();
                // On this path end is never reported; error is the last call the listener gets.
                listener.error(e.toString());
            }
        } else {
            listener.end(animation);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // An end always follows a cancel; it must not start the way back.
        back = true;
        listener.cancel(animation);
    }
}
