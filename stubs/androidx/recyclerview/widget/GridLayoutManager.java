// Stand-in for androidx.recyclerview.widget.GridLayoutManager (AndroidX RecyclerView), not the
// real library: lays the items out in rows of spanCount equal-width cells.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class GridLayoutManager extends LinearLayoutManager {

    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        this.spanCount = spanCount;
    }

    @Override
    void addItem(LinearLayout content, View itemView, int position) {
        if (position % spanCount == 0) {
            LinearLayout row = new LinearLayout(content.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setBaselineAligned(false);
            row.setWeightSum(spanCount);
            content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        LinearLayout row = (LinearLayout) content.getChildAt(content.getChildCount() - 1);
        FrameLayout cell = new FrameLayout(content.getContext());
        // Each item view sits in its own FrameLayout cell inside a row LinearLayout, unlike the
        // library, where item views are direct children of the RecyclerView.
        cell.addView(itemView);
        row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }
}
