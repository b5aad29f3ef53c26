/*
 * Built entirely in code: a horizontal row holding a radio button, a status image and a vertical
 * column of title and subtitle. Callers fill it through the setters and route every tap to one
 * listener with setAllOnClickListeners.
 */
package com.evremex.systems.rentcafe.resident.lmh.controls;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * One option row: a radio button, or a status image in its place, beside a text and a subtitle.
 */
public class RadioTextView extends LinearLayout {
    /**
     * Public, so callers can show or hide the radio button and the status image directly; this
     * class does not choose between them.
     */
    public RadioButton mRadioButton;
    public TextView mSubtitle;
    public ImageView mStatusImageView;
    private final TextView mTextView;

    public RadioTextView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mRadioButton = new RadioButton(context);
        mStatusImageView = new ImageView(context);
        mTextView = new TextView(context);
        mSubtitle = new TextView(context);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.addView(mTextView);
        texts.addView(mSubtitle);
        addView(mRadioButton);
        addView(mStatusImageView);
        // A width of 0 with weight 1 lets the text column take whatever width the button and the
        // image leave.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public TextView getTextView() {
        return mTextView;
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setSubtitle(String subtitle) {
        mSubtitle.setText(subtitle);
    }

    /**
     * Takes a drawable resource id, overloading View's setBackground, which takes a Drawable.
     */
    public void setBackground(int drawableResource) {
        setBackgroundResource(drawableResource);
    }

    public void setChecked(boolean checked) {
        mRadioButton.setChecked(checked);
    }

    // A tap anywhere on the row, its radio button included, reaches the listener.
    public void setAllOnClickListeners(OnClickListener listener) {
        setOnClickListener(listener);
        mRadioButton.setOnClickListener(listener);
    }
}
