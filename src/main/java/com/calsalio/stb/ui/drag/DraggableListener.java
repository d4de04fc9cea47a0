/*
 * Callbacks for a draggable view reaching its maximized or minimized state, or being dismissed off
 * either side.
 */
package com.calsalio.stb.ui.drag;

public interface DraggableListener {
    void onMaximized();

    void onMinimized();

    void onClosedToLeft();

    void onClosedToRight();
}
