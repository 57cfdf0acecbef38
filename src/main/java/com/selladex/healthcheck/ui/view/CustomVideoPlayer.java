/*
 * Wraps the library's standard video player so callers can set a title, set a video source and
 * load a cover image, with the small-window back image and the back button hidden from
 * construction on. The url given to either setUrl overload is kept so that setCover with an index
 * can take its screenshot from the same source. The static methods forward to the library's global
 * back-press and release calls.
 */
package com.selladex.healthcheck.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selladex.assemble.image.ImageUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class CustomVideoPlayer extends JCVideoPlayerStandard {

    private String mUrl;
    private String  mTitle;


    public CustomVideoPlayer(Context context) {
        super(context);
        init();
    }

    /**
     * Both constructors call this, and each setCover overload repeats the same hiding.
     */
    private void init(){
        this.tinyBackImageView.setVisibility(GONE);
        this.backButton.setVisibility(GONE);
    }

    public void setTitle(String title){
        mTitle = title;
        titleTextView.setText(title);
    }

    /**
     * Same as setUrl(url, screen) with screen SCREEN_LAYOUT_NORMAL.
     */
    public void setUrl(String url) {
        mUrl = url;
        super.setUp(url, SCREEN_LAYOUT_NORMAL);
    }

    public void setUrl(String url,int screen){
        mUrl = url;
        super.setUp(url, screen);
    }

    /**
     * Reads mUrl, which only the setUrl overloads assign, so call one of them before this
     * overload.
     */
    public void setCover(Context context, int index){
        this.tinyBackImageView.setVisibility(GONE);
        this.backButton.setVisibility(GONE);
        ImageUtils.get().loadVideoScreenshot(context, mUrl, thumbImageView, index);
    }

    public void setCover(Context context, String url){
        this.tinyBackImageView.setVisibility(GONE);
        this.backButton.setVisibility(GONE);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageUtils.get().loadVideo(context, url, thumbImageView);
    }

    public CustomVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public static boolean backPress(){
        return JCVideoPlayer.backPress();
    }

    public static void releaseAllVideos(){
        JCVideoPlayer.releaseAllVideos();
    }
}
