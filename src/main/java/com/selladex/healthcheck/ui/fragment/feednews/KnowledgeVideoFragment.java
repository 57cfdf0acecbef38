/*
 * Shows a single list of knowledge videos, fetched in one request without paging. The view and
 * adapter are created once and cached. Unlike the paged feeds, onViewCreated loads every time the
 * view is handed out, and a swipe simply reloads. On success the callback stops the spinner and
 * merges the four categories of the response into one list that replaces the adapter's data. On
 * failure it stops the spinner and shows the error message as a centered toast.
 */
package com.selladex.healthcheck.ui.fragment.feednews;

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

import com.selladex.assemble.recyclerview.RecycleViewDivider;
import com.selladex.assemble.utils.ToastUtil;
import com.selladex.healthcheck.R;
import com.selladex.healthcheck.api.HealthApi;
import com.selladex.healthcheck.api.domain.KnowledgeVideoDO;
import com.selladex.healthcheck.ui.adapter.KnowledgeVideoAdapter;
import com.selladex.network.api.smart.ApiCallback;
import com.selladex.network.api.smart.ApiResult;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeVideoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View fragmentView;
    /**
     * A plain SwipeRefreshLayout: this screen has no refresh button and no automatic refresh.
     */
    private SwipeRefreshLayout layout_swiperefresh;
    private RecyclerView layout_recyclerview;
    private KnowledgeVideoAdapter knowledgeVideoAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fragmentView==null){
            fragmentView = inflater.inflate(R.layout.fragment_knowledge_video, container, false);
            initView();
        }

        return fragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads even when the cached view already has rows; refreshList replaces the data rather
        // than adding to it, so repeat loads do not duplicate rows.
        loadData();
    }

    private void loadData() {
        HealthApi healthApi = new HealthApi();
        healthApi.getKnowledgeJson(new ApiCallback<KnowledgeVideoDO>() {
            @Override
            public void onResult(ApiResult<KnowledgeVideoDO> result) {
            }

            @Override
            public void onSuccess(KnowledgeVideoDO result) {
                layout_swiperefresh.setRefreshing(false);
                refreshList(result);
            }

            @Override
            public void onFail(ApiResult.ApiError error) {
                layout_swiperefresh.setRefreshing(false);
                ToastUtil.showCenter(error.message);
            }
        });
    }

    private void refreshList(KnowledgeVideoDO knowledgeVideoDO) {
        // A null result leaves the list as it is.
        if (knowledgeVideoDO==null) return;
        // Concatenates the categories in a fixed order (blood pressure, O2, heart rate,
        // respiration), so rows are grouped that way. Example: 2, 3, 1 and 2 entries give 8 rows,
        // the first two from bloodPressure.
        List<KnowledgeVideoDO.KnowledgeVideo> dataList = new ArrayList<>();
        dataList.addAll(knowledgeVideoDO.bloodPressure);
        dataList.addAll(knowledgeVideoDO.O2);
        dataList.addAll(knowledgeVideoDO.heartRate);
        dataList.addAll(knowledgeVideoDO.respiration);
        knowledgeVideoAdapter.setDataList(dataList);
    }

    private void initView() {
        layout_swiperefresh = fragmentView.findViewById(R.id.layout_swiperefresh);
        layout_swiperefresh.setOnRefreshListener(this);

        layout_recyclerview = fragmentView.findViewById(R.id.layout_recyclerview);
        layout_recyclerview.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.VERTICAL));
        layout_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        knowledgeVideoAdapter = new KnowledgeVideoAdapter(getContext());
        layout_recyclerview.setAdapter(knowledgeVideoAdapter);
    }

    @Override
    public void onRefresh(){
        loadData();
    }
}
