/*
 * Callback through which DeviceAttrPopup reports the layout id of the clicked menu row.
 */
package com.calsalio.stb.widget;

public interface OnItemClick {
    void onItemClick(int resId);
}
