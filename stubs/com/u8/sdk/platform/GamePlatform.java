package com.u8.sdk.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.game.x6.sdk.bx.ECPMData;
import com.game.x6.sdk.bx.IECPMListener;
import com.game.x6.sdk.bx.IRewardVideoAdListener;
import com.u8.sdk.PayParams;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.entity.U8PayInfo;
import com.u8.sdk.entity.U8UserInfo;
import com.u8.sdk.inf.IRealNameAuthListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the U8 SDK's platform (not the real U8 SDK): sign-in, account binding, real-name
 * check, billing, rewarded video ads and tracking, answered from the U8 settings and what it is
 * given. Accounts it has signed in keep their user id and bound platforms. Billing answers unpaid
 * unless a test has called setPaid(true).
 */
public class GamePlatform {

    private static final String TAG = "U8SDK";
    private static final GamePlatform instance = new GamePlatform();
    private static boolean paid;

    private IU8InitCallBack initCallBack;
    private boolean initialized;
    private IECPMListener ecpmListener;
    private final Map<Long, U8UserInfo> accounts = new HashMap<>();
    private long nextUserId = 1;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static GamePlatform getInstance() {
        return instance;
    }

    /** A new process: nothing initialized, no accounts signed in yet. */
    public void reset() {
        initCallBack = null;
        initialized = false;
        ecpmListener = null;
        accounts.clear();
        nextUserId = 1;
        U8Platform.getInstance().realNameAuthListener = null;
    }

