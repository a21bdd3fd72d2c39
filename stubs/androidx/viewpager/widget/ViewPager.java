/* Stand-in for androidx.viewpager's pager (androidx.viewpager.widget.ViewPager): holds every page
 * of its adapter and shows the current one, without swipe animation. */
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    private PagerAdapter adapter;
    private int currentItem;

    public ViewPager(Context context) { super(context); }

    public ViewPager(Context context, AttributeSet attrs) { super(context, attrs); }

    public PagerAdapter getAdapter() { return adapter; }

    public void setAdapter(PagerAdapter adapter) {
        removeAllViews();
        this.adapter = adapter;
        // Builds every page at once, whereas the library builds only the current page and its
        // offscreen neighbours.
        for (int i = 0; i < adapter.getCount(); i++) adapter.instantiateItem(this, i);
        setCurrentItem(0);
    }

    public int getCurrentItem() { return currentItem; }

    public void setCurrentItem(int item) {
        currentItem = item;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == item ? View.VISIBLE : View.GONE);
        }
    }
}
