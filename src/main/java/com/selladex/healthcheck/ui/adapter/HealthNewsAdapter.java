/*
 * Binds each health news item to a row that shows its topic and opens the article in H5Activity on
 * tap. The row also lays out thumbnails parsed from the item's miniimg JSON. On each bind the
 * thumbnail row is cleared and rebuilt with one ImageView per parsed image, each sized from that
 * image's own width and height.
 */
package com.selladex.healthcheck.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selladex.assemble.image.ImageUtils;
import com.selladex.assemble.recyclerview.ListBaseAdapter;
import com.selladex.assemble.recyclerview.SuperViewHolder;
import com.selladex.healthcheck.R;
import com.selladex.healthcheck.api.HealthApi;
import com.selladex.healthcheck.api.domain.HealthNewsDO;
import com.selladex.healthcheck.ui.H5Activity;
import com.selladex.healthcheck.util.Utils;

import java.util.List;

/**
 * <p>健康新闻适配器
 */

public class HealthNewsAdapter extends ListBaseAdapter<HealthNewsDO.News> {

    private final HealthApi mHealthApi = new HealthApi();

    public HealthNewsAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // news is final so the click listener keeps the item of this bind; a recycled row gets a
        // new listener on its next bind.
        final HealthNewsDO.News news = getDataList().get(position);
        LinearLayout container = holder.getView(R.id.ll_container);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the item's url and its topic.
                H5Activity.start(mContext,news.url,news.topic);
            }
        });
        TextView tvTitle = holder.getView(R.id.tv_title);
        LinearLayout llThumbnail = holder.getView(R.id.ll_thumbnail);
        tvTitle.setText(news.topic);
        // miniimg holds a JSON array as a string, and it is parsed again into MiniImage objects on
        // each bind.
        List<HealthNewsDO.MiniImage> miniImages = JSON.parseArray(news.miniimg,HealthNewsDO.MiniImage.class);
        // weightSum equals the image count and each image takes weight 1, so spare width is split
        // evenly: with three images, each one gets a third.
        llThumbnail.setWeightSum(miniImages.size());
        // A rebound row (addAllAtTop rebinds every row) drops the thumbnails of its last bind.
        llThumbnail.removeAllViews();
        for (HealthNewsDO.MiniImage image : miniImages){
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each thumbnail's size comes from its own imgwidth and imgheight, taken as dp and
            // turned into pixels like the 5 used for the margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) Utils.dp2px(mContext,image.imgwidth),(int) Utils.dp2px(mContext,image.imgheight));
            params.weight = 1;
            params.topMargin = (int) Utils.dp2px(mContext, 5);
            params.bottomMargin = (int) Utils.dp2px(mContext,5);
            params.leftMargin = (int) Utils.dp2px(mContext,5);
            params.rightMargin = (int) Utils.dp2px(mContext,5);
            imageView.setLayoutParams(params);
            ImageUtils.get().loadImage(mContext,image.src,imageView);
            llThumbnail.addView(imageView);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_health_news;
    }
}
