/* Stand-in for BaseRecyclerViewAdapterHelper 4 (com.chad.library.adapter4.BaseQuickAdapter): the
 * same item and view-holder callbacks, serving a ListView instead of a RecyclerView. */
package com.chad.library.adapter4;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chad.library.adapter4.viewholder.QuickViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, VH extends QuickViewHolder> extends BaseAdapter {
    private final List<T> items = new ArrayList<>();
    private Context context;

    protected abstract VH onCreateViewHolder(Context context, ViewGroup parent, int viewType);

    protected abstract void onBindViewHolder(VH holder, int position, T item);

    public Context getContext() { return context; }

    public void submitList(List<T> list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public T getItem(int position) { return items.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        context = parent.getContext();
        // Every row is created with view type 0 here, while the library passes the type from
        // getItemViewType; a recycled row reuses the holder kept in its tag.
        VH holder = convertView == null ? onCreateViewHolder(context, parent, 0) : (VH) convertView.getTag();
        holder.itemView.setTag(holder);
        onBindViewHolder(holder, position, getItem(position));
        return holder.itemView;
    }
}
