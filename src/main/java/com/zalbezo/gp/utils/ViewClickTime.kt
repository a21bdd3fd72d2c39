package com.zalbezo.gp.utils

import android.view.View
import com.zalbezo.eyousdklib.R

/** Time of the view's last accepted click, kept in a view tag. */
var View.lastClickTime: Long
    get() = getTag(R.id.tag_last_click_time) as? Long ?: 0L
    set(value) = setTag(R.id.tag_last_click_time, value)
