/*
 * Groups string keys by feature area into nested holder classes, each with a private constructor
 * and one stateless INSTANCE. All values across the groups are distinct, so no two constants name
 * the same key.
 */
package app.constants;

public final class StorageKeys {

    public static final class LoginKeys {
        public static final String USER_ID = "key_user_id";
        public static final String USER_TOKEN = "key_user_token";
        public static final String VIP_LEVEL = "key_vip_level";
        public static final String USER_NAME = "key_user_name";
        public static final String SKIP_SAFETY_VERIFY = "key_skip_safety_verify";
        public static final String INSTALL_CONTENT = "key_install_content";
        public static final String IS_SHOW_PERMISSION_DIALOG = "key_is_show_permission_dialog";
        public static final String IS_GUIDE = "key_is_guide";
        public static final String LOGIN_PHONE_NUMBER = "key_login_phone_number";
        public static final String LOGIN_IS_REGISTER = "key_login_is_register";

        public static final LoginKeys INSTANCE = new LoginKeys();

        private LoginKeys() {
        }
    }

    public static final class CommonKeys {
        public static final String URL = "key_url";
        public static final String TITLE = "key_title";
        public static final String IS_FILTER_AD = "key_is_filter_ad";

        public static final CommonKeys INSTANCE = new CommonKeys();

        private CommonKeys() {
        }
    }

    /**
     * Unlike most groups, these values carry no key_ prefix, and neither does AppKeys. Keep the
     * exact strings, since a changed string is a different key.
     */
    public static final class ChannelKeys {
        public static final String CHANNEL_ID = "channel_id";
        public static final String SUN_CHANNEL_ID = "sun_channel_id";

        public static final ChannelKeys INSTANCE = new ChannelKeys();

        private ChannelKeys() {
        }
    }

    public static final class AppKeys {

        public static final String SPLASH_AD = "splash_ad";

        public static final AppKeys INSTANCE = new AppKeys();

        private AppKeys() {
        }
    }

    public static final class CloudPhoneKeys {
        public static final String HEAD_RIGHT_INVITE_FRIENDS = "key_head_right_invite_friends";
        public static final String DRAWER_LAYOUT_INVITE_FRIENDS = "key_drawer_layout_invite_friends";
        public static final String MY_COUPON = "key_my_coupon";
        public static final String MY_COUPON_IS_AVAILABLE = "key_my_coupon_is_available";
        public static final String FROM_TO_MY_COUPON_PAGE = "key_from_to_my_coupon_page";
        public static final String PAY_COUPON_LIST = "key_pay_coupon_list";
        /**
         * The value ends in _1 and is a separate key from key_is_guide in LoginKeys.
         */
        public static final String IS_SHOW_GUIDE = "key_is_show_guide_1";
        public static final String UPLOAD_APP_TYPE = "key_upload_app_type";
        public static final String HIDE_XD_STORE = "key_hide_xd_store";
        public static final String HAS_TRADE_PWD = "key_has_trade_pwd";

        public static final CloudPhoneKeys INSTANCE = new CloudPhoneKeys();

        private CloudPhoneKeys() {
        }
    }
}
