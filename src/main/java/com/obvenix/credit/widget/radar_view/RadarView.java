/*
 * Draws a five-axis radar chart scaled to the view's size. onSizeChanged fixes the centre and web
 * radius, and onDraw builds rings, spokes, the score polygon, each axis' icon and name, and the
 * centre number from that geometry. Key i of the SparseArray is drawn at angle position i,
 * starting straight up and going clockwise. The shared progress field, driven by the
 * ValueAnimator, scales both the polygon and the centre number, so cancelAnimation snaps both to
 * their final values. onTouchEvent turns a tap's angle back into an axis index using the same
 * layout.
 */
package com.obvenix.credit.widget.radar_view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Five-axis radar chart: a web of rings, the items' scores as a polygon, each axis' icon and name
 * at its tip, and the score in the centre. The polygon grows in on startAnimation(); a tap
 * reports the axis nearest to the touch point.
 */
public class RadarView extends View {

    /**
     * Only keys 0..4 of radarData are drawn or reported on tap; other keys are ignored.
     */
    private static final int AXIS_COUNT = 5;
    private static final int RING_COUNT = 4;
    private static final float MAX_SCORE = 100f;

    public interface OnItemClickListener {
        void onItemClick(int position, RadarItem item);
    }

    /**
     * Keyed by axis index; a missing key puts that polygon corner at the centre and leaves its tip
     * without an icon or a name.
     */
    private SparseArray<RadarItem> radarData = new SparseArray<>();
    private int centerScore;
    /**
     * Starts at 1, so the chart is drawn complete until startAnimation runs; values 0..1 scale the
     * polygon radius and the centre number.
     */
    private float progress = 1f;
    private ValueAnimator animator;
    private OnItemClickListener itemClickListener;

    private final Paint webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint namePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int iconSize;

