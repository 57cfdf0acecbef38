/*
 * Runs a two-eye vision test inside one layout by showing one child page at a time. setShowPage is
 * the single switch: it hides every page, resets the background, then shows the requested page and
 * runs its setup. The flow is guide, cover-left prompt, countdown, test, cover-right prompt,
 * countdown, test, result. The guide button and the cover button drive the forward steps, and the
 * countdown timer opens the test. The two score fields are the shared state: a left score still at
 * -1 tells the test listener that the finished run belongs to the left eye, and the result page
 * reads both scores.
 */
package com.selladex.healthcheck.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selladex.healthcheck.R;
import com.selladex.healthcheck.ui.view.TestGuideLayout;
import com.selladex.healthcheck.ui.view.VisionTestLayout;

/**
 * <p>视力检查页面
 */

public class VisionTestActivity extends AppCompatActivity {
    /**
     * Page keys only serve as cases in setShowPage, so their values just have to be distinct; any
     * key that is not listed falls through to the guide page.
     */
    private static final int PAGE_GUIDE = 0;
    private static final int PAGE_TEST = 1;
    private static final int PAGE_RESULT = 2;
    private static final int PAGE_COVER_LEFT = 3;
    private static final int PAGE_COVER_RIGHT = 4;
    private static final int PAGE_COUNTDOWN = 5;

    /** 左眼得分 **/
    private float leftEyeScore = -1;
    /** 右眼得分 **/
    private float rightEyeScore = -1;

    private boolean isCloseFilter;
    private String mFrom;

    /**
     * Its background colour is set on every page change: the theme colour by default, and the
     * cover-eye colour on the test, cover and countdown pages.
     */
    private View mRootLayout;
    private TestGuideLayout mGuidePage;
    private VisionTestLayout mTestPage;
    private View mResultPage;
    private View mCoverPage;
    private View mCountdownPage;
    private TextView mCountdownTv;
    private TextView mCoverTitle;
    private ImageView mCoverImage;
    private Button mCoverGo;
    private TextView mLeftResult;
    private TextView mRightResult;

    private TextView mResultEvaluation;

    private Button mResultBtn;

    /**
     * Starts the test with no extras, so mFrom is null when the activity is opened this way.
     */
    public static void start(Context context){
        Intent intent = new Intent(context,VisionTestActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vision_test);
        if(getIntent() != null){
            mFrom = getIntent().getStringExtra("from");
        }
        // initView has to run first, since initAction uses the page views it looks up and shows
        // the guide page at once.
        initView();
        initAction();
    }

