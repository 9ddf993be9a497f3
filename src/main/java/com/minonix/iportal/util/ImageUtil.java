package com.minonix.iportal.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.InputStream;
import java.net.URL;

public class ImageUtil {

    /** Whether the image decodeImage read last is a QR code, and what it says. */
    public static boolean isQR = false;
    public static Result result;

    /** Reads the image at this address and decodes a code in it (run it off the main thread). */
    public static void decodeImage(String imgUrl) {
        isQR = false;
        result = null;
        try (InputStream in = new URL(imgUrl).openStream()) {
            result = decode(BitmapFactory.decodeStream(in));
            isQR = result != null && result.getBarcodeFormat() == BarcodeFormat.QR_CODE;
        } catch (Exception e) {
            result = null;
        }
    }

    /** The picture of these Base64 bytes (the callers pass "" for the two other arguments, which are not read). */
    public static Bitmap base64ToBitmap(String base64, String path, String name) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Shows the picture at this address in the view, with round corners. */
    public static void showNetWorkRoundImage(String url, ImageView view, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, view,
                new DisplayImageOptions.Builder().cloneFrom(options).displayer(new RoundedBitmapDisplayer(12)).build());
    }

    /** The code in this picture, or null when it holds none. */
    public static Result decode(Bitmap bitmap) {
        try {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
        } catch (Exception e) {
            return null;
        }
    }
}
