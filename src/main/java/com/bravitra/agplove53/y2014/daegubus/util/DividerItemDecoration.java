/*
 * Leaves a gap of height pixels below every row except the adapter's last one and paints the
 * divider drawable into that gap. getItemOffsets reserves the space and onDraw fills it, and both
 * decide through hasDividerBelow, so they always agree on which rows get a line.
 */
package com.bravitra.agplove53.y2014.daegubus.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 세로 목록의 행 사이에 divider 를 height 픽셀 두께로 그린다. 마지막 행 아래에는 그리지 않는다.
 * orientation 은 LinearLayoutManager.VERTICAL(1) 이며, 이 앱은 세로 목록에만 쓴다.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int height;

    /**
     * Only the drawable and the gap size are kept; onDraw sets the drawable's bounds on each draw,
     * so its own intrinsic size plays no part.
     */
    public DividerItemDecoration(Drawable divider, int orientation, int height) {
        this.divider = divider;
        this.height = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDividerBelow(parent.getChildAdapterPosition(view), state)) {
            outRect.set(0, 0, 0, height);
        }
    }

    private boolean hasDividerBelow(int position, RecyclerView.State state) {
        // Views being removed report NO_POSITION and get neither a gap nor a line. With an item
        // count of 5, positions 0 to 3 get a divider and position 4 does not.
        return position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line spans the list's width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDividerBelow(parent.getChildAdapterPosition(child), state)) {
                continue;
            }
            // Adding the bottom margin puts the line below the margin rather than over the row's
            // margin area.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            divider.setBounds(left, top, right, top + height);
            divider.draw(c);
        }
    }
}
