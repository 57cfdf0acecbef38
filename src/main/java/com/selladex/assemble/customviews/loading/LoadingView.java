/*
 * Draws a circular loading indicator: a fixed outer ring, a dot orbiting inside it, and on request
 * either a two-stroke tick or a two-line cross drawn in by animators. Callers call start() and
 * then one of stopTick(), stopWrong() or stopNormal(); start() only sets drawStatues, and onDraw
 * builds the spinning animator on the next frame. Animators write coordinate fields from their
 * update listeners and call postInvalidate(), and onDraw chooses what to paint from drawStatues.
 * End listeners chain the stages: spinner, then tick part one and part two, or cross line one and
 * line two. Geometry comes from onMeasure, which runs before drawing.
 */
package com.selladex.assemble.customviews.loading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.selladex.assemble.R;
import com.selladex.assemble.utils.DimensConversion;

public class LoadingView extends View {

    //开始状态
    protected final int DrawStatuesBegin = 0;
    //执行动画状态
    protected final int DrawStatuesInnerCircle = 1;
    //成功动画前端状态
    protected final int DrawStatuesRightFir = 3;
    //成功动画后端状态
    protected final int DrawStatuesRightSec = 4;
    //失败动画1的状态
    protected final int DrawStatuesWrong1 = 8;
    //失败动画2的状态
    protected final int DrawStatuesWrong2 = 16;

    //外侧大圆的线宽
    protected float outSideStokeWidth = 6;
    /**
     * Set in initMeasureParameter to half the width minus half the stroke, so the 6 px ring's
     * outer edge touches the view's edge; width 200 gives 100 - 3 = 97.
     */
    protected float outSideRadius;
    protected Paint outSideCirclePaint;

    //内侧小圆的线宽
    protected float innerSideStockWidth = 2;
    //内侧小圆运动轨迹的半径
    protected float innerSideRadius;
    //跟随小圆移动的端点坐标
    protected float innerCircleLastX, innerCircleLastY;
    /**
     * Built anew on the first draw after each start(). isLoading() and stop() test only this
     * animator, so the tick and cross stages that follow never count as loading.
     */
    protected ValueAnimator innerCircleAnimator;
    protected Paint innerCirclePaint;

    //对号的线宽
    protected float rightLineStockWidth = 7;
    //对号的开始点(左端)
    protected float rightStartX, rightStartY;
    //对号的中间点
    protected float rightMiddleX, rightMiddleY;
    //跟随移动的线端点坐标
    protected float rightLastX, rightLastY;
    //对号尾部端点坐标
    protected float rightEndX, rightEndY;

    //画笔上部分 表示对号的画笔
    protected Paint rightLineFirPaint;
    //画笔下部分 表示对号的画笔
    private Paint rightLineSecPaint;

    //画在canvas上的totalWidth
    protected int totalWidth;
    //画在canvas上的totalHeight
    protected int totalHeight;
    //绘制的状态 是从小圆 ---> 对号第一部分 ---> 对号第二部分
    protected int drawStatues;
    //对号两段的路径
    private Path rightFirPath;
    /**
     * Each frame appends the newest tip with lineTo, so these paths grow over a run instead of
     * being rebuilt.
     */
    private Path rightSecPath;


    //叉号的两段路径及动画中的路径
    private Path wrongPath1, wrongPath2, animPath;
    /**
     * Shared by both cross stages: drawWrong1 points it at wrongPath1, and drawWrong2 later points
     * it at wrongPath2. animPath is reset and refilled from it on every frame.
     */
    private PathMeasure mWrongMeasure;

    private static final int MODE_LOADING = 1;
    private static final int MODE_LOADING_SUCCESS = 2;
    private static final int MODE_LOADING_FAILURE = 4;

    /**
     * Outcome applied when the spinner ends. init() sets it to MODE_LOADING, and otherwise only
     * stop() changes it. With MODE_LOADING the end listener starts nothing, and the dot stays
     * drawn at its last position.
     */
    private int mLoadingMode;
    //start()之后、首帧绘制之前收到的停止请求
    private boolean mStopPending;

