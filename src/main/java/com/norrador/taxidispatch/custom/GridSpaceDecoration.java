package com.norrador.taxidispatch.custom;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/******************************************************
 * Item decoration that puts an even space around the
 * cells of a grid (between cells and at its edges)
 ******************************************************/
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
    /******************************
     *          Members
     ******************************/
    // -- Space in pixels --
    private final int _spacing;

    // -- Number of columns in the grid --
    private final int _columns;

    /**
     * Constructor
     *
     * @param spacing The space between cells, in pixels
     * @param columns The number of columns of the grid
     */
    public GridSpaceDecoration(int spacing, int columns) {
        _spacing = spacing;
        _columns = columns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % _columns;

        // each column gets the same width: the left and right spaces share the inner gaps
        outRect.left = _spacing - column * _spacing / _columns;
        outRect.right = (column + 1) * _spacing / _columns;

        // top space only on the first row, the bottom space on each row
        if (position < _columns) {
            outRect.top = _spacing;
        }
        outRect.bottom = _spacing;
    }
}
