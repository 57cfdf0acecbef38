/*
 * Declares what an image loading engine must offer: loading into an ImageView from a URL string, a
 * File, a Uri or a resource id, optionally with a placeholder resource, a DisplayType, a target
 * width and height, or a round shape. Every method takes a Context and the target ImageView.
 */
package com.selladex.assemble.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

/**
 * An image loading engine for ImageUtils.
 */
public interface BaseImageLoaderProvider {

    void loadImage(Context context, String url, ImageView imageView);

    void loadImage(Context context, String url, ImageView imageView, int placeholderId);

    void loadImage(Context context, String url, ImageView imageView, ImageUtils.DisplayType type);

    void loadImage(Context context, String url, ImageView imageView, int placeholderId, ImageUtils.DisplayType type);

    void loadResizeImage(Context context, String url, ImageView imageView, int width, int height);

    void loadResizeImage(Context context, String url, ImageView imageView, int placeholderId, int width, int height);

    void loadRoundImage(Context context, String url, ImageView imageView);

    void loadRoundImage(Context context, int resId, ImageView imageView);

    void loadImage(Context context, File file, ImageView imageView);

    void loadImage(Context context, Uri uri, ImageView imageView);

    void loadImage(Context context, int resId, ImageView imageView);
}
