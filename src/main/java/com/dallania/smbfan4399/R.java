package com.dallania.smbfan4399;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int app_banner=0x7f020000;
        public static final int app_icon=0x7f020001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class id {
        public static final int btn_restore=0x7f070004;
        public static final int history_order_main=0x7f070005;
        public static final int listView=0x7f070007;
        public static final int order_title=0x7f070008;
        public static final int tx_date=0x7f070001;
        public static final int tx_order=0x7f070000;
        public static final int tx_product=0x7f070002;
        public static final int tx_service_desc=0x7f070006;
        public static final int tx_status=0x7f070003;
    }
    public static final class layout {
        public static final int history_order_item=0x7f030000;
        public static final int history_order_main=0x7f030001;
    }


    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int canceled_button=0x7f050001;
        public static final int checked_button=0x7f050002;
        public static final int order_date=0x7f050003;
        public static final int order_fail=0x7f050004;
        public static final int order_name=0x7f050005;
        public static final int order_state=0x7f050006;
        public static final int order_success=0x7f050007;
        public static final int payed_button=0x7f050008;
        public static final int product_name=0x7f050009;
        public static final int restore_button=0x7f05000a;
        public static final int restore_label=0x7f05000b;
        public static final int restore_text=0x7f05000c;
    }
    public static final class style {
        public static final int UnityThemeSelector=0x7f060000;
    }
}
