/*
 * Connects the Unity game to the U8 channel SDK: Init calls U8_Init, which registers one callback
 * set with GamePlatform, and on init success it may register the real-name listener and then calls
 * Login. Account results (login, switch, bind, unbind) and real-name results all pass through
 * setBackStr, which rewrites the JSON and forwards it to Unity through UnityCommunicator.CallUnity
 * with a numeric code. Calls coming from Unity (payment, tracking events, reward ads, binding,
 * exit, image saving) parse a JSON string, copy its fields into SDK parameter objects and forward
 * them, while Activity lifecycle events are relayed to U8SDK. Shared state ties the steps
 * together: the two init maps are reported once by the first setBackStr call, loginIndex gates
 * when Login really opens the SDK login, and platformLists is refilled by setBackStr and then read
 * by getBindInfo.
 */
package Channel.Ixdevel;

import Channel.ChannelBase;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.game.x6.sdk.bx.ECPMData;
import com.game.x6.sdk.bx.IECPMListener;
import com.game.x6.sdk.bx.IRewardVideoAdListener;
import com.game.x6.sdk.bx.RewardedVideoAd;
import com.u8.sdk.PayParams;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.entity.U8PayInfo;
import com.u8.sdk.entity.U8UserInfo;
import com.u8.sdk.inf.IRealNameAuthListener;
import com.u8.sdk.platform.GamePlatform;
import com.u8.sdk.platform.IU8InitCallBack;
import com.u8.sdk.platform.IU8LoginCallBack;
import com.u8.sdk.platform.IU8PayCallBack;
import com.u8.sdk.platform.U8ExitListener;
import com.u8.sdk.platform.U8Platform;
import com.unity3d.player.UnityPlayerActivity;

