/*
 * Holds int IDs for colour resources under the 0x7f06 prefix. Each value is a resource ID, not an
 * ARGB colour, so it must be resolved through the Android resources before use; passing it
 * straight to a colour setter would apply an unrelated number.
 */
package com.torlara.truth315;

public final class R$color {
    /** 蓝色 
         */
        public static final int blue_0086ce=0x7f060000;
        /**
         * The hex in a name is only part of the identifier, and the constant is the resource ID,
         * here 0x7f060001.
         */
        public static final int blue_0098ea=0x7f060001;
        public static final int blue_00a2fe=0x7f060002;
        public static final int blue_3eb8fd=0x7f060003;
        public static final int blue_6abafe=0x7f060004;
        public static final int blue_caeafd=0x7f060005;
        /**
         * The translucent variant is a separate ID from the opaque blues above and must be looked
         * up on its own.
         */
        public static final int blue_translucence_806abafe=0x7f060006;
        /** 灰色 
         */
        public static final int gray_666666=0x7f060007;
        public static final int gray_808080=0x7f060008;
        public static final int gray_949494=0x7f060009;
        public static final int gray_aaaaaa=0x7f06000a;
        public static final int gray_bbbbbb=0x7f06000b;
        public static final int gray_cccccc=0x7f06000c;
        public static final int gray_dddddd=0x7f06000d;
        public static final int gray_ebebeb=0x7f06000e;
        public static final int gray_translucence_80dddddd=0x7f06000f;
        /** 红色 
         */
        public static final int red_f9cfc6=0x7f060011;
        /**
         * This is declared after red_f9cfc6 but numbered one lower, 0x7f060010 against 0x7f060011.
         */
        public static final int red_ff5353=0x7f060010;
        /** 白色 
         */
        public static final int white_eaeaea=0x7f060012;
        public static final int white_efefef=0x7f060013;
        public static final int white_f5f5f5=0x7f060014;
        public static final int white_f9f9f9=0x7f060015;
        public static final int white_ffffff=0x7f060016;
        /** 黄色 
         */
        public static final int yellow_fb7905=0x7f060017;
        /**
         * The black entries resume the ascending run right after yellow_fb7905, at 0x7f060018.
         */
        public static final int black_000000=0x7f060018;
        public static final int black_333333=0x7f060019;
        public static final int black_translucence_80000000=0x7f06001a;
        public static final int black_translucence_60000000=0x7f06001b;
        public static final int bg_app=0x7f06001c;
        public static final int text_evidence_normal=0x7f06001d;
        /**  sms上传界面 
         */
        public static final int text_sms_upload_phone_number=0x7f06001e;
        public static final int text_sms_upload_contact=0x7f06001f;
        public static final int text_sms_upload_total=0x7f060020;
        /**  带蓝色进度条颜色取值 
         */
        public static final int progressBarStartColor=0x7f060021;
        /**
         * The center and end colours follow progressBarStartColor at the consecutive IDs
         * 0x7f060022 and 0x7f060023.
         */
        public static final int progressBarCenterColor=0x7f060022;
        public static final int progressBarEndColor=0x7f060023;
        /**  文本颜色selector 
         */
        public static final int selector_bottom_button_blue_text=0x7f060024;
        /**
         * Selector entries keep their per-state values only when loaded as colour state lists,
         * because a single colour lookup returns just one colour.
         */
        public static final int selector_bottom_button_red_text=0x7f060025;
        public static final int selector_main_item_text=0x7f060026;
        public static final int selector_my_data_button_text=0x7f060027;
        public static final int selector_popup_list_text=0x7f060028;
        public static final int selector_popup_red_text=0x7f060029;
        public static final int selector_popup_text=0x7f06002a;
        public static final int text_batch_handle_other_color_selector=0x7f06002b;
        public static final int text_evidence=0x7f06002c;
        public static final int text_multy_location_selector=0x7f06002d;
        public static final int text_photo_browse_upload_selector=0x7f06002e;
        public static final int text_transmission_radio_selector=0x7f06002f;
        /**
         * This last ID, 0x7f060030, closes a gapless run of 49 entries starting at 0x7f060000.
         */
        public static final int tv_evidence_manage_name=0x7f060030;
}
