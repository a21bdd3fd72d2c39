/* Stand-in for BaseRecyclerViewAdapterHelper 4's view holder (com.chad.library.adapter4.viewholder.QuickViewHolder). */
package com.chad.library.adapter4.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class QuickViewHolder {
    public final View itemView;

    public QuickViewHolder(int layoutResId, ViewGroup parent) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    /**
     * A missing id gives null in this stub, unlike the library's getView, which throws.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) { return (T) itemView.findViewById(viewId); }
}
