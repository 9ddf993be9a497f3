/*
 * Replaces the button's background with a GradientDrawable built once in the constructor.
 */
package com.minonix.iportal.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.minonix.iportal.R;

import skin.support.content.res.SkinCompatUserThemeManager;

/**
 * A button with round corners in the skin colour.
 */
public class SkinCornerButton extends AppCompatButton {

    public SkinCornerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        // Four dp in pixels, e.g. 8 px at density 2.
        background.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        // The colour is read once here; nothing in this class redraws it after a skin change.
        background.setColor(SkinCompatUserThemeManager.get().getColor(R.color.primaryColor));
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
    }
}
