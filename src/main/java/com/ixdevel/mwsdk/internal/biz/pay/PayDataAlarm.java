/*
 * Sends a per-user stored list of integer amounts one value at a time. Each doWork call takes the
 * first value, sends it as "order_amt" through PluginDispatcher.pay, and writes the rest back
 * through PayDataStorage under the current user id. If values remain, it schedules itself on
 * UIHandler again. The running flag is shared by start, startDelay and doWork, and keeps a second
 * chain from starting while one is pending.
 */
package com.ixdevel.mwsdk.internal.biz.pay;

import android.content.Context;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.plugin.PluginDispatcher;
import com.ixdevel.mwsdk.internal.UIHandler;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayDataAlarm {

    private static PayDataAlarm instance;

    private PayDataAlarm(){}

    /**
     * Creates the single instance on first call; the running flag lives on it, so every caller
     * sees the same chain state.
     */
    public static PayDataAlarm getInstance(){
        if(instance == null){
            instance = new PayDataAlarm();
        }
        return instance;
    }

    /**
     * If put throws, the exception is logged and the object is still dispatched, possibly without
     * "order_amt".
     */
    private void postOrderAmount(int orderAmount){
        JSONObject object = new JSONObject();
        try {
            object.put("order_amt",orderAmount);

        } catch (Exception e) {
            LogUtil.e(e,TAG,"doPost");
        }

        LogUtil.d(TAG,"doPost",object,orderAmount);

        PluginDispatcher.getInstance().pay(object);
    }

    /**
     * Overwrites the whole stored list. An empty list is written as "[]", which getSplitData later
     * treats as no data.
     */
    private void saveSplitData(List<Integer> splitList){
        JSONArray array = new JSONArray();
        for(Integer i:splitList){
            array.put(i);
        }

        String value = array.toString();
        LogUtil.d(TAG,"saveSplitData",value);
        PayDataStorage.saveSplitFile(getContext(),getUserId(),value);
    }

    private Context getContext(){
        return CHPlatform.getInstance().getContext();
    }

    private String getUserId(){
        return InternalConfig.getInstance().getChUserID();
    }

    final static String TAG = "PayDataAlarm";
    /**
     * True only while a delayed doWork is queued; set back to false when the list is missing or
     * used up.
     */
    private boolean running;

    final void doWork(){
        LogUtil.d(TAG,"doWork start");
        List<Integer> splitList = getSplitData();
        if(splitList == null){
            LogUtil.e(TAG,"doWork: no split data!");
            running = false;
            return;
        }
        // The list is saved after the first value is removed, so a later chain resumes with the
        // next value instead of resending this one.
        postOrderAmount(splitList.get(0));
        splitList.remove(0);
        saveSplitData(splitList);
        if(splitList.size() == 0){
            LogUtil.e(TAG,"doWork no more data");
            running = false;
            return;
        }

        running = true;

        // nextInt(11) yields 0..10.
        int randomMin = new Random().nextInt(11);//5-15分钟
        // For example, randomMin 3 gives 300000 + 180000 = 480000 ms (8 minutes); the range is
        // 300000..900000 ms.
        long nextWork = 5 * 60 * 1000 + randomMin * 60 * 1000;

        LogUtil.d(TAG,"doWork postDelay",nextWork);
        // Each step reads storage again, so values appended meanwhile with appendSplitData are
        // picked up by the same chain.
        UIHandler.postDelay(new Runnable() {
            @Override
            public void run() {
                doWork();
            }
        },nextWork);

    }

    /**
     * Returns null when the file is missing, unparseable or an empty array; optInt turns
     * non-numeric entries into 0.
     */
    private List<Integer> getSplitData() {
        JSONArray array = PayDataStorage.loadSplitData(getContext(),getUserId());
        if(array==null||array.length()==0){
            LogUtil.e(TAG,"split data null");
            return null;
        }

        List<Integer> splitList = new ArrayList<Integer>();
        for(int i=0;i<array.length();i++){
            splitList.add(array.optInt(i));
        }

        LogUtil.d(TAG,"getSplitData",array);
        return splitList;
    }


    /**
     * running is checked once now and again when the delay ends, so only one chain results.
     */
    public void startDelay(long delay){

        if(running){
            LogUtil.e(TAG,"startDelay! isRunning!");
            return;
        }
        LogUtil.d(TAG,"startDelay",delay);

        UIHandler.postDelay(new Runnable() {
            @Override
            public void run() {
                // A chain started in the meantime already carries the split data.
                if(!running){
                    doWork();
                }
            }
        },delay);
    }

    /**
     * The first value is sent synchronously on the calling thread; only later steps are delayed.
     */
    public void start() {
        if(running){
            LogUtil.e(TAG,"start! isRunning!");
            return;
        }

        doWork();
    }
}
