/*
 * Shows a list of items as zoomable pages in a ViewPager, one PhotoView per item. Subclasses
 * supply how an item becomes an image URL, how that URL is loaded into the view, and what a tap
 * does. The adapter keeps its own list, which setData replaces before asking the pager to rebuild
 * its pages.
 */
package com.selladex.assemble.customviews.photo.photoscan;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selladex.assemble.utils.LogUtil;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片轮播适配器
 */
public abstract class PhotoScanPagerAdapter<T> extends PagerAdapter{
    /**
     * Filled with addAll, so later changes to the caller's list do not reach the adapter.
     */
    private List<T> mDatas = new ArrayList<>();

    private final Context mContext;

    public PhotoScanPagerAdapter(Context mContext, List<T> data) {
        super();
        this.mContext = mContext;
        mDatas.clear();
        mDatas.addAll(data);
    }

    public void setData(List<T> data){
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the page key, so an identity comparison
        // is enough.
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
        final PhotoView view = new PhotoView(mContext);
        final String url = getImageUrl(mDatas.get(position));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up by the captured position when the tap happens, not when
                // the page is built.
                PhotoScanPagerAdapter.this.onClick(mDatas.get(position),view,position);
            }
        });

        //添加图片到viewpager中
        LogUtil.d("正在生成第几页："+position+",正在调用mData的位置："+position);
        loadImage(view,url);
        container.addView(view);
        return view;
    }

    public abstract void loadImage(ImageView view, String url);
    public abstract String getImageUrl(T data);
    public abstract void onClick(T data, View view, int position);
}
