/*
 * Walks one screen through three pages by switching visibility. The guide's start button shows the
 * test page for the left eye, the first answer switches the title to the right eye, and the second
 * answer fills both result lines and shows the result page. mEye indexes mAnswers, so answers are
 * stored in order, left then right.
 */
package com.selladex.healthcheck.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.selladex.healthcheck.R;
import com.selladex.healthcheck.ui.view.TestGuideLayout;

/**
 * <p>散光检查页面: the guide, then the chart for the left and the right eye, then the result.
 */
public class AstigmatismTestActivity extends AppCompatActivity {

    private TestGuideLayout mGuidePage;
    private View mTestPage;
    private View mResultPage;
    private TextView mCoverTitle;
    /**
     * The answers so far, left eye first: true when all lines look equally dark and sharp.
     */
    private final boolean[] mAnswers = new boolean[2];
    private int mEye;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AstigmatismTestActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_astigmatism_test);
        mGuidePage = findViewById(R.id.guide_content);
        mTestPage = findViewById(R.id.test_content);
        mResultPage = findViewById(R.id.result_content);
        mCoverTitle = findViewById(R.id.cover_title);
        mGuidePage.setOnStartClickListener(view -> showEye(0));
        findViewById(R.id.btn_yes).setOnClickListener(view -> answer(true));
        findViewById(R.id.btn_no).setOnClickListener(view -> answer(false));
        // Ending the test closes the activity.
        findViewById(R.id.result_btn).setOnClickListener(view -> finish());
    }

    private void showEye(int eye) {
        mEye = eye;
        // Only the title changes between eyes; the chart page stays the same.
        mCoverTitle.setText(eye == 0 ? R.string.cover_your_left_eye : R.string.cover_your_right_eye);
        mGuidePage.setVisibility(View.GONE);
        mTestPage.setVisibility(View.VISIBLE);
    }

    private void answer(boolean allLinesEqual) {
        mAnswers[mEye] = allLinesEqual;
        if (mEye == 0) {
            showEye(1);
            return;
        }
        ((TextView) findViewById(R.id.left_result)).setText("左眼：" + evaluate(mAnswers[0]));
        ((TextView) findViewById(R.id.right_result)).setText("右眼：" + evaluate(mAnswers[1]));
        // Hiding the test page means no further answer can be given once the results show.
        mTestPage.setVisibility(View.GONE);
        mResultPage.setVisibility(View.VISIBLE);
    }

    /**
     * Maps an answer to one of two fixed labels; equal lines give the first.
     */
    private static String evaluate(boolean allLinesEqual) {
        return allLinesEqual ? "正常" : "可能有散光";
    }
}
