/*
 * Owns the single OkHttp client and runs its POST requests. The client is built once with a TLS
 * factory whose trust manager defers to the platform's default trust, a hostname verifier that
 * defers to the default verifier, and 8-second timeouts. postSync and postAsync build the same
 * request: HttpClient signs and encodes the Params map, and the result is sent as one form field
 * named data to params.getUrl(). postSync parses the JSON reply into a RequestSyncResult on the
 * calling thread, while postAsync enqueues the call with a JsonCallBack.
 */
package com.ixdevel.mwsdk.internal.biz.http.okhttp;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.platform.Platform;

import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.internal.biz.http.Params;
import com.ixdevel.mwsdk.internal.biz.http.RequestSyncResult;
import com.ixdevel.mwsdk.utils.JsonUtil;
import com.ixdevel.mwsdk.utils.LogUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpManager {

    private OkHttpClient client;

    private static OkHttpManager instance;

    private OkHttpManager() {
        initClient();
    }

    /**
     * synchronized stops two threads from each creating a manager, and with it a second client, on
     * first use.
     */
    public static synchronized OkHttpManager getInstance() {
        if (instance == null) {
            instance = new OkHttpManager();
        }
        return instance;
    }

    /**
     * optInt gives 0 when code is absent, and only code 200 fills result through JsonUtil.getData;
     * a body that is not valid JSON gives code -4.
     */
    private RequestSyncResult<JSONObject> parseSyncResponse(Params params, String result) {
        RequestSyncResult<JSONObject> requestResult = new RequestSyncResult<>();

        try {
            JSONObject jsonObject = new JSONObject(result);
            requestResult.code = jsonObject.optInt("code");
            requestResult.msg = jsonObject.optString("msg");
            if (requestResult.code == 200) {
                requestResult.result = JsonUtil.getData(jsonObject);
            }
        } catch (JSONException e) {
            LogUtil.errorLog("OkHttpManager", "postSyncJson: " + "JSONException_" + e.getMessage() + ", result_" + result);
            requestResult.code = -4;
            requestResult.msg = "";
        }

        return requestResult;
    }

    /**
     * Maps an IOException, or its cause, to a message chosen by type: unknown host, connect
     * timeout and socket timeout each have their own message, marked 101, 102 and 103. Any other
     * type gives an empty string.
     */
    public static String getExceptionMsg(IOException throwable, String msg) {
        LogUtil.errorLog("OkHttpManager", "getExceptionMsg IOException:" + throwable);
        String errorMsg = "";
        if (throwable != null) {
            LogUtil.errorLog("OkHttpManager", "getExceptionMsg Message:" + throwable.getMessage());
            // The cause is tested first because the real network error may be wrapped; with no
            // cause, the exception itself is tested.
            Throwable cause = throwable.getCause() != null ? throwable.getCause() : throwable;
            if (cause != null) {
                if (cause instanceof UnknownHostException) {
                    errorMsg += "您的网络可能有问题,请重试(101)";
                } else if (cause instanceof ConnectTimeoutException) {
                    errorMsg += "连接超时,您的网络可能有问题,请重试(102)";
                } else if (cause instanceof SocketTimeoutException) {
                    errorMsg += "请求超时,您的网络可能有问题,请重试(103)";
                }
            }
        } else if (!TextUtils.isEmpty(msg)) {
            LogUtil.errorLog("OkHttpManager", "Request Exception errorMsg: " + msg);
            String lowerMsg = msg.toLowerCase(Locale.ENGLISH);
            if (lowerMsg.contains("java") || lowerMsg.contains("exception") || lowerMsg.contains(".net") ||
                    lowerMsg.contains("java")) {
                errorMsg += "";
            } else {
                errorMsg += "";
            }
        }
        return errorMsg;
    }

    private void configureSsl(OkHttpClient.Builder builder) {
        SSLSocketFactory factory = createSslSocketFactory();
        // The factory is built first, and OkHttp also needs the trust manager that the platform
        // recovers from it.
        builder.sslSocketFactory(factory, Platform.get().trustManager(factory));

        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        };

        builder.hostnameVerifier(hostnameVerifier);
    }

    private Request buildRequest(Params params) {
        // Encoding also writes the signature into the Params map, so a second build of the same
        // Params would include the first signature in the newly signed string.
        String content = HttpClient.getWebData(params);

        FormBody.Builder builder = new FormBody.Builder();
        // The Base64 JSON travels as the value of the form field data, URL-encoded by FormBody.
        builder.add("data", content);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(params.getUrl());
        requestBuilder.post(builder.build());

        return requestBuilder.build();
    }

    private void initClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        configureSsl(builder);

        // Every request made with this client uses these fixed limits of 8 seconds each.
        builder.connectTimeout(8 * 1000, TimeUnit.MILLISECONDS);
        builder.readTimeout(8 * 1000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(8 * 1000, TimeUnit.MILLISECONDS);

        client = builder.build();
    }

    private TrustManager[] createTrustManagers() {
        TrustManager tm = new SystemTrustManager(this);
        return new TrustManager[]{tm};
    }

    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory socketFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            // The null key managers mean no client certificate is offered; server trust comes only
            // from SystemTrustManager.
            sc.init(null, createTrustManagers(), new SecureRandom());
            socketFactory = sc.getSocketFactory();
        } catch (KeyManagementException e) {
            // On failure the stack trace is printed and null is returned to configureSsl.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return socketFactory;
    }

    /**
     * Blocks until the call finishes, so it must not run on the Android main thread.
     */
    public RequestSyncResult<JSONObject> postSync(Params params) {
        LogUtil.debugLog("OkHttpManager", "postSyncJson: url_" + params.getUrl());

        Request request = buildRequest(params);
        Call call = client.newCall(request);
        String result = null;

        RequestSyncResult<JSONObject> requestResult = new RequestSyncResult<>();

        try {
            Response response = call.execute();
            // A missing response or body leaves result null, so it takes the -3 branch below, the
            // same as an empty body; BaseCallBack uses -2 for that case instead.
            if (response != null && response.body() != null) {
                result = response.body().string();
            }
            if (!TextUtils.isEmpty(result)) {
                requestResult = parseSyncResponse(params, result);
            } else {
                result = null;
                requestResult.code = -3;
                requestResult.msg = "";
            }
        } catch (IOException e) {
            result = null;
            LogUtil.errorLog("OkHttpManager", "postSyncJson");
            requestResult.code = -2;
            requestResult.msg = getExceptionMsg(e, null);
        }

        LogUtil.debugLog("OkHttpManager", "postSync: json_" + result + ", msg:" + requestResult.msg);

        return requestResult;
    }

    public void postAsync(Params params, IRequestListener<JSONObject> listener) {

        Request request = buildRequest(params);
        Call call = client.newCall(request);

        // enqueue returns at once, and the callback runs later on an OkHttp worker thread.
        call.enqueue(new JsonCallBack(params, listener));
    }

    public OkHttpClient getClient() {
        return client;
    }

}
