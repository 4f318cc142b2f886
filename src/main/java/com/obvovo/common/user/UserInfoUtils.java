/*
 * Keeps the signed-in user's profile, token, payment and coupon state in Preferences, one key per
 * field, and answers login, payment and playback checks from those values. setUserInfo and
 * setWechatUserInfo copy fields out of a UserInfoBean, logOut resets the login and coupon fields,
 * and isLogined, isPayed and canPlayVideo read them back. Each getter casts the stored object to
 * the type of the default it passes, so every key must always be written with that same type.
 */
package com.obvovo.common.user;

import android.content.Context;
import android.text.TextUtils;

import com.obvovo.common.bean.UserInfoBean;
import com.obvovo.common.utils.DaDateUtils;
import com.obvovo.common.utils.Preferences;

public class UserInfoUtils {
    /**
     * Formal-status value that means the user has paid; isPayed compares against it.
     */
    public static final int USER_PAY_SUCCEED = 1;

    private static void setCouponUsed(Context context, boolean couponUsed) {
        Preferences.setParam(context, "USER_COUPON_USED", couponUsed);
    }

    public static boolean getCouponUsed(Context context) {
        return (Boolean) Preferences.getParam(context, "USER_COUPON_USED", false);
    }

    private static void setCouponCount(Context context, int couponCount) {
        Preferences.setParam(context, "USER_COUPON_COUNT", couponCount);
    }

    private static void setCoupons(Context context, String coupons) {
        Preferences.setParam(context, "USER_COUPON", coupons);
    }

    public static String getCoupons(Context context) {
        return (String) Preferences.getParam(context, "USER_COUPON", "");
    }

    public static int getCouponCount(Context context) {
        return (Integer) Preferences.getParam(context, "USER_COUPON_COUNT", 0);
    }

    private static void setUserFirstName(Context context, String userFirstName) {
        Preferences.setParam(context, "USER_FIRST_NAME", userFirstName);
    }

    public static String getUserFirstName(Context context) {
            return (String) Preferences.getParam(context, "USER_FIRST_NAME", "");
    }

    private static void setUserLastName(Context context, String userLastName) {
        Preferences.setParam(context, "USER_LAST_NAME", userLastName);
    }

    public static String getUserLastName(Context context) {
        return (String) Preferences.getParam(context, "USER_LAST_NAME", "");
    }

    /**
     * A null or empty email is ignored, so this can set an email but never clear one that is
     * already stored.
     */
    public static void setUserEmail(Context context, String userEmail) {
        if (!TextUtils.isEmpty(userEmail)) {
            Preferences.setParam(context, "USER_EMAIL", userEmail);
        }
    }

    public static String getUserEmail(Context context) {
        return (String) Preferences.getParam(context, "USER_EMAIL", "");
    }
    private static void setUserFormalStatus(Context context, int userFormalStatus) {
        Preferences.setParam(context, "USER_FORMAL_STATUS", userFormalStatus);
    }

    public static int getUserFormalStatus(Context context) {
        return (Integer) Preferences.getParam(context, "USER_FORMAL_STATUS", 0);
    }
   public static void setUserTokenType(Context context, String tokenType) {
        Preferences.setParam(context, "USER_TOKEN_TYPE", tokenType);
    }
    public static  String getUserTokenType(Context context){
        return (String) Preferences.getParam(context, "USER_TOKEN_TYPE","");
    }
    /**
     * Stores the expiry as yyyy/MM/dd text rather than the raw number. getUserOverTime therefore
     * returns a date string, and the time of day is dropped.
     */
    private static void setUserOverTime(Context context, long userExpiresIn) {
        Preferences.setParam(context,"USER_EXPIRES_IN",  DaDateUtils.dateFormat("yyyy/MM/dd",userExpiresIn));
    }
    public static String getUserOverTime(Context context) {
        return (String) Preferences.getParam(context, "USER_EXPIRES_IN", "");
    }


    private static void setUserIcon(Context context, String userIconUrl) {
        Preferences.setParam(context, "USER_ICON", userIconUrl);
    }

    public static String getUserIcon(Context context) {
        return (String) Preferences.getParam(context, "USER_ICON", "");
    }

    public static void setAccessToken(Context context, String accessToken) {
        Preferences.setParam(context, "USER_ACCESS_TOKEN", accessToken);
    }

