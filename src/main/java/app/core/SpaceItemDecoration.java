/*
 * Adds equal spacing around RecyclerView items. Every item gets left, right and bottom space, and
 * only the first also gets top space, so each gap between items is the spacing once, not twice.
 */
package app.core;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing = 0;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = spacing; // item bottom
        outRect.left = spacing;
        outRect.right = spacing;
        // This is the item's adapter index, so only the list's first item gets the top gap.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacing;
        }
    }
}
