/*
 * Layout manager, vertical unless told otherwise, whose smooth scrolling brings the target row to
 * the top of the list at a fixed speed, while scrollToPosition does nothing.
 * smoothScrollToPosition makes a fresh TopSnappedSmoothScroller for each call. That scroller is an
 * inner class because it asks the outer manager for its scroll direction.
 */
package com.sollavia.kps.areaCode;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {
    public LinearLayoutManagerWithSmoothScroller(Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    public LinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A RecyclerView smooth scroller serves one target run, so a new one is built per request.
        TopSnappedSmoothScroller smoothScroller = new TopSnappedSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    // Instant scrolling is intentionally disabled.
    @Override
    public void scrollToPosition(int position) {

    }

    public class TopSnappedSmoothScroller extends LinearSmoothScroller {


        private final static float SPEED = 2f;// 检索速度

        public TopSnappedSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public final PointF computeScrollVectorForPosition(int targetPosition) {
            return LinearLayoutManagerWithSmoothScroller.this
                    .computeScrollVectorForPosition(targetPosition);
        }

        @Override
        public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel. On a 480 dpi screen this gives 2/480 ≈ 0.0042 ms, so 1000 px
            // takes about 4 ms. A larger SPEED means a slower scroll.
            return SPEED / (float)displayMetrics.densityDpi;
        }

        @Override
        public final int getVerticalSnapPreference() {
            // Lines the target's top edge up with the list's start, rather than stopping as soon
            // as the target is visible.
            return SNAP_TO_START;
        }
    }
}
