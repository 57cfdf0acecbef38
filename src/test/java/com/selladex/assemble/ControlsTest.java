/*
 * Robolectric tests that place the control library's views on a plain activity's vertical screen
 * and check them only through their public calls. The views are the table, the auto-paging banner
 * and its dots, image loading, the photo pager and the list adapter. setUp builds a fresh activity
 * and screen before each test. The events list records what the callbacks report in the order they
 * fire, so most tests assert on that sequence. Helpers drain the main looper or move the shadowed
 * clock forward, because paging, loading and layout happen only when they run.
 */
package com.selladex.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selladex.assemble.customviews.photo.photoscan.PhotoScanPagerAdapter;
import com.selladex.assemble.customviews.tableview.TableView;
import com.selladex.assemble.customviews.viewpager.bannerviewpager.BannerPagerAdapter;
import com.selladex.assemble.customviews.viewpager.bannerviewpager.BannerViewPager;
import com.selladex.assemble.customviews.viewpager.bannerviewpager.PageDotView;
import com.selladex.assemble.image.ImageUtils;
import com.selladex.assemble.recyclerview.ListBaseAdapter;
import com.selladex.assemble.recyclerview.SuperViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The control library's controls, each put in a screen as a caller would.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    private Activity activity;
    private LinearLayout screen;
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(screen);
    }

    /**
     * Runs every task already queued on the main looper, including posted layout passes and
     * callbacks, without advancing its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tableFillsColumnsWithBlanksAndFolds() {
        TableView table = new TableView(activity);
        table.init(new TableView.TableAdapter() {
            @Override
            public View getItemView(Context context, Object data, int pos) {
                TextView item = new TextView(context);
                item.setText((String) data);
                return item;
            }
        }, 3, Arrays.asList("血压", "心率", "血氧", "呼吸", "视力"), new TableView.TableAdapter.ItemClickListener() {
            @Override
            public void onClick(Object data, int pos, View view) {
                events.add("click " + data + " " + pos);
            }

            @Override
            public void onLongClick(Object data, int pos, View view) {
                events.add("long " + data + " " + pos);
            }
        });
        screen.addView(table);

        // Five items at three per row give two rows, and the second row holds 呼吸, 视力 and one
        // filler cell.
        assertEquals(2, table.getChildCount());
        TableRow last = (TableRow) table.getChildAt(1);
        assertEquals(3, last.getChildCount());
        assertEquals("视力", ((TextView) last.getChildAt(1)).getText().toString());
        // The filler is INVISIBLE rather than GONE, so it still takes up its column's share of the
        // row.
        assertEquals(View.INVISIBLE, last.getChildAt(2).getVisibility());

        // Folding to one row leaves the first row visible and hides every later row as GONE;
        // unfold makes them visible again.
        table.foldRemainRows(1);
        assertEquals(View.VISIBLE, table.getChildAt(0).getVisibility());
        assertEquals(View.GONE, last.getVisibility());
        table.unfold();
        assertEquals(View.VISIBLE, last.getVisibility());

        // Click positions count over the whole data list, not within the row: the first cell of
        // row two is position 3 and the second is position 4.
        last.getChildAt(0).performClick();
        last.getChildAt(1).performLongClick();
        assertEquals(Arrays.asList("click 呼吸 3", "long 视力 4"), events);
    }

    private static void touch(BannerViewPager banner, int action) {
        long now = SystemClock.uptimeMillis();
        // Only the interception path sees these events; the asserts that follow show that a down
        // pauses auto paging until the matching up.
        banner.onInterceptTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    /** Lets three seconds of the clock pass, and the timer thread's page change reach the screen. */
    private static void threeSeconds(BannerViewPager banner, int expectedItem) throws InterruptedException {
        // The loop polls for up to 100 times 10 ms, sleeping so the timer thread can post its page
        // change and then draining the looper, and fails through the assert if the page never
        // arrives.
        ShadowSystemClock.advanceBy(Duration.ofMillis(3000));
        for (int i = 0; i < 100 && banner.getCurrentItem() != expectedItem; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(expectedItem, banner.getCurrentItem());
    }

    /**
     * Each loadImage call is recorded as "load " plus the URL, and the data string is its own URL,
     * so events show which data each banner loaded and in which order.
     */
    private BannerPagerAdapter<String> photos(List<String> photos) {
        return new BannerPagerAdapter<String>(activity, photos) {
            @Override
            public void loadImage(ImageView view, String url) {
                events.add("load " + url);
            }

            @Override
            public String getImageUrl(String data) {
                return data;
            }

            @Override
            public void onClick(String data, View view, int position) {
            }
        };
    }

    @Test
    public void bannerMovesOnEveryThreeSecondsUnlessTouched() throws Exception {
        BannerViewPager banner = new BannerViewPager(activity);
        PageDotView dots = new PageDotView(activity);
        dots.dotSize = 3;
        banner.setAdapter(photos(Arrays.asList("a", "b", "c")));
        banner.bindDotView(dots);
        screen.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        screen.addView(dots);
        idle();
        int first = banner.getCurrentItem();
        // The start item need not be 0, only a multiple of the page count, so later asserts count
        // from first plus an offset.
        assertEquals(0, first % 3);
        assertTrue(dots.getChildAt(0).isSelected());

        threeSeconds(banner, first + 1);
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());

        touch(banner, MotionEvent.ACTION_DOWN);
        // While the finger is down, three seconds pass with no page change.
        threeSeconds(banner, first + 1);
        touch(banner, MotionEvent.ACTION_UP);
        threeSeconds(banner, first + 2);
        assertTrue(dots.getChildAt(2).isSelected());

        // Off the screen the banner stays, and back on it moves on again.
        screen.removeView(banner);
        // The clock moves three seconds and the timer thread is given 300 ms of real time, but a
        // banner off the window must not advance.
        ShadowSystemClock.advanceBy(Duration.ofMillis(3000));
        Thread.sleep(300);
        idle();
        assertEquals(first + 2, banner.getCurrentItem());
        screen.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        threeSeconds(banner, first + 3);
        // Stopping auto paging keeps the timer from running on after the test ends.
        banner.stopAutoScroll();
    }

    @Test
    public void eachBannerPagesItsOwnData() {
        BannerPagerAdapter<String> three = photos(Arrays.asList("a", "b", "c"));
        BannerPagerAdapter<String> two = photos(Arrays.asList("d", "e"));
        BannerPagerAdapter<String> none = photos(new ArrayList<String>());
        BannerViewPager[] banners = {new BannerViewPager(activity), new BannerViewPager(activity), new BannerViewPager(activity)};
        banners[0].setAdapter(three);
        banners[1].setAdapter(two);
        // Before its data has come, a banner has no pages and no dots.
        banners[2].setAdapter(none);
        // A dot view is bound even with no data, so binding must cope with zero pages.
        banners[2].bindDotView(new PageDotView(activity));
        for (BannerViewPager banner : banners) {
            screen.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        }
        idle();
        assertEquals(0, banners[0].getCurrentItem() % 3);
        // a, c and b come from the three-page banner and d, e and e from the two-page one. The
        // empty banner adds nothing, so no banner loads another's data.
        assertEquals(Arrays.asList("load a", "load c", "load b", "load d", "load e", "load e"), events);
        for (BannerViewPager banner : banners) {
            banner.stopAutoScroll();
        }
    }

    @Test
    public void anImageLoadKeepsItsOptionsToItself() {
        ImageView resized = new ImageView(activity);
        ImageView plain = new ImageView(activity);
        // This load asks for a placeholder and a 10 by 10 size; the plain load that follows must
        // not inherit either, so its view stays without a drawable.
        ImageUtils.get().loadResizeImage(activity, "/photos/a.png", resized, android.R.drawable.btn_default, 10, 10);
        ImageUtils.get().loadImage(activity, "/photos/b.png", plain);
        assertNotNull(resized.getDrawable());
        // No placeholder was asked for here.
        assertNull(plain.getDrawable());
    }

    @Test
    public void photoClickReachesItsItem() {
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PhotoScanPagerAdapter<String>(activity, Arrays.asList("p0", "p1")) {
            @Override
            public void loadImage(ImageView view, String url) {
                events.add("load " + url);
            }

            @Override
            public String getImageUrl(String data) {
                return "http://photos/" + data;
            }

            @Override
            public void onClick(String data, View view, int position) {
                events.add("click " + data + " " + position);
            }
        });
        screen.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        idle();
        // The pager's second child is page p1's view, so its click must report p1 at position 1.
        pager.getChildAt(1).performClick();
        assertEquals(Arrays.asList("load http://photos/p0", "load http://photos/p1", "click p1 1"), events);
    }

    @Test
    public void listAdapterKeepsItsListAndTellsEachChange() {
        ListBaseAdapter<String> adapter = new ListBaseAdapter<String>(activity) {
            @Override
            public void onBindItemHolder(SuperViewHolder holder, int position) {
                TextView text = holder.getView(android.R.id.text1);
                text.setText(getDataList().get(position));
            }

            @Override
            public int getLayoutId() {
                return android.R.layout.simple_list_item_1;
            }
        };
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                events.add("all");
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                events.add("inserted " + start + " " + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                events.add("removed " + start + " " + count);
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                events.add("changed " + start + " " + count);
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        screen.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));

        // setDataList sends a full change ("all"), and addAll appends d at index 2 ("inserted 2
        // 1"). addAllAtTop also sends a full change rather than an insert.
        adapter.setDataList(Arrays.asList("b", "c"));
        adapter.addAll(Arrays.asList("d"));
        adapter.addAllAtTop(Arrays.asList("a"));
        assertEquals(Arrays.asList("a", "b", "c", "d"), adapter.getDataList());
        idle();
        // The looper has to run before RecyclerView lays out and a holder for position 0 exists.
        assertEquals("a", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());

        // Removing b from a, b, c, d sends "removed 1 1" and then "changed 1 2" for the two items
        // that moved up. Removing d at index 2 sends only "removed 2 1", because no item follows
        // it.
        adapter.remove(1);
        adapter.remove(2);
        // A null list is ignored: the data stays a, c and no notice is sent.
        adapter.setDataList(null);
        assertEquals(Arrays.asList("a", "c"), adapter.getDataList());
        adapter.clear();
        assertEquals(0, adapter.getItemCount());
        assertEquals(Arrays.asList("all", "inserted 2 1", "all", "removed 1 1", "changed 1 2", "removed 2 1", "all"), events);
    }
}