    // 获取用户token
    public static String getAccessToken(Context context) {
        return (String) Preferences.getParam(context, "USER_ACCESS_TOKEN", "");
    }

    /**
     * A user id of 0 means signed out: logOut writes 0, and isLogined treats 0 as not logged in.
     */
    public static void setUserId(Context context, int userId) {
        Preferences.setParam(context, "user_id", userId);
    }


    /**
     * The setter and getPayCount must use exactly the same key string, including its letter case,
     * for the count to read back.
     */
    public static void setPayCount(Context context, int payCount) {
        Preferences.setParam(context, "USER_PAY_COUNt", payCount);
    }

    public static int getPayCount(Context context) {
        return (Integer) Preferences.getParam(context, "USER_PAY_COUNt", 0);
    }

    public static int getUserId(Context context) {
        return (Integer) Preferences.getParam(context, "user_id", 0);
    }

    public static void setCustomStatus(Context ctx, int status) {
        Preferences.setParam(ctx, "USER_CUSTOMED", status);
    }

    /**
     * True only when the stored int is exactly 1. The default 0 and any other value read as false.
     */
    public static boolean getCustomStatus(Context ctx) {
        return (Integer) Preferences.getParam(ctx, "USER_CUSTOMED", 0) == 1;
    }

    public static void setUserSubscribeStatus(Context context, boolean isSubscribe) {
        Preferences.setParam(context, "USER_SUBSCRIBE", isSubscribe);
    }

    public static boolean getUserSubscribeStatus(Context context) {
        return (Boolean) Preferences.getParam(context, "USER_SUBSCRIBE", false);
    }

    public static void setOrderId(Context context, String orderId) {
        Preferences.setParam(context, "USER_ORDER_ID", orderId);
    }

    public static String getOrderId(Context context) {
        return (String) Preferences.getParam(context, "USER_ORDER_ID", "");
    }


    /**
     * Refreshes only expiry, pay count and formal status; identity and token fields stay as they
     * were. A null context or bean makes this a no-op.
     */
    public static void setUserInfo(Context ctx,UserInfoBean data) {
        if (data == null || ctx == null)
            return;
        setUserOverTime(ctx,data.getOver_time());
        setPayCount(ctx, data.getPaytimes());
        setUserFormalStatus(ctx, data.getFormal());
    }

    /**
     * 微信登录的用户信息
     */
    public static void setWechatUserInfo(Context ctx,UserInfoBean data) {
        // Writes the id, name, icon and token as well as the fields that setUserInfo refreshes.
        // The name is stored under the first-name key only.
        if (data == null || ctx == null)
            return;
        setUserId(ctx,data.getUid());
        setUserFirstName(ctx, data.getUserName());
        setUserIcon(ctx,data.getUserIcon());
        setAccessToken(ctx,data.getAccess_token());
        setUserFormalStatus(ctx, data.getFormal());
        setUserOverTime(ctx,data.getOver_time());
        setPayCount(ctx, data.getPaytimes());
    }

    /**
     * Resets the id, token, formal status and coupon fields. Name, icon, email, pay count, expiry,
     * subscription and order id stay stored. Because the id is now 0, isLogined returns false
     * afterwards.
     */
    public static void logOut(Context context) {
        setUserId(context, 0);
        setAccessToken(context, "");
        setUserFormalStatus(context, 0);
        setCouponCount(context, 0);
        setCouponUsed(context, false);
        setCoupons(context, "");
    }


    /**
     * Login depends on a non-zero stored user id as written by setUserId. A null context gives
     * false.
     */
    public static boolean isLogined(Context context) {
        return context != null && getUserId(context) != 0 && getAccessToken(context) != null;
    }

    public static boolean isPayed(Context context) {
        return context != null && getUserFormalStatus(context) == USER_PAY_SUCCEED;
    }

    /**
     * Playback needs both a login and a formal status equal to USER_PAY_SUCCEED. For example, a
     * logged-in user with status 0 is refused.
     */
    public static boolean canPlayVideo(Context context) {
        return isLogined(context) && isPayed(context);
    }


    /**
     * Reads the flag written by setUserSubscribeStatus. It is false by default and for a null
     * context.
     */
    public static boolean isSubscribed(Context context) {
        return context != null && getUserSubscribeStatus(context);
    }

}