    /** Billing's answer: only a test's own call sets it. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    private SDKParams settings() {
        return U8SDK.getInstance().getSDKParams();
    }

    private U8UserInfo current() {
        return U8SDK.getInstance().getU8UserInfo();
    }

    public void init(Activity activity, IU8InitCallBack callBack) {
        initCallBack = callBack;
        initialized = settings() != null && settings().contains("GAME_ID");
        if (!initialized) {
            callBack.onInitFail("GAME_ID is not set");
            return;
        }
        callBack.onInitSuccess();
    }

    public void onLogout() {
        if (initCallBack != null) {
            initCallBack.onLogout();
        }
    }

    private U8UserInfo signIn(long accountId) {
        U8UserInfo user = accounts.get(accountId);
        if (user == null) {
            user = new U8UserInfo(accountId, nextUserId++);
            accounts.put(accountId, user);
        }
        U8SDK.getInstance().setU8UserInfo(user);
        return user;
    }

    public void login(Activity activity, IU8LoginCallBack<U8UserInfo> callBack) {
        if (!initialized) {
            callBack.onLoginFail("not initialized");
            return;
        }
        String account = settings().getString("LOGIN_ACCOUNT_ID");
        if (account == null) {
            callBack.onLoginFail("LOGIN_ACCOUNT_ID is not set");
            return;
        }
        callBack.onLoginSuccess(signIn(Long.parseLong(account)));
    }

    public void switchAccount(Activity activity, String orientation) {
        if (current().getAccountId() == 0) {
            initCallBack.onSwitchAccountFail("not signed in");
            return;
        }
        initCallBack.onSwitchAccount(signIn(current().getAccountId() + 1));
    }

    private U8UserInfo.PlatformInfo bound(String type) {
        for (U8UserInfo.PlatformInfo info : current().getPlatformLists()) {
            if (info.getPlatform_type().equals(type)) {
                return info;
            }
        }
        return null;
    }

    void bind(String type) {
        if (current().getAccountId() == 0) {
            initCallBack.onBindFail("not signed in");
            return;
        }
        if (bound(type) != null) {
            initCallBack.onBindFail("already bound: " + type);
            return;
        }
        JSONObject platform = new JSONObject();
        try {
            platform.put("platform_type", type);
            if ("wx".equals(type)) {
                platform.put("platform_id", "wx" + current().getAccountId());
                platform.put("avatar", settings().getString("WX_AVATAR"));
                platform.put("nickname", settings().getString("WX_NICKNAME"));
            } else if ("sp".equals(type)) {
                platform.put("platform_id", settings().getString("SP_PHONE"));
            } else {
                initCallBack.onBindFail("unknown platform: " + type);
                return;
            }
        } catch (JSONException e) {
            initCallBack.onBindFail(e.toString());
            return;
        }
        current().getPlatformLists().add(new U8UserInfo.PlatformInfo(platform.toString()));
        initCallBack.onBindSuccess(current());
    }

    public void unbindAccount(Activity activity, String type) {
        U8UserInfo.PlatformInfo info = bound(type);
        if (info == null) {
            initCallBack.onUnBindFail("not bound: " + type);
            return;
        }
        current().getPlatformLists().remove(info);
        initCallBack.onUnBindSuccess(current());
    }

    /** Checks an 18-digit resident ID number (GB 11643 check digit) and answers the listener. */
    public void realNameApiSubmit(String name, String idcard) {
        IRealNameAuthListener listener = U8Platform.getInstance().realNameAuthListener;
        if (listener == null) {
            Log.w(TAG, "realNameApiSubmit: no real-name listener");
            return;
        }
        JSONObject result = new JSONObject();
        try {
            int age = ageOf(idcard);
            if (age < 0) {
                result.put("errorMsg", "invalid ID number");
            } else {
                result.put("age", age);
                result.put("realName", name);
                result.put("userIDCard", idcard);
                result.put("realNameState", 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.realNameAuthCallback(result.toString());
    }

    /** The holder's age today, or -1 when the ID number is not valid. */
    static int ageOf(String idcard) {
        if (idcard == null || !idcard.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(idcard.charAt(17))) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        Calendar birth = Calendar.getInstance();
        try {
            birth.setTime(format.parse(idcard.substring(6, 14)));
        } catch (ParseException e) {
            return -1;
        }
        Calendar today = Calendar.getInstance();
        if (birth.after(today)) {
            return -1;
        }
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (today.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }

    public void customPay(Activity activity, PayParams payParams, IU8PayCallBack<U8PayInfo> callBack) {
        if (paid) {
            callBack.onPaySuccess(new U8PayInfo(payParams));
        } else {
            callBack.onPayFail("unpaid");
        }
    }

    public void setEcpMListener(IECPMListener listener) {
        ecpmListener = listener;
    }

    /** Loads and shows a rewarded video: loaded, shown, ECPM info, reward, closed. */
    public void showRewardVideoAd(final String rewardName, final int rewardAmount, final IRewardVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rewardName == null || rewardAmount <= 0) {
                    listener.onFailed(1002, "invalid reward");
                    return;
                }
                listener.onLoaded();
                listener.onShow();
                if (ecpmListener != null) {
                    ecpmListener.onECPMInfo(new ECPMData(settings().getString("TA_RewardVideo_Id"),
                            settings().getString("AD_ECPM"), settings().getString("AD_PLATFORM_TYPE")));
                }
                listener.onReward(rewardName, rewardAmount);
                listener.onClosed();
            }
        });
    }

    public void exitSDK(U8ExitListener listener) {
        listener.onGameExit();
    }

    private void action(String name, SDKParams params) {
        String line = name + " " + params.toString().trim().replace('\n', ' ');
        U8SDK.getInstance().calls.add(line);
        System.out.println("U8 " + line);
    }

    public void actionCreateRole(SDKParams params) { action("actionCreateRole", params); }

    public void actionLeveUp(SDKParams params) { action("actionLeveUp", params); }

    public void actionEnterGame(SDKParams params) { action("actionEnterGame", params); }

    public void actionLogin(SDKParams params) { action("actionLogin", params); }

    public void actionRegister(SDKParams params) { action("actionRegister", params); }

    public void actionPurchase(SDKParams params) { action("actionPurchase", params); }

    public void actionTask(SDKParams params) { action("actionTask", params); }
}
