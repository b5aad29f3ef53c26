/*
 * Built in code rather than inflated: the constructor stacks the label above a horizontal wrapper
 * that holds the EditText. Callers set the label text and reach the field and its wrapper through
 * getters to attach their own listeners.
 */
package com.evremex.systems.rentcafe.resident.lmh.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evremex.systems.rentcafe.resident.lmh.R;
import com.evremex.systems.rentcafe.resident.lmh.utils.ColorManager;

/**
 * A text field under its label. The field sits in a layout of its own, so taps on it can be handled
 * apart from the label.
 */
public class IconActionTextField extends LinearLayout {
    private final TextView mLabel;
    private final LinearLayout mTextLayout;
    private final EditText mEditText;

    public IconActionTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mLabel = new TextView(context);
        // The label color is read through ColorManager once, at construction, and is not read
        // again for this view.
        mLabel.setTextColor(ColorManager.getInstance().getColor(context, R.color.c_light_x2));
        mTextLayout = new LinearLayout(context);
        mEditText = new EditText(context);
        // MATCH_PARENT makes the field fill its wrapper, and the wrapper fill the row's width.
        mTextLayout.addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mLabel);
        addView(mTextLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLabel(String label) {
        mLabel.setText(label);
    }

    public LinearLayout getTextLayout() {
        return mTextLayout;
    }

    public EditText getEditText() {
        return mEditText;
    }
}
