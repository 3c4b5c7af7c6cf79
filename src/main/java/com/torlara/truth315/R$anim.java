/*
 * Holds int IDs for animation resources under the 0x7f04 prefix, numbered consecutively in listed
 * order; callers resolve them through the Android resource system rather than using the numbers.
 */
package com.torlara.truth315;

public final class R$anim {
    /**  淡入 
         */
        public static final int alpha_from_0_to_1=0x7f040000;
        /**  淡出 
         */
        public static final int alpha_from_1_to_0=0x7f040001;
        /**  从底部进入 
         */
        public static final int bottom_enter=0x7f040002;
        /**  从底部离开 
         */
        public static final int bottom_exit=0x7f040003;
        /**  进入 
         */
        public static final int enter=0x7f040004;
        /**  离开 
         */
        public static final int out=0x7f040005;
        /**  顺时针自转 
         */
        public static final int rotate_clockwise=0x7f040006;
        /**  抖动 
         */
        public static final int shake=0x7f040007;
        /**
         * This is the only animation without a description, yet its ID still falls in sequence
         * between shake and top_enter.
         */
        public static final int toast_alpha=0x7f040008;
        /**  从顶部进入 
         */
        public static final int top_enter=0x7f040009;
        /**  从顶部离开 
         */
        public static final int top_exit=0x7f04000a;
}
