/*
 * Base adapter for list views that keeps a typed item list and supplies the shared item and id
 * lookups, so subclasses only add getCount and getView. The list is owned by the adapter: setData
 * and addData copy the given items into it instead of keeping the caller's list. ViewHolder caches
 * child views on each row, so a recycled row is searched only once per id.
 */
package com.prilania.mfavormerchant.act.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<E> extends BaseAdapter {
    public LayoutInflater inflater;
    /**
     * Stays null until the first non-null setData or addData call creates it.
     */
    protected List<E> items;

    protected Context context;

    public BaseListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * @param items 列表数据
     */
    public void setData(List<E> items) {
        // A null list is ignored, so the old contents stay. This method does not call
        // notifyDataSetChanged, so a caller replacing data on a shown list has to notify the view
        // itself.
        if (items != null){
            if (this.items == null) {
                this.items = new ArrayList<E>();
            }
            this.items.clear();
            this.items.addAll(items);
        }
    }

    /**
     * Appends to the current contents and, unlike setData, refreshes the view at once.
     */
    public void addData(List<E> items) {
        if (items != null){
            if (this.items == null) {
                this.items = new ArrayList<E>();
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public E getItem(int position) {
        // Returns null before any data is set; a position outside the list still throws from
        // List.get.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are added or removed.
        return position;
    }

    /**
     * view保持器
     */
    public static class ViewHolder {

        /**
         * findViewById
         *
         * @param id id
         * @return T Extends View
         */
        public static <T extends View> T findView(View view, int id) {
            // The cache lives in the row's tag, so a row view must not use its tag for anything
            // else or this cast fails. The first lookup of an id searches the view tree, and later
            // lookups return the cached view, including a cached null.
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                view.setTag(viewHolder);
            }

            View childView = viewHolder.get(id);
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            return (T) childView;
        }


    }

    /**
     * 获得List集合
     */
    public List<E> getData() {
        // Returns the adapter's own list, not a copy, and null if no data was ever set.
        return items;
    }
}
