/*
 * Inflates a row layout once, stores itself in the row's tag and caches each child view it finds
 * by id. A recycled row therefore reuses both its holder and its lookups. CommonAdapter calls get
 * for every row and then the setters to fill it.
 */
package com.calsalio.bindlibrary.adpter;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The views of one list row, looked up once and kept in the row's tag.
 */
public class MyViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private MyViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the list hands the row back as
        // convertView.
        mConvertView.setTag(this);
    }

    public static MyViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A recycled convertView must be a row made here, or the cast fails; its layoutId is not
        // checked again.
        return convertView == null ? new MyViewHolder(context, parent, layoutId) : (MyViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * A view that is not found is cached as null, so its lookup repeats on every call.
     */
    private View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public void setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
    }

    /** Shows the image at url (none for null or empty) in a SimpleDraweeView. */
    public void setNetWorkImageiew(int viewId, String url) {
        ((SimpleDraweeView) getView(viewId)).setImageURI(url == null || url.isEmpty() ? null : Uri.parse(url));
    }

    public void setCheckable(int viewId, boolean checked) {
        ((Checkable) getView(viewId)).setChecked(checked);
    }
}
