package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plain stand-in for Fresco's image view: shows a packaged image ("res:///<id>") or a local file,
 * and leaves a remote image blank.
 */
public class SimpleDraweeView extends ImageView {
    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        if (uri != null && "res".equals(uri.getScheme())) {
            setImageResource(Integer.parseInt(uri.getLastPathSegment()));
        } else if (uri != null && ("file".equals(uri.getScheme()) || "content".equals(uri.getScheme()))) {
            super.setImageURI(uri);
        } else {
            setImageDrawable(null);
        }
    }
}
