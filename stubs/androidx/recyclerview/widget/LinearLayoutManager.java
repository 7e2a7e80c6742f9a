// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (AndroidX RecyclerView), not the
// real library: lays the items out one under another.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    @Override
    void addItem(LinearLayout content, View itemView, int position) {
        content.addView(itemView, linearParams(itemView));
    }
}
