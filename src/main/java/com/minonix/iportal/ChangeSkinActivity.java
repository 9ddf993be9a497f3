/*
 * Lets the user pick the app's theme color from five preset swatches or open a custom-color
 * screen, and marks the current choice with a check image. Each preset listener turns a color
 * resource into a "#rrggbb" string and passes it to changeSkin. changeSkin stores that string as
 * the skin name, pushes it into the skin library as primaryColor, applies it, and sets the
 * SKIN_COLOR preference to "9". checkChooseSkin decides which single check mark to show:
 * SKIN_COLOR "1" selects the custom mark; otherwise the stored skin name is compared with the same
 * "#rrggbb" strings, and anything unmatched falls back to the default mark. It runs at creation
 * and after every preset change, while onResume rechecks only the custom case.
 */
package com.minonix.iportal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.minonix.iportal.my.SkinUserDefinedActivity;
import com.minonix.iportal.ui.common.CommonProgressDialog;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.ToastUtil;

import skin.support.content.res.SkinCompatUserThemeManager;
import skin.support.utils.SkinPreference;

/**
 * 个性换肤
 */

public class ChangeSkinActivity extends SudyActivity{

    /**
     * Clickable color swatches; defined opens SkinUserDefinedActivity instead of changing the skin
     * directly.
     */
    private ImageView image_default,image_sky_blue,image_red,image_green,image_blue,defined;

    /**
     * Check-mark images, one per choice; every branch of checkChooseSkin leaves exactly one of the
     * six visible.
     */
    private ImageView choose_default,choose_red,choose_green,choose_blue,choose_sky_blue,choose_defined;

    /**
     * Passed into CommonProgressDialog on each change and replaced by its return value; the
     * delayed thread in changeSkin dismisses whatever it holds at that moment.
     */
    private ProgressDialog changeSkinDialog;

    @Override
    protected void setRootView(){
        super.setRootView();
        setContentView(R.layout.activity_action);
    }

    @Override
    protected void initWidght(){
        super.initWidght();
        setTitleName("个性换肤");
        setTitleBack(true, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // These lookups run after super.onCreate, so they depend on the layout from setRootView
        // already being in place.
        image_default = (ImageView) this.findViewById(R.id.image_default);
        image_sky_blue = (ImageView) this.findViewById(R.id.image_sky_blue);
        image_red = (ImageView) this.findViewById(R.id.image_red);
        image_green = (ImageView) this.findViewById(R.id.image_green);
        image_blue = (ImageView) this.findViewById(R.id.image_blue);

        image_default.setOnClickListener(defaultListener);
        image_sky_blue.setOnClickListener(skyblueListener);
        image_red.setOnClickListener(redListener);
        image_green.setOnClickListener(greenListener);
        image_blue.setOnClickListener(blueListener);

        choose_default = (ImageView) this.findViewById(R.id.choose_default);
        choose_red = (ImageView) this.findViewById(R.id.choose_red);
        choose_green = (ImageView) this.findViewById(R.id.choose_green);
        choose_blue = (ImageView) this.findViewById(R.id.choose_blue);
        choose_sky_blue = (ImageView) this.findViewById(R.id.choose_sky);
        choose_defined = (ImageView) this.findViewById(R.id.choose_defined);

        defined = (ImageView) this.findViewById(R.id.defined);
        defined.setOnClickListener(definedListener);

        // Shows the mark for the choice stored from an earlier visit.
        checkChooseSkin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String skin_defined_color = PreferenceUtil.getInstance(activity).queryPersistSysString("SKIN_COLOR");
        // Repeats only the custom branch of checkChooseSkin, so a SKIN_COLOR of "1" set while this
        // screen was in the background is shown on return; any other value keeps the marks set
        // earlier.
        if (skin_defined_color != null && skin_defined_color.equals("1")) {
            choose_green.setVisibility(View.GONE);
            choose_default.setVisibility(View.GONE);
            choose_blue.setVisibility(View.GONE);
            choose_sky_blue.setVisibility(View.GONE);
            choose_red.setVisibility(View.GONE);
            choose_defined.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to a caller that started this screen for a result, whether or not the
        // skin changed.
        this.setResult(RESULT_OK);
        super.onBackPressed();
        this.finish();
    }

    private View.OnClickListener defaultListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            // toHexString of the ARGB int gives eight hex digits when alpha is at least 0x10, and
            // substring(2) drops the alpha pair: 0xFF3F51B5 gives "ff3f51b5", then "#3f51b5".
            // checkChooseSkin builds its strings the same way, so a stored name matches.
            String color = "#" + Integer.toHexString(getResources().getColor(R.color.actionbar_default)).substring(2);

            changeSkin(color);
        }
    };

    private View.OnClickListener redListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            String color = "#" + Integer.toHexString(getResources().getColor(R.color.actionbar_bg_red)).substring(2);

