package com.zalbezo.gp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The older screens' spinner, placed in their layouts: b() starts it, c() stops it.
 */
public class ProgressWheel extends ProgressBar {
    public ProgressWheel(Context context) {
        super(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void b() {
        setIndeterminate(true);
        setVisibility(View.VISIBLE);
    }

    public void c() {
        setVisibility(View.INVISIBLE);
    }
}
