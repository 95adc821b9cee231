// Stand-in for com.github.ksoichiro:android-observablescrollview's ObservableRecyclerView (the
// published one extends the old support-library RecyclerView, which this app does not use). The
// app's code and layouts only use it as a plain androidx RecyclerView; no scroll callbacks.
package com.github.ksoichiro.android.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ObservableRecyclerView extends RecyclerView {

    public ObservableRecyclerView(Context context) {
        super(context);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
