/*
 * Draws a credit-score dial: a 210-degree arc open at the bottom, ticks and score labels at the
 * six SCORE_LEVELS boundaries, level names between them, and centre text. The centre shows either
 * the score with its level and auth time or, when hasScore is false, a query count. onSizeChanged
 * computes the centre, radii and arc bounds that every draw helper reads, so onDraw needs a size
 * first. getSweepAngle maps a score to 0 to 210 degrees; that angle colors the outer arc through
 * getArcColor and rotates the pointer bitmap. Setters cancel running animations and store values;
 * animateScore and animateCount run up to the stored values over 3 seconds.
 */
package com.obvenix.credit.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.obvenix.common.util.ColorUtil;
import com.obvenix.credit.R;

public class CreditPanelView extends View {
    /**
     * Both arcs start 15 degrees below the right horizontal and sweep 210 degrees
     * counter-clockwise over the top, ending 15 degrees below the left horizontal.
     */
    private static final float ANGLE_OFFSET = 15;
    private static final float ANGLE_SWEEP = -210;

    /**
     * One color per anchor in SCORE_POSITIONS; getArcColor blends between neighbours by arc
     * progress.
     */
    private static final int[] SCORE_COLORS = new int[]{
        0xFFF36984,
        0xFFFF9856,
        0xFFF7C739,
        0xFF3DC9EE,
        0xFF427FF2
    };
    private static final float[] SCORE_POSITIONS = new float[]{0.1f, 0.3f, 0.5f, 0.7f, 0.9f};

    //绘制表盘的画笔
    private Paint backgroundPaint;
    //内侧弧线画笔
    private Paint progressPaint;
    //刻度线画笔
    private Paint tickPaint;
    //刻度值画笔
    private Paint tickLabelPaint;
    //等级文描画笔
    private Paint levelLabelPaint;
    //分数画笔
    private Paint scorePaint;
    //信用等级画笔
    private Paint creditPaint;
    //认证时间画笔
    private Paint authTimePaint;

    private ValueAnimator scoreAnimator;
    private ValueAnimator countAnimator;

    private Bitmap pointerBitmap;
    private Paint pointerPaint;

    private int defaultArcColor;
    private int progressColor;
    private int tickColor;
    private float tickLabelAlpha;
    private int tickLabelColor;
    private float tickLabelSize;
    private float levelLabelAlpha;
    private int levelLabelColor;
    private float levelLabelSize;
    private float scoreAlpha;
    private int scoreColor;
    private float scoreSize;
    private float creditAlpha;
    private int creditColor;
    private float creditSize;
    private float authTimeAlpha;
    private int authTimeColor;
    private float authTimeSize;

    private float countAlpha;
    private int countColor;
    private float countSize;

    private float labelAlpha;
    private int labelColor;
    private float labelSize;

    /**
     * Read only in onSizeChanged, where it is taken off the height before the dial is fitted; it
     * is separate from the View's own padding.
     */
    private int paddingTop = 0;
    /**
     * 表盘中心的信用分
     */
    private int centerScore = SCORE_LEVELS[0];
    /**
     * 认证日期
     */
    private String authTime = "";

    private int authCount = 0;

    /**
     * Switches the centre text between score and count, the outer arc between score color and
     * defaultArcColor, and whether the pointer is drawn.
     */
    private boolean hasScore = false;

    /**
     * 表盘背景线宽度
     */
    private int backgroundStrokeWidth = 8;
    /**
     * 表盘进度线宽度
     */
    private int progressStrokeWidth = 24;

    /**
     * Six boundaries make five intervals of 42 degrees each; LEVEL_NAMES needs exactly one entry
     * per interval, one fewer than this array.
     */
    private static final int[] SCORE_LEVELS = new int[]{300, 500, 600, 700, 800, 900};
    private static final String[] LEVEL_NAMES = new String[]{
        "\u5f85\u6539\u5584", "\u4e00\u822c", "\u826f\u597d", "\u4f18\u79c0", "\u6781\u597d"
    };

    private int centerX;
    private int centerY;

    private int arcRadius;
    private RectF arcBounds;

    private int innerArcRadius;
    private RectF innerArcBounds;

    public CreditPanelView(Context context) {
        this(context, null);
    }

