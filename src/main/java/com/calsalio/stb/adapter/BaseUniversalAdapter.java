/*
 * Adapts a List of T to a ListView with a single row layout: getView gets a ViewHolder for the row
 * from ViewHolder.get, then hands it, with the row's item and position, to the subclass's convert,
 * which fills the views.
 */
package com.calsalio.stb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calsalio.stb.widget.ViewHolder;

import java.util.List;

/**
 * List adapter over a list of T with one row layout; subclasses bind a row in convert.
 */
public abstract class BaseUniversalAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mList;
    private int layoutId;

    public BaseUniversalAdapter(Context context, List<T> mList, int layoutId) {
        this.mContext = context;
        this.mList = mList;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder helper, T item, int position);
}
