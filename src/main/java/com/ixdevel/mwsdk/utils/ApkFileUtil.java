/*
 * File helpers over plain java.io: text is read and written as UTF-8, the update package has a
 * fixed place, and the installer gets the permission bits it needs. Failures come back as "" or
 * false rather than as exceptions, except in readText.
 */
package com.ixdevel.mwsdk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files of the SDK: cached events and the downloaded game package.
 */
public class ApkFileUtil {

    /** The stream's UTF-8 text. */
    public static String readText(InputStream in) throws IOException {
        // Reads in 4096-byte chunks until the end of the stream; the stream stays open, and
        // closing it is up to the caller.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toString("UTF-8");
    }

    /** The file's UTF-8 text, "" when it cannot be read. */
    public static String readFile(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            return readText(in);
        } catch (IOException e) {
            // A missing file and an empty one both give "".
            return "";
        }
    }

    /** Writes (or appends) text, making the folders; false when it cannot. */
    public static boolean writeFile(String path, String text, boolean append) {
        File file = new File(path);
        File parent = file.getParentFile();
        // Gives up early only when the folder is absent and mkdirs cannot make it.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            LogUtil.e(e, "ApkFileUtil", path);
            return false;
        }
    }

    public static boolean deleteFile(File file) {
        return file.exists() && file.delete();
    }

    /** Where the update package is downloaded. */
    public static String getDownloadApkPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when shared storage is unavailable, so the internal files
        // folder is used instead; either way the path ends in update/game.apk.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new File(dir, "update" + File.separator + "game.apk").getPath();
    }

    /** The package installer reads the file: make it readable to all. */
    public static void prepareForInstall(String apkPath) {
        File file = new File(apkPath);
        // The false owner-only flag makes the file readable by all, and the executable parent lets
        // others enter the folder; both results are ignored.
        file.setReadable(true, false);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.setExecutable(true, false);
        }
    }
}
