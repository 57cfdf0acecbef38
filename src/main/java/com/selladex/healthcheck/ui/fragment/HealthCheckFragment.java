/*
 * Main check screen where tiles open the measurement and eye-test screens, and a knowledge section
 * lists video players loaded from the server. The view is inflated and wired once, while each
 * onViewCreated asks HealthApi for the video data; a successful reply is stored and rendered into
 * the section, which stays hidden until then. The four measurement tiles first ask the host's
 * permission helper for the camera and open their screen only once it is granted. Pausing the
 * fragment calls the player class's static release.
 */
package com.selladex.healthcheck.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selladex.assemble.adapter.PermissionAdapter;
import com.selladex.assemble.utils.ToastUtil;
import com.selladex.healthcheck.R;
import com.selladex.healthcheck.api.HealthApi;
import com.selladex.healthcheck.api.domain.KnowledgeVideoDO;
import com.selladex.healthcheck.ui.AstigmatismTestActivity;
import com.selladex.healthcheck.ui.BloodPressureProcessActivity;
import com.selladex.healthcheck.ui.HeartRateProcessActivity;
import com.selladex.healthcheck.ui.O2ProcessActivity;
import com.selladex.healthcheck.ui.RespirationProcessActivity;
import com.selladex.healthcheck.ui.VisionTestActivity;
import com.selladex.healthcheck.ui.base.BaseActivity;
import com.selladex.healthcheck.ui.view.CustomVideoPlayer;
import com.selladex.healthcheck.ui.view.RippleImageView;
import com.selladex.healthcheck.util.Utils;
import com.selladex.network.api.smart.ApiCallback;
import com.selladex.network.api.smart.ApiResult;

import java.util.List;

public class HealthCheckFragment extends Fragment implements View.OnClickListener {

    private View fragmentView;
    private RippleImageView rippleImageView;
    private LinearLayout ll_knowledge_video;
    private LinearLayout ll_knowledge;
    /**
     * Latest reply from the server, replaced on each successful request.
     */
    private KnowledgeVideoDO mKnowledgeVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_health_check2, container, false);
            initView();
        }
        return fragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs every time the view is created, so returning to the cached view sends a new
        // request.
        initData();
    }

    private void initData() {
        new HealthApi().getKnowledgeJson(new ApiCallback<KnowledgeVideoDO>() {
            @Override
            public void onResult(ApiResult<KnowledgeVideoDO> apiResult) {

            }

            @Override
            public void onFail(ApiResult.ApiError apiError) {

            }

            @Override
            public void onSuccess(KnowledgeVideoDO response) {
                mKnowledgeVideo = response;
                initKnowledgeVideo();
            }
        });
    }

    private void initView() {
        rippleImageView = fragmentView.findViewById(R.id.rippleImageView);
        rippleImageView.startWaveAnimation();
        fragmentView.findViewById(R.id.ll_blood_pressure).setOnClickListener(this);
        fragmentView.findViewById(R.id.ll_O2).setOnClickListener(this);
        fragmentView.findViewById(R.id.ll_heart_rate).setOnClickListener(this);
        fragmentView.findViewById(R.id.ll_respiration).setOnClickListener(this);
        fragmentView.findViewById(R.id.ll_astigmatism_test).setOnClickListener(this);
        fragmentView.findViewById(R.id.ll_vision_test).setOnClickListener(this);


        ll_knowledge = fragmentView.findViewById(R.id.ll_knowledge);
        // Hidden until a reply with blood-pressure videos arrives in initKnowledgeVideo.
        ll_knowledge.setVisibility(View.GONE);
        ll_knowledge_video = fragmentView.findViewById(R.id.ll_knowledge_video);
    }

    private void initKnowledgeVideo() {
        // A fragment that has left its activity before the reply has no context for the players.
        if (mKnowledgeVideo == null || getActivity() == null) {
            return;
        }
        // Only the bloodPressure list is shown; a null list leaves the section as it is, while an
        // empty one shows it with no players.
        List<KnowledgeVideoDO.KnowledgeVideo> data = mKnowledgeVideo.bloodPressure;
        if (data == null) {
            return;
        }
        ll_knowledge.setVisibility(View.VISIBLE);
        // Cleared first so that a repeated reply replaces the players rather than adding a second
        // set.
        ll_knowledge_video.removeAllViews();

        for (KnowledgeVideoDO.KnowledgeVideo bean : data) {
            CustomVideoPlayer player = new CustomVideoPlayer(getActivity());
            player.setUrl(bean.video);
            player.setCover(getActivity(), bean.cover);
            player.setTitle(bean.title);
            // Height 270 and top margin 10 are in dp, turned into pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Utils.dp2px(getContext(), 270f));
            layoutParams.topMargin = (int) Utils.dp2px(getContext(), 10f);
            player.setLayoutParams(layoutParams);
            ll_knowledge_video.addView(player);
        }

    }

    @Override
    public void onClick(View v) {
        if (R.id.ll_blood_pressure == v.getId()) {
            startIntent(new Intent(getActivity(), BloodPressureProcessActivity.class));
        } else if (R.id.ll_heart_rate == v.getId()) {
            startIntent(new Intent(getActivity(), HeartRateProcessActivity.class));
        } else if (R.id.ll_O2 == v.getId()) {
            startIntent(new Intent(getActivity(), O2ProcessActivity.class));
        } else if (R.id.ll_respiration == v.getId()) {
            startIntent(new Intent(getActivity(), RespirationProcessActivity.class));
        } else if (R.id.ll_vision_test == v.getId()) {
            VisionTestActivity.start(getContext());
        } else if (R.id.ll_astigmatism_test == v.getId()) {
            AstigmatismTestActivity.start(getContext());
        }
    }

    void startIntent(final Intent intent){
        ((BaseActivity) getActivity()).mPermissionAdapter.requestCameraPermission(new PermissionAdapter.PermissionVerifyCallBack() {
            @Override
            public void onPermissionGet() {
                getActivity().startActivity(intent);
            }

            @Override
            public void onPermissionLost() {
                // A denied permission shows a centered toast, and the screen is not opened.
                ToastUtil.showCenter("请打开相机权限");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarted on each resume, in addition to the start in initView.
        rippleImageView.startWaveAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A static call on the player class, made on every pause, with no reference to the players
        // this fragment created.
        CustomVideoPlayer.releaseAllVideos();
    }


}
