/*
 * Sets up Bugly's upgrade module and crash reporting. It configures the dialog layout and icons,
 * turns off automatic checks and Wi-Fi auto-download, and tags the channel before Bugly.init. It
 * also installs a crash listener on StatHelper that copies custom crash info into Bugly user data
 * and then reports the throwable. checkBuglyUpgrade runs a check on demand.
 */
package com.obvovo.fitnessstronghold;

import android.content.Context;
import android.text.TextUtils;

import com.seldetec.up.stat.StatHelper;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.obvovo.common.utils.ChannelUtil;
import com.obvovo.common.utils.IStat;

import java.util.Map;
import java.util.Set;

/**
 * 腾讯bugly在线更新
 */
public class UpdateManager {
    private final static String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    public static void initBuglyUpdate(Context context){

        Beta.autoDownloadOnWifi = false;
        Beta.upgradeDialogLayoutId = R.layout.dialog_bugly_update;

        //初始化bugly升级插件
        String channel = ChannelUtil.getChannel(context);
        // Carries the channel into Bugly.init below.
        CrashReport.UserStrategy us = new CrashReport.UserStrategy(context.getApplicationContext());
        us.setAppChannel(channel);

        Beta.autoCheckUpgrade = false;//不自动检查升级
        // 12 × 60 × 60 × 1000 = 43,200,000 ms, well within int range.
        Beta.upgradeCheckPeriod = 12 * 60 * 60  * 1000;//12个小时检查一次更新
        Beta.largeIconId = R.drawable.icon;
        Beta.smallIconId = R.drawable.icon;
        Bugly.init(context.getApplicationContext(), BUGLY_APP_ID, false,us);

        StatHelper.getInstance().setCustomStatListener(new BuglyCrashListener(context));
    }

    public static void checkBuglyUpgrade(boolean silence){
        // The first argument is fixed at false; callers choose only the silence flag.
        Beta.checkUpgrade(false,silence);
    }

    private static class BuglyCrashListener implements IStat.ICustomStatListener{

        /**
         * Holds the application context, never the one passed in.
         */
        private Context mContext;
        public BuglyCrashListener(Context context) {
            mContext = context.getApplicationContext();
        }

        @Override
        public void onCrash(Throwable throwable, Map<String, String> crashCustomInfo) {

            Set<String> allDataKeys = CrashReport.getAllUserDataKeys(mContext);
            allDataKeys.clear();
            for(String key: crashCustomInfo.keySet()){
                String value = crashCustomInfo.get(key);
                // Entries with an empty key or value are skipped rather than stored.
                if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
                    continue;
                }

                CrashReport.putUserData(mContext, key, value);
            }

            CrashReport.postCatchedException(throwable);
        }
    }
}
