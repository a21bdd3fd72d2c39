/*
 * Feeds ready-made page views to a ViewPager. Each page's key object is the view itself, added to
 * the container when requested and removed when dropped, so a view survives being paged out.
 */
package com.zalbezo.gp.widget

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * The gift dialog's pages, in the order they were added.
 */
class GiftPagerAdapter(activity: Activity) : PagerAdapter() {
    private val mPages = ArrayList<View>()

    /**
     * There is no notifyDataSetChanged here, so pages are meant to be added before the pager reads
     * the count.
     */
    fun add(page: View) {
        mPages.add(page)
    }

    override fun getCount(): Int = mPages.size

    /**
     * Identity works because instantiateItem returns the view itself as the key.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        mPages[position].also { container.addView(it) }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
