/*
 * Runs MainActivity's feed tabs against ContentServer, which serves stubs/content, and checks what
 * the news, health video and knowledge video pages show and how they fetch. Each network test
 * opens a server in try-with-resources, builds MainActivity, and finds the page's fragment among
 * the tab fragments' child fragments. It then waits through ContentServer.waitFor until the
 * replies have filled the adapter's list. Other checks cover a closed server, a 404, a page that
 * is not JSON, a screen destroyed before its reply, and the H5 article screen.
 */
package com.selladex.healthcheck.ui;

import static com.selladex.healthcheck.ContentServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selladex.assemble.image.GlideImageLoaderProvider;
import com.selladex.assemble.image.ImageUtils;
import com.selladex.assemble.recyclerview.SuperViewHolder;
import com.selladex.assemble.webview.ProgressWebView;
import com.selladex.healthcheck.ContentServer;
import com.selladex.healthcheck.R;
import com.selladex.healthcheck.Screens;
import com.selladex.healthcheck.api.HealthApi;
import com.selladex.healthcheck.api.domain.HealthNewsDO;
import com.selladex.healthcheck.api.domain.HealthVideoDO;
import com.selladex.healthcheck.api.domain.KnowledgeVideoDO;
import com.selladex.healthcheck.ui.adapter.HealthNewsAdapter;
import com.selladex.healthcheck.ui.adapter.HealthVideoAdapter;
import com.selladex.healthcheck.ui.adapter.KnowledgeVideoAdapter;
import com.selladex.healthcheck.ui.fragment.feednews.HealthNewsFragment;
import com.selladex.healthcheck.ui.fragment.feednews.HealthVideoFragment;
import com.selladex.healthcheck.ui.fragment.feednews.KnowledgeVideoFragment;
import com.selladex.healthcheck.ui.view.CustomVideoPlayer;
import com.selladex.network.api.smart.JsonCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The tabs that read the content server, against its stand-in (stubs/content).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * The server listens on a port picked at run time, yet the asserted URLs start with this base,
     * so those URLs come from the served content's own fields rather than from the address it was
     * fetched from.
     */
    private static final String BASE = "http://localhost:8000/";

    /** MainActivity on its 资讯 tab. */
    private static MainActivity feed() {
        // Selecting tab 1 and draining the looper creates the tab's fragment and its pager of
        // pages.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_bar)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A page of the 资讯 tab's pager. */
    private static <T extends Fragment> T find(MainActivity main, Class<T> type) {
        // Pages live in the child fragment managers of the top-level fragments; the first instance
        // of the type is returned, and if none exists the test fails.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment fragment : tab.getChildFragmentManager().getFragments()) {
                if (type.isInstance(fragment)) {
                    return type.cast(fragment);
                }
            }
        }
        throw new AssertionError(type + " not created");
    }

    /** Lets half a second pass for requests that should not come. */
    private static void settle() throws InterruptedException {
        // Fifty rounds of 10 ms, with the looper drained each time, give any unwanted request and
        // its callback time to show up.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void newsPagesGoOnTopAndOpenTheirArticle() throws Exception {
        try (ContentServer server = new ContentServer()) {
            MainActivity main = feed();
            View page = find(main, HealthNewsFragment.class).getView();
            RecyclerView list = page.findViewById(R.id.layout_recyclerview);
            SwipeRefreshLayout spinner = page.findViewById(R.id.layout_swiperefresh);
            // The test keeps this list reference and polls its size, so it relies on the adapter
            // filling this same list instead of swapping in a new one.
            List<HealthNewsDO.News> news = ((HealthNewsAdapter) list.getAdapter()).getDataList();
            waitFor(() -> news.size() == 2);
            assertEquals("春季养生：早睡早起精神好", news.get(0).topic);
            // The pager drops the page's view and builds it again: the list is kept, not fetched again.
            ViewPager pager = main.findViewById(R.id.viewPager);
            // Jumping to page 2 and back without smooth scrolling makes the pager rebuild page 0's
            // view. Size 2 after settle shows the rebuild fetched nothing more.
            pager.setCurrentItem(2, false);
            shadowOf(Looper.getMainLooper()).idle();
            pager.setCurrentItem(0, false);
            settle();
            assertEquals(2, news.size());

            // A pull calls the fragment's refresh listener: page 2 goes on top.
            ((SwipeRefreshLayout.OnRefreshListener) find(main, HealthNewsFragment.class)).onRefresh();
            waitFor(() -> news.size() == 4);
            assertEquals("少盐饮食有助于控制血压", news.get(0).topic);
            assertEquals("春季养生：早睡早起精神好", news.get(2).topic);
            waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
            assertEquals("少盐饮食有助于控制血压", text(row(list, 0), R.id.tv_title));
            // The rebound row shows its own one image, not those of its last bind as well.
            assertEquals(1, ((LinearLayout) row(list, 0).findViewById(R.id.ll_thumbnail)).getChildCount());

            // The refresh button shows the spinner at once, and the spinner goes off when page 3's
            // items have landed on top, making six in all.
            page.findViewById(R.id.btn_refresh).performClick();
            assertTrue(spinner.isRefreshing());
            waitFor(() -> news.size() == 6 && !spinner.isRefreshing());
            assertEquals("运动后如何正确补水", news.get(0).topic);

            waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
            // A row click opens H5Activity with the item's article URL and its topic passed as the
            // extra_url and extra_title extras.
            row(list, 0).performClick();
            Intent article = Screens.next(main);
            assertEquals(H5Activity.class.getName(), article.getComponent().getClassName());
            assertEquals(BASE + "article.html?id=5", article.getStringExtra("extra_url"));
            assertEquals("运动后如何正确补水", article.getStringExtra("extra_title"));

            // With the server closed, a refresh still stops the spinner and leaves the six loaded
            // items in place.
            server.close();
            page.findViewById(R.id.btn_refresh).performClick();
            waitFor(() -> !spinner.isRefreshing());
            assertEquals(6, news.size());
        }
    }

    @Test
    public void videoRowsTakeTheirVideosOwnJson() throws Exception {
        // Each loadVideo call is recorded under its image view, so the test can see which cover
        // URL each player got without loading anything.
        Map<ImageView, String> covers = new HashMap<>();
        // A recording provider replaces the real one; the finally block puts a plain
        // GlideImageLoaderProvider back for later tests.
        ImageUtils.get().setImageLoaderProvider(new GlideImageLoaderProvider() {
            @Override
            public void loadVideo(Context context, String url, ImageView imageView, int placeholderId, int errorPlaceHolder) {
                covers.put(imageView, url);
            }
        });
        try (ContentServer server = new ContentServer()) {
            RecyclerView list = find(feed(), HealthVideoFragment.class).getView().findViewById(R.id.layout_recyclerview);
            waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
            String[] titles = {"健康早餐怎么吃", "办公室颈椎操"};
            for (int i = 0; i < 2; i++) {
                CustomVideoPlayer player = row(list, i).findViewById(R.id.customVideoPlayer);
                waitFor(() -> covers.containsKey(player.thumbImageView));
                // Each row's player URL and title come from its own video JSON: video1.mp4 for the
                // first row and video2.mp4 for the second, and both share one cover.
                assertEquals(BASE + "media/video" + (i + 1) + ".mp4", player.url);
                assertEquals(titles[i], player.titleTextView.getText().toString());
                assertEquals(BASE + "img/cover.png", covers.get(player.thumbImageView));
            }
            // A row bound again before its reply comes takes only its new item's reply.
            HealthVideoAdapter adapter = new HealthVideoAdapter(list.getContext());
            HealthVideoDO.Video missing = new HealthVideoDO.Video();
            // This JSON path does not exist on the server, so its request gets a 404. Any cover
            // recorded for this holder could therefore only come from the first bind's reply.
            missing.url = "video/item/missing.json";
            adapter.setDataList(java.util.Arrays.asList(((HealthVideoAdapter) list.getAdapter()).getDataList().get(0), missing));
            SuperViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, 0);
            adapter.bindViewHolder(holder, 1);
            settle();
            // Once both replies have had time to arrive, no cover is recorded for the holder, so
            // the late reply from the first bind was dropped.
            assertFalse(covers.containsKey(((CustomVideoPlayer) holder.getView(R.id.customVideoPlayer)).thumbImageView));
        } finally {
            ImageUtils.get().setImageLoaderProvider(new GlideImageLoaderProvider());
        }
    }

    @Test
    public void knowledgeTabListsTheFourGroupsInOrder() throws Exception {
        try (ContentServer server = new ContentServer()) {
            MainActivity main = feed();
            ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = find(main, KnowledgeVideoFragment.class).getView().findViewById(R.id.layout_recyclerview);
            List<KnowledgeVideoDO.KnowledgeVideo> videos = ((KnowledgeVideoAdapter) list.getAdapter()).getDataList();
            // The list holds five videos drawn from four groups, and the titles must appear in the
            // groups' order.
            waitFor(() -> videos.size() == 5);
            List<String> titles = new ArrayList<>();
            for (KnowledgeVideoDO.KnowledgeVideo video : videos) {
                titles.add(video.title);
            }
            assertEquals(java.util.Arrays.asList("怎样正确测量血压", "高血压的日常饮食", "血氧饱和度是什么",
                    "静息心率多少算正常", "腹式呼吸练习"), titles);
        }
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void healthCheckTabShowsTheBloodPressureVideos() throws Exception {
        try (ContentServer server = new ContentServer()) {
            // A screen left before its reply comes takes no players.
            server.hold = new CountDownLatch(1);
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
            server.hold.countDown();
            server.hold = null;
            // settle gives the released reply time to reach the destroyed screen before a fresh
            // activity is built.
            settle();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The knowledge section becomes visible only once its reply has filled it.
            waitFor(() -> main.findViewById(R.id.ll_knowledge).getVisibility() == View.VISIBLE);
            ViewGroup players = main.findViewById(R.id.ll_knowledge_video);
            assertEquals(2, players.getChildCount());
            // 270 dp high with a 10 dp gap, at three pixels a dp.
            assertEquals(810, players.getChildAt(0).getLayoutParams().height);
            assertEquals(30, ((ViewGroup.MarginLayoutParams) players.getChildAt(0).getLayoutParams()).topMargin);
            assertEquals("怎样正确测量血压", ((CustomVideoPlayer) players.getChildAt(0)).titleTextView.getText().toString());
            assertEquals(BASE + "media/bp2.mp4", ((CustomVideoPlayer) players.getChildAt(1)).url);
        }
        // The server is gone now: the fetch fails and the section stays hidden.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals(View.GONE, main.findViewById(R.id.ll_knowledge).getVisibility());
    }

    @Test
    public void httpErrorsAndUnreadableJsonReachOnFail() throws Exception {
        try (ContentServer server = new ContentServer()) {
            List<String> causes = new ArrayList<>();
            JsonCallback callback = new JsonCallback() {
                @Override
                public void onResult(JSONObject result) {
                    causes.add("result " + result);
                }

                @Override
                public void onFail(String cause) {
                    causes.add(cause);
                }
            };
            // 99.json is not in the content directory, so the server answers 404. article.html is
            // served, but it is not JSON, so parsing fails.
            new HealthApi().getHealthNewsJson("99.json", callback);
            // Counting causes covers both outcomes, because onResult also adds an entry; the
            // contains checks then tell which outcome each request had.
            waitFor(() -> causes.size() == 1);
            new HealthApi().getJson("article.html", callback);
            waitFor(() -> causes.size() == 2);
            assertTrue(causes.get(0), causes.get(0).contains("HTTP 404"));
            assertTrue(causes.get(1), causes.get(1).contains("JSONException"));
        }
    }

    private static H5Activity h5(String url, String title) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // H5Activity.start records the intent on MainActivity, and Screens.next returns it so the
        // activity can be built from the same extras.
        H5Activity.start(main, url, title);
        return Robolectric.buildActivity(H5Activity.class, Screens.next(main)).setup().get();
    }

    @Test
    public void articlePage() {
        H5Activity activity = h5(BASE + "article.html?id=1", "一二三四五六七八九十十一");
        // An eleven-character title is shown cut to its first ten characters.
        assertEquals("一二三四五六七八九十", text(activity.getWindow().getDecorView(), R.id.tv_toolbar_title));
        ProgressWebView webView = activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(BASE + "article.html?id=1", shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The progress bar is the web view's first child; it shows the loading percentage and
        // hides at 100.
        ProgressBar progress = (ProgressBar) webView.getChildAt(0);
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // Back goes back in the web history while the page can go back, and finishes the activity
        // only once it cannot.
        shadow.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadow.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // With this URL the activity finishes straight away and shows the toast checked below.
        H5Activity api = h5("https://api.example/page", "接口");
        assertTrue(api.isFinishing());
        assertEquals("h5页面异常", ShadowToast.getTextOfLatestToast());
    }
}
