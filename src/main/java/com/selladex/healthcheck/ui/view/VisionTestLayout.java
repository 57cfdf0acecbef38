/*
 * Runs a swipe-based vision test: one rotated E is shown per level, and the user swipes in the
 * direction its rotation maps to. A correct swipe fades the E upward and moves to the next level;
 * a wrong one vibrates, turns the same level to a different direction and fades it downward. Three
 * misses on one level end the test with that level's score, and passing every level ends it with
 * the last level's score. A hint is scheduled three seconds after the view becomes visible or a
 * touch is released.
 */
package com.selladex.healthcheck.ui.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selladex.healthcheck.R;
import com.selladex.healthcheck.util.Utils;

import java.util.Random;

public class VisionTestLayout extends FrameLayout {
    /**
     * Rotation angles in degrees passed to setRotation; an orientation value is both how the image
     * is turned and the answer compared with the swipe direction from getOrientation.
     */
    private static final int[] ORIENTATIONS = new int[]{0, 180, 90, 270};
    private static final int ORIENTATION_RIGHT = 0;
    private static final int ORIENTATION_LEFT = 180;
    private static final int ORIENTATION_DOWN = 90;
    private static final int ORIENTATION_UP = 270;
    /**
     * Misses allowed on one level; mErrorCount returns to 0 on each correct swipe, so misses never
     * carry across levels.
     */
    private static final int MAX_ERROR_COUNT = 3;

    private Handler mHandler;
    private ImageView mLevelImage;
    private EImage[] mLevelE;
    private int mCurrentTestIndex = 0;
    private int mErrorCount = 0;
    /**
     * True from the start to the end of a fade animation; while set, touches go to the normal
     * dispatch instead of being judged.
     */
    private boolean animating = false;

    private View mTipTv;
    private View mTipImage;
    private float downX;
    private float downY;
    private int mScaledTouchSlop;
    private OnTestFinishListener mTestFinishListener;

    /**
     * Held in a field so that hideTip removes the same instance checkUse posted; a fresh method
     * reference would not match.
     */
    Runnable mRunnable = this::showTip;
    private Random mRandom = new Random();

    public VisionTestLayout(@NonNull Context context) {
        this(context, null);
    }

