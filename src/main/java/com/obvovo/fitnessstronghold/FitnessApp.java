/*
 * Application class: onCreate caches the last package-name segment and registers
 * UserPayInfoCallbacks. It sets up stats and update checks in every process; storage, config, API
 * clients, router and LC only in the main process; then opens the database. As IStat.IOrderPayStat
 * it passes order-pay stats from UserPayInfoCallbacks on to StatHelper. onTerminate closes the
 * database connection.
 */
package com.obvovo.fitnessstronghold;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.seldetec.up.stat.StatHelper;
import com.orm.SugarApp;
import com.obvovo.common.config.BuildConfigWrapper;
import com.obvovo.common.http.api.ApiClient;
import com.obvovo.common.router.RouterHelper;
import com.obvovo.common.utils.ChannelUtil;
import com.obvovo.common.utils.IStat;
import com.obvovo.common.utils.Preferences;
import com.obvovo.common.utils.UserPayInfoCallbacks;
import com.obvovo.fitnessstronghold.db.SugarDbCheckUtils;
import com.obvovo.fitnessstronghold.http.ApiMainClient;
import com.obvovo.lc.LC;

import java.util.List;

public class FitnessApp extends SugarApp implements IStat.IOrderPayStat{
    private String mPackageNameSuffix;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before anything else, so getPackageNameSuffix returns it once onCreate has run.
        mPackageNameSuffix = getPackagenameSuffix(getApplicationContext());
        initApiClientAndStatHelper();
        openDB();
    }

    public void initApiClientAndStatHelper(){
        // A single instance serves both registrations, so a UI-hidden trim can stop the loop that
        // resumes started.
        UserPayInfoCallbacks userPayInfoCallbacks = new UserPayInfoCallbacks();
        registerActivityLifecycleCallbacks(userPayInfoCallbacks);
        registerComponentCallbacks(userPayInfoCallbacks);

        //初始化统计
        StatHelper.getInstance().tryInit(this,"YOUR_STAT_APP_KEY");

        UpdateManager.initBuglyUpdate(this);

        // Everything below runs only in the main process; the lines above run in every process.
        if(isMainProcess(this)){

            //初始化存储
            Preferences.init(this);

            //初始化参数
            BuildConfigWrapper.init(false, ChannelUtil.getChannel(this), "1.0.2", 102, "com.obvovo.fitnessstronghold");

            //初始化web接口
            ApiClient.getInstance().init(this);

            ApiMainClient.getInstance().init(this);

            //初始化Router
            RouterHelper.init(this);

            LC.init(this);

        }
    }

    public void openDB(){
        try {
            // Failures are logged at verbose level and swallowed, so startup continues without the
            // database.
            SugarDbCheckUtils.openDb(this);
        }catch (Exception e){
            Log.v("Database","Failed to open database",e);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        //注销数据库连接
        SugarDbCheckUtils.terminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, which runs before onCreate.
        MultiDex.install(this);
    }

    public static boolean isMainProcess(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        // If the process list is available, its answer is final; the service scan runs only when
        // the list is null.
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
            return false;
        }
        //拿不到进程列表时按服务判断
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.pid == myPid && mainProcessName.equals(info.service.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For "com.obvovo.fitnessstronghold" this returns "fitnessstronghold"; an empty package name
     * falls back to "tvfit".
     */
    private String getPackagenameSuffix(Context context){
        String packageNameSuffix = null;
        // Reads this application's package name; the context argument is not used.
        String packageName = getPackageName();
        if(!TextUtils.isEmpty(packageName)){
            // Trailing empty parts are dropped, so "a.b." gives "b" and "..." gives an empty
            // array, which falls back to "tvfit".
            String[] array = packageName.trim().split("[.]");
            if(array.length > 0){
                packageNameSuffix = array[array.length - 1];
            }
        }
        if(TextUtils.isEmpty(packageNameSuffix)){
            packageNameSuffix = "tvfit";
        }

        return packageNameSuffix;
    }

    public static String getPackageNameSuffix(Context context){
        // Requires the application context to be a FitnessApp; it returns null if onCreate has not
        // yet set the suffix.
        FitnessApp fitnessApp = (FitnessApp)context.getApplicationContext();
        return  fitnessApp.mPackageNameSuffix;
    }

    @Override
    public void sendOrderPayStat(IStat.OrderPayModel orderPayModel) {
        StatHelper.getInstance().userOrderPay(this, orderPayModel);
    }
}
