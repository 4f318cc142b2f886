/*
 * Names used to route requests: three provider categories (main, third and other), and under
 * nested classes with the same names, the action strings grouped with each category. There are
 * only string constants here; matching a category to its actions happens wherever these values are
 * read.
 */
package com.obvovo.common.core;

public class DaProvider {
    //提供者Categroy
    public static final String PROVIDER_MAIN = "provider_main";
    public static final String PROVIDER_THIRD = "provider_third";
    public static final String PROVIDER_OTHER = "provider_other";

    /**
     * Inner classes may hold compile-time constants, so callers write DaProvider.main.ACTION_MAIN
     * without any instance.
     */
    public class main {
        public static final String ACTION_MAIN = "action_main";
        public static final String ACTION_DETAILS = "action_details";
        public static final String ACTION_ZP_GAME = "action_zp_game";
    }

    public class third {
        public static final String ACTION_STAT = "action_stat";
        public static final String ACTION_PAY = "action_pay";
        public static final String ACTION_SIGNUP = "action_sign_up";
        public static final String ACTION_SPLASH = "action_splash";
        public static final String ACTION_LOGON = "action_login";
        public static final String ACTION_PERSONAL_CENTER = "action_personal_center";
        public static final String ACTION_UPGRDE_PAY = "action_upgrade_pay";
        public static final String ACTION_NEEW_ENTER_CODE = "action_need_enter_code";

    }

    public class other {
        public static final String ACTION_UPDATE = "action_update";
        public static final String ACTION_UPDATE_CHECK = "action_update_check";
    }
}
