/*
 * Holds int IDs for custom view attributes under the 0x7f01 prefix. Every ID from 0x7f010000 to
 * 0x7f010026 appears exactly once. Declaration order does not follow ID order, so neither can be
 * inferred from the other.
 */
package com.torlara.truth315;

public final class R$attr {
        public static final int mode=0x7f010000;
        /**  显示在菜单前的内容。 
         */
        public static final int viewAbove=0x7f010001;
        /**  显示在菜单中的内容。 
         */
        public static final int viewBehind=0x7f010002;
        /**
         * The offset, width and scroll-scale attributes continue directly after viewBehind, as
         * 0x7f010003 to 0x7f010005.
         */
        public static final int behindOffset=0x7f010003;
        public static final int behindWidth=0x7f010004;
        public static final int behindScrollScale=0x7f010005;
        public static final int touchModeAbove=0x7f010006;
        public static final int touchModeBehind=0x7f010007;
        public static final int shadowDrawable=0x7f010008;
        /**  整型数据 
         */
        public static final int shadowWidth=0x7f010009;
        /**  整型数据，值[0,1]。 
         */
        public static final int fadeDegree=0x7f01000b;
        /**
         * This is declared after fadeDegree yet numbered one lower, 0x7f01000a against 0x7f01000b;
         * selectorEnabled and selectorDrawable show the same swap.
         */
        public static final int fadeEnabled=0x7f01000a;
        public static final int selectorDrawable=0x7f01000d;
        public static final int selectorEnabled=0x7f01000c;
        public static final int edge_size=0x7f01000e;
        public static final int edge_flag=0x7f01000f;
        public static final int shadow_left=0x7f010010;
        public static final int shadow_right=0x7f010011;
        public static final int shadow_bottom=0x7f010012;
        /**
         * The IDs jump here from 0x7f010012 to 0x7f010015, because the two skipped IDs belong to
         * the last two constants of the class.
         */
        public static final int collapsed_height=0x7f010015;
        public static final int drag_scroll_start=0x7f010016;
        public static final int max_drag_scroll_speed=0x7f010017;
        public static final int float_background_color=0x7f010018;
        public static final int remove_mode=0x7f010019;
        public static final int track_drag_sort=0x7f01001a;
        public static final int float_alpha=0x7f01001b;
        public static final int slide_shuffle_speed=0x7f01001c;
        public static final int remove_animation_duration=0x7f01001d;
        public static final int drop_animation_duration=0x7f01001e;
        public static final int drag_enabled=0x7f01001f;
        public static final int sort_enabled=0x7f010020;
        public static final int remove_enabled=0x7f010021;
        public static final int drag_start_mode=0x7f010022;
        public static final int drag_handle_id=0x7f010023;
        public static final int fling_handle_id=0x7f010024;
        public static final int click_remove_id=0x7f010025;
        public static final int use_default_controller=0x7f010026;
        /**
         * At 0x7f010013, this and horizontalPadding fill the gap left between shadow_bottom and
         * collapsed_height.
         */
        public static final int SwipeBackLayoutStyle=0x7f010013;
        public static final int horizontalPadding=0x7f010014;
}
