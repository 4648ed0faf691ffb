package com.parse;

    public final class R {
    private R() {
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = {2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130968721, 2130968729, 2130968730};
    }

    public static final class style {
        private style() {
        }
        public static final int TextAppearance_Compat_Notification = 2131558669;
        public static final int TextAppearance_Compat_Notification_Info = 2131558670;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558672;
        public static final int TextAppearance_Compat_Notification_Time = 2131558675;
        public static final int TextAppearance_Compat_Notification_Title = 2131558677;
        public static final int Widget_Compat_NotificationActionContainer = 2131558782;
        public static final int Widget_Compat_NotificationActionText = 2131558783;
    }

    public static final class string {
        private string() {
        }
        public static final int status_bar_notification_info_overflow = 2131493309;
    }

    public static final class layout {
        private layout() {
        }
        public static final int notification_action = 2131427440;
        public static final int notification_action_tombstone = 2131427441;
        public static final int notification_template_custom_big = 2131427448;
        public static final int notification_template_icon_group = 2131427449;
        public static final int notification_template_part_chronometer = 2131427453;
        public static final int notification_template_part_time = 2131427454;
    }

    public static final class integer {
        private integer() {
        }
        public static final int status_bar_notification_info_maxnum = 2131361797;
    }

    public static final class id {
        private id() {
        }
        public static final int action_container = 2131296281;
        public static final int action_divider = 2131296283;
        public static final int action_image = 2131296284;
        public static final int action_text = 2131296290;
        public static final int actions = 2131296291;
        public static final int async = 2131296316;
        public static final int blocking = 2131296339;
        public static final int chronometer = 2131296393;
        public static final int forever = 2131296463;
        public static final int icon = 2131296513;
        public static final int icon_group = 2131296519;
        public static final int info = 2131296543;
        public static final int italic = 2131296547;
        public static final int line1 = 2131296569;
        public static final int line3 = 2131296570;
        public static final int normal = 2131296626;
        public static final int notification_background = 2131296629;
        public static final int notification_main_column = 2131296630;
        public static final int notification_main_column_container = 2131296631;
        public static final int right_icon = 2131296703;
        public static final int right_side = 2131296704;
        public static final int tag_transition_group = 2131296787;
        public static final int text = 2131296791;
        public static final int text2 = 2131296792;
        public static final int time = 2131296812;
        public static final int title = 2131296825;
    }

    public static final class drawable {
        private drawable() {
        }
        public static final int notification_action_background = 2131230970;
        public static final int notification_bg = 2131230971;
        public static final int notification_bg_low = 2131230972;
        public static final int notification_bg_low_normal = 2131230973;
        public static final int notification_bg_low_pressed = 2131230974;
        public static final int notification_bg_normal = 2131230975;
        public static final int notification_bg_normal_pressed = 2131230976;
        public static final int notification_icon_background = 2131230977;
        public static final int notification_template_icon_bg = 2131230978;
        public static final int notification_template_icon_low_bg = 2131230979;
        public static final int notification_tile_bg = 2131230980;
        public static final int notify_panel_notification_icon_bg = 2131230981;
    }

    public static final class dimen {
        private dimen() {
        }
        public static final int compat_button_inset_horizontal_material = 2131165288;
        public static final int compat_button_inset_vertical_material = 2131165289;
        public static final int compat_button_padding_horizontal_material = 2131165290;
        public static final int compat_button_padding_vertical_material = 2131165291;
        public static final int compat_control_corner_material = 2131165292;
        public static final int notification_action_icon_size = 2131165315;
        public static final int notification_action_text_size = 2131165316;
        public static final int notification_big_circle_margin = 2131165317;
        public static final int notification_content_margin_start = 2131165318;
        public static final int notification_large_icon_height = 2131165319;
        public static final int notification_large_icon_width = 2131165320;
        public static final int notification_main_column_padding_top = 2131165321;
        public static final int notification_media_narrow_margin = 2131165322;
        public static final int notification_right_icon_size = 2131165323;
        public static final int notification_right_side_padding_top = 2131165324;
        public static final int notification_small_icon_background_padding = 2131165325;
        public static final int notification_small_icon_size_as_large = 2131165326;
        public static final int notification_subtext_size = 2131165327;
        public static final int notification_top_pad = 2131165328;
        public static final int notification_top_pad_large_text = 2131165329;
    }

    public static final class color {
        private color() {
        }
        public static final int notification_action_color_filter = 2131099761;
        public static final int notification_icon_bg_color = 2131099762;
        public static final int ripple_material_light = 2131099773;
        public static final int secondary_text_default_material_light = 2131099777;
    }

    public static final class bool {
        private bool() {
        }
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class attr {
        private attr() {
        }
        public static final int font = 2130968721;
        public static final int fontProviderAuthority = 2130968723;
        public static final int fontProviderCerts = 2130968724;
        public static final int fontProviderFetchStrategy = 2130968725;
        public static final int fontProviderFetchTimeout = 2130968726;
        public static final int fontProviderPackage = 2130968727;
        public static final int fontProviderQuery = 2130968728;
        public static final int fontStyle = 2130968729;
        public static final int fontWeight = 2130968730;
    }
}
