/*
 * Turns a ViewPager into a looping banner that advances one page every TIME milliseconds and
 * pauses while the user touches it. setAdapter reads the item count from a BannerPagerAdapter,
 * jumps near the middle of its huge page range so the user can swipe either way, and starts the
 * timer. The timer's task posts each page change through mHandler. A touch down or a detach from
 * the window stops the task, while a touch release or a reattach starts it again. An optional
 * PageDotView follows the selected page by remainder.
 */
package com.selladex.assemble.customviews.viewpager.bannerviewpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selladex.assemble.schedule.CommonTask;
import com.selladex.assemble.schedule.ScheduleManager;

public class BannerViewPager extends ViewPager {
    //定时滚动间隔
    private final static int TIME = 3000;
    //数据数量
    private int dataSize;
    //指示器
    private PageDotView mDotView;
    //定时任务
    private CommonTask task;
    //是否开启滚动
    private boolean isScrollEnabled = true;
    //handler切换至主线程
    Handler mHandler = new Handler();
    //构造方法
    public BannerViewPager(Context context) {
        super(context);
        init();
    }

    //构造方法
    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
    }

    /**
     * 初始化pager的位置，使滑动时，pager不会滑到左边界
     */
    public void initPosition(){
        // Steps down from the middle at most dataSize times to the nearest multiple of dataSize,
        // so the first page shown is item 0; with 3 items that page is 1073741820. With dataSize 0
        // the loop does not run and the position is left alone.
        int startNum = Integer.MAX_VALUE / 2;
        for (int i = 0; i < dataSize; i++) {
            startNum--;
            if(startNum%dataSize == 0){
                setCurrentItem(startNum);
                return;
            }
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // This is taken from the adapter, so it must be given its data before it is set here.
        dataSize = adapter instanceof BannerPagerAdapter ? ((BannerPagerAdapter) adapter).DATA_SIZE : 0;
        initPosition();
        startAutoScroll();
    }

    /**
     * 绑定指示器实例
     */
    public void bindDotView(PageDotView mPageDot) {
        this.mDotView = mPageDot;
        // Dots follow the data only when dotSize equals the item count. Without data there is no
        // dot to mark.
        if (mDotView.dotSize > 0) {
            mDotView.updatePosition(getCurrentItem() % mDotView.dotSize);
        }
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                if(mDotView!=null) {
                    mDotView.updatePosition(position %mDotView.dotSize);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 开启自动滚动
     */
    public void startAutoScroll() {

        // A running task is kept, so repeated calls from touches and reattaching do not stack
        // timers.
        if(task != null && task.isRunning()){
            return;
        }

        task = new CommonTask() {
            @Override
            protected void doTask() {
                // mHandler, made with no arguments, is bound to the Looper of the thread that
                // built the view, so setCurrentItem runs there whichever thread calls doTask.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Advancing by one always moves forward; the adapter's remainder mapping
                        // turns that into a loop over the items.
                        setCurrentItem(getCurrentItem()+1);
                    }
                });
            }
        };

        ScheduleManager.getInst().startSchedule(task,TIME, TIME);
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoScroll(){
        ScheduleManager.getInst().stopSchedule(task);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A banner shown again after onDetachedFromWindow moves on again.
        if (task != null) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer is shared by the app, so it would go on posting to, and holding, a banner
        // that is gone.
        stopAutoScroll();
    }

    /**
     * 设置是否可以手动滑动。
     */
    public void setScrollEnabled(boolean isScrollEnabled) {
        this.isScrollEnabled = isScrollEnabled;
    }

    /**
     * 抬起或取消触摸时重新开启自动滚动
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
            startAutoScroll();
        }
        // When manual scrolling is off, this returns false without passing the event to the pager,
        // so swipes do not move it.
        return isScrollEnabled && super.onTouchEvent(ev);
    }

    /**
     * 拦截触摸事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Stopping on the first touch keeps the timer from moving the page under the
                // user's finger. ACTION_UP or ACTION_CANCEL, here or in onTouchEvent, restarts it.
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                startAutoScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
                startAutoScroll();
                break;
            default:
                break;
        }

        return isScrollEnabled && super.onInterceptTouchEvent(ev);
    }
}
