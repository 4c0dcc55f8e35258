/*
 * Pads every side of each grid item by half of a spacing given in dp, converted to pixels once
 * when the decoration is built.
 */
package com.ixlerel.dev31311.app629209;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the items of a grid: half the spacing on each side of an item, so that two neighbours
 * stand the whole spacing apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public GridSpacingDecoration(final Context context, final float dp) {
        // The half is rounded after conversion: 3 dp at density 1.5 is 4.5 px, halved to 2.25,
        // rounded to 2. Neighbours then stand 4 px apart, and the grid's outer edges get only 2.
        halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
                               final RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
