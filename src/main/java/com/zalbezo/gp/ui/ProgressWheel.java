package com.zalbezo.gp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The older screens' spinner, placed in their layouts: spin() starts it, stopSpinning() stops it.
 */
public class ProgressWheel extends ProgressBar {
    public ProgressWheel(Context context) {
        super(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void spin() {
        setIndeterminate(true);
        setVisibility(View.VISIBLE);
    }

    public void stopSpinning() {
        setVisibility(View.INVISIBLE);
    }
}