import common.EventEnum;
import common.UnityCommunicator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IxdevelChannel extends ChannelBase {

    private static final String TAG = "koudaizz_IxdevelChannel";
    private static final int THUMB_SIZE = 150;
    private String ChannelName = "";

    private Map<String, String> sdk_init_paramMap = new HashMap<String, String>();  // sdk_init 埋点-开始参数
    private Map<String, String> sdk_end_paramMap = new HashMap<String, String>();  // sdk_init 埋点-结束参数
    /**
     * Set to true by setBackStr right after it sends both init maps to Unity, so the start and end
     * records go out only on the first result that reaches setBackStr.
     */
    private boolean isMarkPoint = false;  // sdk_init 埋点-状态判断

    /**
     * Each Login call increments this counter, and the SDK login opens only once it reaches 2, for
     * example after the call made in onInitSuccess plus one more call. Login success resets it to
     * 0, but failure leaves it in place, so after a failure the next Login call opens login at
     * once.
     */
    private int loginIndex = 0;

    public static String APP_ID;
    private static String AppName = "荒古奇谭";

    public IxdevelChannel(String channelName) {
        super(channelName);
    }

    // 广告
    public static RewardedVideoAd u8AdObj;

    /**
     * 初始化SDK
     */
    private void U8_Init() {
        UnityPlayerActivity activity = ChannelBase.m_Activity;
        // 记录日志开始
        sdk_init_paramMap.put("sdk", "U8");
        Log.d(TAG, "开始初始化 u8sdk");
        // The listener passed to init also receives logout, switch-account and bind/unbind results
        // for the rest of the session, not only the init outcome.
        GamePlatform.getInstance().init(ChannelBase.m_Activity, new IU8InitCallBack() {
            @Override
            public void onInitSuccess() {
                Log.d(TAG, "u8初始化成功111");
                //记录日志结束
                sdk_end_paramMap.put("result", "初始化成功");
                // 是否开启实名认证
                if (isBoomGamesChannel()) {
                    U8_realName_Init();
                }
                // This is the first Login call after init, and it only raises loginIndex to 1, so
                // no login window opens here unless Login was already called once before.
                Login("u8初始化成功");
                sdk_end_paramMap.put("sdk", "U8");
            }

            @Override
            public void onInitFail(String msg) {
                // On failure the end map gets the result and reason, and Login is not called, so
                // loginIndex is left as it was.
                sdk_end_paramMap.put("result", "初始化失败");
                sdk_end_paramMap.put("fail_reason", msg);
                Log.d(TAG, "u8初始化失败111");
            }

            @Override
            public void onLogout() {
                // 登出游戏
                Log.d(TAG, "=登出游戏登出游戏==");
                // Logout is forwarded to Unity as code 2010 with an empty payload.
                UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 2010, "");
            }

            @Override
            public void onSwitchAccount(U8UserInfo u8UserInfo) {
                // Serializes the new account and hands it to setBackStr as "SwitchAccount", which
                // sends it to Unity as code 2008.
                String userInfo = u8UserInfo.toJsonObject().toString();
                Log.d(TAG, "===onLoginSuccess :u8UserInfo:" + u8UserInfo);
                Log.d(TAG, "==切换账号回调信息=userInfo:" + userInfo);
                if (u8UserInfo == null ||
                    userInfo == null) {
                    return;
                } else {
                    setBackStr(userInfo, "SwitchAccount");
                }
            }

            @Override
            public void onSwitchAccountFail(String msg) {
                Log.d(TAG, "=切换账号失败信息==" + msg);
                // The switch, bind and unbind failures all use code 2009, and Unity tells them
                // apart by the "type" field ("SwitchAccount", "bind" or "unbind"). If a put fails
                // it is only logged, and the object built so far is still sent.
                JSONObject json = new JSONObject();
                try {
                    json.put("type", "SwitchAccount");
                    json.put("message", msg);
                } catch (JSONException e1) {
                    Log.d(TAG, "<onSwitchAccountFail>=JSON=Error==<str>" + e1.toString());
                    e1.printStackTrace();
                }
                String str = json.toString();
                UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 2009, str);
            }

            @Override
            public void onBindSuccess(U8UserInfo u8UserInfo) {
                // Bind success goes through setBackStr as "Bind" and reaches Unity as code 2005,
                // followed by the refreshed bind info.
                String userInfo = u8UserInfo.toJsonObject().toString();
                Log.d(TAG, "==绑定成功回调信息=userInfo:" + userInfo);
                if (u8UserInfo == null ||
                    userInfo == null) {
                    return;
                } else {
                    setBackStr(userInfo, "Bind");
                }
            }

            @Override
            public void onBindFail(String msg) {
                Log.d(TAG, "=绑定失败信息==" + msg);
                JSONObject json = new JSONObject();
                try {
                    json.put("type", "bind");
                    json.put("message", msg);
                } catch (JSONException e1) {
                    Log.d(TAG, "<onBindFail>=JSON=Error==<str>" + e1.toString());
                    e1.printStackTrace();
                }
                String str = json.toString();
                UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 2009, str);
            }

            @Override
            public void onUnBindSuccess(U8UserInfo u8UserInfo) {
                // Unbind success goes through setBackStr as "UNBind" and reaches Unity as code
                // 2007, followed by the refreshed bind info.
                String userInfo = u8UserInfo.toJsonObject().toString();
                Log.d(TAG, "==解绑成功回调信息=userInfo:" + userInfo);
                if (u8UserInfo == null ||
                    userInfo == null) {
                    return;
                } else {
                    setBackStr(userInfo, "UNBind");
                }
            }

            @Override
            public void onUnBindFail(String msg) {
                Log.d(TAG, "=解绑失败信息==" + msg);
                JSONObject json = new JSONObject();
                try {
                    json.put("type", "unbind");
                    json.put("message", msg);
                } catch (JSONException e1) {
                    Log.d(TAG, "<onUnBindFail>=JSON=Error==<str>" + e1.toString());
                    e1.printStackTrace();
                }
                String str = json.toString();
                UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 2009, str);

            }

        });
    }

    /**
     * 初始化安心认证
     */
    private void U8_realName_Init() {
        // Of these callbacks, only realNameAuthCallback forwards data to Unity; the submit and
        // close callbacks just write to the log.
        U8Platform.getInstance().initRealNameAuthListener(new IRealNameAuthListener() {

            //实名弹窗提交按钮点击事件回调
            @Override
            public void realNameSubmitCallback(String realNameJson) {
                Log.d(TAG, "实名弹窗提交按钮点击事件回调");
            }

            //实名弹窗关闭按钮点击回调
            @Override
            public void realNameBtnCloseCallback() {
                Log.d(TAG, "收到实名认证关闭按钮点击回调");
            }

            /**
             * 是否显示游戏实名认证弹窗
             * @return 始终返回 true
             */
            @Override
            public boolean showGameRealNameDialog() {
                Log.d(TAG, "弹游戏实名认证？？");
                return true;
            }

            //显示实名认证窗口
            @Override
            public void showRealNameAuth() {
            }


            //实名认证结果回调
            @Override
            public void realNameAuthCallback(String realNameInfo) {
                Log.d(TAG, "u8收到实名认证结果回调");
                try {
                    // A non-empty errorMsg field is sent as "Fail#<msg>" with code 3031 and ends
                    // the callback. Otherwise the raw JSON goes to setBackStr as "RealName", which
                    // sends code 3030. Any parse error also becomes "Fail#<exception>" on 3031.
                    JSONObject json = new JSONObject(realNameInfo);
                    String errorMsgStr = json.optString("errorMsg");

                    new JSONObject();
                    if (!TextUtils.isEmpty(errorMsgStr)) {
                        String errorMsg = String.format("Fail#%s", errorMsgStr);
                        UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 3031, errorMsg);
                        return;
                    }
                    setBackStr(realNameInfo, "RealName");
                } catch (Exception ep) {
                    ep.printStackTrace();
                    String errorMsg = String.format("Fail#%s", ep.toString());
                    UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 3031, errorMsg);
                }
            }

        });
    }


    // 获取 SDK 参数
    private String getChannelType() {
        // Returns "" when the SDK parameters are missing or have no CHANNEL_TYPE key, and
        // isU8BasePkg treats that empty result as the base package.
        SDKParams sdkParams = U8SDK.getInstance().getSDKParams();
        if (sdkParams == null || !sdkParams.contains("CHANNEL_TYPE")) return "";
        return sdkParams.getString("CHANNEL_TYPE");
    }

    // 获取手机号
    private String getPhone() {
        // Scans the current U8 user's bound platforms for type "sp" (case-insensitive) and returns
        // its platform id, or "" when there is none.
        List<U8UserInfo.PlatformInfo> platformLists = U8SDK.getInstance().getU8UserInfo().getPlatformLists();
        for (U8UserInfo.PlatformInfo item : platformLists) {
            String type = item.getPlatform_type();
            if (type.equalsIgnoreCase("sp")) {
                return item.getPlatform_id();
            }
        }
        return "";
    }


    /**
     * Returns false at the first denied entry; an empty array yields true.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only on API level R (30) or higher.
     */
    public boolean checkAndroidNotBelowN() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        return false;
    }

    /**
     * Reads the "android_id" key through Settings.System; any exception is printed and turned into
     * a null return.
     */
    public String getAndroidId(Context context) {
        String androidId;
        try {
            androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            e.printStackTrace();
            androidId = null;
        }
        return androidId;
    }

    private boolean isU8BasePkg() {
        return TextUtils.isEmpty(getChannelType()) ? true : false;
    }

    // 判断当前是否为 BOOM_GAME 渠道
    private boolean isBoomGamesChannel() {
        // Null-safe: returns false when the params are missing, the key is absent, the value is
        // null or the value is false, and true only for an explicit true.
        SDKParams sdkParams = U8SDK.getInstance().getSDKParams();
        if (sdkParams == null || !sdkParams.contains("IS_BOOM_GAME_CHANNEL")) return false;
        Boolean isBoomGamesChannel = sdkParams.getBoolean("IS_BOOM_GAME_CHANNEL");
        if (isBoomGamesChannel == null || !isBoomGamesChannel) return false;
        return true;
    }

    /**
     * Shows a long toast on the shared Unity activity, so it needs that activity to be set.
     */
    private void showToast(String message) {
        Context context = ChannelBase.m_Activity;
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }


    /**
     * Each lifecycle override below calls the ChannelBase version first and then passes the same
     * event to U8SDK, so the SDK follows the activity's lifecycle.
     */
    @Override
    public void onStart() {
        super.onStart();
        U8SDK.getInstance().onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        U8SDK.getInstance().onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        U8SDK.getInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        U8SDK.getInstance().onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        U8SDK.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        U8SDK.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        U8SDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        U8SDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    // 切换账户
    @Override
    public void U8_SwitchAccount(String orientation) {
        super.U8_SwitchAccount(orientation);
        // The outcome does not come back here; it arrives later through onSwitchAccount or
        // onSwitchAccountFail in the init listener.
        GamePlatform.getInstance().switchAccount(ChannelBase.m_Activity, orientation);
    }

    // 进入游戏
    @Override
    public void U8_MP_EnterGame(String jsonData) {
        super.U8_MP_EnterGame(jsonData);
        // ServerID, ServerName, RoleID, RoleName and RoleLevel are all required. A missing key or
        // bad JSON throws JSONException, which is printed, and then nothing is reported. isSuccess
        // is always sent as true for this event.
        try {
            JSONObject json = new JSONObject(jsonData);
            String serverID = json.getString("ServerID");
            String serverName = json.getString("ServerName");
            String roleID = json.getString("RoleID");
            String roleName = json.getString("RoleName");
            String roleLevel = json.getString("RoleLevel");

            SDKParams sdkParams = new SDKParams();
            sdkParams.put("roleID", roleID);
            sdkParams.put("roleName", roleName);
            sdkParams.put("roleLevel", roleLevel);
            sdkParams.put("serverID", serverID);
            sdkParams.put("serverName", serverName);
            sdkParams.put("isSuccess", true);

            GamePlatform.getInstance().actionEnterGame(sdkParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 角色升级
    @Override
    public void U8_MP_LevelUp(String jsonData) {
        super.U8_MP_LevelUp(jsonData);
        try {
            // Reads the same five required role and server keys as entering the game and reports
            // them through actionLeveUp, with isSuccess fixed to true.
            JSONObject json = new JSONObject(jsonData);
            String serverID = json.getString("ServerID");
            String serverName = json.getString("ServerName");
            String roleID = json.getString("RoleID");
            String roleName = json.getString("RoleName");
            String roleLevel = json.getString("RoleLevel");

            SDKParams sdkParams = new SDKParams();
            sdkParams.put("roleID", roleID);
            sdkParams.put("roleName", roleName);
            sdkParams.put("roleLevel", roleLevel);
            sdkParams.put("serverID", serverID);
            sdkParams.put("serverName", serverName);
            sdkParams.put("isSuccess", true);

            GamePlatform.getInstance().actionLeveUp(sdkParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 创建角色
    @Override
    public void U8_MP_CreateRole(String jsonData) {
        super.U8_MP_CreateRole(jsonData);
        try {
            JSONObject json = new JSONObject(jsonData);
            // IsSuccess counts as true only for the exact string "YES", so "yes" or "true" are
            // reported as false.
            boolean isSuccess = json.getString("IsSuccess").equals("YES");
            String serverID = json.getString("ServerID");
            String serverName = json.getString("ServerName");
            String roleID = json.getString("RoleID");
            String roleName = json.getString("RoleName");
            String roleLevel = json.getString("RoleLevel");

            SDKParams sdkParams = new SDKParams();
            sdkParams.put("isSuccess", isSuccess);
            sdkParams.put("serverID", serverID);
            sdkParams.put("serverName", serverName);
            sdkParams.put("roleID", roleID);
            sdkParams.put("roleName", roleName);
            sdkParams.put("roleLevel", roleLevel);

            GamePlatform.getInstance().actionCreateRole(sdkParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 登录埋点
    @Override
    public void U8_MP_Login(String jsonData) {
        super.U8_MP_Login(jsonData);
        try {
            // Sends the input's login_type as the SDK "method" field; the Method, login_type and
            // IsSuccess keys must all be present, or the report is skipped.
            JSONObject json = new JSONObject(jsonData);

            json.getString("Method");
            String loginType = json.getString("login_type");
            boolean isSuccess = json.getString("IsSuccess").equals("YES");

            SDKParams sdkParams = new SDKParams();
            sdkParams.put("isSuccess", isSuccess);
            sdkParams.put("method", loginType);

            GamePlatform.getInstance().actionLogin(sdkParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 注册埋点
    @Override
    public void U8_MP_Register(String jsonData) {
        super.U8_MP_Register(jsonData);
        try {
            // Requires IsSuccess, UserId and Method. UserId is passed on as a string under
            // "userID".
            JSONObject json = new JSONObject(jsonData);

            boolean isSuccess = json.getString("IsSuccess").equals("YES");
            String userID = json.getString("UserId");
            String method = json.getString("Method");

            SDKParams sdkParams = new SDKParams();
            sdkParams.put("isSuccess", isSuccess);
            sdkParams.put("method", method);
            sdkParams.put("userID", userID);

            GamePlatform.getInstance().actionRegister(sdkParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 订单埋点
    @Override
    public void U8_MP_DD(String jsonData) {
        super.U8_MP_DD(jsonData);
        try {
            // All fourteen keys must be present or the purchase report is dropped. The input key
            // is spelled "Currrency" and is sent as "currency", ProductNum is sent as
            // "productCount", and every value, price included, is passed as a string.
            JSONObject json = new JSONObject(jsonData);
            boolean isSuccess = json.getString("IsSuccess").equals("YES");
            String serverID = json.getString("ServerID");
            String serverName = json.getString("ServerName");
            String roleID = json.getString("RoleID");
            String roleName = json.getString("RoleName");
            String roleLevel = json.getString("RoleLevel");
            String proType = json.getString("ProductType");
            String proID = json.getString("ProductID");
            String proName = json.getString("ProductName");
            String proNum = json.getString("ProductNum");
            String payType = json.getString("PayType");
            String currrency = json.getString("Currrency");
            String price = json.getString("Price");
            String orderID = json.getString("OrderID");


            SDKParams sdkParams = new SDKParams();
            sdkParams.put("isSuccess", isSuccess);
            sdkParams.put("serverID", serverID);
            sdkParams.put("serverName", serverName);
            sdkParams.put("roleID", roleID);
            sdkParams.put("roleName", roleName);
            sdkParams.put("roleLevel", roleLevel);
            sdkParams.put("productType", proType);
            sdkParams.put("productID", proID);
            sdkParams.put("productName", proName);
            sdkParams.put("productCount", proNum);
            sdkParams.put("payType", payType);
            sdkParams.put("currency", currrency);
            sdkParams.put("price", price);
            sdkParams.put("orderID", orderID);

            GamePlatform.getInstance().actionPurchase(sdkParams);
            Log.d(TAG, "U8_actionPurchase:" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 任务埋点
    @Override
    public void U8_MP_ActionTask(String jsonData) {
        super.U8_MP_ActionTask(jsonData);
        try {
            JSONObject json = new JSONObject(jsonData);
            // Only TaskID is read from the input, and the task is always reported with isSuccess
            // true.
            String taskID = json.getString("TaskID");

            SDKParams sdkParams = new SDKParams();
            sdkParams.put("taskID", taskID);
            sdkParams.put("isSuccess", true);

            GamePlatform.getInstance().actionTask(sdkParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏绑定/账号关联
     */
    @Override
    public void U8_BindingAccount(String orientation) {
        Log.d(TAG, "Binding_type:" + orientation);
        super.U8_BindingAccount(orientation);
        // Binding goes through U8Platform.loginCustom with the type string from Unity, and the
        // result comes back through onBindSuccess or onBindFail in the init listener.
        U8Platform.getInstance().loginCustom(ChannelBase.m_Activity, orientation);
    }


    /**
     * 游戏解绑
     */
    @Override
    public void U8_UNBindAccount(String orientation) {
        super.U8_UNBindAccount(orientation);
        // The unbind result comes back through onUnBindSuccess or onUnBindFail, which route
        // through setBackStr and then getBindInfo.
        GamePlatform.getInstance().unbindAccount(ChannelBase.m_Activity, orientation);
    }


    /**
     * Holds the bound platforms of the latest account JSON. setBackStr clears and refills it, and
     * getBindInfo reads it, so it stays empty until the first account result arrives.
     */
    private List<U8UserInfo.PlatformInfo> platformLists = new ArrayList<>();

    // 判断是否已绑定
    public void getBindInfo() {
        // Builds two messages from platformLists. A JSON object with the wx avatar and nickname
        // and the sp platform_id goes to code 2002, and a tag string goes to code 2006. For
        // example, wx and sp entries give "#wx#sp" and a JSON with all three fields, while an
        // empty list gives "{}" and "". Repeated types append the tag again and overwrite the JSON
        // fields.
        JSONObject json = new JSONObject();
        String info = "";
        // WX绑定
        for (U8UserInfo.PlatformInfo item : platformLists) {
            if (item.getPlatform_type().equals("wx")) {
                String avatarValue = item.getAvatar();
                String nicknamevalue = item.getNickname();
                try {
                    json.put("avatar", avatarValue);
                    json.put("nickname", nicknamevalue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String temp = String.format("#%s", "wx");
                info += temp;
            }
            if (item.getPlatform_type().equals("sp")) {
                String platform_id = item.getPlatform_id();
                String temp = String.format("#%s", "sp");
                info += temp;
                try {
                    json.put("platform_id", platform_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.d(TAG, "=getPlatform_type=" + item.getPlatform_type());
        }
        String str = json.toString();
        UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 2002, str);
        UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 2006, info);
    }

    /**
     * 游戏实名认证
     */
    @Override
    public void Realname(String orientation) {
        super.Realname(orientation);
        Log.d(TAG, "==实名认证=param：" + orientation);

        try {
            // Expects JSON with "name" and "idcard" and submits them. The outcome is not returned
            // here. Any exception sends its bare message on code 3031, without the "Fail#" prefix
            // used by the other 3031 messages.
            JSONObject json = new JSONObject(orientation);
            String name = json.getString("name");
            String idcard = json.getString("idcard");

            GamePlatform.getInstance().realNameApiSubmit(name, idcard);
        } catch (Exception ep) {
            UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 3031, ep.getMessage());
        }
    }

    // 显示激励广告
    private String rewardName;
    /**
     * These fields keep their values between calls, so when parsing fails the ad is still
     * requested with the previous call's reward name and amount, or null and 0 on the first call.
     */
    private int rewardAmount;
    private String userId;
    public static String RewardAdUnitId;
    private boolean mutedIfCan;

    @Override
    public void ShowRewardVideoAd(String orientation) {
        super.ShowRewardVideoAd(orientation);

        try {
            JSONObject paramsJson = new JSONObject(orientation);
            RewardAdUnitId = paramsJson.getString("adUnitID");
            userId = paramsJson.getString("userId");
            rewardAmount = paramsJson.getInt("rewardAmount");
            rewardName = paramsJson.getString("rewardName");
            mutedIfCan = paramsJson.getBoolean("mutedIfCan");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "=call=u8=ShowRewardVideoAd");
        // Ad events are mapped to Unity codes: loaded 3010 (payload is the TA_RewardVideo_Id SDK
        // parameter), failed 3011 as "code#message", shown 3014, closed 3015, clicked 3016,
        // skipped 3017 and rewarded 3018. For example, a reward of 50 "gold" sends
        // "Successful#gold#50".
        GamePlatform.getInstance().showRewardVideoAd(rewardName, rewardAmount, new IRewardVideoAdListener() {
            @Override
            public void onLoaded() {
                Log.d(TAG, "reward video custom show");
                String rewardId = U8SDK.getInstance().getSDKParams().getString("TA_RewardVideo_Id");
                UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 3010, rewardId);
            }

            @Override
            public void onFailed(int code, String message) {
                Log.d(TAG, "reward video onFailed");
                String error = String.format("%s#%s", code, message);
                UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 3011, error);
            }

            @Override
            public void onShow() {
                Log.d(TAG, "onShow");
                UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 3014);
            }

            @Override
            public void onClosed() {
                Log.d(TAG, "onClosed");
                UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 3015);
            }

            @Override
            public void onClicked() {
                Log.d(TAG, "onClicked");
                UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 3016);
            }

            @Override
            public void onSkip() {
                Log.d(TAG, "onSkip");
                UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 3017, "");
            }

            @Override
            public void onReward(String rewardName, int rewardAmount) {
                Log.d(TAG, "onRewardedAdShow=观看视频结束，发放奖励==");
                String reward = String.format("Successful#%s#%s", rewardName, rewardAmount);
                UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 3018, reward);
            }
        });
        // The listener is set again on every ShowRewardVideoAd call. It parses ECPMData.toString()
        // as JSON, which needs the adPosID, ecpm and adPlatformType keys, and sends
        // "Ecpm#<ecpm>#<platform>#<pos>" on code 3014, the same code onShow uses. For example,
        // ecpm "12.5", type "2" and position "p1" give "Ecpm#12.5#2#p1".
        GamePlatform.getInstance().setEcpMListener(new IECPMListener() {
            @Override
            public void onECPMInfo(ECPMData ecpmData) {
                Log.d("U8SDK", "onECPMInfo:" + (ecpmData == null ? "" : ecpmData.toString()));
                String data = ecpmData.toString();
                try {
                    JSONObject json = new JSONObject(data);
                    String adPosID = json.getString("adPosID");
                    String ecpm = json.getString("ecpm");
                    String adPlatformType = json.getString("adPlatformType");
                    String ecpmResult = String.format("Ecpm#%s#%s#%s", ecpm, adPlatformType, adPosID);
                    UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 3014, ecpmResult);
                } catch (JSONException e) {
                    Log.d(TAG, "ECPM//Fail:" + e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Common exit point for SDK results. The first call sends the init maps to Unity on code 3054
     * as "#start_sdk_init#{...}" and "#end_sdk_init#{...}". The four account types are rewritten
     * and sent by type, and "RealName" goes to 3030. It returns "" for account success,
     * "Fail#<error>" on JSON errors, the formatted text for RealName, and "" for any other type.
     */
    public String setBackStr(String data, String type) {
        if (isMarkPoint == false) {
            JSONObject start_object = new JSONObject(sdk_init_paramMap);
            String start_str = start_object.toString();
            String start_sdk_init_str = String.format("#%s#%s", "start_sdk_init", start_str);
            UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 3054, start_sdk_init_str);
            JSONObject end_object = new JSONObject(sdk_end_paramMap);
            String end_str = end_object.toString();
            String end_sdk_init_str = String.format("#%s#%s", "end_sdk_init", end_str);
            UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 3054, end_sdk_init_str);
            isMarkPoint = true;
        }
        switch (type) {
            case "UNBind":
            case "Bind":
            case "SwitchAccount":
            case "Login": {
                try {
                    JSONObject json = new JSONObject(data);
                    // optLong gives 0 when a key is missing or not numeric, so the two ids are
                    // rewritten as strings, for example 12345 becomes "12345" and a missing id
                    // becomes "0".
                    long accountIdValue = json.optLong("account_id");
                    long userIdvalue = json.optLong("userId");
                    // Adds the game id from the SDK parameters and the package id to the payload,
                    // both read from U8SDK at the time of each result.
                    int gameIdValue = Integer.valueOf(U8SDK.getInstance().getSDKParams().getInt("GAME_ID"));
                    Boolean isBoomChannelValue = isBoomGamesChannel();
                    String isBoomChannel = !isBoomChannelValue ? "1" : "0";
                    String packageId = U8SDK.getInstance().getPackageId();

                    json.put("account_id", Long.toString(accountIdValue));
                    json.put("userId", Long.toString(userIdvalue));
                    json.put("game_id", Integer.toString(gameIdValue));
                    json.put("channel_hard", isBoomChannel); // BOOM_GAME 渠道传0，其他传1
                    json.put("package_id", packageId);

                    // Serialized before the platforms are read, and the string already holds all
                    // the fields added above.
                    String str = json.toString();
                    JSONArray platforms = json.optJSONArray("platforms");
                    // 避免多次调用该方法导致此处内容叠加
                    platformLists.clear();
                    if (platforms != null) {
                        for (int i = 0; i < platforms.length(); i++) {
                            // Each array element is turned back into JSON text and given to the
                            // PlatformInfo constructor.
                            U8UserInfo.PlatformInfo platform_item = new U8UserInfo.PlatformInfo(platforms.opt(i).toString());
                            platformLists.add(platform_item);
                        }
                    }

                    // Maps the type to the Unity code sent below: Login 2000, SwitchAccount 2008,
                    // Bind 2005, UNBind 2007.
                    int signInt = -1;
                    switch (type) {
                        case "Login":
                            signInt = 0;
                            break;
                        case "SwitchAccount":
                            signInt = 1;
                            break;
                        case "Bind":
                            signInt = 2;
                            break;
                        case "UNBind":
                            signInt = 3;
                            break;
                        default:
                            signInt = -1;
                            break;
                    }
                    switch (signInt) {
                        case 0: {
                            // 登录
                            UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 2000, str);
                            break;
                        }
                        case 1: {
                            // 切换
                            UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 2008, str);
                            break;
                        }
                        case 2: {
                            // 绑定
                            UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 2005, str);
                            break;
                        }
                        case 3: {
                            // 解绑
                            UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 2007, str);
                            break;
                        }
                    }

                    // 绑定信息
                    getBindInfo();
                } catch (JSONException e1) {
                    // Only a Login error is reported to Unity, on code 2001. Errors for switch,
                    // bind and unbind are only logged and returned as "Fail#<exception>".
                    Log.d(TAG, type + "<type>=Error==<str>" + e1.toString());
                    String errorStr = String.format("Fail#%s", e1.toString());
                    if (type.equals("Login")) {
                        UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 2001, errorStr);
                    }
                    e1.printStackTrace();
                    return errorStr;
                }
                break; // login
            }
            case "RealName": {
                try {
                    JSONObject json = new JSONObject(data);
                    // "age" is required and the other fields default to "". For example, age "20"
                    // and state "1" give "Successful#20#<idcard>#1".
                    String age = json.getString("age");
                    String realNameValue = json.optString("realName");
                    String userIDCardValue = json.optString("userIDCard");
                    String realNameStateValue = json.optString("realNameState");
                    // 0 未实名认证 1实名认证 2认证中
                    String realNameInfo = String.format("Successful#%s#%s#%s", age, userIDCardValue, realNameStateValue);
                    UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 3030, realNameInfo);
                    return realNameInfo;
                } catch (JSONException e1) {
                    String errorStr = String.format("Fail#%s", e1.toString());
                    UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 3031, errorStr);
                    return errorStr;
                }
            }
        }
        return "";
    }


    // 添加图片
    @Override
    public void SaveImageToLocal(String orientation, Context mcontext) {
        super.SaveImageToLocal(orientation, mcontext);
        try {
            // Reads the source path from "str_pic". A missing path or a path that is not a file
            // prints a message and returns, and a JSON error returns silently.
            JSONObject json = new JSONObject(orientation);
            String pathvalue = json.getString("str_pic");
            File sourceFile = new File(pathvalue);
            if (!sourceFile.exists()) {
                System.out.println("源文件不存在");
                return;
            }
            if (sourceFile.isFile()) {
                try {
                    String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM/Camera/";
                    File targetFile = new File(targetPath);
                    // mkdir creates only the last folder, so if DCIM itself is missing this fails
                    // and the FileOutputStream below throws into the permission branch.
                    if (!targetFile.exists()) {
                        targetFile.mkdir();
                    }
                    String source = pathvalue;
                    String target = targetPath + sourceFile.getName();
                    // Both streams are closed by try-with-resources. The copy runs in 1 KB chunks
                    // until read returns -1, and a file with the same name in the target folder is
                    // overwritten.
                    try (FileInputStream fis = new FileInputStream(source);
                         FileOutputStream fos = new FileOutputStream(target)) {
                        byte[] data = new byte[1024];
                        int length;
                        while ((length = fis.read(data)) > 0) {
                            fos.write(data, 0, length);
                        }
                        fos.flush();
                    }
                    // 更新相册
                    MediaStore.Images.Media.insertImage(mcontext.getContentResolver(),sourceFile.getAbsolutePath(), sourceFile.getName(), null);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(targetPath));
                    intent.setData(uri);
                    mcontext.sendBroadcast(intent);
                    Toast.makeText(mcontext, "图片已保存至" + targetPath, Toast.LENGTH_SHORT).show();
                } catch (Exception ep) {
                    // On any exception, asks for whichever storage read/write permissions are
                    // missing, using request code 1024. The answer arrives through
                    // onRequestPermissionsResult and is passed to U8SDK, and the save is not
                    // retried here. When both permissions are already granted, it prints the error
                    // and shows a failure toast instead.
                    List<String> permissions = new ArrayList<>();
                    if (ContextCompat.checkSelfPermission(m_Activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                    if (ContextCompat.checkSelfPermission(m_Activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if (permissions.size() != 0) {
                        ActivityCompat.requestPermissions(m_Activity, permissions.toArray(new String[0]), 1024);
                    } else {
                        ep.printStackTrace();
                        Toast.makeText(mcontext, "图片保存失败", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                System.out.println("源文件不是文件");
                return;
            }
        } catch (JSONException e) {
            return;
        }
    }


    @Override
    public void MainAppInit(Application app) {
        super.MainAppInit(app);
        // Only logs; the SDK is set up later in Init, not at application creation.
        Log.d(TAG, "App-->onCreate-0<TTAdManagerHolder.init");
    }

    @Override
    public void Init() {
        super.Init();
        // Starts the SDK init chain: U8_Init, then the init callback, optional real-name
        // registration and the first Login call.
        U8_Init();
    }

    @Override
    public void SDKInit(String orientation) {
        super.SDKInit(orientation);
    }



    /**
     * 登录
     */
    @Override
    public void Login(String orientation) {
        super.Login(orientation);
        // Counts this call; see loginIndex for why two calls are needed before the SDK login
        // opens.
        loginIndex++;
        Log.d(TAG, "==拉起u8=0915=登录=loginIndex：" + loginIndex);

        if (loginIndex >= 2) {
            // 登录逻辑
            GamePlatform.getInstance().login(ChannelBase.m_Activity, new IU8LoginCallBack<U8UserInfo>() {
                @Override
                public void onLoginSuccess(U8UserInfo u8UserInfo) {
                    String userInfo = u8UserInfo.toJsonObject().toString();
                    Log.d(TAG, "==登录成功=userInfo:" + userInfo);
                    if (u8UserInfo == null ||
                        userInfo == null) {
                        // Resets the counter on every path of a successful callback, so the next
                        // two Login calls are needed again before login opens.
                        loginIndex = 0;
                        return;
                    } else {
                        setBackStr(userInfo, "Login");
                    }
                    loginIndex = 0;
                }

                @Override
                public void onLoginFail(String msg) {
                    Log.d(TAG, "==登录失败=errMsg:" + msg);
                    // Unity always gets the fixed text "Fail" on code 2001, whatever the SDK
                    // message was, and loginIndex is not reset.
                    String errMsg = "Fail";
                    UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 2001, errMsg);
                }
            });
        }

    }

    /**
     * 支付入口
     */
    @Override
    public void Code(String json) {
        super.Code(json);
        try {
            Log.d(TAG, "==拉起u8==Code=" + json);
            // Every key is required. amount, payType, roleLevel, serverId and balance are read as
            // ints, and amount is passed as the price unchanged. Any missing key or other
            // exception sends the exception message on code 3002, and no payment starts.
            JSONObject paramsJson = new JSONObject(json);
            PayParams payParams = new PayParams();
            int payType = paramsJson.getInt("payType");
            // 获取价格
            int priceInCents = paramsJson.getInt("amount");
            payParams.setPayType(payType);
            payParams.setPrice(priceInCents);
            String product_id = paramsJson.getString("productid");
            payParams.setProductId(product_id);
            String body = paramsJson.getString("body");
            payParams.setProductName(body);
            String detailvalue = paramsJson.getString("detail");
            payParams.setProductDesc(detailvalue);
            String notify_url = paramsJson.getString("notify_url");
            payParams.setPayNotifyUrl(notify_url);
            String extension = paramsJson.getString("extension");
            payParams.setExtension(extension);
            //角色信息
            String rolaId = paramsJson.getString("roleId");
            payParams.setRoleId(rolaId);
            String roleName = paramsJson.getString("roleName");
            payParams.setRoleName(roleName);
            int roleLevelInt = paramsJson.getInt("roleLevel");
            payParams.setRoleLevel(roleLevelInt);
            String roleVip = paramsJson.getString("vip");
            payParams.setRoleVip(roleVip);
            int serverIdInt = paramsJson.getInt("serverId");
            payParams.setServerId(serverIdInt);
            String serverName = paramsJson.getString("serverName");
            payParams.setServerName(serverName);
            int balance = paramsJson.getInt("balance");
            payParams.setBalance(balance);

            // Success sends the pay info JSON on code 3000. On failure, a message exactly equal to
            // "取消支付" is reported as a cancel on 3001, and any other message goes to 3002.
            GamePlatform.getInstance().customPay(ChannelBase.m_Activity, payParams, new IU8PayCallBack<U8PayInfo>() {
                @Override
                public void onPaySuccess(U8PayInfo u8PayInfo) {
                    String userInfo = u8PayInfo.toJsonObject().toString();
                    UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 3000, userInfo);
                }

                @Override
                public void onPayFail(String msg) {
                    if ("取消支付".equals(msg)) {
                        //取消支付
                        UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 3001, msg);
                    } else {
                        //支付失败
                        UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 3002, msg);
                    }
                }
            });
        } catch (Exception ep) {
            String failMsg = ep.getMessage();
            UnityCommunicator.CallUnity(EventEnum.PLATFORM_CHANNEL_SDK, 3002, failMsg);
        }
    }


    /**
     * 退出
     */
    @Override
    public void ExitGame(String orientation) {
        Log.d(TAG, "ExitGame退出确认");
        super.ExitGame(orientation);
        // The SDK exit flow ends in onGameExit, which shows a confirmation dialog. The positive
        // button and back press only close it, and the neutral button ends the game.
        GamePlatform.getInstance().exitSDK(new U8ExitListener(){
            @Override
            public void onGameExit() {
                //游戏退出
                //实例化AlertDialog
                AlertDialog.Builder builder = new AlertDialog.Builder(ChannelBase.m_Activity);
                //标题
                builder.setTitle("退出确认");
                //提示内容
                builder.setMessage("主公，现在还早，要不要再玩一会？");
                //是否可以取消，比如按返回按钮
                builder.setCancelable(true);

                //----------------------------------点击取消按钮时响应事件-------------------------------
                builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                //----------------------------------点击中立按钮时响应事件-------------------------------
                builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishes the activity and then ends the process with System.exit(0).
                        ChannelBase.m_Activity.finish();
                        System.exit(0);
                    }
                });

                //-----------------------------------对话框显示------------------------------------
                builder.show();
            }
        });
    }

    /***
     * 获取用户信息
     */
    @Override
    public void GetUserInfo(String orientation) {
        // Adds nothing beyond ChannelBase; user info reaches Unity only through the account result
        // messages sent from setBackStr.
        super.GetUserInfo(orientation);
    }

    @Override
    public void LoadRewardVideoAdWithAdUnitID(String orientation) {
        // Also left to ChannelBase; ShowRewardVideoAd requests the ad directly without a separate
        // load step here.
        super.LoadRewardVideoAdWithAdUnitID(orientation);
    }

}
