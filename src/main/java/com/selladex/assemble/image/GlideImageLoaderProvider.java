/*
 * Implements the image loader interface on top of Glide without keeping any state of its own. Each
 * method starts one Glide request from the given Context for a URL string, resource id, File or
 * Uri. It applies RequestOptions to that request alone: a placeholder, an error image, a scale
 * mode, a fixed size, a circle crop or a video frame. It then sends the result into the ImageView.
 * The GIF loaders add a listener that limits playback to one loop, and the two static video
 * methods choose which frame of a video to show by time.
 */
package com.selladex.assemble.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.security.MessageDigest;

/**
 * 功能: 图片加载
 */
@SuppressWarnings("unused")
public class GlideImageLoaderProvider implements BaseImageLoaderProvider {

    /**
     * 网络图片
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // No options are applied, so Glide uses its defaults and takes the scale from the
        // ImageView's own scaleType.
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, int placeholderId) {
        // apply sets these options for this one load only, not for the context's later loads.
        Glide.with(context).load(url).apply(
                new RequestOptions()
                        .placeholder(placeholderId)
        ).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, ImageUtils.DisplayType type) {
        // A null type throws NullPointerException here, since Java switches on an enum through its
        // ordinal.
        switch (type) {
            case CENTERCROP:
                Glide.with(context).load(url).apply(
                        new RequestOptions()
                                .centerCrop()
                ).into(imageView);
                break;
            case FITCENTER:
                Glide.with(context).load(url).apply(
                        new RequestOptions()
                                .fitCenter()
                ).into(imageView);
                break;
            // The default repeats the CENTERCROP options, so any value other than FITCENTER is
            // cropped rather than fitted.
            default:
                Glide.with(context).load(url).apply(
                        new RequestOptions()
                                .centerCrop()
                ).into(imageView);
                break;
        }
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, int placeholderId, ImageUtils.DisplayType type) {
        // Same branching as the three-argument version, with the placeholder added to each branch
        // so it shows in every scale mode.
        switch (type) {
            case CENTERCROP:
                Glide.with(context).load(url).apply(
                        new RequestOptions()
                                .placeholder(placeholderId)
                                .centerCrop()
                ).into(imageView);
                break;
            case FITCENTER:
                Glide.with(context).load(url).apply(
                        new RequestOptions()
                                .placeholder(placeholderId)
                                .fitCenter()
                ).into(imageView);
                break;
            default:
                Glide.with(context).load(url).apply(
                        new RequestOptions()
                                .placeholder(placeholderId)
                                .centerCrop()
                ).into(imageView);
                break;
        }
    }

    @Override
    public void loadResizeImage(Context context, String url, ImageView imageView, int width, int height) {
        // override makes Glide decode to exactly width by height pixels instead of measuring the
        // ImageView, so the bitmap size does not depend on the view's layout.
        Glide.with(context).load(url).apply(
                new RequestOptions().override(width, height)
        ).into(imageView);
    }

    @Override
    public void loadResizeImage(Context context, String url, ImageView imageView, int placeholderId, int width, int height) {
        Glide.with(context).load(url).apply(
                new RequestOptions().placeholder(placeholderId).override(width, height)
        ).into(imageView);
    }

    @Override
    public void loadRoundImage(Context context, String url, ImageView imageView) {
        // bitmapTransform builds options that hold only the CircleCrop transform, which crops the
        // bitmap to a centred circle. No placeholder or error image is set.
        Glide.with(context).load(url).apply(
                RequestOptions.bitmapTransform(
                        new CircleCrop()
                )
        ).into(imageView);
    }

    @Override
    public void loadRoundImage(Context context, int resId, ImageView imageView) {
        // Same circle crop as the URL version, but the source is an app resource id.
        Glide.with(context).load(resId).apply(
                RequestOptions.bitmapTransform(
                        new CircleCrop()
                )
        ).into(imageView);
    }

    /**
     * load gif, play one time
     *
     * @param context  this
     * @param url      gif url
     * @param imageView to show
     * @param errorId  error placeholder
     */
    public void loadGif(Context context, String url, ImageView imageView, int errorId) {
        // The error image is set in options; because onLoadFailed returns false, Glide goes on to
        // show it when the load fails.
        Glide.with(context).load(url).apply(new RequestOptions().error(errorId)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Only animated GIFs are changed: setLoopCount(1) plays the animation once and
                // then stops. Any other drawable is shown as it is.
                if (resource instanceof GifDrawable) {
                    ((GifDrawable) resource).setLoopCount(1);
                }
                // Returning false lets Glide put the resource into the ImageView itself. Returning
                // true would leave the view untouched.
                return false;
            }
        }).into(imageView);
    }

    /***
     * load gif, play one time
     *
     * @param context  this
     * @param resId    gif res id
     * @param imageView to show
     */
    public void loadGif(Context context, int resId, ImageView imageView) {
        // Same one-loop behaviour as the URL version, but no error image is set, so a failed load
        // leaves the view without one.
        Glide.with(context).load(resId).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (resource instanceof GifDrawable) {
                    ((GifDrawable) resource).setLoopCount(1);
                }
                return false;
            }
        }).into(imageView);
    }

    /**
     * load video from url
     *
     * @param context         this
     * @param url             video url
     * @param imageView       to show
     * @param placeholderId   placeholder
     * @param errorPlaceHolder error holder
     */
    public void loadVideo(Context context, String url, ImageView imageView, int placeholderId, int errorPlaceHolder) {
        // Glide decides from the data whether this is an image or a video. Only the placeholder
        // and error drawables are configured here.
        Glide.with(context).load(url).apply(
                new RequestOptions().placeholder(placeholderId).error(errorPlaceHolder)
        ).into(imageView);
    }

    /**
     * 显示视频封面
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadVideoCover(Context context, String url, ImageView imageView) {
        // The view's scale type is also set to CENTER_CROP, so the already cropped frame fills the
        // view the same way.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // frame takes a time in microseconds, so 10000000L asks for the frame at ten seconds into
        // the video.
        Glide.with(context).load(url).apply(
                new RequestOptions().frame(10000000L).centerCrop()
        ).into(imageView);
    }

    /**
     * 获取视频帧
     *
     * @param context
     * @param videoUrl
     * @param imageView
     * @param index     显示的帧 秒数
     */
    public static void loadVideoScreenshot(Context context, String videoUrl, ImageView imageView, long index) {
        // index is in seconds and is turned into microseconds; for example, index 3 gives
        // 3,000,000. The multiplication is done in long, as index is a long.
        RequestOptions requestOptions = RequestOptions.frameOf(index * 1000 * 1000);
        // OPTION_CLOSEST makes MediaMetadataRetriever pick the frame nearest that time, not only
        // the nearest sync frame, so the shot matches the requested second more closely.
        requestOptions.set(VideoBitmapDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST);
        requestOptions.transform(new BitmapTransformation() {
            @Override
            public void updateDiskCacheKey(MessageDigest messageDigest) {
                try {
                    // The package name plus a fixed string goes into the disk cache key for this
                    // transform. getBytes with a named charset can throw, so the exception is
                    // caught and printed.
                    messageDigest.update((context.getPackageName() + "RotateTransform").getBytes("utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                // The frame bitmap is returned as it is, so the image content is not changed.
                return toTransform;
            }
        });
        Glide.with(context).load(videoUrl).apply(requestOptions).into(imageView);
    }

    /**
     * 本地图片
     */
    @Override
    public void loadImage(Context context, File file, ImageView imageView) {
        // Loads a local file; the scale comes from the ImageView, as in the URL version.
        Glide.with(context).load(file).into(imageView);

    }

    @Override
    public void loadImage(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).into(imageView);

    }

    /**
     * 应用内图片
     */
    @Override
    public void loadImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }
}
