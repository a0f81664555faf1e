/*
 * Gives every RecyclerView item the same offset, space pixels, on all four sides.
 */
package com.brilarix.app.tps.view.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Offsets of neighbouring items add up. With space 8, each item gets 8 on every side, so
        // two adjacent items sit 16 apart while the list edges get 8.
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        outRect.top = space;
    }

    public SpaceItemDecoration(int space) {
        this.space = space;
    }
}
