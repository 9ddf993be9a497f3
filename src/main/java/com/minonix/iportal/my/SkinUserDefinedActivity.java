/*
 * Lets the user pick a custom theme color with two linked horizontal pickers and apply it as the
 * app skin. The first picker sets the range of the second, from black to the chosen color; the
 * second picker tints the preview and header and stores its color in usecolor. Tapping "使用" shows
 * a progress dialog and, if a color was picked, saves it as the skin name and as overrides for
 * primaryColor and red, applies them, then closes the dialog after a second.
 */
package com.minonix.iportal.my;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.ui.ColorPicker;
import com.minonix.iportal.ui.common.CommonProgressDialog;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.ToastUtil;

import skin.support.content.res.SkinCompatUserThemeManager;
import skin.support.utils.SkinPreference;

/**
 * 换肤页面
 */
public class SkinUserDefinedActivity extends SudyActivity {
    private ImageView image_home;
    private ImageView skin_head;
    private LinearLayout skin_head_layout;
    private String currentSkinName;
    /**
     * 0 means no color picked yet; a fully transparent black, 0x00000000, is also 0 and counts as
     * no choice.
     */
    private int usecolor = 0;
    private ProgressDialog changeSkinDialog;

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_skin_user_defined);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("自选颜色");
        setTitleBack(true, R.drawable.nav_back_black);
        setTitleRightText("使用");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_rightTv:
                changeSkinColor();
                break;
        }
    }

    /*
     * 修改app皮肤色
     */
    private void changeSkinColor() {
        changeSkinDialog = CommonProgressDialog.createCommonProgressDialog(this, changeSkinDialog, "换肤中...");
        if (usecolor != 0) {
            // Stored in the persistent preferences under the key SKIN_COLOR with the value "1".
            PreferenceUtil.getInstance(activity).savePersistSys("SKIN_COLOR", "1");
            // toHexString gives eight hex digits for an opaque ARGB color, and substring(2) drops
            // the alpha pair: 0xFF3366CC gives "ff3366cc" and the skin name "#3366cc". The same
            // string is used for both color overrides below.
            SkinPreference.getInstance().setSkinName("#" + Integer.toHexString(usecolor).substring(2));
            SkinCompatUserThemeManager.get().addColorState(R.color.primaryColor, "#" + Integer.toHexString(usecolor).substring(2));
            SkinCompatUserThemeManager.get().addColorState(R.color.red, "#" + Integer.toHexString(usecolor).substring(2));
            SkinCompatUserThemeManager.get().apply();
            // Keeps the dialog up for one second after apply, then closes it; the toast is posted
            // to the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        if (changeSkinDialog != null && changeSkinDialog.isShowing()) {
                            changeSkinDialog.dismiss();
                        }
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                ToastUtil.show("换肤成功");
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        } else {
            // Nothing was picked, so nothing is saved or applied and the dialog is just closed.
            if (changeSkinDialog != null && changeSkinDialog.isShowing()) {
                changeSkinDialog.dismiss();
            }
        }
    }

	/*
	 * 预览样例图
	 */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        image_home = (ImageView) findViewById(R.id.home);
        skin_head_layout = (LinearLayout) findViewById(R.id.skin_head_layout);
        // Holds the color string saved by changeSkinColor, such as "#3366cc"; when it is null or
        // empty the preview is tinted with the default primaryColor.
        currentSkinName = SkinPreference.getInstance().getSkinName();
        if (currentSkinName != null && currentSkinName.length() != 0) {
            image_home.setColorFilter(Color.parseColor(currentSkinName));
        } else {
            image_home.setColorFilter(getResources().getColor(R.color.primaryColor));
        }
        initViews();
    }


    private void initViews() {
        final ColorPicker colorPicker = (ColorPicker) findViewById(R.id.color_picker);
        colorPicker.setOrientation(ColorPicker.Orientation.HORIZONTAL);
        final ColorPicker sencondPicker = (ColorPicker) findViewById(R.id.picker);
        sencondPicker.setOrientation(ColorPicker.Orientation.HORIZONTAL);
        colorPicker.setOnColorPickerChangeListener(new ColorPicker.OnColorPickerChangeListener() {
            @Override
            public void onColorChanged(ColorPicker picker, int color) {
                // The second picker now runs from black to the color picked here, so it adjusts
                // the shade of that color.
                sencondPicker.setColors(Color.BLACK, color);
            }

            @Override
            public void onStartTrackingTouch(ColorPicker picker) {

            }

            @Override
            public void onStopTrackingTouch(ColorPicker picker) {

            }
        });
        sencondPicker.setOnColorPickerChangeListener(new ColorPicker.OnColorPickerChangeListener() {
            @Override
            public void onColorChanged(ColorPicker picker, int color) {
                // Only previews the color and remembers it; it is applied when the user taps "使用".
                image_home.setColorFilter(color);
                skin_head_layout.setBackgroundColor(color);
                usecolor = color;
            }

            @Override
            public void onStartTrackingTouch(ColorPicker picker) {

            }

            @Override
            public void onStopTrackingTouch(ColorPicker picker) {

            }
        });
    }
}