    private float centerX;
    private float centerY;
    private float radius;

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webPaint.setStyle(Paint.Style.STROKE);
        webPaint.setColor(0xFFCFD8E6);
        webPaint.setStrokeWidth(dp(1));
        areaPaint.setStyle(Paint.Style.FILL);
        areaPaint.setColor(0x66FFFFFF);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(0xFFFFFFFF);
        linePaint.setStrokeWidth(dp(2));
        namePaint.setColor(0xFFFFFFFF);
        namePaint.setTextAlign(Paint.Align.CENTER);
        namePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        scorePaint.setColor(0xFFFFFFFF);
        scorePaint.setTextAlign(Paint.Align.CENTER);
        scorePaint.setFakeBoldText(true);
        scorePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28,
                getResources().getDisplayMetrics()));
        iconSize = (int) dp(20);
    }

    public void setCenterScore(int centerScore) {
        this.centerScore = centerScore;
        postInvalidate();
    }

    public void setRadarData(SparseArray<RadarItem> radarData) {
        this.radarData = radarData;
        postInvalidate();
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Grows the polygon and counts the centre score up from 0.
     */
    public void startAnimation() {
        // Any running animator is cancelled first, so only one animator writes progress at a time.
        cancelAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The decelerating 0-to-1 value over one second becomes progress, and each frame
                // redraws the whole chart at that fraction.
                progress = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * Stops a running animation and shows the final chart.
     */
    public void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // Set even when nothing was running, so a call always leaves the chart fully drawn.
        progress = 1f;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputed on every size change. Example: 600×600 px at density 2 gives iconSize 40 and
        // 24 px text, so radius = 300 − 40 − 48 = 212; a view too small gives radius ≤ 0, and
        // onDraw then draws nothing.
        centerX = w / 2f;
        centerY = h / 2f;
        // Room outside the web for an icon and a line of text.
        radius = Math.min(w, h) / 2f - iconSize - namePaint.getTextSize() * 2;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Axis 0 points straight up (−90°, since screen y grows downward), and each following axis is
     * 72° further clockwise: axis 1 at −18°, axis 2 at 54°.
     */
    private double angleOf(int axis) {
        return Math.toRadians(-90 + 360f / AXIS_COUNT * axis);
    }

    private float xAt(int axis, float r) {
        return centerX + (float) (r * Math.cos(angleOf(axis)));
    }

    private float yAt(int axis, float r) {
        return centerY + (float) (r * Math.sin(angleOf(axis)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing before onSizeChanged has run and when the view is too small for the web.
        if (radius <= 0) {
            return;
        }
        // Four concentric pentagons at a quarter, half, three quarters and all of radius; with
        // radius 200 they sit at 50, 100, 150 and 200.
        for (int ring = 1; ring <= RING_COUNT; ring++) {
            float r = radius * ring / RING_COUNT;
            // The single Path is reused for each ring and then for the score polygon, so it is
            // reset before each shape.
            path.reset();
            for (int i = 0; i < AXIS_COUNT; i++) {
                if (i == 0) {
                    path.moveTo(xAt(i, r), yAt(i, r));
                } else {
                    path.lineTo(xAt(i, r), yAt(i, r));
                }
            }
            path.close();
            canvas.drawPath(path, webPaint);
        }
        for (int i = 0; i < AXIS_COUNT; i++) {
            canvas.drawLine(centerX, centerY, xAt(i, radius), yAt(i, radius), webPaint);
        }

        path.reset();
        for (int i = 0; i < AXIS_COUNT; i++) {
            RadarItem item = radarData.get(i);
            // Scores are clamped to 0..100 and absent items count as 0. Example: score 80, radius
            // 200, progress 0.5 puts the corner 80 px from the centre.
            float score = item == null ? 0 : Math.max(0, Math.min(MAX_SCORE, item.getScore()));
            float r = radius * score / MAX_SCORE * progress;
            if (i == 0) {
                path.moveTo(xAt(i, r), yAt(i, r));
            } else {
                path.lineTo(xAt(i, r), yAt(i, r));
            }
        }
        path.close();
        canvas.drawPath(path, areaPaint);
        canvas.drawPath(path, linePaint);

        for (int i = 0; i < AXIS_COUNT; i++) {
            RadarItem item = radarData.get(i);
            if (item == null) {
                continue;
            }
            // The icon's centre sits half an icon plus 4 dp beyond the axis tip, inside the margin
            // onSizeChanged kept free.
            float r = radius + iconSize / 2f + dp(4);
            float x = xAt(i, r);
            float y = yAt(i, r);
            // An id of 0 means no icon; the drawable is fetched on every draw and centred on the
            // label point, with the name's baseline one text height below the icon.
            Drawable icon = item.getIconResId() == 0 ? null : ContextCompat.getDrawable(getContext(), item.getIconResId());
            if (icon != null) {
                icon.setBounds((int) (x - iconSize / 2f), (int) (y - iconSize / 2f),
                        (int) (x + iconSize / 2f), (int) (y + iconSize / 2f));
                icon.draw(canvas);
            }
            if (item.getName() != null) {
                canvas.drawText(item.getName(), x, y + iconSize / 2f + namePaint.getTextSize(), namePaint);
            }
        }

        // Counts up with the animation: a score of 750 shows 375 at progress 0.5, and the int cast
        // truncates.
        String score = String.valueOf((int) (centerScore * progress));
        // Ascent is negative, so subtracting half of descent + ascent centres the digits; ascent
        // −40 and descent 10 put the baseline 15 px below centerY.
        canvas.drawText(score, centerX, centerY - (scorePaint.descent() + scorePaint.ascent()) / 2, scorePaint);
    }

    /**
     * A tap away from the centre picks the axis whose direction is closest to the touch point.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Claiming ACTION_DOWN is what lets this view receive the matching ACTION_UP; other
            // actions go to View's own handling.
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - centerX;
                float dy = event.getY() - centerY;
                // Taps inside the innermost ring (radius / 4) are consumed but pick no axis.
                if (Math.hypot(dx, dy) < radius / RING_COUNT) {
                    return true;
                }
                // Adding 90° makes straight up read 0°, as in angleOf; the sum can be negative,
                // hence the +360 and modulo below.
                double degrees = Math.toDegrees(Math.atan2(dy, dx)) + 90;
                // Rounding to the nearest 72° step picks the closest axis, and the last modulo
                // folds 5 back to 0. Example: a tap straight right gives 90 / 72 = 1.25 → axis 1;
                // one at 350° gives 4.86 → 5 → axis 0.
                int axis = (int) Math.round((degrees + 360) % 360 / (360f / AXIS_COUNT)) % AXIS_COUNT;
                // performClick runs for every tap outside the inner ring, while the listener is
                // called only when an item is stored at that axis.
                performClick();
                RadarItem item = radarData.get(axis);
                if (itemClickListener != null && item != null) {
                    itemClickListener.onItemClick(axis, item);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
