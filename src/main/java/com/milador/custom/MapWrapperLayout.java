package com.milador.custom;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame around the map view that hands every touch event to an OnDragListener before the map
 * sees it.
 */
public class MapWrapperLayout extends FrameLayout {
    private OnDragListener onDragListener;

    public interface OnDragListener {
        void onDrag(MotionEvent motionEvent);
    }

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public void setOnDragListener(OnDragListener listener) {
        onDragListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (onDragListener != null) {
            onDragListener.onDrag(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