    public LoadingView(Context context) {
        this(context, null);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wrongPath1 = new Path();
        wrongPath2 = new Path();
        animPath = new Path();
        mWrongMeasure = new PathMeasure();
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
        init();
    }

    /**
     * 启动开始
     */
    public void start() {
        // This only arms the state; the animator itself is built in onDraw. A stop call made
        // before that draw is kept and applied when the animator is built.
        if (!isLoading()) {
            mStopPending = false;
            // Dropping the tick paths makes the draw methods start new ones from rightStart and
            // rightMiddle rather than extending the last run's strokes.
            rightFirPath = null;
            rightSecPath = null;
            // The next onDraw sees DrawStatuesBegin and calls initDrawInnerCircle. isLoading()
            // stays false until then, so a second start() before that frame only re-arms.
            drawStatues = DrawStatuesBegin;
            invalidate();
        }
    }

    /**
     * 成功
     */
    public void stopTick() {
        stop(MODE_LOADING_SUCCESS);
    }

    /**
     * 失败
     */
    public void stopWrong() {
        stop(MODE_LOADING_FAILURE);
    }


    public void stopNormal() {
        stop(MODE_LOADING);
    }

    /**
     * False before the first draw after start(), after the spinner ends, and during the tick or
     * cross stages, so start() in those stages begins a new run.
     */
    public boolean isLoading() {
        return innerCircleAnimator != null && innerCircleAnimator.isRunning();
    }

    private void stop(int mode) {
        if (isLoading()) {
            mLoadingMode = mode;
            // The current 700 ms cycle still finishes, and the end listener then reads
            // mLoadingMode. A call made while nothing is started or spinning is ignored.
            innerCircleAnimator.setRepeatCount(0);
        } else if (drawStatues == DrawStatuesBegin) {
            // Started but not yet drawn: the mode is kept, and the flag gives the spinner no
            // repeats, so one 700 ms turn runs before the requested outcome.
            mLoadingMode = mode;
            mStopPending = true;
        }
    }

