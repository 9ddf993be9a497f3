/*
 * Downloads a zip for a ReactNative record and unpacks it into a folder named after the record's
 * id, then reports the outcome to a ReactInstallListener. A lazily created singleton holds the
 * listener, which setReactInstallListener stores and downloadReactZip's callbacks call without a
 * null check, so the listener must be set before a download starts. Every outcome other than a
 * completed unzip, including a missing file, an HTTP failure, a cancel or an unzip exception, ends
 * in onInstallFailure.
 */
package com.minonix.iportal.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.minonix.iportal.db.reactnative.ReactNative;
import com.minonix.iportal.http.SudyFileHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

public class ReactNativeUtil {

    private static ReactNativeUtil util;
    private ReactInstallListener reactinstallListener;
    private static Activity activity;

    public static ReactNativeUtil getInstance() {
        if (util == null) {
            util = new ReactNativeUtil();
        }

        return util;
    }

    /**
     * Creates the singleton if needed and always replaces the stored activity with the one given.
     */
    public static ReactNativeUtil getInstance(Activity pActivity) {
        if (util == null) {
            util = new ReactNativeUtil();
        }
        activity = pActivity;

        return util;
    }

    public ReactNativeUtil setReactInstallListener(ReactInstallListener reactinstallListener) {
        this.reactinstallListener = reactinstallListener;

        // Returns the singleton so the call can be chained after getInstance.
        return util;
    }

    /**
     * 下载压缩包
     */
    public void downloadReactZip(final ReactNative reactfile, String netPath, File f) {
        RequestParams params = new RequestParams();
        params.setOvertime(15000L);
        SeuHttpClient client = SeuHttpClient.getClient();
        // The handler writes the response body into f and hands that file to the callbacks below.
        client.get(netPath, params, new SudyFileHttpResponseHandler(f) {

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onProgress(int currentSize, int totalSize) {
                super.onProgress(currentSize, totalSize);
            }

            @Override
            public void onSuccess(int count, Header[] headers, File file) {
                // A reported success is still treated as a failure if the downloaded file is not
                // on disk.
                if (!file.exists()) {
                    Log.e("ZIP install download", "下载ZIP未成功");
                    reactinstallListener.onInstallFailure();
                } else {
                    String filePath = SettingManager.FILE_RENATIVE_PATH + "/" + reactfile.getId();
                    File re_file = new File(filePath);
                    // Clears the target folder first, so files from an earlier install of the same
                    // id do not mix with the new ones.
                    SeuUtil.clearFiles(re_file);
                    //解压
                    try {
                        ZipUtil.UnZipFolder(file, filePath);
                        //删除压缩文件
                        SeuUtil.clearFiles(file);
                        reactinstallListener.onInstallSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                        SeuLogUtil.error(e);
                        reactinstallListener.onInstallFailure();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                super.onFailure(statusCode, headers, throwable, file);
                reactinstallListener.onInstallFailure();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                reactinstallListener.onInstallFailure();
            }
        });
    }
}
