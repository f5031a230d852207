/*
 * Grid layout manager that adds no behavior of its own and passes span count, orientation and
 * reverse flag straight to GridLayoutManager.
 */
package com.lorbeza.qianju.funv.whget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class OnegoGridLayoutManager extends GridLayoutManager {
    public OnegoGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
