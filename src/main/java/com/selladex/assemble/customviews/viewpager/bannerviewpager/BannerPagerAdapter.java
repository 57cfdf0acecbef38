/*
 * Serves an image banner as a practically endless row of pages that cycle through a fixed list of
 * items. getCount reports Integer.MAX_VALUE whenever there is data, and instantiateItem maps each
 * page position back onto the list by remainder. Subclasses only say how an item becomes a URL,
 * how that URL is loaded and what a tap does. The constructor and setData keep DATA_SIZE in step
 * with the private list.
 */
package com.selladex.assemble.customviews.viewpager.bannerviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selladex.assemble.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BannerPagerAdapter<T> extends PagerAdapter{
    /**
     * A copy of the caller's list, made with addAll.
     */
    private List<T> mDatas = new ArrayList<>();
    /**
     * The size from this adapter's constructor or latest setData call. BannerViewPager reads it in
     * setAdapter.
     */
    public int DATA_SIZE;

    private final Context mContext;

    public BannerPagerAdapter(Context mContext, List<T> data){
        super();
        this.mContext = mContext;
        mDatas.clear();
        mDatas.addAll(data);
        DATA_SIZE = mDatas.size();
    }

    public void setData(List<T> data){
        mDatas.clear();
        mDatas.addAll(data);
        DATA_SIZE = mDatas.size();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The page count is effectively endless, and pages map back to the data by modulo.
        // Without data there is nothing to map to, so there are no pages.
        return DATA_SIZE == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LogUtil.d("正在销毁第几页："+position);
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;//返回这个可以确保notifyDataSetChanged有效刷新
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        //由于mDatas里只是存有所有实体类，因此要进行一次取位转换
        final int dataPos = Math.abs(position % DATA_SIZE);

        final ImageView imageView = new ImageView(mContext);
        final String url = getImageUrl(mDatas.get(dataPos));

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap handler receives the raw page position, not dataPos.
                BannerPagerAdapter.this.onClick(mDatas.get(dataPos),imageView,position);
            }
        });
            //添加图片到viewpager中
        LogUtil.d("正在生成第几页："+position+",正在调用mData的位置："+dataPos);
        loadImage(imageView,url);
        container.addView(imageView);
        return imageView;
    }

    public abstract void loadImage(ImageView view, String url);
    public abstract String getImageUrl(T data);
    public abstract void onClick(T data, View view, int position);
}