    private void initView(){
        mRootLayout = findViewById(R.id.root_layout);
        mGuidePage = findViewById(R.id.guide_content);
        mTestPage = findViewById(R.id.test_content);
        mResultPage = findViewById(R.id.result_content);
        mCoverPage = findViewById(R.id.cover_tip_content);
        mCountdownPage = findViewById(R.id.countdown_content);
        mCountdownTv = findViewById(R.id.countdown_tv);
        mCoverTitle = findViewById(R.id.cover_title);
        mCoverImage = findViewById(R.id.cover_image);
        mCoverGo = findViewById(R.id.cover_go);
        mResultBtn = findViewById(R.id.result_btn);
        mResultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the activity from the result page; the scores live only in this
                // instance's fields.
                finish();
            }
        });
        mRightResult = findViewById(R.id.right_result);
        mLeftResult = findViewById(R.id.left_result);
        mResultEvaluation = findViewById(R.id.result_evaluation);
    }

    private void initAction(){
        setShowPage(PAGE_GUIDE);
        // The start button goes straight to the left-eye cover prompt.
        mGuidePage.setOnStartClickListener(view -> setShowPage(PAGE_COVER_LEFT));

        // 先测左眼，再测右眼，两眼测完后显示结果
        mTestPage.setTestFinishListener(score -> {
            // The first finished run is stored as the left score because that score is still -1;
            // every later run is stored as the right score and opens the result page. Example:
            // runs scoring 5.0 and then 4.5 set left to 5.0 and show the right-eye prompt, then
            // set right to 4.5 and show the results.
            if (leftEyeScore == -1) {
                leftEyeScore = score;
                setShowPage(PAGE_COVER_RIGHT);
            } else {
                rightEyeScore = score;
                setShowPage(PAGE_RESULT);
            }
        });
    }

    private void setShowPage(int index){
        // Every page is hidden and the background is reset to the theme colour first, so each case
        // only has to turn on its own page and, if needed, the cover-eye colour; the guide and
        // result pages keep the theme colour.
        mGuidePage.setVisibility(View.GONE);
        mTestPage.setVisibility(View.GONE);
        mResultPage.setVisibility(View.GONE);
        mCoverPage.setVisibility(View.GONE);
        mCountdownPage.setVisibility(View.GONE);
        mRootLayout.setBackgroundColor(getResources().getColor(R.color.theme_color));
        switch (index){
            case PAGE_TEST:
                mTestPage.setVisibility(View.VISIBLE);
                mRootLayout.setBackgroundColor(getResources().getColor(R.color.cover_eye_bg));
                break;
            case PAGE_RESULT:
                mResultPage.setVisibility(View.VISIBLE);
                // Filled on entry, so it shows whatever both score fields hold at that moment.
                updateResult();
                break;
            case PAGE_COVER_LEFT:
                mCoverPage.setVisibility(View.VISIBLE);
                mCoverImage.setImageResource(R.drawable.cover_left_eye);
                setCoverTitle(true);
                // The listener is set on each entry, and the same button leads to the countdown
                // for both eyes.
                mCoverGo.setOnClickListener(view -> setShowPage(PAGE_COUNTDOWN));
                mRootLayout.setBackgroundColor(getResources().getColor(R.color.cover_eye_bg));
                break;
            case PAGE_COVER_RIGHT:
                // Resets the test view before the second run, while it is still hidden.
                mTestPage.reset();
                mCoverPage.setVisibility(View.VISIBLE);
                setCoverTitle(false);
                mCoverImage.setImageResource(R.drawable.cover_right_eye);
                mCoverGo.setOnClickListener(view -> setShowPage(PAGE_COUNTDOWN));
                mRootLayout.setBackgroundColor(getResources().getColor(R.color.cover_eye_bg));
                break;
            case PAGE_COUNTDOWN:
                mCountdownPage.setVisibility(View.VISIBLE);
                mRootLayout.setBackgroundColor(getResources().getColor(R.color.cover_eye_bg));
                // A new timer is started on each entry to this page, which happens once per eye.
                initCountDown();
                break;
            case PAGE_GUIDE:
            default:
                mGuidePage.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Shows the cover prompt with its highlight part in bold and white. The highlight string must
     * occur inside the prompt string: otherwise indexOf returns -1 and setSpan rejects the
     * negative start. Only the first occurrence is styled.
     */
    private void setCoverTitle(boolean isLeft){
        SpannableString title;
        if(isLeft){
            String content = getString(R.string.cover_your_left_eye);
            String boldContent = getString(R.string.cover_your_left_eye_bold_content);
            title = new SpannableString(content);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD) ;
            title.setSpan(boldSpan, content.indexOf(boldContent), content.indexOf(boldContent) + boldContent.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
            title.setSpan(colorSpan,content.indexOf(boldContent), content.indexOf(boldContent) + boldContent.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            String content = getString(R.string.cover_your_right_eye);
            String boldContent = getString(R.string.cover_your_right_eye_bold_content);
            title = new SpannableString(content);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD) ;
            title.setSpan(boldSpan, content.indexOf(boldContent), content.indexOf(boldContent) + boldContent.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
            title.setSpan(colorSpan,content.indexOf(boldContent), content.indexOf(boldContent) + boldContent.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mCoverTitle.setText(title);
    }

    private void initCountDown(){
        // Runs for 5 s with 1 s ticks, and the number shown is the rounded seconds left minus 2.
        // Ticks near 5000, 4000 and 3000 ms give 5, 4 and 3 and show "3", "2" and "1". The tick
        // near 2000 ms gives 2, shows "0" and opens the test page.
        CountDownTimer timer = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Rounds instead of truncating because tick times arrive slightly below whole
                // seconds: 4998 ms rounds to 5, where integer division would give 4.
                int count = Math.round(l / 1000f);
                mCountdownTv.setText(String.valueOf(count -2));
                if(count == 2){
                    setShowPage(PAGE_TEST);
                }
            }

            @Override
            public void onFinish() {
                // Runs about 5 s after the start, when the test page is already showing, and puts
                // "3" back on the hidden countdown text.
                mCountdownTv.setText("3");
            }
        };
        timer.start();
    }

    /**
     * A score under 4.8 gets the negative colour, and 4.8 or above gets the positive one. The
     * evaluation goes by the worse eye: a minimum of 4.8 or more gives text 1, 4.2 up to just
     * under 4.8 gives text 2, and anything lower gives text 3. Example: left 5.0 and right 4.5
     * give a minimum of 4.5 and text 2.
     */
    private void updateResult(){
        // String.valueOf prints the float as Java renders it, so 4.8f shows as "4.8".
        mLeftResult.setText(String.valueOf(leftEyeScore));
        mRightResult.setText(String.valueOf(rightEyeScore));
        if(leftEyeScore < 4.8f){
            mLeftResult.setTextColor(ContextCompat.getColor(this,R.color.test_result_color_negative));
        } else {
            mLeftResult.setTextColor(ContextCompat.getColor(this,R.color.test_result_color_positive));
        }
        if(rightEyeScore < 4.8f){
            mRightResult.setTextColor(ContextCompat.getColor(this,R.color.test_result_color_negative));
        } else {
            mRightResult.setTextColor(ContextCompat.getColor(this,R.color.test_result_color_positive));
        }
        float minEye = Math.min(leftEyeScore,rightEyeScore);
        if(minEye >= 4.8f){
            mResultEvaluation.setText(R.string.vision_test_result_evaluation_1);
        } else if(minEye >= 4.2f){
            mResultEvaluation.setText(R.string.vision_test_result_evaluation_2);
        } else {
            mResultEvaluation.setText(R.string.vision_test_result_evaluation_3);
        }
    }

    @Override
    public void onBackPressed() {
        // Only defers to the default handling, so Back closes the activity from any page,
        // including in the middle of a test.
        super.onBackPressed();
    }
}
