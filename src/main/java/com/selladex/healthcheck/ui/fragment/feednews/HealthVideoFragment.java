/*
 * Shows a pull-to-refresh list of health videos, paged like the news list, and stops playback in
 * rows that scroll off screen. The view is inflated once and cached, so onViewCreated fetches only
 * when the adapter is empty, and a swipe advances pageIndex, which wraps after 9, and puts the new
 * page on top. RvScrollListener keeps the first and last visible positions, and the views at both
 * edges, between scroll events. When the visible range moves, it resets the player in the row that
 * has just left the screen. onPause releases all players.
 */
package com.selladex.healthcheck.ui.fragment.feednews;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selladex.assemble.recyclerview.RecycleViewDivider;
import com.selladex.assemble.utils.LogUtil;
import com.selladex.healthcheck.R;
import com.selladex.healthcheck.api.HealthApi;
import com.selladex.healthcheck.api.domain.HealthVideoDO;
import com.selladex.healthcheck.ui.adapter.HealthVideoAdapter;
import com.selladex.healthcheck.ui.view.AutoSwipeRefreshLayout;
import com.selladex.healthcheck.ui.view.CustomVideoPlayer;
import com.selladex.network.api.smart.JsonCallback;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;

public class HealthVideoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView layout_recyclerview;
    private HealthVideoAdapter healthVideoAdapter;
    /**
     * Child views at the top and bottom edges when the visible range last changed; the one that
     * scrolls away next is passed to GCView.
     */
    private View firstView;
    private View lastView;
    private int _lastItemPosition;
    /**
     * Starts at -1, so the first scroll event, where position 0 is visible at the top, counts as a
     * move up and records both edge views.
     */
    private int _firstItemPosition = -1;
    private View fragmentView;
    private AutoSwipeRefreshLayout layout_swiperefresh;
    private View btn_refresh;
    private int pageIndex = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fragmentView==null){
            fragmentView = inflater.inflate(R.layout.fragment_health_video, container, false);
            initView();
        }

        return fragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cached view keeps its list, so only an empty list fetches the current page.
        if (healthVideoAdapter.getItemCount() == 0) {
            loadData();
        }
    }

    private void loadData() {
        HealthApi healthApi = new HealthApi();
        // Keeps requests within pages 1 to 9: pageIndex 10 becomes 1.
        if (pageIndex>9) pageIndex = 1;
        healthApi.getHealthVideoJson(pageIndex+".json", new JsonCallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                // Logs the whole response before the "data" array is parsed.
                LogUtil.d(jsonObject.toJSONString());
                List<HealthVideoDO.Video> videoList = JSON.parseArray(jsonObject.getJSONArray("data").toJSONString(),
                        HealthVideoDO.Video.class);
                refreshList(videoList);
            }

            @Override
            public void onFail(String msg) {
                layout_swiperefresh.setRefreshing(false);
                LogUtil.d(msg);
            }
        });
    }

    private void refreshList(List<HealthVideoDO.Video> videoList) {
        layout_swiperefresh.setRefreshing(false);
        List<HealthVideoDO.Video> dataList = healthVideoAdapter.getDataList();
        // Like the news list: later pages go on top and the list scrolls back to the first row.
        if (dataList!=null&&dataList.size()>0){
            healthVideoAdapter.addAllAtTop(videoList);
            layout_recyclerview.scrollToPosition(0);
        }else {
            healthVideoAdapter.setDataList(videoList);
        }
    }

    private void initView() {
        layout_swiperefresh = fragmentView.findViewById(R.id.layout_swiperefresh);
        layout_swiperefresh.setOnRefreshListener(this);

        layout_recyclerview = fragmentView.findViewById(R.id.layout_recyclerview);
        layout_recyclerview.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.VERTICAL));
        layout_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        healthVideoAdapter = new HealthVideoAdapter(getContext());
        layout_recyclerview.setAdapter(healthVideoAdapter);

        btn_refresh = fragmentView.findViewById(R.id.btn_refresh);
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(btn_refresh, "rotation", -360f);
        objectAnimator.setDuration(500);
        btn_refresh.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout_swiperefresh.autoRefresh();
                        objectAnimator.start();
                    }
                });

        // Added only once, because initView runs only on the first inflation.
        layout_recyclerview.addOnScrollListener(new RvScrollListener());
    }

    @Override
    public void onRefresh() {
        pageIndex++;
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every player when the fragment pauses, so no video keeps playing while the
        // fragment is paused.
        CustomVideoPlayer.releaseAllVideos();
    }
    public class RvScrollListener extends RecyclerView.OnScrollListener{
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                // 获取最后一个可见view的位置
                int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // 获取第一个可见view的位置
                int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                // 获取可见view的总个数
                int childCount = linearLayoutManager.getChildCount();

                // The first visible position grew, so the old top row has left. Example: rows 0..3
                // were visible and now rows 1..4 are; 0 < 1, so the player in row 0 is reset and
                // the new edge views are recorded.
                if (_firstItemPosition < firstItemPosition) {//上滑
                    _firstItemPosition = firstItemPosition;
                    _lastItemPosition = lastItemPosition;
                    GCView(firstView);
                    firstView = recyclerView.getChildAt(0);
                    // The bottom-most attached child, taken from the child count, is the view that
                    // a later downward scroll will hand to GCView.
                    lastView = recyclerView.getChildAt(childCount - 1);
                } else if (_lastItemPosition > lastItemPosition) {//下滑
                    _firstItemPosition = firstItemPosition;
                    _lastItemPosition = lastItemPosition;
                    GCView(lastView);
                    firstView = recyclerView.getChildAt(0);
                    lastView = recyclerView.getChildAt(childCount - 1);
                }
            }
        }
        /**
         * Resets the player inside a row only when it is playing or has failed. Rows without a
         * player, or in any other state, are left as they are.
         */
        public void GCView(View view) {
            if (view == null) return;
            // Rows without a player, such as a row with a different layout, are skipped.
            if (view.findViewById(R.id.customVideoPlayer) == null) return;
            CustomVideoPlayer mJcVideoPlayer = view.findViewById(R.id.customVideoPlayer);
            if (mJcVideoPlayer == null) return;
            if (mJcVideoPlayer.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING ||
                    mJcVideoPlayer.currentState == JCVideoPlayer.CURRENT_STATE_ERROR) {
                // Puts the row's UI back to its normal state before releasing the players, so the
                // row that left shows its idle state.
                mJcVideoPlayer.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_NORMAL);
                JCVideoPlayer.releaseAllVideos();
            }
        }
    }
}