            changeSkin(color);
        }
    };

    private View.OnClickListener greenListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            String color = "#" + Integer.toHexString(getResources().getColor(R.color.actionbar_bg_green)).substring(2);

            changeSkin(color);
        }
    };

    private View.OnClickListener skyblueListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            String color = "#" + Integer.toHexString(getResources().getColor(R.color.actionbar_bg_sky_blue)).substring(2);

            changeSkin(color);
        }
    };

    private View.OnClickListener blueListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            String color = "#" + Integer.toHexString(getResources().getColor(R.color.actionbar_bg_blue)).substring(2);

            changeSkin(color);
        }
    };

    /**
     * Opens the custom-color screen without changing anything here; its effect on the marks is
     * checked in onResume.
     */
    private View.OnClickListener definedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ChangeSkinActivity.this, SkinUserDefinedActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Shows a progress dialog, stores the isChangeSkin flag and makes color the current skin. The
     * name is saved in SkinPreference, and the same value is set for R.color.primaryColor before
     * apply() redraws the skinned views.
     */
    private void changeSkin(String color){
        changeSkinDialog = CommonProgressDialog.createCommonProgressDialog(this, changeSkinDialog, "换肤中...");

        PreferenceUtil.getInstance(activity).savePersistSys("isChangeSkin", true);

        SkinPreference.getInstance().setSkinName(color);
        SkinCompatUserThemeManager.get().addColorState(R.color.primaryColor, color);
        SkinCompatUserThemeManager.get().apply();

        // "9" takes SKIN_COLOR out of the custom state, so checkChooseSkin below goes by the skin
        // name just set.
        PreferenceUtil.getInstance(activity).savePersistSys("SKIN_COLOR","9");

        checkChooseSkin();

        // Keeps the dialog up for about one second off the main thread; the success toast below is
        // shown at once and does not wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    if (changeSkinDialog != null && changeSkinDialog.isShowing() ) {
                        changeSkinDialog.dismiss();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        ToastUtil.show("换肤成功");
    }

    /**
     * 判断当前选择的是哪个主题色
     */
    private void checkChooseSkin(){
        String skin_defined_color = PreferenceUtil.getInstance(activity).queryPersistSysString("SKIN_COLOR");
        if (skin_defined_color != null && skin_defined_color.equals("1")){
            choose_green.setVisibility(View.GONE);
            choose_default.setVisibility(View.GONE);
            choose_blue.setVisibility(View.GONE);
            choose_sky_blue.setVisibility(View.GONE);
            choose_red.setVisibility(View.GONE);
            choose_defined.setVisibility(View.VISIBLE);
        } else{
            // Compared with each preset color built the same way as in the listeners. A name
            // matching none of them, including actionbar_default or any custom color, lands on the
            // default mark.
            String skin_color = SkinPreference.getInstance().getSkinName();
            if(skin_color.equals("#" + Integer.toHexString(getResources().getColor(R.color.actionbar_bg_blue)).substring(2))){
                choose_blue.setVisibility(View.VISIBLE);
                choose_default.setVisibility(View.GONE);
                choose_green.setVisibility(View.GONE);
                choose_sky_blue.setVisibility(View.GONE);
                choose_red.setVisibility(View.GONE);
                choose_defined.setVisibility(View.GONE);
            } else if (skin_color.equals("#" + Integer.toHexString(getResources().getColor(R.color.actionbar_bg_red)).substring(2))){
                choose_red.setVisibility(View.VISIBLE);
                choose_default.setVisibility(View.GONE);
                choose_green.setVisibility(View.GONE);
                choose_sky_blue.setVisibility(View.GONE);
                choose_blue.setVisibility(View.GONE);
                choose_defined.setVisibility(View.GONE);
            } else if (skin_color.equals("#" + Integer.toHexString(getResources().getColor(R.color.actionbar_bg_sky_blue)).substring(2))){
                choose_sky_blue.setVisibility(View.VISIBLE);
                choose_default.setVisibility(View.GONE);
                choose_green.setVisibility(View.GONE);
                choose_blue.setVisibility(View.GONE);
                choose_red.setVisibility(View.GONE);
                choose_defined.setVisibility(View.GONE);
            } else if (skin_color.equals("#" + Integer.toHexString(getResources().getColor(R.color.actionbar_bg_green)).substring(2))){
                choose_green.setVisibility(View.VISIBLE);
                choose_default.setVisibility(View.GONE);
                choose_sky_blue.setVisibility(View.GONE);
                choose_blue.setVisibility(View.GONE);
                choose_red.setVisibility(View.GONE);
                choose_defined.setVisibility(View.GONE);
            }else{
                choose_default.setVisibility(View.VISIBLE);
                choose_blue.setVisibility(View.GONE);
                choose_green.setVisibility(View.GONE);
                choose_sky_blue.setVisibility(View.GONE);
                choose_red.setVisibility(View.GONE);
                choose_defined.setVisibility(View.GONE);
            }
        }
    }


}
