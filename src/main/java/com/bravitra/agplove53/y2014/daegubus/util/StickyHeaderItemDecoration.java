/*
 * Draws a group header, the adapter's header title, above the first row of each run of rows that
 * share that title. It also keeps the topmost visible group's header pinned to the top of the
 * list. getItemOffsets opens a gap the height of the header above each group's first row.
 * onDrawOver paints the headers into those gaps, plus the pinned one. Header views are built
 * lazily per title in a cache that both passes share. The cache lives until invalidateHeaders
 * clears it.
 */
package com.bravitra.agplove53.y2014.daegubus.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bravitra.agplove53.y2014.daegubus.R;
import com.bravitra.agplove53.y2014.daegubus.adapter.StationRealAdapter;

import java.util.HashMap;

/**
 * 도착 정보 목록의 고정 그룹 머리말(노선 유형 이름). 같은 머리말이 이어지는 행들이 한 그룹이고,
 * 그룹 첫 행 위에 머리말 자리를 두며, 맨 위 그룹의 머리말은 목록 위쪽에 붙어 있다가 다음 그룹의
 * 머리말이 올라오면 밀려 올라간다. 머리말 뷰는 제목별로 만들어 두고 invalidateHeaders()에서 버린다.
 */
public class StickyHeaderItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * getHeaderTitle must return a non-null title for every adapter position, because isGroupStart
     * calls equals on it.
     */
    private final StationRealAdapter adapter;
    /**
     * Keyed by title text, so two separate groups with the same title reuse one view.
     */
    private final HashMap<String, View> headers = new HashMap<>();

    public StickyHeaderItemDecoration(StationRealAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 목록이 바뀌면 호출: 만들어 둔 머리말을 버리고 다음 그리기에서 새로 만든다.
     */
    public void invalidateHeaders() {
        headers.clear();
    }

    private boolean isGroupStart(int position) {
        // With titles A, A, B, positions 0 and 2 start groups and position 1 does not.
        return position == 0 || !adapter.getHeaderTitle(position).equals(adapter.getHeaderTitle(position - 1));
    }

    private View getHeader(RecyclerView parent, int position) {
        String title = adapter.getHeaderTitle(position);
        View header = headers.get(title);
        if (header == null) {
            TextView textView = new TextView(parent.getContext());
            textView.setText(title);
            textView.setSingleLine(true);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            textView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.header_background));
            // Gives 6 dp of vertical and 12 dp of horizontal padding; at density 2.0 that is 12
            // and 24 pixels.
            int padding = (int) (6 * parent.getResources().getDisplayMetrics().density);
            textView.setPadding(padding * 2, padding, padding * 2, padding);
            header = textView;
            headers.put(title, header);
        }
        // 목록 너비가 바뀐 경우(처음 포함) 다시 잰다
        if (header.getWidth() != parent.getWidth() || header.getHeight() == 0) {
            // Exact list width and unbounded height, so the height becomes one line of text plus
            // padding. The view is never attached, so this measure and layout is what gives it a
            // size to draw at.
            header.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        return header;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isGroupStart(position)) {
            // The gap equals the header's measured height, so the drawn header exactly fills it.
            outRect.top = getHeader(parent, position).getMeasuredHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The first visible child always gets a header, even in the middle of a group; that
            // one becomes the pinned header. Later children get one only when they begin a group.
            if (position == RecyclerView.NO_POSITION || (i > 0 && !isGroupStart(position))) {
                continue;
            }

            View header = getHeader(parent, position);
            int height = header.getMeasuredHeight();
            // Places a header flush above its row, inside the gap made by getItemOffsets.
            int top = child.getTop() - height;

            if (i == 0) {
                // 맨 위 그룹: 위쪽에 고정하되, 다음 그룹 머리말에 밀려 올라간다
                top = Math.max(0, top);
                for (int j = 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && isGroupStart(nextPosition)) {
                        // Example: with a header height of 40 and the next group's first row at
                        // top 100, that group's header spans 60 to 100. The pinned top becomes
                        // min(top, 20), so the pinned header ends at 60 and is pushed up as the
                        // next one rises.
                        top = Math.min(top, next.getTop() - height * 2);
                        break;
                    }
                }
            }

            canvas.save();
            // The header was laid out at 0,0, so shifting the canvas moves it to top without
            // laying it out again; restore undoes the shift for the next header.
            canvas.translate(0, top);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
