/*
 * Shows a swipeable guide of full-bleed images before a test, with a title, a row of four dot
 * indicators that follow the current page, and a start button whose click is handed to the caller.
 * The testContent XML attribute, read once in the constructor, picks the page set: the vision test
 * gets four pages and the astigmatism test three, with the fourth dot hidden. init builds the
 * pages and wires a pager adapter and a page listener. The listener drives setIndicatorState,
 * which picks both the highlighted dot and the title for the selected page.
 */
package com.selladex.healthcheck.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selladex.healthcheck.R;

public class TestGuideLayout extends FrameLayout {
    public static final int TEST_VISION = 0;
    public static final int TEST_ASTIGMATISM = 1;

    private TextView mTitle;
    private ImageView mIndicator0;
    private ImageView mIndicator1;
    private ImageView mIndicator2;
    private ImageView mIndicator3;
    private ViewPager mViewPager;
    private Button mStart;
    private View[] mGuideLayouts;

    /**
     * Fixed at construction from the testContent attribute; only TEST_VISION and TEST_ASTIGMATISM
     * lead to a working pager.
     */
    private int mTestContent;

    public TestGuideLayout(@NonNull Context context) {
        this(context, null);
    }

    public TestGuideLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestGuideLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.TestGuideLayout);
            // With null attrs (one-argument constructor), testContent is unset and the TEST_VISION
            // default is used.
            mTestContent = typedArray.getInteger(R.styleable.TestGuideLayout_testContent, TEST_VISION);
        } finally {
            // Recycling in finally returns the array even if reading the attribute throws; the
            // null check covers a failure in obtainStyledAttributes itself.
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
        // init must run after mTestContent is read, because it chooses the pages from it.
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_test_guide, this);
        mViewPager = findViewById(R.id.view_pager);
        mTitle = findViewById(R.id.guide_title);
        mIndicator0 = findViewById(R.id.indicator_0);
        mIndicator1 = findViewById(R.id.indicator_1);
        mIndicator2 = findViewById(R.id.indicator_2);
        mIndicator3 = findViewById(R.id.indicator_3);
        mStart = findViewById(R.id.start);

        ImageView guide1 = new ImageView(getContext());
        guide1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        guide1.setImageResource(R.drawable.test_guide_1);
        ImageView guide2VisionImage = new ImageView(getContext());
        guide2VisionImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        guide2VisionImage.setImageResource(R.drawable.test_guide_2_vision);
        ImageView guide3 = new ImageView(getContext());
        guide3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        guide3.setImageResource(R.drawable.test_guide_3);
        ImageView guide4 = new ImageView(getContext());
        guide4.setScaleType(ImageView.ScaleType.CENTER_CROP);
        guide4.setImageResource(R.drawable.test_guide_4);

        // The astigmatism set drops the vision-only second image, so its pages are guides 1, 3 and
        // 4. Any other value returns here, leaving the pager without an adapter and the dots and
        // title as the layout defines them.
        switch (mTestContent) {
            case TEST_VISION:
                mGuideLayouts = new View[]{guide1, guide2VisionImage, guide3, guide4};
                break;
            case TEST_ASTIGMATISM:
                mGuideLayouts = new View[]{guide1, guide3, guide4};
                mIndicator3.setVisibility(GONE);
                break;
            default:
                return;
        }

        // The adapter serves the prebuilt views in mGuideLayouts, so the page count and each page
        // come straight from that array.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mGuideLayouts.length;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The view itself is returned as the page key, which is what lets isViewFromObject
                // compare by identity.
                container.addView(mGuideLayouts[position]);
                return mGuideLayouts[position];
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removing the view on destroy lets it be added again when the user swipes back,
                // since a view can have only one parent.
                container.removeView(mGuideLayouts[position]);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setIndicatorState(position);
                recordTipShow(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The listener reports only changes of page, so the starting page's dot and title are set
        // here directly.
        setIndicatorState(0);
    }

    private void recordTipShow(int position) {
        switch (mTestContent) {
            case TEST_VISION:
                break;
            case TEST_ASTIGMATISM:
        }
    }

    /**
     * Passes the listener straight to the start button; this view adds no click handling of its
     * own.
     */
    public void setOnStartClickListener(View.OnClickListener listener) {
        mStart.setOnClickListener(listener);
    }

    /**
     * Titles depend on the test so the text matches the image on that page: for vision, positions
     * 0 to 3 give tips 1, 2 (vision), 3 and 4; for astigmatism, positions 0 to 2 give tips 1, 3
     * and 4. For example, astigmatism page 1 shows guide image 3 with tip 3. Case 3 is reachable
     * only in the vision set, and default also covers position 0.
     */
    private void setIndicatorState(int position) {
        switch (position) {
            case 1:
                mIndicator0.setImageResource(R.drawable.test_guide_indicator_normal);
                mIndicator1.setImageResource(R.drawable.test_guide_indicator_selected);
                mIndicator2.setImageResource(R.drawable.test_guide_indicator_normal);
                mIndicator3.setImageResource(R.drawable.test_guide_indicator_normal);
                mTitle.setText(mTestContent == TEST_VISION ? R.string.test_guide_tip_2_vision : R.string.test_guide_tip_3);
                break;
            case 2:
                mIndicator0.setImageResource(R.drawable.test_guide_indicator_normal);
                mIndicator1.setImageResource(R.drawable.test_guide_indicator_normal);
                mIndicator2.setImageResource(R.drawable.test_guide_indicator_selected);
                mIndicator3.setImageResource(R.drawable.test_guide_indicator_normal);
                mTitle.setText(mTestContent == TEST_VISION ? R.string.test_guide_tip_3 : R.string.test_guide_tip_4);
                break;
            case 3:
                mIndicator0.setImageResource(R.drawable.test_guide_indicator_normal);
                mIndicator1.setImageResource(R.drawable.test_guide_indicator_normal);
                mIndicator2.setImageResource(R.drawable.test_guide_indicator_normal);
                mIndicator3.setImageResource(R.drawable.test_guide_indicator_selected);
                mTitle.setText(R.string.test_guide_tip_4);
                break;
            default:
                mIndicator0.setImageResource(R.drawable.test_guide_indicator_selected);
                mIndicator1.setImageResource(R.drawable.test_guide_indicator_normal);
                mIndicator2.setImageResource(R.drawable.test_guide_indicator_normal);
                mIndicator3.setImageResource(R.drawable.test_guide_indicator_normal);
                mTitle.setText(R.string.test_guide_tip_1);
                break;
        }
    }
}
