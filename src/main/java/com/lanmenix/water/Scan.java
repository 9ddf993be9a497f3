package com.lanmenix.water;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.Result;
import com.minonix.iportal.util.ImageUtil;

/**
 * Scans a QR code: asks the camera for a picture, decodes the code in it and answers its text as
 * the String extra "data" (null when the picture holds none).
 */
public class Scan extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Result result = ImageUtil.decode((Bitmap) data.getExtras().get("data"));
            setResult(RESULT_OK, new Intent().putExtra("data", result == null ? null : result.getText()));
        }
        finish();
    }
}
