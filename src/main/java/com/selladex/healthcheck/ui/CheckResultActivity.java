/*
 * Shows the outcome of one vital-sign measurement. Callers launch it through one of the two start
 * overloads, which pack a title and either one reading or a pair of readings into the Intent.
 * onCreate binds the views in init, then parseIntent uses the title to choose which result panels
 * show, what their labels say and which normal range is printed below them.
 */
package com.selladex.healthcheck.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selladex.healthcheck.R;
import com.selladex.healthcheck.ui.base.BaseActivity;

public class CheckResultActivity extends BaseActivity {

    /**
     * Intent keys: extra_result carries the single reading from the three-argument start, while
     * extra_result1 and extra_result2 carry the pair from the four-argument start.
     */
    public static final String extra_title = "extra_title";
    public static final String extra_result = "extra_result";
    public static final String extra_result1 = "extra_result1";
    public static final String extra_result2 = "extra_result2";

    /**
     * The four title constants are both the heading text and the selector in parseIntent, so a
     * caller must pass one of them exactly for the result panels to be filled.
     */
    public static final String TITLE_O2 = "血氧含量";

    public static final String TITLE_HEART_RATE = "心率检测结果";

    public static final String TITLE_RESPIRATION = "呼吸频率";

    public static final String TITLE_BLOOD_PRESSURE = "血压测量结果";


    private LinearLayout ll_result_left;
    private LinearLayout ll_result_right;
    private TextView tv_result_title;
    private TextView right_result_hint;
    private TextView right_result;
    private TextView left_result_hint;
    private TextView left_result;
    private TextView tv_normal;


    /**
     * Single-reading launch; extra_result1 and extra_result2 stay unset, so they read back as null
     * in parseIntent.
     */
    public static void start(Context context, String title, String result) {
        Intent intent = new Intent(context, CheckResultActivity.class);
        intent.putExtra(extra_title, title);
        intent.putExtra(extra_result, result);
        context.startActivity(intent);
    }

    /**
     * Two-reading launch, matched in parseIntent only for TITLE_BLOOD_PRESSURE: result1 goes to
     * the left panel and result2 to the right one.
     */
    public static void start(Context context, String title, String result1, String result2) {
        Intent intent = new Intent(context, CheckResultActivity.class);
        intent.putExtra(extra_title, title);
        intent.putExtra(extra_result1, result1);
        intent.putExtra(extra_result2, result2);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_result);

        // init has to run first, because parseIntent writes to the view fields that init assigns
        // and would hit null references otherwise.
        init();
        parseIntent(getIntent());
    }


    /**
     * The title is compared with equals called on each constant, so a null title matches no
     * branch. With an unmatched title only the heading is set, and the panels keep the visibility
     * and text from the layout file.
     */
    private void parseIntent(Intent intent) {
        String title = intent.getStringExtra(extra_title);
        String result = intent.getStringExtra(extra_result);
        String result1 = intent.getStringExtra(extra_result1);
        String result2 = intent.getStringExtra(extra_result2);

        tv_result_title.setText(title);

        // Only this branch shows the right panel and reads result1 and result2. For example,
        // start(ctx, TITLE_BLOOD_PRESSURE, "120", "80") puts 120 on the left and 80 on the right.
        if (TITLE_BLOOD_PRESSURE.equals(title)) {
            ll_result_left.setVisibility(View.VISIBLE);
            ll_result_right.setVisibility(View.VISIBLE);

            left_result_hint.setText("高压");
            left_result.setText(result1);

            right_result_hint.setText("低压");
            right_result.setText(result2);

            tv_normal.setText("血压正常范围\n高压: 90-140 低压: 60-90");

        } else if (TITLE_O2.equals(title)) {
            ll_result_left.setVisibility(View.VISIBLE);
            // GONE rather than INVISIBLE collapses the unused right panel, so it takes no space in
            // the layout.
            ll_result_right.setVisibility(View.GONE);

            left_result_hint.setText("血氧含量");
            left_result.setText(result);

            tv_normal.setText("血氧含量正常范围: 95-100");
        } else if (TITLE_RESPIRATION.equals(title)) {
            ll_result_left.setVisibility(View.VISIBLE);
            ll_result_right.setVisibility(View.GONE);

            left_result_hint.setText("呼吸频率");
            left_result.setText(result);

            tv_normal.setText("呼吸频率正常范围: 12-20");

        } else if (TITLE_HEART_RATE.equals(title)) {
            ll_result_left.setVisibility(View.VISIBLE);
            ll_result_right.setVisibility(View.GONE);

            left_result_hint.setText("心率");
            left_result.setText(result);

            tv_normal.setText("心率正常范围: 60-90");
        }
    }

    private void init() {
        ll_result_left = findViewById(R.id.ll_result_left);
        ll_result_right = findViewById(R.id.ll_result_right);
        tv_result_title = findViewById(R.id.tv_result_title);
        right_result_hint = findViewById(R.id.right_result_hint);
        right_result = findViewById(R.id.right_result);
        left_result_hint = findViewById(R.id.left_result_hint);
        left_result = findViewById(R.id.left_result);
        tv_normal = findViewById(R.id.tv_normal);

        // The result button only closes this screen, which returns to whichever activity launched
        // it.
        findViewById(R.id.result_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
