package androidx.recyclerview;

public final class R {
    private R() {}

    public static final class attr {
        public static final int fastScrollEnabled = 0x7f0300aa;
        public static final int fastScrollHorizontalThumbDrawable = 0x7f0300ab;
        public static final int fastScrollHorizontalTrackDrawable = 0x7f0300ac;
        public static final int fastScrollVerticalThumbDrawable = 0x7f0300ad;
        public static final int fastScrollVerticalTrackDrawable = 0x7f0300ae;
        public static final int layoutManager = 0x7f0300d7;
        public static final int recyclerViewStyle = 0x7f03012b;
        public static final int reverseLayout = 0x7f03012c;
        public static final int spanCount = 0x7f030142;
        public static final int stackFromEnd = 0x7f03014c;

        private attr() {}
    }

    public static final class dimen {
        public static final int fastscroll_default_thickness = 0x7f0600ad;
        public static final int fastscroll_margin = 0x7f0600ae;
        public static final int fastscroll_minimum_range = 0x7f0600af;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0600b7;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0600b8;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f0600b9;

        private dimen() {}
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 0x7f0900ac;

        private id() {}
    }

    public static final class styleable {
        public static final int RecyclerView_android_clipToPadding = 1;
        public static final int RecyclerView_android_descendantFocusability = 2;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 3;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static final int RecyclerView_layoutManager = 8;
        public static final int RecyclerView_reverseLayout = 9;
        public static final int RecyclerView_spanCount = 10;
        public static final int RecyclerView_stackFromEnd = 11;
        public static final int[] RecyclerView = {
                android.R.attr.orientation,
                android.R.attr.clipToPadding,
                android.R.attr.descendantFocusability,
                0x7f0300aa, 0x7f0300ab, 0x7f0300ac, 0x7f0300ad, 0x7f0300ae,
                0x7f0300d7, 0x7f03012c, 0x7f030142, 0x7f03014c
        };

        private styleable() {}
    }
}
