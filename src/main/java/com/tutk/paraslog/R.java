package com.tutk.paraslog;

public final class R {
    private R() {}

    public static final class attr {
        public static final int icon = 0x7f040265;
        public static final int isChecked = 0x7f040281;
        public static final int label = 0x7f0402a8;
        public static final int text = 0x7f040517;

        private attr() {}
    }
    public static final class color {
        public static final int color_divider = 0x7f060046;

        private color() {}
    }

    public static final class dimen {
        public static final int debug_top_bar_height = 0x7f07006f;
        public static final int items_height = 0x7f0700bd;

        private dimen() {}
    }


    public static final class drawable {
        public static final int baseline_key_24 = 0x7f08007f;
        public static final int baseline_key_off_24 = 0x7f080080;
        public static final int baseline_share_24 = 0x7f080081;
        public static final int ic_bug_report =  0x7f080178;
        public static final int shape_bug_report = 0x7f080238;
        public static final int zoom_in_n = 0x7f08024a;
        public static final int zoom_out_n = 0x7f08024b;

        private drawable() {}
    }

    public static final class id {
        public static final int app_log =  0x7f0a0064;
        public static final int bottom_layout = 0x7f0a0076;
        public static final int cache_size =  0x7f0a00a9;
        public static final int clear_cache =  0x7f0a00bf;
        public static final int component = 0x7f0a00c8;
        public static final int content = 0x7f0a00d3;
        public static final int highlight =  0x7f0a014c;
        public static final int label =  0x7f0a019d;
        public static final int layout =  0x7f0a01a0;
        public static final int layout_bottom = 0x7f0a01a8;
        public static final int level_filter =  0x7f0a01e4;
        public static final int loading =  0x7f0a01ef;
        public static final int sdk_log =  0x7f0a02b6;
        public static final int share_hint = 0x7f0a02c8;
        public static final int share_logs =  0x7f0a02c9;
        public static final int string_filter =  0x7f0a02f9;
        public static final int top_layout = 0x7f0a033b;
        public static final int warning =  0x7f0a03d6;
        public static final int zoom_in =  0x7f0a03e8;
        public static final int zoom_out =  0x7f0a03e9;

        private id() {}
    }

    public static final class layout {
        public static final int item_basic_line = 0x7f0d006d;
        public static final int layout_list_item =  0x7f0d007b;
        public static final int paras_debug_activity = 0x7f0d00c6;
        public static final int parser_history_activity =  0x7f0d00c7;

        private layout() {}
    }

    public static final class mipmap {
        public static final int paras = 0x7f100002;

        private mipmap() {}
    }

    public static final class string {
        public static final int button_clear_log = 0x7f13002f;
        public static final int content_size = 0x7f130062;
        public static final int share_hint = 0x7f130198;
        public static final int title_app_log = 0x7f130235;
        public static final int title_log_size = 0x7f130237;
        public static final int title_sdk_log = 0x7f130239;
        public static final int title_share_logs =  0x7f13023a;
        public static final int warning_log_open =  0x7f13024f;

        private string() {}
    }

    public static final class styleable {
        public static final int ListItemIcon_icon = 0x00000000;
        public static final int ListItemSwitch_isChecked = 0x00000000;
        public static final int ListItemText_text = 0x00000000;
        public static final int ListItem_label = 0x00000000;

        public static final int[] ListItem = {0x7f0402a8};

        public static final int[] ListItemIcon = {0x7f040265};
        public static final int[] ListItemSwitch = {0x7f040281};
        public static final int[] ListItemText = {0x7f040517};

        private styleable() {}
    }
}
