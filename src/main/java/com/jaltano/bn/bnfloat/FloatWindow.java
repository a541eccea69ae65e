/*
 * Draws a draggable ball in an application-level window over the activity and turns its touches
 * into drags, edge snaps and a menu. onTouch tells a tap from a drag by the touch slop and moves
 * the window by rewriting the shared LayoutParams. On release it hands those params to
 * FloatAnimManager.moveToBorder, whose onMoveEnd callback starts a short bounce reported back to
 * this class. A tap shows a dialog whose two buttons both call the menu listener.
 */
package com.jaltano.bn.bnfloat;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jaltano.sdk.statistics.BnLog;

import java.io.InputStream;

/**
 * The game spirit: a ball floating over the game. It follows a drag; let go, it snaps to the
 * nearer edge and bounces there. A tap opens its menu, whose switch account (positive) and logout
 * (negative) buttons go to the given listener.
 */
public class FloatWindow implements View.OnTouchListener, View.OnClickListener,
        FloatAnimManager.OnFloatMoveBorder, FloatAnimManager.OnFloatAnimListener {

    private final Activity activity;
    private final DialogInterface.OnClickListener menuListener;
    private final WindowManager windowManager;
    /**
     * The one LayoutParams holding the window's position. onTouch and moveToBorder both change it,
     * and onTouch passes each change to updateViewLayout.
     */
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final ImageView ball;
    /**
     * Movement within this many pixels of the down point still counts as a tap.
     */
    private final int touchSlop;
    private float downX, downY;
    private int startX, startY;
    private boolean dragged;

    public FloatWindow(Activity activity, DialogInterface.OnClickListener menuListener) {
        this.activity = activity;
        this.menuListener = menuListener;
        windowManager = activity.getWindowManager();
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        ball = new ImageView(activity);
        try (InputStream in = activity.getAssets().open("bnsdk/float/float_ball.png")) {
            ball.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            BnLog.easyLog("FloatWindow", "float ball image: " + e);
        }
        // A 48 dp square. At density 2.0 it is 96 px wide and high, and y starts two heights down,
        // at 192 px.
        params.width = params.height = (int) (48 * activity.getResources().getDisplayMetrics().density);
        params.y = params.height * 2;
        params.gravity = Gravity.TOP | Gravity.START;
        // An application window tied to this activity. It is not focusable, so keys and input
        // focus stay with the game.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        ball.setOnTouchListener(this);
        ball.setOnClickListener(this);
    }

    public void show() {
        windowManager.addView(ball, params);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = params.x;
                startY = params.y;
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downX);
                int dy = (int) (event.getRawY() - downY);
                // Once past the slop the drag stays on even if the finger comes back. With a slop
                // of 8, dx 5 does nothing, dx 12 moves the ball, and a later dx 5 still moves it.
                if (dragged || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragged = true;
                    params.x = startX + dx;
                    params.y = startY + dy;
                    windowManager.updateViewLayout(ball, params);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    // Passes the ball's centre x, which decides the nearer edge; x 300 and width
                    // 96 give 348.
                    FloatAnimManager.moveToBorder(ball, windowManager, params, params.x + params.width / 2f, params.width, this);
                } else {
                    v.performClick();
                }
                break;
        }
        // Every event is consumed, so the view never runs its own click detection and taps arrive
        // only through performClick.
        return true;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).setTitle("账号")
                .setPositiveButton("切换账号", menuListener)
                .setNegativeButton("注销账号", menuListener).create().show();
    }

    @Override
    public void onMoveStart() {
    }

    @Override
    public void onMoveEnd(int align) {
        BnLog.easyLog("FloatWindow", "float ball at the " + (align == 0 ? "left" : "right") + " edge, x = " + params.x);
        // A short bounce into the edge and back.
        float to = align == 0 ? -params.width / 4f : params.width / 4f;
        FloatAnimManager.animateTranslationX(ball, 0, to, 0, 0, 0, 200, this);
    }

    @Override
    public void start(Animator animation) {
    }

    @Override
    public void end(Animator animation) {
    }

    @Override
    public boolean middle(Animator animation) {
        return true;
    }

    @Override
    public void cancel(Animator animation) {
    }

    @Override
    public void error(String errorMsg) {
        BnLog.easyLog("FloatWindow", "float ball animation: " + errorMsg);
    }
}
