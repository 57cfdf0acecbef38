/*
 * Stand-in for PhotoView, which no registry here serves: a plain ImageView with the constructor
 * that PhotoScanPagerAdapter calls. It shows the photo; it does not zoom.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }
}
