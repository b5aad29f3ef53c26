/*
 * A form control that shows the current choice in a read-only text field with a down-arrow icon
 * and, when tapped, opens a full-screen dialog listing the options as radio rows. Options come
 * either as plain strings or as objects whose title, subtitle and status icon fill each row.
 * mOptions is the master list and mFilteredOptions holds the rows the search filter leaves.
 * mSelected holds the chosen positions in mOptions, and the inner adapter reads all three fields
 * directly. The footnote, button, search bar, custom view and dismiss setters only store values,
 * which showOptionsDialog reads each time it builds a new dialog. A row tap selects the option,
 * updates the shown text, notifies the listener and, by default, closes the dialog.
 */
package com.evremex.systems.rentcafe.resident.lmh.controls;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evremex.systems.rentcafe.resident.lmh.R;
import com.evremex.systems.rentcafe.resident.lmh.utils.ColorManager;
import com.evremex.systems.rentcafe.resident.lmh.utils.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * mSelected holds positions in mOptions, whatever the search filter shows; mAccessibilityIds is
 * keyed by the position in mOptions at the time the option was added.
 */
@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class IconActionDropDown extends IconActionView {
    // Master list of labels. After setObjects, position i here matches mObjects position i.
    final ArrayList<String> mOptions = new ArrayList<>();
    // Rows currently shown by the adapter. filter rebuilds it from mOptions, and both addOption
    // overloads append to it directly.
    final ArrayList<String> mFilteredOptions = new ArrayList<>();
    // Empty when the options were given as strings. onBindViewHolder checks its size before
    // reading, so string options get no subtitle or status image.
    final ArrayList<IconActionViewObject> mObjects = new ArrayList<>();
    final HashMap<Integer,String> mAccessibilityIds = new HashMap<>();
    final ArrayList<Integer> mSelected = new ArrayList<>();
    Context mContext;
    ImageView mIconDropDown;
    // Only the latest dialog is kept. showOptionsDialog dismisses it before building a
    // replacement.
    Dialog mDialog;
    private boolean mIsMultiSelect;
    boolean mAddBlankOption;
    private OnOptionSelectedListener mOptionSelectedListener;
    private String mFootnoteText;
    // When true, a row tap closes the dialog 200 ms later.
    private boolean mDismissOnSelect = true;
    // Applied to the button only when a click listener is set; without one the button stays GONE.
    private int mPositiveButtonVisibility = View.GONE;
    private int mDestructiveButtonVisibility = View.GONE;
    private OnClickListener mPositiveButtonOnClickListener = null;
    private OnClickListener mDestructiveButtonOnClickListener = null;
    private boolean mShowSearchBar = false;
    // Placed inside the dialog each time it opens, after being detached from any earlier parent.
    private View mCustomViewContainer = null;

    public IconActionDropDown(Context context) {
        this(context, null);
    }

    public IconActionDropDown(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // Starts as single-select with an empty title.
    public IconActionDropDown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setTitle("");
        mIsMultiSelect = false;
        mAddBlankOption = false;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        if (!Common.IS_QA) {
            setContentDescription(title);
        }
    }

    public void setDismissOnSelect(boolean dismiss) {
        mDismissOnSelect = dismiss;
    }

    public void setPositiveButtonVisibility(int visibility) {
        // Any other value is ignored, and the previous visibility is kept.
        if (visibility == View.VISIBLE || visibility == View.INVISIBLE || visibility == View.GONE) {
            mPositiveButtonVisibility = visibility;
        }
    }

    public void setDestructiveButtonVisibility(int visibility) {
        if (visibility == View.VISIBLE || visibility == View.INVISIBLE || visibility == View.GONE) {
            mDestructiveButtonVisibility = visibility;
        }
    }

    public void setPositiveButtonOnClickListener(OnClickListener listener) {
        mPositiveButtonOnClickListener = listener;
    }

    public void setDestructiveButtonOnClickListener(OnClickListener listener) {
        mDestructiveButtonOnClickListener = listener;
    }

    public void setFootnote(String footnote) {
        mFootnoteText = footnote;
    }

    public void setShowSearchBar(boolean showSearch) {
        mShowSearchBar = showSearch;
    }

    public void setCustomViewContainer(View customViewContainer) {
        mCustomViewContainer = customViewContainer;
    }

    public void setIsMultiSelect(boolean isMultiSelect) {
        mIsMultiSelect = isMultiSelect;
    }

    @Override
    public void initializeLayout(Context context) {
        super.initializeLayout(context);

        //Icon Drop Down
        LinearLayout.LayoutParams iconDropDownParams = new LinearLayout.LayoutParams(60, 45);
        iconDropDownParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        mIconDropDown = new ImageView(context);
        mIconDropDown.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_down));
        mIconDropDown.setColorFilter(ColorManager.getInstance().getColor(context, R.color.c_light_x2), PorterDuff.Mode.SRC_IN);
        mIconDropDown.setLayoutParams(iconDropDownParams);
        LinearLayout iconLayout = findViewById(R.id.container_icon_action_view_control);
        iconLayout.setClickable(false);
        iconLayout.addView(mIconDropDown);
        // The base image is hidden; the down arrow added to the icon container takes its place.
        mImage.setVisibility(View.GONE);
        // The text view is disabled and hidden from accessibility, so the whole control reads as
        // one button. Its text layout and edit text stay enabled and clickable, so taps on them
        // still open the dialog.
        mText.setFocusable(false);
        mText.setFocusableInTouchMode(false);
        mText.setEnabled(false);
        mText.setClickable(false);
        mText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mText.getTextLayout().setFocusable(false);
        mText.getTextLayout().setFocusableInTouchMode(false);
        mText.getTextLayout().setEnabled(true);
        mText.getTextLayout().setClickable(true);
        mText.getTextLayout().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mText.getTextLayout().setOnClickListener(v -> {
            // Inside the lambda, isEnabled is the dropdown's own state, not the clicked child's,
            // so disabling the control blocks all three tap targets.
            if (isEnabled()) {
                showOptionsDialog();
            }
        });
        // TYPE_NULL keeps the soft keyboard from opening for the edit text.
        mText.getEditText().setInputType(InputType.TYPE_NULL);
        mText.getEditText().setFocusable(false);
        mText.getEditText().setFocusableInTouchMode(false);
        mText.getEditText().setEnabled(true);
        mText.getEditText().setClickable(true);
        mText.getEditText().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mText.getEditText().setOnClickListener(v -> {
            if (isEnabled()) {
                showOptionsDialog();
            }
        });
        setFocusable(true);
        setFocusableInTouchMode(true);
        // This goes through the setEnabled override, which uses mIconDropDown, so it must run
        // after the arrow is created above.
        setEnabled(true);
        setClickable(true);
        setOnClickListener(v -> {
            if (isEnabled()) {
                showOptionsDialog();
            }
        });

        if (!Common.IS_QA) {
            setContentDescription(mText.getEditText().getText().toString());
        }

        // Screen readers are told the control is a Button described by its title, not by the
        // chosen value.
        setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(v, info);
                info.setClassName(Button.class.getName());
                info.setContentDescription(getTitle());
            }
        });
    }

    // Replaces every option and drops the objects, QA ids and selection. A null or empty list
    // leaves no options, and clearSelected blanks the shown text.
    public void setOptions(List<String> options) {
        mObjects.clear();
        mOptions.clear();
        mFilteredOptions.clear();
        mAccessibilityIds.clear();
        if (options != null && options.size() > 0) {
            mOptions.addAll(options);
            mFilteredOptions.addAll(mOptions);
        }
        clearSelected();
    }

    // Titles are read once here with mContext; later changes to an object's title show only after
    // the objects are set again.
    public void setObjects(ArrayList<? extends IconActionViewObject> objects) {
        mObjects.clear();
        mOptions.clear();
        mFilteredOptions.clear();
        mAccessibilityIds.clear();
        if (objects != null && objects.size() > 0) {
            mObjects.addAll(objects);
            for (IconActionViewObject object : objects) {
                mOptions.add(object.getActionViewTitle(mContext));
            }
            mFilteredOptions.addAll(mOptions);
        }
        clearSelected();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The arrow disappears while the control is disabled.
        mIconDropDown.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    // Returns the live master list. Changes made through it do not reach mFilteredOptions until
    // filter runs.
    public ArrayList<String> getOptions() {
        return mOptions;
    }

    // The selection, objects and QA ids are left as they are; a row past the end of mObjects gets
    // no subtitle.
    public void addOption(String option) {
        mOptions.add(option);
        mFilteredOptions.add(option);
    }
    public void addOption(String option, String accessibilityId) {
        mOptions.add(option);
        mFilteredOptions.add(option);
        // The key is the new option's position; for example, the third option added to an empty
        // list gets key 2.
        mAccessibilityIds.put(mOptions.size()-1, accessibilityId);
    }

    public String getSelectedOption() {
        // Uses the first entry of mSelected, which in multi-select is the earliest still-selected
        // position. For example, with mSelected [2, 0] this returns mOptions.get(2). Returns ""
        // when nothing is selected or there are no options.
        return (mSelected.size() > 0 && mOptions.size() > 0 && mSelected.get(0) >= 0) ? mOptions.get(mSelected.get(0)) : "";
    }

    // Multi-select toggles the index. For example, [1, 3] becomes [3] after selecting 1, and [3,
    // 1] after selecting 1 again. Single-select keeps at most one entry and overwrites it.
    public void selectOption(int index) {
        if (mIsMultiSelect) {
            if (mSelected.contains(index)) {
                // The Integer cast makes remove drop the matching value rather than the element at
                // that position.
                mSelected.remove((Integer) index);
            } else {
                mSelected.add(index);
            }
        } else {
            if (mSelected.size() == 0) {
                mSelected.add(index);
            } else {
                mSelected.set(0, index);
            }
        }
    }

    public void selectOption(String option) {
        // With duplicate labels indexOf picks the first match; a label not among the options
        // changes nothing. A multi-select tap that removes the option shows the first one left.
        if (mOptions.contains(option)) {
            selectOption(mOptions.indexOf(option));
            String shown = mSelected.contains(mOptions.indexOf(option)) ? option : getSelectedOption();
            setValue(shown);
            setText(shown);
        }
    }

    public void clearSelected() {
        // Reapplies the current title before the selection, value and text are emptied.
        setTitle(getTitle());
        mSelected.clear();
        setValue("");
        setText("");
    }

    // Builds a new dialog on every call, so setter changes made since the last open take effect
    // here.
    public void showOptionsDialog() {
        if( mDialog != null ) {
            mDialog.dismiss();
        }

        mDialog = new Dialog(mContext, R.style.PaymentConfirmationDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_drop_down_select);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        if (mDialog.getWindow() != null) {
            // Stretches the dialog window to fill the screen in both directions.
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        TextView lblFootnote = mDialog.findViewById(R.id.btn_dialog_drop_down_options_footnote);
        lblFootnote.setText(mFootnoteText);
        lblFootnote.setVisibility(mFootnoteText != null && mFootnoteText.length() > 0 ? View.VISIBLE : View.GONE);
        // LinkMovementMethod makes any links in the footnote text respond to taps.
        lblFootnote.setMovementMethod(LinkMovementMethod.getInstance());

        Button btnPositive = mDialog.findViewById(R.id.btn_dialog_drop_down_options_positive);
        btnPositive.setVisibility(mPositiveButtonOnClickListener != null ? mPositiveButtonVisibility : View.GONE);
        btnPositive.setOnClickListener(mPositiveButtonOnClickListener);

        Button btnDestructive = mDialog.findViewById(R.id.btn_dialog_drop_down_options_destructive);
        btnDestructive.setVisibility(mDestructiveButtonOnClickListener != null ? mDestructiveButtonVisibility : View.GONE);
        btnDestructive.setOnClickListener(mDestructiveButtonOnClickListener);

        RecyclerView recycler = mDialog.findViewById(R.id.recycler_dialog_drop_down_options);
        TextView lblCategory = mDialog.findViewById(R.id.lbl_dialog_drop_down_select_drawer_category);
        lblCategory.setFocusable(true);
        lblCategory.setText(getTitle());
        ImageView ivClose = mDialog.findViewById(R.id.img_dialog_drop_down_select_drawer);
        ivClose.setContentDescription(mContext.getString(Common.IS_QA ? R.string.acc_id_drop_down_close : R.string.action_close));
        // The close icon and the overlay tap both dismiss the dialog, and the lambda reads mDialog
        // when it runs.
        ivClose.setOnClickListener(v -> mDialog.dismiss());
        ivClose.setColorFilter(ColorManager.getInstance().getColor(mContext, R.color.c_light_x1), PorterDuff.Mode.SRC_IN);

        RelativeLayout section = mDialog.findViewById(R.id.section_dialog_drop_down_select_overlay);
        section.setOnClickListener(v -> mDialog.dismiss());
        ViewAdapter adapter = new ViewAdapter();
        adapter.setRecycler(recycler);
        // Each dialog opens on all options, whatever the last one's query was.
        adapter.filter(null);
        recycler.setAdapter(adapter);
        SearchView search = mDialog.findViewById(R.id.search_dialog_drop_down_select);
        search.setVisibility(mShowSearchBar ? View.VISIBLE : View.GONE);
        // Both submitting and each keystroke refilter the rows. Returning true marks the event as
        // handled.
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                adapter.filter(s);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                adapter.filter(s);
                return true;
            }
        });

        // Rows are stacked vertically, top to bottom.
        recycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        LinearLayout customViewLayout = mDialog.findViewById(R.id.container_dialog_drop_down_custom_views);
        customViewLayout.setVisibility(mCustomViewContainer != null ? View.VISIBLE : View.GONE);
        if( mCustomViewContainer != null ) {
            // The view may still be attached to the layout of a previously shown dialog
            ViewParent parent = mCustomViewContainer.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mCustomViewContainer);
            }
            customViewLayout.addView(mCustomViewContainer);
        }


        mDialog.show();
        // Focus moves to the category label after showing, and the announcement string is
        // formatted with that label's text.
        lblCategory.requestFocus();
        Common.announceAccessibility(getContext(), getContext().getString(R.string.showing_selection_view, lblCategory.getText().toString()));
    }

    // The reference is kept, so a later showOptionsDialog dismisses it again before replacing it.
    public void hideOptionsDialog() {
        if( mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        mOptionSelectedListener = listener;
    }

    // Passes the arguments to the listener in the order view, option, index.
    public void onOptionSelected(int index, String option, View view) {
        if( mOptionSelectedListener != null ) {
            mOptionSelectedListener.OnSelected(view, option, index);
        }
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        if (Common.IS_QA) {
            mText.getEditText().setContentDescription(contentDescription);
        }
    }

    // Binds mFilteredOptions to radio rows. All of its state is read from the outer control's
    // fields.
    public class ViewAdapter extends RecyclerView.Adapter<ViewAdapter.Holder> {
        RecyclerView recyclerView = null;

        void setRecycler(RecyclerView recycler) {
            recyclerView = recycler;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(new RadioTextView(mContext));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            RadioTextView view = holder.view;
            String option = mFilteredOptions.get(position);
            // The row's position among the options as set, which the selection, objects and QA ids use
            int index = mOptions.indexOf(option);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // The same dimension serves as the bottom and side margins and as the padding inside
            // the row.
            int padding = (int) getResources().getDimension(R.dimen.tile_home_padding);
            params.setMargins(padding, 0, padding, padding);
            if (Common.IS_QA) {
                // In QA builds each row's text gets an id: the registered one, or one formatted
                // from the option position.
                if (mAccessibilityIds.containsKey(index)) {
                    view.getTextView().setContentDescription(mAccessibilityIds.get(index));
                } else {
                    view.getTextView().setContentDescription(String.format(getContext().getString(R.string.acc_id_selection), index));
                }
            } else {
                view.mRadioButton.setContentDescription(option);
            }
            String subtitle = null;
            int statusImageResource = 0;
            // The size check covers string options, where mObjects is empty and every row falls
            // back to no subtitle and no status image.
            if( mObjects.size() > index ) {
                subtitle = mObjects.get(index).getActionViewSubtitle();
                statusImageResource = mObjects.get(index).getActionViewStatusImageResource();
            }
            view.setLayoutParams(params);
            view.setText(option);
            boolean showSubtitle = subtitle != null && subtitle.length() > 0;
            view.mSubtitle.setVisibility(showSubtitle ? View.VISIBLE : View.GONE);
            view.setSubtitle(subtitle);
            view.mStatusImageView.setVisibility( statusImageResource > 0 ? View.VISIBLE : View.GONE );
            view.mStatusImageView.setImageResource(statusImageResource);
            ImageViewCompat.setImageTintList(view.mStatusImageView, ColorStateList.valueOf(ColorManager.getInstance().getColor(getContext(), R.color.primary)));
            // A status image takes the radio button's place; with resource 0, the radio button
            // shows and the image is GONE.
            view.mRadioButton.setVisibility( statusImageResource > 0 ? View.GONE : View.VISIBLE );
            view.setBackground(R.drawable.background_border_solid_gray);
            // The check state is taken from the master position, so a selection stays checked
            // while the filter hides and shows rows.
            view.setChecked(mSelected.contains(index));
            view.setPadding(padding, padding, padding, padding);
            view.setAllOnClickListeners(v -> {
                // Selection
                selectOption(option);
                // selectOption already set the text when the label is found; this sets it again
                // from getValue.
                setText(getValue());
                if (mOptionSelectedListener != null) {
                    // The index given is the master position, not the row position. For example,
                    // with options [Apple, Banana] filtered by "b", row 0 shows Banana and the
                    // listener receives 1.
                    mOptionSelectedListener.OnSelected(v, option, mOptions.indexOf(option));
                }

                // Refresh rows
                for (int ii = 0; ii < mFilteredOptions.size(); ii++) {
                    notifyItemChanged(ii);
                }

                // Dismiss Dialog
                if (mDismissOnSelect) {
                    // The dialog closes 200 ms after the tap, and the lambda reads mDialog at the
                    // moment it runs.
                    new Handler().postDelayed(() -> {
                        if( mDialog != null ) {
                            mDialog.dismiss();
                        }
                    }, 200);
                }

                view.invalidate();
            });
        }

        @Override
        public int getItemCount() {
            return mFilteredOptions.size();
        }

        /**
         * Matching is a case-insensitive substring test using the default locale; null or ""
         * restores all options. For example, "an" keeps both "Banana" and "ANNEX".
         */
        void filter(String text) {
            mFilteredOptions.clear();
            if(text == null || text.isEmpty()) {
                mFilteredOptions.addAll(mOptions);
            } else {
                for(String option : mOptions) {
                    if (option.toLowerCase().contains(text.toLowerCase())) {
                        mFilteredOptions.add(option);
                    }
                }
            }
            notifyDataSetChanged();
        }

        public class Holder extends RecyclerView.ViewHolder {
            public RadioTextView view;
            Holder(RadioTextView view) {
                super(view);
                this.view = view;
            }
        }
    }

    public interface OnOptionSelectedListener {
        /**
         * The index is the option's position in the master list, not its row in the filtered view.
         */
        void OnSelected(View view, String option, int index);
    }
}
