package com.dallania.sdkbridge;

public final class R  {

    public static final class string{
        public static final int app_name = 2131034112;
        public static final int canceled_button = 2131034113;
        public static final int checked_button = 2131034114;

        public static final int order_date = 2131034115;
        public static final int order_fail = 2131034116;
        public static final int order_name = 2131034117;
        public static final int order_state = 2131034118;
        public static final int order_success = 2131034119;
        public static final int payed_button = 2131034120;
        public static final int product_name = 2131034121;
        public static final int restore_button = 2131034122;
        public static final int restore_label = 2131034123;
        public static final int restore_text = 2131034124;
    }
    public static final class id{
        public static final int btn_restore = 2131165188;
        public static final int history_order_main = 2131165189;

        public static final int order_title = 2131165192;

        public static final int tx_date = 2131165185;

        public static final int tx_order = 2131165184;
        public static final int tx_product = 2131165186;
        public static final int tx_service_desc = 2131165190;
        public static final int tx_status = 2131165187;
        public static final int listView = 2131165191;
    }
    public static final class drawable{
        public static final int app_banner=2130837504;
        public static final int app_icon=2130837505;
    }

    public static final class layout{
        public static final int history_order_item=2130903040;
        public static final int history_order_main=2130903041;
    }
    public static final class style{
        public static final int UnityThemeSelector = 2131099648;
    }
    public static final class dimen{
        public static final int activity_horizontal_margin = 2130968576;
        public static final int activity_vertical_margin = 2130968577;
    }

    public static final class attr{
    }
}
