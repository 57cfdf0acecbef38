package com.selladex.assemble.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.selladex.assemble.utils.LogUtil;

import java.io.File;

/**
 * 功能: 图片加载，目前使用了Glide
 */
@SuppressWarnings("ALL")
public class ImageUtils {

    private String tag = getClass().getSimpleName();

    private static ImageUtils instance;
    private final static Object lockObj = new Object();

    private BaseImageLoaderProvider mProvider;

    public enum DisplayType {
        CENTERCROP, FITCENTER
    }

    private ImageUtils() {
        // Glide is the provider until setImageLoaderProvider replaces it.
        mProvider = new GlideImageLoaderProvider();
    }

    /**
     * 获取ImageUtils实例(单例模式)
     *
     * @return
     */
    public static ImageUtils get() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (lockObj) {
                if (instance == null) {
                    instance = new ImageUtils();
                }
            }
        }
        return instance;
    }


    /**
     * 图片加载引擎，支持扩展
     *
     * @param mProvider
     */
    public void setImageLoaderProvider(BaseImageLoaderProvider mProvider) {
        // After a non-Glide provider is set, the GIF and video methods below only log an error. A
        // null provider makes every plain delegate call throw NullPointerException.
        this.mProvider = mProvider;
    }


    /**
     * 显示gif图片，GlideImageLoaderProvider
     *
     * @param context
     * @param url
     * @param imageView
     * @param error
     */
    public void loadGif(Context context, String url, ImageView imageView, int error) {
        // loadGif and loadVideo are called through the Glide class, so they run only while the
        // current provider is that class. Otherwise nothing is loaded and the ImageView keeps what
        // it had.
        if (mProvider instanceof GlideImageLoaderProvider) {
            ((GlideImageLoaderProvider) mProvider).loadGif(context, url, imageView, error);
        } else {
            LogUtil.e("gif图片加载失败：provider暂不支持此方法");
        }
    }


    /**
     * 显示gif图片，GlideImageLoaderProvider
     *
     * @param context
     * @param resId
     * @param imageView
     */
    public void loadGif(Context context, int resId, ImageView imageView) {
        if (mProvider instanceof GlideImageLoaderProvider) {
            ((GlideImageLoaderProvider) mProvider).loadGif(context, resId, imageView);
        } else {
            LogUtil.e("gif图片加载失败：provider暂不支持此方法");
        }
    }


    /**
     * 加载视频图片，GlideImageLoaderProvider
     *
     * @param context
     * @param url
     * @param imageView
     * @param placeholder
     * @param errorPlaceholder
     */
    public void loadVideo(Context context, String url, ImageView imageView, int placeholder, int errorPlaceholder) {
        if (mProvider instanceof GlideImageLoaderProvider) {
            ((GlideImageLoaderProvider) mProvider).loadVideo(context, url, imageView, placeholder, errorPlaceholder);
        } else {
            LogUtil.e("gif图片加载失败：provider暂不支持此方法");
        }
    }


    /**
     * 显示视频封面
     *
     * @param context
     * @param url
     * @param imageView
     */
    public void loadVideoCover(Context context, String url, ImageView imageView) {
        if (mProvider instanceof GlideImageLoaderProvider) {
            // The Glide method is static, but it is still gated on the current provider so that
            // switching providers turns video covers off too.
            GlideImageLoaderProvider.loadVideoCover(context, url, imageView);
        } else {
            LogUtil.e("gif图片加载失败：provider暂不支持此方法");
        }
    }

    /**
     * 获取视频帧
     *
     * @param context
     * @param url
     * @param imageView
     * @param index     显示的帧 秒数
     */
    public void loadVideoScreenshot(Context context, String url, ImageView imageView, long index) {
        if (mProvider instanceof GlideImageLoaderProvider) {
            GlideImageLoaderProvider.loadVideoScreenshot(context, url, imageView, index);
        } else {
            LogUtil.e("gif图片加载失败：provider暂不支持此方法");
        }
    }



    /**
     * 加载视频图片，不设置占位图
     *
     * @param context
     * @param url
     * @param imageView
     */
    public void loadVideo(Context context, String url, ImageView imageView) {
        // -1 is passed for both the placeholder and error ids, as in this no-placeholder variant.
        if (mProvider instanceof GlideImageLoaderProvider) {
            ((GlideImageLoaderProvider) mProvider).loadVideo(context, url, imageView,-1,-1);
        } else {
            LogUtil.e("gif图片加载失败：provider暂不支持此方法");
        }
    }

    /**
     * 加载网络图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    public void loadImage(Context context, String url, ImageView imageView) {
        // Each call uses whichever provider is current at that moment.
        mProvider.loadImage(context, url, imageView);
    }

    /**
     * 加载网络图片
     *
     * @param context
     * @param url
     * @param imageView
     * @param placeholderId
     */
    public void loadImage(Context context, String url, ImageView imageView, int placeholderId) {
        mProvider.loadImage(context, url, imageView, placeholderId);
    }

    /**
     * 加载网络图片
     *
     * @param context
     * @param url
     * @param imageView
     * @param type
     */
    public void loadImage(Context context, String url, ImageView imageView, DisplayType type) {
        mProvider.loadImage(context, url, imageView, type);
    }


    /**
     * 加载网络图片
     *
     * @param context
     * @param placeholderId
     * @param url
     * @param imageView
     * @param type
     */
    public void loadImage(Context context, String url, ImageView imageView, int placeholderId, DisplayType type) {
        mProvider.loadImage(context, url, imageView, placeholderId, type);
    }


    /**
     * 加载调整大小后的图片
     *
     * @param context
     * @param url
     * @param imageView
     * @param width
     * @param height
     */
    public void loadResizeImage(Context context, String url, ImageView imageView, int width, int height) {

        mProvider.loadResizeImage(context, url, imageView, width, height);

    }

    /**
     * 加载调整大小后的图片，其初placeholderId为占位图
     *
     * @param context
     * @param url
     * @param imageView
     */
    public void loadResizeImage(Context context, String url, ImageView imageView,
                                int placeholderId, int width, int height) {
        mProvider.loadResizeImage(context, url, imageView, placeholderId, width, height);
    }

    /**
     * 加载圆型图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    public void loadRoundImage(Context context, String url, ImageView imageView) {
        mProvider.loadRoundImage(context, url, imageView);
    }

    /**
     * 加载圆型图片
     *
     * @param context
     * @param resId
     * @param imageView
     */
    public void loadRoundImage(Context context, int resId, ImageView imageView) {
        mProvider.loadRoundImage(context, resId, imageView);
    }

    /**
     * 加载图片
     *
     * @param context
     * @param file
     * @param imageView
     */
    public void loadImage(Context context, File file, ImageView imageView) {
        mProvider.loadImage(context, file, imageView);
    }

    /**
     * 加载图片
     *
     * @param context
     * @param uri       与本地图片有所区别
     * @param imageView
     */
    public void loadImage(Context context, Uri uri, ImageView imageView) {
        mProvider.loadImage(context, uri, imageView);
    }

    /**
     * 加载图片
     *
     * @param context
     * @param resId
     * @param imageView
     */
    public void loadImage(Context context, int resId, ImageView imageView) {
        mProvider.loadImage(context, resId, imageView);
    }
}
