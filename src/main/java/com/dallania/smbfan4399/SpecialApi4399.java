/*
 * Shared constants for calls into the platform SDK: function names, parameter and callback keys,
 * assistant function ids with a lookup from id to display label, result codes and two version
 * strings. It holds no state, and only getNameById has logic. Every other member is a compile-time
 * constant, so the Java compiler inlines these values into the code that uses them; changing one
 * requires recompiling those users.
 */
package com.dallania.smbfan4399;

public class SpecialApi4399  {

    //接口调用相关
    public static final String API_4399AssiSupportFunc = "4399AssiSupportFunc";
    /**
     * Names that identify SDK functions; any code that compares them relies on the string values,
     * so a value should not change without its counterparts.
     */
    public static final String API_4399Share = "4399Share";
    public static final String API_4399LoginByQRCodeFunc = "4399LoginByQRCodeFunc";
    public static final String API_4399ConfirmQRCodeLoginFunc = "4399ConfirmQRCodeLoginFunc";
    public static final String API_4399UploadPictureFunc = "4399UploadPictureFunc";
    public static final String API_4399CheckAssiSupportFunc = "4399CheckAssiFupportFunc";
    public static final String API_4399SenselessIsSupportPay = "4399SenselessIsSupportPay";
    public static final String API_4399SenselessAccountSetFunc = "4399SenselessAccountSetFunc";
    public static final String API_4399SenselessGetBindInfo = "4399SenselessGetBindInfo";

    //参数相关
    public static final String PARAM_KEY_SHARE_TYPE = "4399_param_share_type";
    /**
     * Argument keys grouped by call: share item fields, QR code URL, picture upload with its
     * shrink flag, and bind info; each carries the same 4399_param_ prefix.
     */
    public static final String PARAM_KEY_SHARE_ITEM_IMAGE_PATH = "4399_param_share_item_image_path";
    public static final String PARAM_KEY_SHARE_ITEM_TITLE = "4399_param_share_item_title";
    public static final String PARAM_KEY_SHARE_ITEM_DESC = "4399_param_share_item_desc";
    public static final String PARAM_KEY_SHARE_ITEM_LINK = "4399_param_share_item_link";
    public static final String PARAM_KEY_SHARE_ITEM_IS_ADD_PARMS = "4399_param_share_item_is_add_params";
    public static final String PARAM_KEY_QRC_URL = "4399_param_qrc_url";
    public static final String PARAM_KEY_UPLOAD_PICTURE = "4399_param_upload_picture";
    public static final String PARAM_KEY_UPLOAD_IS_SHRINK = "4399_param_upload_is_shrink";
    public static final String PARAM_KEY_SENSELESS_GET_BINDINFO = "4399_param_get_bindinfo";

    //调用回调相关
    public static final String KEY_ASSI_FUNCS = "4399_api_assi_funcs";
    /**
     * Keys for values reported back: the assistant's function list, and the current and total
     * counts of an upload in progress.
     */
    public static final String KEY_UPLOAD_LOADING_CURRENT_FUNCS = "4399_api_upload_loading_current_funcs";
    public static final String KEY_UPLOAD_LOADING_TOTAL_FUNCS = "4399_api_upload_loading_total_funcs";


    /**
     * Assistant function ids grouped by thousands: 1xxx share, 2xxx notices and views, 3xxx web
     * pages, 4xxx menu, 5xxx society.
     */
    public static class AssiFunc{
        public final static int SHARE_GAME = 1001;
        public final static int SHARE_IMG = 1002;
        public final static int NOTICE = 2001;
        public final static int SHOW_PIC = 2002;
        public final static int SHOW_OCS = 2003;
        public final static int WEB_USER = 3001;
        public final static int WEB_BBS = 3002;
        public final static int WEB_CHARGE = 3003;
        public final static int WEB_HOME = 3004;
        public final static int WEB_ACTIVITY = 3005;
        public final static int WEB_GIFT = 3006;
        public final static int MENU_HIDE = 4001;
        public final static int SHOW_SOCIETY = 5001;

        /**
         * Maps an id to its display label through the switch; an id with no case keeps the default
         * label set just below. For example, 3003 gives the WEB_CHARGE label and 9999 gives the
         * default, so the method never returns null.
         */
        public static String getNameById(int id) {
            String name = "新东西?";
            switch (id) {
                case SHARE_GAME:
                    name = "分享游戏";
                    break;
                case SHARE_IMG:
                    name = "分享图片";
                    break;
                case NOTICE:
                    name = "通知";
                    break;
                case SHOW_PIC:
                    name = "图片";
                    break;
                case SHOW_OCS:
                    name = "客服";
                    break;
                case WEB_USER:
                    name = "个人中心";
                    break;
                case WEB_BBS:
                    name = "论坛";
                    break;
                case WEB_CHARGE:
                    name = "充值";
                    break;
                case WEB_HOME:
                    name = "官网";
                    break;
                case WEB_ACTIVITY:
                    name = "活动";
                    break;
                case WEB_GIFT:
                    name = "礼包";
                    break;
                case MENU_HIDE:
                    name = "隐藏";
                    break;
                case SHOW_SOCIETY:
                    name = "圈子";
                    break;
            }
            return name;
        }

    }

    //一些枚举常量
    public static final int CODE_SUCCEED = 1;
    /**
     * Codes overlap in value: 1 is both CODE_SUCCEED and CODE_PAY_SUPPORT, and 2 is both
     * CODE_PAY_NOT_SUPPORT and CODE_CANCLE. A code therefore means something only together with
     * the call that returned it.
     */
    public static final int CODE_FAILED = 0;
    public static final int CODE_PAY_SUPPORT = 1;
    public static final int CODE_PAY_NOT_SUPPORT = 2;
    public static final int CODE_CANCLE = 2;
    public static final int CODE_LOADING = 3;
    public static final int CODE_SUCCESS_SENSELESS_UNBIND = 4;
    public static final int CODE_SUCCESS_SENSELESS_BINDED = 5;
    /**
     * The assistant list codes reuse the success and failure values, 1 and 0.
     */
    public static final int CODE_4399_GET_ASSI_SUPPORT_LIST_SUCCEED = 1;//获取4399助手支持功能列表成功
    public static final int CODE_4399_GET_ASSI_SUPPORT_LIST_FAILED = 0;//获取4399助手支持功能列表失败

    //关于版本描述
    public static final  String  Ssjj_SDK_API_VERSION = "3.7.14.0";
    /**
     * Two independent version strings, one for the SDK API and one for the assistant API; nothing
     * here ties them together.
     */
    public static final  String  Ssjj_ASSI_API_VERSION = "3.7.6.0";

}
