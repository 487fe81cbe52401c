/*
 * Stand-in for the Android support library's android.support.v7.widget.GridLayoutManager: a
 * layout of spanCount columns for the RecyclerView stand-in.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(spanCount);
    }
}