    private void init() {
        // drawStatues -1 below matches no case in onDraw, so only the ring is drawn until start().
        mLoadingMode = MODE_LOADING;
        //init 背景色
        setBackgroundColor(Color.WHITE);
        //画笔颜色
        int dayColor = Color.parseColor("#ffd8e6");
        int todayColor = Color.parseColor("#ff3e83");
        int endColor = Color.parseColor("#ff86b2");

        outSideCirclePaint = new Paint();
        outSideCirclePaint.setStrokeWidth(outSideStokeWidth);
        outSideCirclePaint.setColor(dayColor);
        outSideCirclePaint.setAntiAlias(true);
        outSideCirclePaint.setStyle(Paint.Style.STROKE);

        innerCirclePaint = new Paint();
        innerCirclePaint.setStrokeWidth(innerSideStockWidth);
        innerCirclePaint.setColor(todayColor);
        innerCirclePaint.setAntiAlias(true);
        innerCirclePaint.setStyle(Paint.Style.FILL);

        rightLineFirPaint = new Paint();
        rightLineFirPaint.setStrokeWidth(rightLineStockWidth);
        rightLineFirPaint.setColor(todayColor);
        rightLineFirPaint.setAntiAlias(true);
        rightLineFirPaint.setStyle(Paint.Style.STROKE);
        rightLineFirPaint.setDither(true);
        rightLineFirPaint.setStrokeCap(Paint.Cap.ROUND);

        // Copy of the first tick paint, so it shares the 7 px round-capped stroke and differs only
        // in color. The cross also uses it.
        rightLineSecPaint = new Paint(rightLineFirPaint);
        rightLineSecPaint.setColor(endColor);
        drawStatues = -1;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawOutSideCircle(canvas);

        // The ring is painted every frame. For DrawStatuesBegin nothing else is painted that
        // frame, because initDrawInnerCircle only starts the animator and moves the state on.
        switch (drawStatues) {
            case DrawStatuesBegin:
                initDrawInnerCircle();
                break;
            case DrawStatuesInnerCircle:
                drawInnerCircle(canvas);
                break;
            case DrawStatuesRightFir:
                drawRightLineFir(canvas);
                break;
            case DrawStatuesRightSec:
                drawRightLineSec(canvas);
                break;
            case DrawStatuesWrong1:
                // animPath holds the part of the first cross line grown so far.
                canvas.drawPath(animPath, rightLineSecPaint);
                break;
            case DrawStatuesWrong2:
                // The first line is complete by this stage, so it is drawn whole beside the
                // growing second line.
                canvas.drawPath(wrongPath1, rightLineSecPaint);
                canvas.drawPath(animPath, rightLineSecPaint);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec),
                heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec),
                heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int mWidth;
        // Only an exact square of positive size is kept. Any other spec, such as wrap_content or
        // an exact 300x200, becomes an exact square of the bm_loading_ico_size dimension, so the
        // geometry can use one side for both axes.
        if (MeasureSpec.EXACTLY == widthMode &&
                MeasureSpec.EXACTLY == heightMode &&
                widthSize == heightSize &&
                widthSize > 0 &&
                heightSize > 0) {
            mWidth = widthSize;
        } else {
            mWidth = DimensConversion.dpToPixel(getContext(), R.dimen.bm_loading_ico_size);
            int atLeastSpec = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY);
            widthMeasureSpec = atLeastSpec;
            heightMeasureSpec = atLeastSpec;
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        initMeasureParameter(mWidth, mWidth);
    }


    private void initMeasureParameter(int w, int h) {
        //数据初始化
        totalWidth = w;
        totalHeight = h;
        //外侧大圆 半径
        outSideRadius = totalWidth / 2 - outSideStokeWidth / 2;
        //小圆运动轨迹半径
        innerSideRadius = 0.2f * totalWidth;
        double centerAngle;

        //勾勾 距离圆内切属性的 水平偏移量
        float centerOffset = 0.19f * totalWidth;
        //勾勾 的距离 垂直方向的偏移量
        float mHeightOffset = 0.196f * totalWidth;
        //对号的开始点(左端)  -- 对号的中间点  -- 对号的末端
        //计算rightStart
        rightStartX = totalWidth / 2 + innerSideRadius * (float) Math.cos(Math.toRadians(180));
        // rightStart is the orbit point at 180°, left of centre: (60, 100) for width 200. The
        // spinner leaves the dot exactly there.
        rightStartY = totalHeight / 2 + innerSideRadius * (float) Math.sin(Math.toRadians(180));

        //计算rightMiddle 第一段路径长度、水平投影、垂直投影
        float pathLength = (float) Math.sqrt((Math.pow(centerOffset, 2)) / 2);
        // The first stroke goes down-right at 45° with length centerOffset, since each projection
        // is centerOffset/√2. Width 200 gives centerOffset 38, projections 26.87 and rightMiddle
        // (86.87, 126.87).
        rightMiddleX = rightStartX + pathLength;
        rightMiddleY = rightStartY + pathLength;

        //勾勾 的长度
        float rightPathLength = (float) Math.sqrt(Math.pow(centerOffset, 2) + Math.pow(mHeightOffset, 2));
        //勾勾 和底部的夹角 ， 第二段路径走45度
        centerAngle = Math.toDegrees(Math.atan(mHeightOffset / centerOffset)) - 45;
        // Expanding the trig gives rightEnd = rightMiddle + (h/√2, −h/√2) with h = mHeightOffset,
        // so rightEnd lies 45° up-right of rightMiddle at distance h. Width 200: h = 39.2, angle ≈
        // 0.9°, rightEnd ≈ (114.6, 99.1).
        rightEndX = (float) (rightStartX + rightPathLength * Math.cos(Math.toRadians(centerAngle)));
        rightEndY = (float) (rightStartY - rightPathLength * Math.sin(Math.toRadians(centerAngle)));


        float clearLength = w / 2;
        float centerPoint = w / 2;

        //action Wrong1
        float wrong1StartX = (float) (centerPoint - clearLength / 2 * Math.cos(Math.PI / 4));
        // The first arm lies on the diagonal y = x through the centre (centerPoint, centerPoint),
        // so y equals x. Each arm is clearLength, half the width, long. Width 200: from (64.64,
        // 64.64) to (135.36, 135.36).
        float wrong1StartY = wrong1StartX;
        float wrong1EndX = (float) (centerPoint + clearLength / 2 * Math.cos(Math.PI / 4));
        float wrong1EndY = wrong1EndX;
        wrongPath1.reset();
        wrongPath1.moveTo(wrong1StartX, wrong1StartY);
        wrongPath1.lineTo(wrong1EndX, wrong1EndY);
        //action Wrong2
        float wrong2StartX = (float) (centerPoint + clearLength / 2 * Math.cos(Math.PI / 4));
        // The second arm is the mirror diagonal, from top-right to bottom-left. Its end Y reuses
        // the start X because both are the centre plus the same offset. Width 200: (135.36, 64.64)
        // to (64.64, 135.36).
        float wrong2StartY = (float) (centerPoint - clearLength / 2 * Math.cos(Math.PI / 4));
        float wrong2EndX = (float) (centerPoint - clearLength / 2 * Math.cos(Math.PI / 4));
        float wrong2EndY = wrong2StartX;
        wrongPath2.reset();
        wrongPath2.moveTo(wrong2StartX, wrong2StartY);
        wrongPath2.lineTo(wrong2EndX, wrong2EndY);
    }


    /**
     * 画对号的第一段
     *
     * @param canvas
     */
    private void drawRightLineFir(Canvas canvas) {
        // The path is created once per start() and gets a lineTo on every draw, so it holds the
        // whole stroke so far. All appended points lie on one line, so repeated points don't
        // change its shape.
        if (rightFirPath == null) {
            rightFirPath = new Path();
            rightFirPath.moveTo(rightStartX, rightStartY);
        }
        rightFirPath.lineTo(rightLastX, rightLastY);
        canvas.drawPath(rightFirPath, rightLineFirPaint);
    }

    /**
     * 画对号的第完整的对号
     *
     * @param canvas
     */
    private void drawRightLineSec(Canvas canvas) {
        if (rightSecPath == null) {
            rightSecPath = new Path();
            rightSecPath.moveTo(rightMiddleX, rightMiddleY);
        }
        // Grows the same way as the first stroke, but from rightMiddle.
        rightSecPath.lineTo(rightLastX, rightLastY);
        canvas.drawPath(rightSecPath, rightLineSecPaint);
        // rightFirPath is not drawn in this state, so the first stroke is redrawn as a full line
        // on each frame.
        canvas.drawLine(rightStartX, rightStartY, rightMiddleX, rightMiddleY, rightLineFirPaint);
    }


    /**
     * 绘制小圆
     */
    private void drawInnerCircle(Canvas canvas) {
        // The coordinates start at 0 and only the update listener sets them. The orbit's y stays
        // within height/2 ± 0.2·width and is never 0 for a positive size, so 0 means no position
        // yet. The dot radius is a fixed 6 px.
        if (innerCircleLastY == 0) {
            return;
        }
        canvas.drawCircle(innerCircleLastX, innerCircleLastY, 6, innerCirclePaint);
    }

    /**
     * 旋转小圆
     */
    private void initDrawInnerCircle() {
        // Values run from 1 down to 0, so the update listener's angle goes from 540° to 180°.
        // Every cycle therefore starts and ends at 180°, the point left of centre that equals
        // rightStart. A run ended through stop() leaves the dot exactly where the tick begins.
        innerCircleAnimator = ValueAnimator.ofFloat(1f, 0f);
        innerCircleAnimator.setRepeatMode(ValueAnimator.RESTART);
        innerCircleAnimator.setRepeatCount(mStopPending ? 0 : ValueAnimator.INFINITE);
        innerCircleAnimator.setDuration(700);
        innerCircleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Moved on before the animator starts, so later draws paint the dot instead of building
        // another animator.
        drawStatues = DrawStatuesInnerCircle;
        innerCircleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                //进行旋转动画，先平移到初始位置，旋转角度
                double centerAngle = 360f * percent + 180;
                double mCurrentSin = (float) Math.sin(Math.toRadians(centerAngle));
                double mCurrentCos = (float) Math.cos(Math.toRadians(centerAngle));
                float offsetX = (float) (mCurrentCos * innerSideRadius);
                float offsetY = (float) (mCurrentSin * innerSideRadius);
                innerCircleLastX = totalWidth / 2 + offsetX;
                innerCircleLastY = totalHeight / 2 + offsetY;
                postInvalidate();
            }
        });

        innerCircleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Success starts the tick and failure starts the cross. MODE_LOADING matches
                // neither.
                if (mLoadingMode == MODE_LOADING_SUCCESS) {
                    initDrawRightLine();
                } else if (mLoadingMode == MODE_LOADING_FAILURE) {
                    drawWrong1();
                }
            }
        });
        innerCircleAnimator.start();
    }

    /**
     * 开始画对号动画
     */
    private void initDrawRightLine() {
        // Linear 0 to 1 over 300 ms moves the tip from rightStart to rightMiddle. For width 200, a
        // value of 0.5 gives (73.4, 113.4).
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                rightLastX = rightStartX + (rightMiddleX - rightStartX) * percent;
                rightLastY = rightStartY + (rightMiddleY - rightStartY) * percent;
                postInvalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The second stroke begins only after the first is finished, with rightLast at
                // rightMiddle.
                initCompleteRightSecond();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The state changes when this animator starts, not when initDrawRightLine is
                // called.
                drawStatues = DrawStatuesRightFir;
            }
        });
        animator.start();
    }

    /**
     * 画完对号
     */
    private void initCompleteRightSecond() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                // At 0 the tip is already at rightEnd. At 1 it is rightEnd plus the
                // rightMiddle-to-rightEnd offset, so the finished stroke runs 2·h from
                // rightMiddle. Width 200: from (86.87, 126.87) through (114.6, 99.1) to about
                // (142.3, 71.4).
                rightLastX = rightEndX + (rightEndX - rightMiddleX) * percent;
                rightLastY = rightEndY - (rightMiddleY - rightEndY) * percent;
                postInvalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                drawStatues = DrawStatuesRightSec;
            }
        });
        animator.start();
    }

    private void drawWrong1() {
        drawStatues = DrawStatuesWrong1;
        mWrongMeasure.setPath(wrongPath1, false);
        // The animated value is a distance along the path, from 0 to the path's length, so
        // getSegment uses it directly as the end distance. Width 200 gives 0 to 100.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, mWrongMeasure.getLength());
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                animPath.reset();
                // The reset above keeps only the newest segment, and startWithMoveTo makes that
                // segment begin at the path's start.
                mWrongMeasure.getSegment(0, percent, animPath, true);
                postInvalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The second line starts only after the first is complete, and from then on onDraw
                // draws wrongPath1 whole.
                drawWrong2();
            }
        });
        animator.start();
    }


    private void drawWrong2() {
        drawStatues = DrawStatuesWrong2;
        // Replaces wrongPath1 in the shared measure. The first line is still drawn from wrongPath1
        // itself.
        mWrongMeasure.setPath(wrongPath2, false);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, mWrongMeasure.getLength());
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                animPath.reset();
                mWrongMeasure.getSegment(0, percent, animPath, true);
                postInvalidate();
            }
        });
        // There is no end listener, so the finished cross stays drawn until start().
        animator.start();
    }


    /**
     * 绘制外侧大圆
     *
     * @param canvas
     */
    protected void drawOutSideCircle(Canvas canvas) {
        // The centre uses integer halves of the square side, the same centre the orbit and the
        // tick use.
        canvas.drawCircle(totalWidth / 2, totalHeight / 2, outSideRadius, outSideCirclePaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (innerCircleAnimator != null && innerCircleAnimator.isRunning()) {
            // cancel() also delivers onAnimationEnd, so the end listener of initDrawInnerCircle
            // still runs and acts on mLoadingMode.
            innerCircleAnimator.cancel();
        }
    }
}
