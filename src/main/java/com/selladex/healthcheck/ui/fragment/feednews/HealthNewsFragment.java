/*
 * Shows a pull-to-refresh list of health news, fetching one numbered JSON page at a time and
 * putting each newly fetched page above the rows already shown. The inflated view is cached in a
 * field, so initView runs once and the adapter keeps its rows whenever the view is handed out
 * again. A swipe calls onRefresh, which advances pageIndex and calls loadData. The callback from
 * loadData parses the "data" array and passes it to refreshList, which stops the spinner and
 * either fills the adapter or prepends to it.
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
import com.selladex.healthcheck.api.domain.HealthNewsDO;
import com.selladex.healthcheck.ui.adapter.HealthNewsAdapter;
import com.selladex.healthcheck.ui.view.AutoSwipeRefreshLayout;
import com.selladex.network.api.smart.JsonCallback;

import java.util.List;

public class HealthNewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private View fragmentView;
    private AutoSwipeRefreshLayout layout_swiperefresh;
    private RecyclerView layout_recyclerview;
    private HealthNewsAdapter healthNewsAdapter;
    private View btn_refresh;
    /**
     * Page number sent as the file name "<n>.json"; it starts at 1 and wraps after 18.
     */
    private int pageIndex = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the first inflated view; without this check initView would build a new adapter
        // and the list would come back empty each time.
        if (fragmentView==null){
            fragmentView = inflater.inflate(R.layout.fragment_health_news, container, false);
            initView();
        }

        return fragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs each time a view is handed out. The cached view keeps its list, so only an
        // empty list fetches the current page.
        if (healthNewsAdapter.getItemCount() == 0) {
            loadData();
        }
    }

    private void loadData() {
        HealthApi healthApi = new HealthApi();
        // Keeps requests within pages 1 to 18: after a swipe from page 18, pageIndex is 19, so it
        // is reset and "1.json" is requested.
        if (pageIndex>18) pageIndex = 1;
        healthApi.getHealthNewsJson(pageIndex+".json", new JsonCallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                // Re-serializes the "data" array and parses it into News objects.
                List<HealthNewsDO.News> newsList = JSON.parseArray(jsonObject.getJSONArray("data").toJSONString(),
                        HealthNewsDO.News.class);
                refreshList(newsList);
            }

            @Override
            public void onFail(String msg) {
                // Stops the spinner so it does not keep turning; the list and pageIndex stay as
                // they are, so the next swipe asks for the page after this one.
                layout_swiperefresh.setRefreshing(false);
                LogUtil.d(msg);
            }
        });
    }

    private void refreshList(List<HealthNewsDO.News> newsList) {
        layout_swiperefresh.setRefreshing(false);
        List<HealthNewsDO.News> dataList = healthNewsAdapter.getDataList();
        // Once rows exist, the new page goes on top and the list scrolls to position 0 so it is
        // visible; the first load, with a null or empty list, sets the data instead.
        if (dataList!=null&&dataList.size()>0){
            healthNewsAdapter.addAllAtTop(newsList);
            layout_recyclerview.scrollToPosition(0);
        }else {
            healthNewsAdapter.setDataList(newsList);
        }
    }

    private void initView() {
        layout_swiperefresh = fragmentView.findViewById(R.id.layout_swiperefresh);
        layout_swiperefresh.setOnRefreshListener(this);

        layout_recyclerview = fragmentView.findViewById(R.id.layout_recyclerview);
        layout_recyclerview.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.VERTICAL));
        layout_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        healthNewsAdapter = new HealthNewsAdapter(getContext());
        layout_recyclerview.setAdapter(healthNewsAdapter);

        btn_refresh = fragmentView.findViewById(R.id.btn_refresh);
        // Built once and reused: each click animates the button's rotation toward -360 degrees
        // over 500 ms.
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

    }

    @Override
    public void onRefresh() {
        // Increments before loading, so the first swipe requests page 2, since the first load
        // already fetched page 1.
        pageIndex ++;
        loadData();
    }
}
