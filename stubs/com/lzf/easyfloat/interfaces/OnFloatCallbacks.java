// Stand-in for EasyFloat (com.github.princekin-f:EasyFloat), which no registry here serves.
// What a floating window reports to its owner.
package com.lzf.easyfloat.interfaces;

import android.view.MotionEvent;
import android.view.View;

public interface OnFloatCallbacks {
    /** @param view the inflated float, or null when it could not be created */
    void createdResult(boolean isCreated, String msg, View view);

    void show(View view);

    void hide(View view);

    void dismiss();

    void touchEvent(View view, MotionEvent event);

    void drag(View view, MotionEvent event);

    void dragEnd(View view);
}
