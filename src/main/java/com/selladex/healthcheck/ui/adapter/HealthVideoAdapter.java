/*
 * Binds each health video item to a CustomVideoPlayer in two steps. The bind tags the player with
 * the item and requests the JSON that video.url points to, and the reply then sets the player's
 * url, title and cover. The tag check in the reply keeps a recycled player from taking the data of
 * an item it no longer shows.
 */
package com.selladex.healthcheck.ui.adapter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.selladex.assemble.recyclerview.ListBaseAdapter;
import com.selladex.assemble.recyclerview.SuperViewHolder;
import com.selladex.assemble.utils.LogUtil;
import com.selladex.healthcheck.R;
import com.selladex.healthcheck.api.HealthApi;
import com.selladex.healthcheck.api.domain.HealthVideoDO;
import com.selladex.healthcheck.ui.view.CustomVideoPlayer;
import com.selladex.network.api.smart.JsonCallback;

/**
 * <p>健康视频适配器
 */

public class HealthVideoAdapter extends ListBaseAdapter<HealthVideoDO.Video> {

    private final HealthApi mHealthApi = new HealthApi();

    public HealthVideoAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final HealthVideoDO.Video video = getDataList().get(position);
        CustomVideoPlayer customVideoPlayer = holder.getView(R.id.customVideoPlayer);
        // Marks the item the player shows now, so a reply for an earlier bind is dropped.
        customVideoPlayer.setTag(video);
        // video.url points to a JSON description of the video, not to the video itself. The request
        // is made on every bind.
        mHealthApi.getJson(video.url, new JsonCallback() {
            @Override
            public void onResult(JSONObject result) {
                // Compared by reference, so only the exact item object of the latest bind matches.
                if (customVideoPlayer.getTag() != video) {
                    return;
                }
                // Expects data to hold url, title and a cover array; the first cover's src is used
                // as the cover image.
                String url = result.getJSONObject("data").getString("url");
                String videoTitle = result.getJSONObject("data").getString("title");
                String videoCover = result.getJSONObject("data").getJSONArray("cover").getJSONObject(0).getString("src");
                // Passes SCREEN_LAYOUT_LIST as the player's screen layout, as the knowledge video
                // rows do.
                customVideoPlayer.setUrl(url, CustomVideoPlayer.SCREEN_LAYOUT_LIST);
                customVideoPlayer.setTitle(videoTitle);
                customVideoPlayer.setCover(mContext, videoCover);
            }

            @Override
            public void onFail(String cause) {
                // On failure the cause is only logged, and the player keeps whatever it showed
                // before.
                LogUtil.d(cause);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_health_video;
    }
}
