package com.evremex.systems.rentcafe.resident.lmh.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evremex.systems.rentcafe.resident.lmh.R;

/**
 * A row holding an icon, a labelled text field and a container at its end where subclasses add
 * their own control in initializeLayout.
 */
public class IconActionView extends LinearLayout {
    ImageView mImage;
    IconActionTextField mText;
    private String mTitle;
    private String mValue;

    public IconActionView(Context context) {
        this(context, null);
    }

    public IconActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // The layout is built before any setter runs, since subclass overrides of setters use its views.
    public IconActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context);
    }

    public void initializeLayout(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_icon_action, this, true);
        mImage = findViewById(R.id.img_icon_action_view);
        mText = findViewById(R.id.txt_icon_action_view);
    }

    // The title is shown as the field's label.
    public void setTitle(String title) {
        mTitle = title;
        mText.setLabel(title);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    public void setText(String text) {
        mText.getEditText().setText(text);
    }
}