    public VisionTestLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisionTestLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // mLevelE must exist before init, because init ends with updateImage, which reads it;
        // mRandom is already set by its field initializer here.
        initEImage();
        init();
    }

    private void initEImage() {
        // Scores rise by 0.1 per level, from 3.5 at index 0 to 5.0 at index 15, and each level
        // starts with a random direction.
        mLevelE = new EImage[]{
                EImage.create(getRandomOrientation(), R.drawable.e_0_02, 3.5f),
                EImage.create(getRandomOrientation(), R.drawable.e_0_025, 3.6f),
                EImage.create(getRandomOrientation(), R.drawable.e_0_03, 3.7f),
                EImage.create(getRandomOrientation(), R.drawable.e_0_035, 3.8f),
                EImage.create(getRandomOrientation(), R.drawable.e_0_04, 3.9f),
                EImage.create(getRandomOrientation(), R.drawable.e_0_05, 4.0f),
                EImage.create(getRandomOrientation(), R.drawable.e_0_06, 4.1f),
                EImage.create(getRandomOrientation(), R.drawable.e_0_08, 4.2f),
                EImage.create(getRandomOrientation(), R.drawable.e_0_1, 4.3f),
                EImage.create(getRandomOrientation(), R.drawable.e_0_15, 4.4f),
                EImage.create(getRandomOrientation(), R.drawable.e_0_2, 4.5f),
                EImage.create(getRandomOrientation(), R.drawable.e_0_25, 4.6f),
                EImage.create(getRandomOrientation(), R.drawable.e_0_4, 4.7f),
                EImage.create(getRandomOrientation(), R.drawable.e_0_6, 4.8f),
                EImage.create(getRandomOrientation(), R.drawable.e_0_8, 4.9f),
                EImage.create(getRandomOrientation(), R.drawable.e_1, 5.0f),
        };
    }

    private void init() {
        mHandler = new Handler(Looper.getMainLooper());
        inflate(getContext(), R.layout.layout_vision_test, this);
        mLevelImage = findViewById(R.id.e_level);
        mTipTv = findViewById(R.id.tip_tv);
        mTipImage = findViewById(R.id.tip_image);
        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        updateImage();
    }

    private void updateImage() {
        // Once every level is passed the index is out of range, so the image stays as the last
        // slide-out animation left it, faded out.
        if (mCurrentTestIndex < mLevelE.length) {
            mLevelImage.setTranslationY(0);
            mLevelImage.animate().alpha(1f).setDuration(100).start();
            mLevelImage.setImageResource(mLevelE[mCurrentTestIndex].res);
            mLevelImage.setRotation(mLevelE[mCurrentTestIndex].orientation);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a level animates, swipes are not judged and events reach child views normally;
        // otherwise every event is consumed here and children never see it.
        if (animating) {
            return super.dispatchTouchEvent(ev);
        }
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                Log.e("VisionTestLayout", "Down：" + x  + " " + y);
                // A touch down cancels a pending hint and hides one already shown.
                hideTip();
                break;
            case MotionEvent.ACTION_UP:
                // Each release schedules the hint again for three seconds later.
                checkUse();
                Log.e("VisionTestLayout", "Up：" + x + " " + y);
                double distance = Math.sqrt(((x - downX) * (x - downX)) + ((y - downY) * (y - downY)));
                Log.i("VisionTestLayout", "distance: " + distance);
                // Moves within the touch slop count as taps and are not judged; for example, 6 px
                // across and 8 px down is a distance of 10 px, ignored if the slop is 16 px.
                if (distance > mScaledTouchSlop) {
                    int orientation = getOrientation(x - downX, y - downY);
                    if (mCurrentTestIndex < mLevelE.length) {
                        EImage currentEImage = mLevelE[mCurrentTestIndex];
                        if (orientation == currentEImage.orientation) {
                            mErrorCount = 0;
                            // currentEImage was captured before the increment. Finishing all
                            // levels therefore reports the last level's score, not an out-of-range
                            // index.
                            mCurrentTestIndex++;
                            mLevelImage.animate().setDuration(400).alpha(0f).translationY(Utils.dp2px(getContext(), -50))
                                    .withStartAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            animating =true;
                                        }
                                    })
                                    .withEndAction(() -> {
                                        updateImage();
                                        if (mCurrentTestIndex >= mLevelE.length) {
                                            notifyFinish(currentEImage);
                                        }
                                        animating = false;
                                    }).start();
                        } else {
                            mErrorCount++;
                            vibrate();
                            // The third miss on one level ends the test with that level's score
                            // and returns before any re-rotation or animation.
                            if(mErrorCount >= MAX_ERROR_COUNT){
                                notifyFinish(currentEImage);
                                    return true;
                            }
                            // isFirst false forces a new direction, so the retry never shows the
                            // same turn as the missed one.
                            randomRotate(currentEImage, false);

                            mLevelImage.animate().setDuration(400).alpha(0f).translationY(Utils.dp2px(getContext(), 50))
                                    .withStartAction(() -> {
                                        animating =true;
                                    })
                                    .withEndAction(() -> {
                                        updateImage();
                                        animating = false;
                                    }).start();
                        }
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only VISIBLE and GONE are handled; INVISIBLE neither schedules nor hides the hint.
        if (visibility == VISIBLE) {
            checkUse();
        } else if (visibility == GONE) {
            hideTip();
        }
    }

    private void checkUse() {
        // Posts without removing an earlier post, so several can be pending; removeCallbacks in
        // hideTip clears all of them at once.
        mHandler.postDelayed(mRunnable, 3000);
    }

    private void showTip() {
        mTipImage.setVisibility(VISIBLE);
        mTipTv.setVisibility(VISIBLE);
    }

    private void hideTip() {
        mHandler.removeCallbacks(mRunnable);
        mTipImage.setVisibility(GONE);
        mTipTv.setVisibility(GONE);
    }

    private void notifyFinish(EImage currentEImage) {
        if( mTestFinishListener != null && currentEImage != null) {
            mTestFinishListener.onFinish(currentEImage.score);
        }
    }

    /**
     * Starts over: clears misses, returns to level 0 and gives every level a new random direction,
     * which may equal its old one since isFirst is true.
     */
    public void reset() {
        mErrorCount = 0;
        mCurrentTestIndex = 0;
        for (EImage eImage : mLevelE) {
            randomRotate(eImage, true);
        }
        updateImage();
    }

    /**
     * The larger axis decides and ties go vertical; screen y grows downward, so +120 px x with -30
     * px y gives 0 (right), and -10 px x with +40 px y gives 90 (down).
     */
    private int getOrientation(float distanceX, float distanceY){
        if(Math.abs(distanceX) > Math.abs(distanceY)){
            return distanceX > 0 ? ORIENTATION_RIGHT : ORIENTATION_LEFT;
        }else {
            return distanceY > 0 ? ORIENTATION_DOWN : ORIENTATION_UP;
        }
    }
    /**
     * The VIBRATE check only feeds the log; the 200 ms vibration is tried either way, and any
     * exception it throws is printed, not rethrown.
     */
    private void vibrate(){
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if(vibrator != null){
            try{
                int permission = getContext().checkPermission(Manifest.permission.VIBRATE, Process.myPid(), Process.myUid());
                Log.i("VisionTestLayout", "vibrate: " + (permission == PackageManager.PERMISSION_GRANTED));
                vibrator.vibrate(200);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private int getRandomOrientation(){
        int index = mRandom.nextInt(ORIENTATIONS.length);
        return ORIENTATIONS[index];
    }

    private void randomRotate(EImage eImage, boolean isFirst) {
        int orientation = getRandomOrientation();
        while (!isFirst && eImage.orientation == orientation) {
            orientation = getRandomOrientation();
        }
        eImage.orientation = orientation;
    }

    public void setTestFinishListener(OnTestFinishListener listener) {
        mTestFinishListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears every pending post, including the hint runnable, so the hint cannot show after
        // detach.
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public interface OnTestFinishListener {
        void onFinish(float score);
    }

    /**
     * orientation is mutable because randomRotate changes it on misses and on reset; res and score
     * stay as created.
     */
    static class EImage {
        public int orientation;
        @DrawableRes
        public int res;
        public float score;

        EImage(int orientation, @DrawableRes int res, float score) {
            this.orientation = orientation;
            this.res = res;
            this.score = score;
        }

        static EImage create(int orientation, @DrawableRes int res, float score) {
            return new EImage(orientation, res, score);
        }
    }
}
