/*
 * Polls the server for the logged-in user's pay status and reacts when a payment shows up. It is
 * registered for activity lifecycle and memory-trim events. Each resume records the top activity
 * and starts a 3-second polling loop, unless the page is listed in sNoLooperPages, which stops it
 * instead. Each poll saves fresh user info and compares the stored pay count before and after. On
 * a first or repeated payment it finishes the pay-flow pages, shows a toast, posts a
 * UserPayStatusChange after 500 ms, and hands an order stat to the Application.
 */
package com.obvovo.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obvovo.common.bean.UserInfoBean;
import com.obvovo.common.bus.Bus;
import com.obvovo.common.http.HttpException;
import com.obvovo.common.http.HttpResultSubscriber;
import com.obvovo.common.http.api.ApiClient;
import com.obvovo.common.user.UserInfoUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 功能:用户付费轮询以及推送
 */
public class UserPayInfoCallbacks implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    /**
     * Used both as the first delay and the period of Observable.interval, so the first poll fires
     * 3 s after a resume and then every 3 s.
     */
    private static final int LOOP_INTERVAL = 3000;//间隔3秒

    public static String TAG = "UserPayInfoCallbacks";
    public Activity mTopActivity;
    /**
     * One entry per created activity, in creation order, removed on destroy; entries are matched
     * by the activity's hashCode.
     */
    public List<DaActivityModel> mActivityTask = new ArrayList<>();

    /**
     * The current polling subscription; null before the first start and after stopRunLoop cancels
     * a live one.
     */
    private PayStatusSubscriber mPayStatusSubscriber;

    /**
     * Set to true once a first payment is detected and never reset here; read through
     * isFirstPay().
     */
    private static boolean sIsFirstPay;//是否第一次购买

    /**
     * Names in the form returned by getLocalClassName; resuming one of these pages stops polling.
     */
    public static List<String> sNoLooperPages = new ArrayList<>();

    /**
     * Pages that tryFinishHoldPage finishes once a payment is detected.
     */
    public static List<String> sPayWaitPages = new ArrayList<>();


    static{
        sNoLooperPages.add("ui.PlayerActivity");//播放器页面不执行轮询接口

        sPayWaitPages.add("ui.MainAdvertActivity");//初始化广告页
        sPayWaitPages.add("ui.personal.PayPackageActivity");//套餐选择页
        sPayWaitPages.add("ui.personal.RealPayActivity");//支付等待页
    }

    /**
     * Runs on every resume and needs an exact class-name match.
     */
    private void tryRunLoop(Activity activity){
        String localName = activity.getLocalClassName();
        if(sNoLooperPages.contains(localName)){
            stopRunLoop();
        }else{
            startRunLoop();
        }
    }

    /**
     * The field is nulled only when the subscription was still live, so an already-unsubscribed
     * one stays referenced.
     */
    private void stopRunLoop(){
        if(mPayStatusSubscriber != null && !mPayStatusSubscriber.isUnsubscribed()){
            mPayStatusSubscriber.unsubscribe();
            mPayStatusSubscriber = null;
            Log.i(TAG,"Loop stop.");
        }
    }

    /**
     * Cancels any running loop first, so repeated resumes never stack intervals. Login is checked
     * against mTopActivity, which onActivityResumed sets just before. When logged out, no new loop
     * starts.
     */
    private void startRunLoop(){
        if(mPayStatusSubscriber != null && !mPayStatusSubscriber.isUnsubscribed()){
            mPayStatusSubscriber.unsubscribe();
        }
        if(UserInfoUtils.isLogined(mTopActivity)) {
            mPayStatusSubscriber = new PayStatusSubscriber();
            // Ticks are delivered on the main thread, so onNext can read mTopActivity and start
            // the request there.
            Observable.interval(LOOP_INTERVAL, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mPayStatusSubscriber);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivityTask.add(new DaActivityModel(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.i(TAG,"onActivityResumed " + activity.toString());

        // Must come before tryRunLoop, because startRunLoop and each poll read mTopActivity.
        mTopActivity = activity;
        tryRunLoop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.i(TAG,"onActivityPaused " + activity.toString());
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A new model still removes the stored one: ArrayList.remove calls its equals, which
        // compares activity hash codes.
        mActivityTask.remove(new DaActivityModel(activity));
    }

    @Override
    public void onTrimMemory(int level) {
        //程序在App进入到后台然后在对前台产生影响内存使用时就将定时器关闭
        if(level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN){
            // Only this level stops polling; the next resume starts it again.
            stopRunLoop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    /**
     * Does nothing if no activity has resumed yet. oldVipDate is the current time unless repay is
     * true and localOvertime is non-empty; both calls here pass false.
     */
    private void sendOrderPayStat(boolean repay,String localOvertime,String nowOvertime,double price){
        if(mTopActivity != null){
            IStat.OrderPayModel model = new IStat.OrderPayModel();

            long menberOvertime = System.currentTimeMillis();
            if(repay && !TextUtils.isEmpty(localOvertime)){
                menberOvertime =  DaDateUtils.dateFormat("yyyy/MM/dd",localOvertime);
            }

            long nowmenberOvertime = DaDateUtils.dateFormat("yyyy/MM/dd",nowOvertime);

            model.oldVipDate = menberOvertime;
            model.newVipDate = nowmenberOvertime;
            try{
                // The cast truncates, so a price of 29.9 becomes 29. Anything that truncates to 0,
                // such as 0.5, is reported as 1.
                model.price = (int)price;
                if(model.price == 0){
                    model.price = 1;
                }
            }catch (Exception e){}



            Application app = mTopActivity.getApplication();


            // The stat is sent only when the Application implements IStat.IOrderPayStat, as
            // FitnessApp does.
            if(app instanceof IStat.IOrderPayStat){
                ((IStat.IOrderPayStat)app).sendOrderPayStat(model);
            }

        }

    }

    /**
     * Each tick starts one asynchronous user-info request; nothing stops requests from overlapping
     * if a response takes longer than 3 s.
     */
    private class PayStatusSubscriber extends Subscriber<Long> {

        public PayStatusSubscriber(){

        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Long aLong) {

            Log.i(TAG,"Loop running.");
            // Skips ticks that arrive after unsubscribe.
            if(this.isUnsubscribed()){
                return;
            }

            if(mTopActivity == null){
                return;
            }


            // The callback reads mTopActivity when the response arrives, so it may be a different
            // activity from the one current at request time.
            ApiClient.getInstance().getUserInfo(new HttpResultSubscriber<UserInfoBean>() {
                @Override
                public void onNext(UserInfoBean data) {
                    if(data == null){
                        return;
                    }

                    // The stored values are read before setUserInfo overwrites them; the
                    // comparison below depends on this order.
                    String localOvertime = UserInfoUtils.getUserOverTime(mTopActivity);
                    int localPayCount = UserInfoUtils.getPayCount(mTopActivity);

                    UserInfoUtils.setUserInfo(mTopActivity, data);

                    boolean payed = UserInfoUtils.isPayed(mTopActivity);

                    Log.i(TAG,"================");

                    //是否付费
                    Log.i(TAG,"是否付费：" + payed);

                    if(payed){ //如果付费

                        int nowPayCount = UserInfoUtils.getPayCount(mTopActivity);


                        Log.i(TAG,"本地次数：" + localPayCount + ", 线上次数：" + nowPayCount);
                        //获取最新的到期时间
                        String nowOvertime = UserInfoUtils.getUserOverTime(mTopActivity);

                        // Example: local 0 with a paid account gives status 4; local 1, server 2
                        // gives status 5; local 2, server 2 does nothing.
                        if(localPayCount == 0){
                            sIsFirstPay = true;
                            postPayStatus(new UserPayStatusChange(4));
                            sendOrderPayStat(false,localOvertime,nowOvertime,data.getPrice());
                        }else if(localPayCount < nowPayCount){ //次数对比
                            postPayStatus(new UserPayStatusChange(5));
                            sendOrderPayStat(false,localOvertime,nowOvertime,data.getPrice());
                        }
                    }


                }

                @Override
                public void onError(HttpException exception) {

                }
            });
        }
    }

    public static boolean isFirstPay(){
        return sIsFirstPay;
    }

    /**
     * Holds the activity weakly, so the task list never keeps a destroyed activity alive.
     */
    private class DaActivityModel{
        public int hashCode;
        public String localClassName;
        public WeakReference<Activity> activityWeakReference;

        public DaActivityModel(Activity activity){
            this.hashCode = activity.hashCode();
            this.localClassName = activity.getLocalClassName();
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public boolean equals(Object obj) {
            return hashCode == obj.hashCode();
        }

        @Override
        public int hashCode() {
            return hashCode;
        }
    }

    /**
     * Scans from the top of the task list down to index 1 and collects pay-flow pages first, then
     * finishes them.
     */
    private void tryFinishHoldPage(){
        List<DaActivityModel> holdActivity = new ArrayList<DaActivityModel>();

        //从最上面一层Activity开始查找需要关闭的页面
        for(int i = mActivityTask.size() - 1;i > 0;i--){
            DaActivityModel activityHold = mActivityTask.get(i);
            if(sPayWaitPages.contains(activityHold.localClassName)){
                holdActivity.add(activityHold);
            }
        }

        for(DaActivityModel activityModel : holdActivity){
            // The weak reference may already be cleared; such entries are skipped.
            Activity act = activityModel.activityWeakReference.get();
            if(act != null){

                Log.i(TAG,"finish Page : " + act.toString());

                act.finish();
            }
        }
    }

    /**
     * Pages are finished and the toast shown right away; the bus post waits 500 ms and then runs
     * on the main thread.
     */
    private void postPayStatus(UserPayStatusChange change){
        //需要把一些中间页finish掉
        tryFinishHoldPage();
        Toast.makeText(mTopActivity,"购买成功!",Toast.LENGTH_SHORT).show();
        Observable.timer(500,TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {

                        Bus.getOttoBus().post(change);
                    }
                });

    }

    public static class UserPayStatusChange{
        /**
         * 付费状态: 4为第一次付费, 5为再次付费
         */
        public int status;
        public UserPayStatusChange(int status){
            this.status = status;
        }
    }
}
