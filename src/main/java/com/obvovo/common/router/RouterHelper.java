/*
 * Thin static wrapper over ARouter. init turns on logging and debug mode in debug builds and then
 * initializes the router. Each open method builds one route path, attaches its extras and
 * navigates from the given context or activity. Any exception during navigation is caught and
 * dropped, so the caller never learns that a jump failed. Methods that take a request code start
 * the page for a result, which comes back to that activity under the same code.
 */
package com.obvovo.common.router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvovo.common.config.BuildConfigWrapper;

public class RouterHelper implements IARouterConst {

    public static final String PATH_MAIN = "/app/main";

    /**
     * The debug switches are set before ARouter.init, so they already hold when initialization
     * runs.
     */
    public static void init(@NonNull Application application) {
        if (BuildConfigWrapper.DEBUG) {
            openDebug();
        }
        ARouter.init(application);
    }

    public static void openDebug() {
        ARouter.openLog();
        ARouter.openDebug();
    }

    /**
     * fromPage travels as a string extra under GENNERAL_KEY_FROM_PAGE, and the main page has to
     * read that same key. A null fromPage is passed on unchanged.
     */
    public static void openMain(Context ctx, String fromPage) {
        try {
            ARouter.getInstance()
                    .build(PATH_MAIN)
                    .withString(GENNERAL_KEY_FROM_PAGE, fromPage)
                    .navigation(ctx);
        } catch (Exception e) {
        }
    }

    /*搜索跳转*/
    public static void openSearch(Activity activity) {
        try {
            ARouter.getInstance()
                    .build(PATH_LESSON_SEARCH)
                    .navigation(activity);
        } catch (Exception e) {
        }

    }

    /*历史课程跳转*/
    public static void openHistory(Activity activity) {
        try {
            ARouter.getInstance()
                    .build(PATH_LESSON_HISTORY)
                    .navigation(activity);
        } catch (Exception e) {
        }

    }

    /**
     * ***********************UserCenterActivity**************************
     */
    public static void openUserCenter(Activity context, int requestCode) {
        // Started for a result, so the calling activity receives requestCode back when the user
        // center closes.
        try {
            ARouter.getInstance()
                    .build(PATH_USER_CENTER)
                    .navigation(context, requestCode);
        } catch (Exception e) {
        }

    }

    /*课程专辑*/
    public static void openAlbumDetails(Activity activity, String id, String name, int requestCode) {

        // The extra keys subject_id and name are plain literals here, so the album page must read
        // exactly these strings. The result returns to the activity under requestCode.
        try {
            ARouter.getInstance()
                    .build(PATH_LESSON_ALBUM_DETAILS)
                    .withString("subject_id",id)
                    .withString("name",name)
                    .navigation(activity,requestCode);
        } catch (Exception e) {
        }

    }

    /*退出确认跳转*/
    public static void openQuitConfirm(Activity activity, int requestCode) {

        try {
            ARouter.getInstance()
                    .build(PATH_QUIT_CONFIRM)
                    .navigation(activity, requestCode);
        } catch (Exception e) {
        }
    }

    /*支付弹窗*/
    public static void openPayPackage(Activity activity, int requestCode) {
        try {
            ARouter.getInstance()
                    .build(PATH_BUY)
                    .navigation(activity, requestCode);
        } catch (Exception e) {
        }
    }

    /*登录界面*/
    public static void openLogin(Activity activity, int requestCode) {
        try {
            ARouter.getInstance()
                    .build(PATH_USER_LOGIN)
                    .navigation(activity, requestCode);
        } catch (Exception e) {
        }
    }

    /*搜索结果页面跳转*/
    public static void openMoreResult(Activity activity, String keywords) {

        // keywords goes under search_key unchanged. An empty or null value is not checked and is
        // passed through as is.
        try {
            ARouter.getInstance()
                    .build(PATH_LESSON_MORE_RESULT)
                    .withString("search_key", keywords)
                    .navigation(activity);
        } catch (Exception e) {
        }
    }

    /*广告会场详情*/
    public static void openAdvertDetails(Activity activity, Bundle bundle) {
        // The whole bundle travels as a single extra under advert_details_bundle instead of being
        // spread into separate keys.
        try {
            ARouter.getInstance()
                    .build(PATH_ADVERT)
                    .withBundle("advert_details_bundle", bundle)
                    .navigation(activity);
        } catch (Exception e) {
        }
    }
}
