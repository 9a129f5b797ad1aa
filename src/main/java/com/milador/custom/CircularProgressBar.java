/*
 * The progress field is shared between the running animator, which writes it, and onDraw, which
 * reads it. Only one animator drives it at a time, because animateProgressTo cancels the previous
 * one first. setMax and setTitle redraw at once, while progress changes redraw only through the
 * animator.
 */
package com.milador.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Ring showing progress out of max as an arc from the top, clockwise, with a title in the middle.
 * animateProgressTo moves the progress from one value to another over a given time and reports
 * each whole value it passes.
 */
public class CircularProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    /**
     * A max of zero or less skips the arc entirely and leaves only the track and the title.
     */
    private int max = 100;
    private int progress;
    private String title = "";
    private ValueAnimator animator;

    public interface ProgressAnimationListener {
        void onAnimationStart();

        void onAnimationProgress(int progress);

        void onAnimationFinish();
    }

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(6 * density);
        trackPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(6 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.rgb(0x00, 0x96, 0x88));
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(24 * density);
        titlePaint.setColor(Color.DKGRAY);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    /**
     * The listener must not be null, because all three of its methods are called directly.
     * progress jumps to start before the first frame, so a redraw before the animator ticks
     * already shows the start value.
     */
    public void animateProgressTo(int start, int end, final ProgressAnimationListener listener, int durationMs) {
        cancelProgress();
        animator = ValueAnimator.ofInt(start, end);
        // A negative duration is clamped to 0, which ends the animation on its first frame.
        animator.setDuration(Math.max(durationMs, 0));
        animator.setInterpolator(new LinearInterpolator());
        progress = start;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // An int animation can report the same value on several frames. For example, 0→10 over
            // 1000 ms at 60 frames per second gives about 60 frames for 11 values. Only changes
            // are drawn and passed to the listener.
            private Integer last;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                if (last == null || last != value) {
                    last = value;
                    progress = value;
                    invalidate();
                    listener.onAnimationProgress(value);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // An animator fires onAnimationEnd after onAnimationCancel as well. This flag keeps
            // onAnimationFinish for runs that reach their end value.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    listener.onAnimationFinish();
                }
            }
        });
        animator.start();
    }

    public void cancelProgress() {
        if (animator != null) {
            animator.cancel();
            // Dropping the reference lets the next animateProgressTo or cancelProgress call skip
            // an animator that is already cancelled.
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The arc's stroke is centred on its bounds. Insetting by half the stroke width keeps the
        // ring from being cut off at the edges.
        float inset = arcPaint.getStrokeWidth() / 2;
        // The ring is a square of the smaller content side, centred in the padded area. A 300×200
        // view with no padding gives size 200, left 50 and top 0.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        arcBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawOval(arcBounds, trackPaint);
        if (max > 0) {
            // Progress is clamped to [0, max] and drawn clockwise from -90°, which is 12 o'clock.
            // For example, 25 of 100 sweeps 90°, and 150 of 100 draws a full ring.
            canvas.drawArc(arcBounds, -90, 360f * Math.max(0, Math.min(progress, max)) / max, false, arcPaint);
        }
        // Ascent is negative. Subtracting half of descent plus ascent from the centre puts the
        // text's visual middle on the ring's centre line.
        float baseline = arcBounds.centerY() - (titlePaint.descent() + titlePaint.ascent()) / 2;
        canvas.drawText(title, arcBounds.centerX(), baseline, titlePaint);
    }
}
