/*
 * Shows a share page in a web view and lets the user share the client link from the title menu
 * through a plain-text send intent. Long-pressing an image opens a dialog whose first option saves
 * the image. A QR option is added to the same dialog if the background decode finds a code. Saving
 * runs in SaveImage, which downloads imgurl into a timestamped jpg and shows a toast with the
 * outcome. Back steps through web history before it closes the screen.
 */
package com.minonix.iportal.my;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.util.FileUtil;
import com.minonix.iportal.util.ImageUtil;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.ToastUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.CustomDialog;
import com.minonix.iportal.view.SeuWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * 分享本应用
 */
public class ShareAppActivity extends SudyActivity {

    private SeuWebView webView;
    private String clientUrl;
    private CustomDialog mCustomDialog;
    /**
     * Written by the long-press callback and read by SaveImage, so a save uses the image pressed
     * most recently.
     */
    private String imgurl;
    /** 长按图片弹出的选项列表 */
    private ArrayAdapter<String> adapter;

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_share_app);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("分享本应用");
        setTitleBack(true, 0);
        showTitleRes(R.id.title_share_gray);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The text that shareApp sends.
        clientUrl = getResources().getString(R.string.client_url);
        webView = (SeuWebView) findViewById(R.id.app_share_webview);
        webView.loadUrl(Urls.APP_SHARE_URL);
        webView.setmCallBack(new SeuWebView.LongClickCallBack() {

            @Override
            public void onLongClickCallBack(final String imgUrl) {
                // The image is decoded on a worker thread, and the handler adds the QR option on
                // the main thread afterwards. The dialog opens at once with only the save option.
                // imgurl is set before the dialog opens, so a save uses the image long-pressed.
                imgurl = imgUrl;
                Thread thread = new Thread() {
                    public void run() {
                        ImageUtil.decodeImage(imgUrl);
                        handler.sendEmptyMessage(0);
                    }
                };
                thread.start();
                showDialog();
            }
        });

    }
    

    /*
     * handler更新UI
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (ImageUtil.isQR == true) {
                    adapter.add("识别二维码");
                }
                adapter.notifyDataSetChanged();
            }
        }
    };


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.title_share_gray:
            shareApp();
            break;
        }
        // The share item is handled first, then the base class still gets the click.
        return super.onMenuItemClick(item);
    }
    
    private void shareApp(){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, clientUrl);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }
    
    @Override
    public void onBackPressed() {
        // Goes back a page in the web view while it has history; only at the first page does back
        // close the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
    /**
     * 显示图片操作选择框
     */
    private void showDialog() {
        // A new adapter on every long press, so a QR option from an earlier image does not carry
        // over; "保存图片" is always at position 0.
        adapter = new ArrayAdapter<String>(this, R.layout.item_dialog1);
        adapter.add("保存图片");
        mCustomDialog = new CustomDialog(this, R.layout.custom_dialog) {

            @Override
            public void initViews() {
                final ListView mListView = (ListView) findViewById(R.id.lv_dialog);
                // Uses the activity's adapter field, not a copy, so the handler's later add
                // appears in this open list.
                mListView.setAdapter(ShareAppActivity.this.adapter);

                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        switch (position) {
                        // Positions follow the order of adds: 0 is save, and 1 exists only once
                        // the QR option was added.
                        case 0:
                            // 保存图片
                            new SaveImage().execute();
                            // The download runs in SaveImage on a background thread; the dialog
                            // closes at once and SaveImage tells whether the image was saved.
                            closeDialog();
                            break;
                        case 1:
                            // 识别二维码
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri
                                    .parse(ImageUtil.result.toString());
                            intent.setData(content_url);
                            ShareAppActivity.this.startActivity(intent);
                            closeDialog();
                            break;
                        }
                    }
                });
            }
        };
        mCustomDialog.show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /** 保存图片 */
    public class SaveImage extends AsyncTask<String, Void, String> {
        /*
         * 执行异步任务
         */
        protected String doInBackground(String... params) {
            try {
                // The target directory is created on first save if it does not exist.
                File dirFile = new File(FileUtil.WEBVIEW_PICTURE_SOURCE);
                if (!dirFile.exists())
                    dirFile.mkdirs();
                // Named by the current time in milliseconds, so each save writes a new file unless
                // two saves land in the same millisecond.
                File file = new File(FileUtil.WEBVIEW_PICTURE_SOURCE
                        + "/" + new Date().getTime() + ".jpg");

                InputStream inputStream = null;
                URL url = new URL(imgurl);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setRequestMethod("GET");
                // 连接超时20秒
                conn.setConnectTimeout(20 * 1000);
                // Any status other than 200 ends the task with null, which produces the failure
                // toast.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = conn.getInputStream();
                } else {
                    conn.disconnect();
                    return null;
                }
                // Copies the body in 4 KB chunks until read returns -1; the streams and the
                // connection are closed however it ends. Any exception is logged and the task
                // returns null; a saved image returns its path.
                byte[] buffer = new byte[4096];
                int len = 0;
                try (InputStream in = inputStream; FileOutputStream outStream = new FileOutputStream(file)) {
                    while ((len = in.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                    }
                } finally {
                    conn.disconnect();
                }
                return file.getPath();
            } catch (Exception e) {
                SeuLogUtil.error(e);
            }
            return null;

        }

        /*
         * 执行完成后需要执行的后续操作
         */
        protected void onPostExecute(String result) {
            // Runs on the main thread; a non-null path means the file was written.
            ToastUtil.show(result != null ? "图片已保存到手机" : "图片保存失败");
        }
    }

}
