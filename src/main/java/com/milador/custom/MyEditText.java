/*
 * Watches touch events for a finger lifted over a compound drawable and then tells the listener
 * which side was hit. With no listener set, touches pass straight to the normal EditText handling.
 */
package com.milador.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that reports a tap released on one of its compound drawables to a
 * DrawableClickListener. Such a tap is then passed on as a cancel, so it does not also place
 * the cursor.
 */
public class MyEditText extends AppCompatEditText {
    private DrawableClickListener drawableClickListener;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        drawableClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is checked, so the side is judged where the finger lifts, not where it
        // went down.
        if (drawableClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            DrawableClickListener.DrawablePosition position = touchedDrawable(event.getX(), event.getY());
            if (position != null) {
                drawableClickListener.onClick(position);
                // The event is changed to a cancel before it is passed on, so the base class does
                // not treat it as a tap that moves the cursor or opens the keyboard.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * getCompoundDrawables returns left, top, right, bottom. The sides are tested in the order
     * right, left, top, bottom, and the first match wins, so a corner touch over two drawables
     * counts as right or left. Each zone is the compound padding, which includes the drawable's
     * own width or height. Returns null when the touch is over no drawable.
     */
    private DrawableClickListener.DrawablePosition touchedDrawable(float x, float y) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables[2] != null && x >= getWidth() - getCompoundPaddingRight()) {
            return DrawableClickListener.DrawablePosition.RIGHT;
        }
        if (drawables[0] != null && x < getCompoundPaddingLeft()) {
            return DrawableClickListener.DrawablePosition.LEFT;
        }
        if (drawables[1] != null && y < getCompoundPaddingTop()) {
            return DrawableClickListener.DrawablePosition.TOP;
        }
        if (drawables[3] != null && y >= getHeight() - getCompoundPaddingBottom()) {
            return DrawableClickListener.DrawablePosition.BOTTOM;
        }
        return null;
    }
}
