/*
 * Binds each knowledge video item straight to a CustomVideoPlayer, taking the video url, title and
 * cover from the item itself. No request is made, unlike in the health video list.
 */
package com.selladex.healthcheck.ui.adapter;

import android.content.Context;

import com.selladex.assemble.recyclerview.ListBaseAdapter;
import com.selladex.assemble.recyclerview.SuperViewHolder;
import com.selladex.healthcheck.R;
import com.selladex.healthcheck.api.domain.KnowledgeVideoDO;
import com.selladex.healthcheck.ui.view.CustomVideoPlayer;

/**
 * <p>小知识适配器
 */

public class KnowledgeVideoAdapter extends ListBaseAdapter<KnowledgeVideoDO.KnowledgeVideo> {

    public KnowledgeVideoAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        KnowledgeVideoDO.KnowledgeVideo knowledgeVideo = getDataList().get(position);
        CustomVideoPlayer customVideoPlayer = holder.getView(R.id.customVideoPlayer);
        // Uses the list screen layout, the same mode the health video rows use.
        customVideoPlayer.setUrl(knowledgeVideo.video, CustomVideoPlayer.SCREEN_LAYOUT_LIST);
        customVideoPlayer.setTitle(knowledgeVideo.title);
        customVideoPlayer.setCover(mContext, knowledgeVideo.cover);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_knowledge_video;
    }
}
