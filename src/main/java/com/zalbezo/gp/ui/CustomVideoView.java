/*
 * Video view whose measured size is videoWidth by videoHeight when both are positive; otherwise
 * both sides are taken from the width measure spec.
 */
package com.zalbezo.gp.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {

    /**
     * Package-private and zero by default, so measurement uses the fallback until both are set to
     * positive values.
     */
    int videoWidth;
    int videoHeight;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int width;
        int height;
        // Example: fields of 640 and 360 give a 640 by 360 measure whatever the parent offers,
        // while a 0 in either field selects the fallback.
        if (videoWidth > 0 && videoHeight > 0){
            width = videoWidth;
            height = videoHeight;
        }else {
            // Without a known video size the view is measured as a square of the given width.
            width = widthSize;
            height = heightSize;
        }
        setMeasuredDimension(width,height);
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(listener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