    public CreditPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attribute defaults are given in sp for text and dp for strokes; stroke widths are cut to
     * whole pixels. The TypedArray is recycled before initPaints, which reads only the fields
     * copied out of it.
     */
    public CreditPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super (context, attrs, defStyleAttr);
        DisplayMetrics dpMetrics = context.getResources().getDisplayMetrics();
        TypedArray a = context.obtainStyledAttributes(attrs,
            R.styleable.CreditPanelView, defStyleAttr, 0);
        defaultArcColor = a.getColor(R.styleable.CreditPanelView_defaultArcColor, Color.YELLOW);
        progressColor = a.getColor(R.styleable.CreditPanelView_progressColor, Color.WHITE);
        tickColor = a.getColor(R.styleable.CreditPanelView_tickColor, Color.WHITE);
        tickLabelAlpha = a.getFloat(R.styleable.CreditPanelView_tickLabelAlpha, 1);
        tickLabelColor = a.getColor(R.styleable.CreditPanelView_tickLabelColor, Color.WHITE);
        tickLabelSize = a.getDimension(R.styleable.CreditPanelView_tickLabelSize,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 7, dpMetrics));
        levelLabelAlpha = a.getFloat(R.styleable.CreditPanelView_levelLabelAlpha, 0.5f);
        levelLabelColor = a.getColor(R.styleable.CreditPanelView_levelLabelColor, Color.WHITE);
        levelLabelSize = a.getDimension(R.styleable.CreditPanelView_levelLabelSize,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, dpMetrics));
        scoreAlpha = a.getFloat(R.styleable.CreditPanelView_scoreAlpha, 1);
        scoreColor = a.getColor(R.styleable.CreditPanelView_scoreColor, Color.WHITE);
        scoreSize = a.getDimension(R.styleable.CreditPanelView_scoreSize,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 43, dpMetrics));
        creditAlpha = a.getFloat(R.styleable.CreditPanelView_creditAlpha, 1);
        creditColor = a.getColor(R.styleable.CreditPanelView_creditColor, Color.WHITE);
        creditSize = a.getDimension(R.styleable.CreditPanelView_creditSize,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, dpMetrics));
        authTimeAlpha = a.getFloat(R.styleable.CreditPanelView_authTimeAlpha, 0.5f);
        authTimeColor = a.getColor(R.styleable.CreditPanelView_authTimeColor, Color.WHITE);
        authTimeSize = a.getDimension(R.styleable.CreditPanelView_authTimeSize,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 7, dpMetrics));
        countAlpha = a.getFloat(R.styleable.CreditPanelView_countAlpha, 1);
        countColor = a.getColor(R.styleable.CreditPanelView_countColor, Color.WHITE);
        countSize = a.getDimension(R.styleable.CreditPanelView_countSize,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, dpMetrics));
        labelAlpha = a.getFloat(R.styleable.CreditPanelView_labelAlpha, 1);
        labelColor = a.getColor(R.styleable.CreditPanelView_labelColor, Color.WHITE);
        labelSize = a.getDimension(R.styleable.CreditPanelView_labelSize,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, dpMetrics));
        backgroundStrokeWidth = (int) a.getDimension(R.styleable.CreditPanelView_backgroundStrokeWidth,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dpMetrics));
        progressStrokeWidth = (int) a.getDimension(R.styleable.CreditPanelView_progressStrokeWidth,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dpMetrics));
        paddingTop = (int) a.getDimension(R.styleable.CreditPanelView_panelPaddingTop,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dpMetrics));
        a.recycle();
        initPaints();
    }

    /**
     * 判断进度弧的颜色
     */
    private int getArcColor(float sweep) {
        int color = 0;
        // Progress runs from 0 to 1 along the arc. At or below 0.1 it takes the first color and
        // above 0.9 the last. In between the loop blends the two neighbouring colors: sweep 84
        // gives progress 0.4, which is in (0.3, 0.5], so it passes fraction 0.5 with colors 1 and
        // 2.
        float prog = sweep / Math.abs(ANGLE_SWEEP);
        if (prog <= SCORE_POSITIONS[0]) {
            color = SCORE_COLORS[0];
        }

        if (prog > SCORE_POSITIONS[SCORE_POSITIONS.length - 1]) {
            color = SCORE_COLORS[SCORE_POSITIONS.length - 1];
        }

        for (int i = 0; i < SCORE_POSITIONS.length - 1; i++) {
            if (SCORE_POSITIONS[i] < prog && prog <= SCORE_POSITIONS[i + 1]) {
                color = ColorUtil.interpolateColor(1.0f * (prog - SCORE_POSITIONS[i]) / (SCORE_POSITIONS[i + 1] -
                        SCORE_POSITIONS[i]), SCORE_COLORS[i],
                    SCORE_COLORS[i + 1]);
            }
        }

        return color;
    }

    /**
     * 根据信用分获取等级文字描述
     */
    private String getLevelName(int score) {
        // At or below 300 gives the first name and at or above 900 the last; otherwise the first
        // boundary above the score picks the name. For example, 650 is below 700 at index 3,
        // giving LEVEL_NAMES[2], and exactly 700 falls through to LEVEL_NAMES[3].
        if (score <= SCORE_LEVELS[0]) {
            return LEVEL_NAMES[0];
        } else if (score >= SCORE_LEVELS[SCORE_LEVELS.length - 1]) {
            return LEVEL_NAMES[LEVEL_NAMES.length - 1];
        } else {
            for (int i = 1; i < SCORE_LEVELS.length; i++) {
                if (score < SCORE_LEVELS[i]) {
                    return LEVEL_NAMES[i - 1];
                }
            }
        }
        return "";
    }

    /**
     * 绘制小刻度线,首尾两个刻度不绘制
     */
    private void drawTicks(Canvas canvas) {
        canvas.save();

        // Rotating by ANGLE_OFFSET puts the positive x axis on the arc's right end; each loop step
        // then turns 42 degrees counter-clockwise. The 25 px line drawn inward from the inner arc
        // lands on the 800, 700, 600 and 500 boundaries in turn.
        canvas.rotate(ANGLE_OFFSET, centerX, centerY);

        final int NUM_INTERVALS = SCORE_LEVELS.length;
        // NUM_INTERVALS actually holds the number of boundaries (6), so this gives -42 degrees per
        // interval.
        final float INTERVAL_ANGLE = ANGLE_SWEEP / (NUM_INTERVALS - 1);
        for (int i = 1; i < NUM_INTERVALS - 1; i++) {
            canvas.rotate(-Math.abs(INTERVAL_ANGLE), centerX,
                    centerY);
            canvas.drawLine(centerX + innerArcRadius, centerY, centerX + innerArcRadius - 25,
                centerY, tickPaint);
        }

        canvas.restore();
    }

    /**
     * 获取当前分数对应的角度值
     * 该角度值不是绘制角度
     */
    private float getSweepAngle(int curScore) {
        // At or below 300 returns 0 and above 900 returns 210. Otherwise it returns the whole
        // intervals below the score times 42, plus 42 times the fraction reached in the score's
        // own interval. For example, 650 lies in (600, 700] at i=3, giving 42*2 + 42*0.5 = 105,
        // and exactly 900 gives 42*4 + 42 = 210.
        float sweep = 0;
        if (curScore <= SCORE_LEVELS[0]) {
            return sweep;
        }
        if (curScore > SCORE_LEVELS[SCORE_LEVELS.length - 1]) {
            return Math.abs(ANGLE_SWEEP);
        }
        //当前分数所在区间及角度
        for (int i = 1; i < SCORE_LEVELS.length; i++) {
            if (curScore > SCORE_LEVELS[i - 1] && curScore <= SCORE_LEVELS[i]) {
                //当前分数刻度对应的角度值+ 当前分数刻度的角度值 * 当前分数所在区间的角度值
                sweep = (Math.abs(ANGLE_SWEEP) / (SCORE_LEVELS.length - 1)) * (i - 1) +
                    (Math.abs(ANGLE_SWEEP) / (SCORE_LEVELS.length - 1)) * (1.0f * (curScore - SCORE_LEVELS[i - 1])
                        / (SCORE_LEVELS[i] - SCORE_LEVELS[i - 1]));
            }
        }
        return sweep;
    }

    /**
     * 绘制刻度值及刻度对应的等级描述
     */
    private void drawLabels(Canvas canvas) {
        // Each label is drawn at the top centre of the canvas and then rotated about the dial
        // centre. Turning back by 105 degrees puts the first one at the arc's lower-left end,
        // where score 300 sits.
        final float INTERVAL_ANGLE = Math.abs(ANGLE_SWEEP / (SCORE_LEVELS.length - 1));

        //绘制刻度文字
        canvas.save();

        canvas.rotate(-Math.abs(ANGLE_SWEEP / 2), centerX, centerY);

        Rect textRect = new Rect();
        for (int i = 0, size = SCORE_LEVELS.length; i < size; i++) {
            if (i != 0) {
                canvas.rotate(INTERVAL_ANGLE, centerX, centerY);
            }
            String tickText = SCORE_LEVELS[i] + "";
            tickLabelPaint.getTextBounds(tickText, 0, tickText.length(), textRect);
            // The y position is measured from the top of the view, not from the centre; the arc
            // top sits at y=10, so labels stay a fixed pixel distance inside the ring.
            canvas.drawText(tickText, 0, tickText.length(), centerX - textRect.width() / 2,
                //文字距离圆环距离
                textRect.height() + 65 + 12,
                tickLabelPaint);
        }
        canvas.restore();

        //绘制刻度对应的等级描述
        canvas.save();
        // Starting half an interval (21 degrees) further round puts each level name in the middle
        // of its interval rather than on a boundary.
        canvas.rotate(-Math.abs(ANGLE_SWEEP / 2) + INTERVAL_ANGLE / 2, centerX, centerY);

        Rect levelRect = new Rect();
        for (int i = 0, size = LEVEL_NAMES.length; i < size; i++) {
            if (i != 0) {
                canvas.rotate(INTERVAL_ANGLE, centerX, centerY);
            }
            String levelName = LEVEL_NAMES[i];
            levelLabelPaint.getTextBounds(levelName, 0, levelName.length(), levelRect);
            canvas.drawText(levelName, 0, levelName.length(), centerX - levelRect.width() / 2,
                levelRect.height() + 65 + 12,
                levelLabelPaint);
        }
        canvas.restore();
    }

    /**
     * 绘制表盘中心的分数和等级信息
     */
    private void drawScore(Canvas canvas) {
        if (hasScore) {
            drawCreditLevel(canvas);
        } else {
            drawAuthCount(canvas);
        }
    }

    /**
     * The score baseline sits on centerY, with the level line and the auth time stacked below it
     * by their text heights plus a 10 px gap. The level line is the score's getLevelName result
     * after a fixed prefix.
     */
    private void drawCreditLevel(Canvas canvas) {
        String score = String.valueOf(centerScore);
        Rect scoreRect = new Rect();
        scorePaint.getTextBounds(score, 0, score.length(), scoreRect);
        canvas.drawText(score, 0, score.length(), centerX - scorePaint.measureText(score) / 2, centerY,
            scorePaint);

        String creditLevel = "\u4fe1\u7528" + getLevelName(centerScore);
        Rect creditRect = new Rect();
        creditPaint.getTextBounds(creditLevel, 0, creditLevel.length(), creditRect);
        canvas.drawText(creditLevel, 0, creditLevel.length(), centerX - creditRect.width() / 2,
            centerY + creditRect.height(),
            creditPaint);

        Rect authTimeRect = new Rect();
        authTimePaint.getTextBounds(authTime, 0, authTime.length(), authTimeRect);
        canvas.drawText(authTime, 0, authTime.length(), centerX - authTimeRect.width() / 2,
            centerY + creditRect.height() + authTimeRect.height() + 10,
            authTimePaint);
    }

    /**
     * Must run after the attribute fields are set, since every paint takes its width, color, alpha
     * and size from them; alpha values from 0 to 1 are scaled to 0 to 255.
     */
    private void initPaints() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStrokeWidth(backgroundStrokeWidth);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeWidth(progressStrokeWidth);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStrokeWidth(5);
        tickPaint.setColor(tickColor);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeCap(Paint.Cap.BUTT);

        tickLabelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        tickLabelPaint.setColor(tickLabelColor);
        tickLabelPaint.setAlpha((int) (255 * tickLabelAlpha));
        tickLabelPaint.setTextSize(tickLabelSize);

        levelLabelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        levelLabelPaint.setColor(levelLabelColor);
        levelLabelPaint.setAlpha((int) (255 * levelLabelAlpha));
        levelLabelPaint.setTextSize(levelLabelSize);

        scorePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        scorePaint.setColor(scoreColor);
        scorePaint.setAlpha((int) (255 * scoreAlpha));
        scorePaint.setTextSize(scoreSize);

        creditPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        creditPaint.setColor(creditColor);
        creditPaint.setAlpha((int) (255 * creditAlpha));
        creditPaint.setTextSize(creditSize);

        authTimePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        authTimePaint.setColor(authTimeColor);
        authTimePaint.setAlpha((int) (255 * authTimeAlpha));
        authTimePaint.setTextSize(authTimeSize);

        countPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        countPaint.setColor(countColor);
        countPaint.setAlpha((int) (255 * countAlpha));
        countPaint.setTextSize(countSize);

        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(labelColor);
        labelPaint.setAlpha((int) (255 * labelAlpha));
        labelPaint.setTextSize(labelSize);

        pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pointer);
    }

    private Paint countPaint;
    private Paint labelPaint;

    private void drawAuthCount(Canvas canvas) {
        String count = authCount == 0 ? "\u2014\u2014" : String.valueOf(authCount);
        Rect countRect = new Rect();
        // The height is measured from "0" rather than from the text drawn, so a count and the
        // placeholder shown for zero sit at the same height, centred on centerY.
        countPaint.getTextBounds("0", 0, 1, countRect);
        canvas.drawText(count, centerX - countPaint.measureText(count) / 2, centerY + countRect.height() /2,
            countPaint);

        Rect labelRect = new Rect();
        labelPaint.getTextBounds("\u67e5\u8be2\u6b21\u6570", 0, "\u67e5\u8be2\u6b21\u6570".length(), labelRect);
        // The label is placed above the count: half a digit height above centerY plus 30 px.
        canvas.drawText("\u67e5\u8be2\u6b21\u6570", centerX - labelPaint.measureText("\u67e5\u8be2\u6b21\u6570") / 2, centerY - countRect.height() / 2 - 30,
            labelPaint);
    }

    private void drawPointer(Canvas canvas) {
        canvas.save();
        // Turning back by 15 degrees moves the pointer from the left horizontal to the arc's
        // lower-left end; adding the score's sweep then turns it clockwise. Score 650 gives -15 +
        // 105 = 90 degrees, so it points at the top of the dial.
        canvas.rotate(- (Math.abs(ANGLE_SWEEP) - 15 - 180), centerX, centerY);
        canvas.rotate(getSweepAngle(centerScore), centerX, centerY);

        // The bitmap is decoded again if it is missing when a draw happens.
        if (null == pointerBitmap) {
            pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pointer);
        }

        int bitmapWidth = pointerBitmap.getWidth();
        int bitmapHeight = pointerBitmap.getHeight();
        Rect src = new Rect();
        src.set(0, 0, bitmapWidth, bitmapHeight);
        Rect dst = new Rect();
        // The bitmap is centred on the outer arc's leftmost point before rotation, so it rides on
        // the arc.
        dst.set( centerX - arcRadius - bitmapWidth /2, centerY -bitmapHeight /2, centerX - arcRadius + bitmapWidth /2, centerY + bitmapHeight /2);
        canvas.drawBitmap(pointerBitmap, src, dst, pointerPaint);

        canvas.restore();
    }

    /**
     * 更新表盘中心数字
     */
    public void animateScore() {
        //首先取消之前可能还在执行的动画
        cancelScoreAnimation();

        // The animation runs from 300 up to whatever score is currently stored, so setCenterScore
        // must be called before this to pick the target.
        final int targetScore = centerScore;
        scoreAnimator = ValueAnimator.ofInt(SCORE_LEVELS[0], targetScore);
        scoreAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // A cancel snaps to the target. setCenterScore therefore cancels first and assigns
        // afterwards, so its new value overwrites the snapped one and is not lost.
        scoreAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                centerScore = targetScore;
                postInvalidate();
            }
        });
        scoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                centerScore = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        scoreAnimator.setDuration(3000);
        scoreAnimator.start();
    }

    public void cancelScoreAnimation() {
        if (null != scoreAnimator && scoreAnimator.isRunning()) {
            scoreAnimator.cancel();
        }
    }

    /**
     * Counts up from 0 to the stored authCount; call setAuthCount first. A cancel snaps to the
     * target in the same way as animateScore.
     */
    public void animateCount() {
        cancelCountAnimation();

        final int targetCount = authCount;
        countAnimator = ValueAnimator.ofInt(0, targetCount);
        countAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        countAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                authCount = targetCount;
                postInvalidate();
            }
        });
        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                authCount = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        countAnimator.setDuration(3000);
        countAnimator.start();
    }

    public void cancelCountAnimation() {
        if (null != countAnimator && countAnimator.isRunning()) {
            countAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制弧线背景
        if (hasScore) {
            // The outer arc takes the blended color for the current score, which changes on every
            // frame while the score animates.
            backgroundPaint.setColor(getArcColor(getSweepAngle(centerScore)));
        } else {
            backgroundPaint.setColor(defaultArcColor);
        }
        canvas.drawArc(arcBounds, ANGLE_OFFSET, ANGLE_SWEEP, false, backgroundPaint);
        // The inner progress arc always spans the full 210 degrees; only the outer arc's color and
        // the pointer reflect the score.
        canvas.drawArc(innerArcBounds, ANGLE_OFFSET, ANGLE_SWEEP, false, progressPaint);

        //绘制刻度线
        drawTicks(canvas);

        //绘制刻度等级描述
        drawLabels(canvas);

        //绘制分数和等级
        drawScore(canvas);

        //绘制指针
        if (hasScore) {
            drawPointer(canvas);
        }
    }

    /**
     * Expects the Bundle built by onSaveInstanceState and uses the same keys and defaults; the
     * View's own state is unwrapped from "super_data".
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        Parcelable superData = bundle.getParcelable("super_data");
        hasScore = bundle.getBoolean("has_score", false);
        centerScore = bundle.getInt("center_score", SCORE_LEVELS[0]);
        authTime = bundle.getString("auth_time", "");
        authCount = bundle.getInt("auth_count", 0);
        super.onRestoreInstanceState(superData);
    }

    /**
     * The four display values are saved alongside the View's own state, so the dial redraws
     * unchanged after recreation.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("super_data", super.onSaveInstanceState());
        bundle.putBoolean("has_score", hasScore);
        bundle.putInt("center_score", centerScore);
        bundle.putString("auth_time", authTime);
        bundle.putInt("auth_count", authCount);
        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        double sinOffset = Math.sin(ANGLE_OFFSET * Math.PI / 180);
        centerX = w / 2;
        // Below its centre the arc reaches radius * sin 15° further down, so its full height is
        // about radius * (1 + 0.2588). Dividing the available height by that factor fits the dial:
        // h=400 with no paddingTop gives centerY 317.
        centerY = (int) ((h - paddingTop) / (sinOffset + 1));

        // The outer arc radius leaves 10 px above the arc top. The inner arc sits 30 px inside it:
        // for centerY 317 that gives radii 307 and 277.
        arcRadius = centerY - 10;
        arcBounds = new RectF(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius);

        innerArcRadius = arcRadius - 30;
        innerArcBounds = new RectF(centerX - innerArcRadius, centerY - innerArcRadius, centerX + innerArcRadius, centerY + innerArcRadius);
    }

    /**
     * The running count animation is cancelled first, so its cancel listener cannot overwrite the
     * value set here.
     */
    public void setAuthCount(int authCount) {
        cancelCountAnimation();
        this.authCount = authCount;
        postInvalidate();
    }

    public void setAuthTime(String authTime) {
        this.authTime = authTime;
        postInvalidate();
    }

    /**
     * Cancels first so the animation's snap-to-target runs before the new score is stored.
     */
    public void setCenterScore(int centerScore) {
        cancelScoreAnimation();
        this.centerScore = centerScore;
        postInvalidate();
    }

    /**
     * Changes only which elements onDraw draws; the stored score and count are kept.
     */
    public void setHasScore(boolean hasScore) {
        this.hasScore = hasScore;
        postInvalidate();
    }
}
