/*
 * Persists small per-user strings in app-private files whose names are a fixed prefix plus the
 * user id: a merge index and a JSON array of split amounts. readFile and writeFile are the
 * primitives the other methods build on. Every I/O or parse error is logged and swallowed, so a
 * failed read gives null (or 0 for the index) and a failed write just leaves no trace.
 */
package com.ixdevel.mwsdk.internal.biz.pay;

import android.content.Context;
import android.text.TextUtils;

import com.ixdevel.mwsdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.json.JSONArray;
import org.json.JSONTokener;

/**
 * 文件存储
 */
public class PayDataStorage {

    /**
     * Returns 0 when the file is missing, empty or not an integer; for example "12" gives 12 and
     * "abc" gives 0.
     */
    public static int readMergeFileIndex(Context context,String userId){
        String fileIndex = readFile(context,"pay_merge_file_name_"+userId);
        if(!TextUtils.isEmpty(fileIndex)){
            try {
                return Integer.parseInt(fileIndex);
            } catch (Exception e) {
                LogUtil.e(e,"IOUtils");
            }
        }

        return 0;
    }

    /**
     * Stores the index as decimal text, replacing any earlier value.
     */
    public static void saveMergeFileIndex(Context context,String userId,int idx){
        writeFile(context,"pay_merge_file_name_"+userId,String.valueOf(idx));
    }

    public static void saveSplitFile(Context context,String userId,String data){
        writeFile(context,"pay_split_file_name_"+userId,data);
    }

    public static JSONArray loadSplitData(Context context,String userId){
        return readJsonArray(context,"pay_split_file_name_"+userId);
    }

    /**
     * Load, concatenate and rewrite: stored [100] plus "[50,60]" becomes [100,50,60]. A missing
     * file starts from an empty array. If data is not a JSON array, the constructor throws before
     * anything is added, and the old array is rewritten unchanged.
     */
    public static void appendSplitData(Context context,String userId,String data){
        JSONArray array = loadSplitData(context,userId);
        if(array == null){
            array = new JSONArray();
        }

        try {
            JSONArray added = new JSONArray(data);
            for(int i=0;i<added.length();i++){
                array.put(added.get(i));
            }
        } catch (Exception e) {
            LogUtil.e(e,"IOUtils");
        }
        data = array.toString();
        String key = "pay_split_file_name_"+userId;

        writeFile(context,key,data);

    }

    /**
     * readLine drops line breaks, so multi-line content is joined into one line. A missing file or
     * any read error returns null; an empty file returns "".
     */
    public static String readFile(Context context,String name){
        BufferedReader reader = null;
        String value = null;
        try {
            FileInputStream in = context.openFileInput(name);
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder builder = new StringBuilder();
            String line = null;
            while((line=reader.readLine())!=null) {
                builder.append(line);
            }
            value = builder.toString();
        } catch (Exception e) {
            LogUtil.e(e,"IOUtils", "getString");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    LogUtil.e(e,"IOUtils", "getString");
                }
            }
        }

        return value;
    }

    /**
     * MODE_PRIVATE replaces the file's contents instead of appending; the close in finally flushes
     * the writer. Writer and reader both use the default charset, so the two stay in step.
     */
    public static void writeFile(Context context,String name,String value){
        OutputStreamWriter writer = null;
        try{
            FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
            writer = new OutputStreamWriter(out);
            writer.write(value);
        } catch (Exception e) {
            LogUtil.e(e,"IOUtils","save");
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    LogUtil.e(e,"IOUtils","save");
                }
            }
        }
    }

    /**
     * nextValue parses only the first JSON value. A top-level object causes a ClassCastException,
     * which is caught, so the method returns null, just as for a missing or empty file.
     */
    public static JSONArray readJsonArray(Context context,String name){
        String value = readFile(context,name);
        if(!TextUtils.isEmpty(value)){
            try {
                return (JSONArray) new JSONTokener(value).nextValue();
            } catch (Exception e){
                LogUtil.e(e,"IOUtils","getJsonArray");
            }
        }
        return null;
    }

}
