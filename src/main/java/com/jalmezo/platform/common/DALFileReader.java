/*
 * Reads text from the app's bundled assets. openFile opens an asset stream, openTextFile joins its
 * lines into one string, and getSDKOriginData parses a fixed config asset as a JSON object. At
 * each step a missing input or a failure gives null, so callers get null instead of an exception.
 */
package com.jalmezo.platform.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class DALFileReader {
    private final String SDK_CONFIG_FILE_NAME = "ht_proxy_config.json";

    /**
     * 获取文件的输入流
     */
    public static InputStream openFile(Context context, String fileName) {
        // A null context or an empty name is logged and gives null before the assets are opened.
        if (context == null) {
            DALLog.e("HTFileReader openFile context is null");
            return null;
        }

        if (DALUtils.isNullOrEmpty(fileName)) {
            DALLog.e("HTFileReader openFile fileNmae is null");
            return null;
        }

        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return in;
    }


    /**
     * 从文件中获取字符串
     */
    public static String openTextFile(Context context,String fileName) {
        String res = null;
        InputStream in = openFile(context,fileName);
        if (in != null) {
            InputStreamReader isr = new InputStreamReader(in);
            BufferedReader bufReader = new BufferedReader(isr);
            String line = "";
            // The result becomes "" only once the stream is open, so an empty asset gives "" and a
            // missing asset gives null.
            res = "";
            try {
                while ( (line = bufReader.readLine()) != null) {
                    // Line breaks are dropped, so "a\nb" becomes "ab". If a read fails, the text
                    // read so far is still returned.
                    res += line;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing the buffered reader also closes the asset stream underneath it.
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    /**
     * 获取Json文件中的原始数据
     */
    public JSONObject getSDKOriginData(Context context) {
        // A missing file gives null here, and text that is not valid JSON gives null from the
        // catch below.
        String res = openTextFile(context,SDK_CONFIG_FILE_NAME);
        if (res == null) {
            return null;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(res);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
