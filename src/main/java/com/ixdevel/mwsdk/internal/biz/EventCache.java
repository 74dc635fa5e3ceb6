/*
 * Keeps event payloads that could not be uploaded as files in the app cache's event directory and
 * posts them again later. saveEvent writes one file per payload. uploadCachedEvents reads every
 * file whose name contains event.json, copies its top-level JSON keys into string form fields and
 * posts each file as its own request to event/index. The class is its own listener: on success,
 * deleteCachedFile reads fileName from the response and deletes that file only when it resolves
 * inside the cache directory.
 */
package com.ixdevel.mwsdk.internal.biz;

import android.content.Context;
import android.text.TextUtils;

import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.internal.biz.http.Params;
import com.ixdevel.mwsdk.utils.ApkFileUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class EventCache implements IRequestListener {
    private String cacheDir;

    public EventCache(Context c) {
        // The path ends in a separator, so file names are appended directly to it everywhere
        // below.
        cacheDir = c.getCacheDir() + File.separator + "event" + File.separator;
    }

    private static String createTimeStamp() {
        Date date = new Date();
        // The name has one-second resolution; saveEvent adds a random part so that events saved in
        // the same second keep their own files.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
        return s.format(date);
    }

    public void uploadCachedEvents() {
        File dir = new File(cacheDir);
        String[] fileList = dir.list();
        // File.list returns null when the directory does not exist yet, for example before any
        // event was saved.
        if (fileList == null) return;
        for (String fileName : fileList) {
            // Names built by saveEvent end in event.json, so this skips any other file in the
            // directory.
            if (!fileName.contains("event.json")) continue;

            String json = ApkFileUtil.readFile(cacheDir + fileName);

            // 去掉开头多余的逗号
            if (json.startsWith(",")) json = json.substring(1);

            Params p = new Params();
            p.setUrl("event/index");
            Map<String, String> data = new HashMap<>();
            // 拼装请求的数据
            try {
                JSONObject reqJson = new JSONObject(json);
                Iterator<String> keys = reqJson.keys();
                String key = "";
                while (keys.hasNext()) {
                    key = keys.next();
                    String value = reqJson.optString(key);
                    data.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            p.setData(data);
            // The file name is sent with the request so that the matching file can be found and
            // deleted once the upload succeeds.
            p.setKV("fileName", fileName);
            HttpClient.postGetJson(p, this);
        }
    }

    public void deleteCachedFile(JSONObject json) {
        if (TextUtils.isEmpty(json.optString("fileName"))) return;

        File f = new File(cacheDir + json.optString("fileName"));
        // Names that resolve outside the directory, such as ones containing ../, are not deleted.
        if (!isInsideCacheDir(f)) return;
        ApkFileUtil.deleteFile(f);
    }

    private boolean isInsideCacheDir(File f) {
        try {
            // The trailing separator keeps a sibling path such as event2 from matching. If
            // resolving fails, false is returned and nothing is deleted.
            String base = new File(cacheDir).getCanonicalPath() + File.separator;
            return f.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 缓存到本地
     */
    public boolean saveEvent(String eventJson) {
        return ApkFileUtil.writeFile(cacheDir + createTimeStamp() + "-" + UUID.randomUUID() + "event.json", eventJson, false);
    }

    @Override
    public void failed(int code, String msg) {

    }

    @Override
    public void success(Object responseObject) {
        deleteCachedFile((JSONObject) responseObject);
    }
}
