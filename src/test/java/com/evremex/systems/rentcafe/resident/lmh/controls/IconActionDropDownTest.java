/*
 * Checks the IconActionDropDown control under Robolectric by placing it in a bare Activity,
 * opening its options dialog with a tap and reading the dialog's RecyclerView rows. Each test gets
 * a fresh control with the options Apple, Banana and Cherry, whose selection listener records
 * "option@index" strings in mPicked, so a pick can be checked by option and position at once. The
 * dialog helpers look up views in mDropDown.mDialog, so open() has to run before rows(),
 * checkedRows() or search(). mDialog is still null when no dialog has been opened, as the
 * disabled-control test shows.
 */
package com.evremex.systems.rentcafe.resident.lmh.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.evremex.systems.rentcafe.resident.lmh.R;
import com.evremex.systems.rentcafe.resident.lmh.classes.AutoPayFixedCharge;
import com.evremex.systems.rentcafe.resident.lmh.utils.Common;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IconActionDropDownTest {
    private Activity mActivity;
    private IconActionDropDown mDropDown;
    /**
     * Shared record of listener calls, cleared with each new test instance; the button test also
     * adds "destroyed" to it from its own listener.
     */
    private final List<String> mPicked = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the control set as its
        // content is attached to a live window before a test taps it.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mDropDown = newDropDown();
    }

    @After
    public void tearDown() {
        // Common.IS_QA is static and outlives a test instance, so the flag that the QA test sets
        // is cleared here to keep later tests on ordinary content descriptions.
        Common.IS_QA = false;
    }

    /**
     * Builds the control and sets it as the activity's content, replacing any earlier one; the QA
     * test calls it again so its control is built after the flag is set.
     */
    private IconActionDropDown newDropDown() {
        IconActionDropDown dropDown = new IconActionDropDown(mActivity);
        dropDown.setTitle("Fruit");
        dropDown.setOptions(Arrays.asList("Apple", "Banana", "Cherry"));
        // Picking the second option, for example, records "Banana@1".
        dropDown.setOnOptionSelectedListener((view, option, index) -> mPicked.add(option + "@" + index));
        mActivity.setContentView(dropDown);
        return dropDown;
    }

    // Opens the dialog by tapping the control, as a resident would.
    private void open() {
        mDropDown.performClick();
        // Runs work queued on the main looper, so the dialog is showing before its views are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Rows are read straight after a change, without the views that a change animation keeps.
        ((RecyclerView) mDropDown.mDialog.findViewById(R.id.recycler_dialog_drop_down_options)).setItemAnimator(null);
    }

    /**
     * Returns only the row views the RecyclerView has actually laid out, so after a search it
     * holds just the matching rows, in on-screen order.
     */
    private List<RadioTextView> rows() {
        RecyclerView recycler = mDropDown.mDialog.findViewById(R.id.recycler_dialog_drop_down_options);
        // A RecyclerView creates no rows until it is measured and laid out. A fixed 1000 px width
        // and a height of up to 4000 px give room for every row of these short lists.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1000, recycler.getMeasuredHeight());
        List<RadioTextView> rows = new ArrayList<>();
        for (int ii = 0; ii < recycler.getChildCount(); ii++) {
            rows.add((RadioTextView) recycler.getChildAt(ii));
        }
        return rows;
    }

    /**
     * Joins the text of each checked row with a ";" after each one, so two picks read
     * "Apple;Cherry;" and no pick reads "".
     */
    private String checkedRows() {
        StringBuilder checked = new StringBuilder();
        for (RadioTextView row : rows()) {
            checked.append(row.mRadioButton.isChecked() ? row.getTextView().getText() + ";" : "");
        }
        return checked.toString();
    }

    private void search(String query) {
        SearchView search = mDropDown.mDialog.findViewById(R.id.search_dialog_drop_down_select);
        // Passing false applies the query as typed text without submitting it; the tests read the
        // filtered rows straight after this call.
        search.setQuery(query, false);
    }

    @Test
    public void tappingTheControlOpensTheOptions() {
        open();
        assertTrue(mDropDown.mDialog.isShowing());
        TextView category = mDropDown.mDialog.findViewById(R.id.lbl_dialog_drop_down_select_drawer_category);
        // The dialog shows the control's title in its category label.
        assertEquals("Fruit", category.getText().toString());
        assertEquals(3, rows().size());
        assertEquals("Banana", rows().get(1).getTextView().getText().toString());
    }

    @Test
    public void pickingARowSelectsItAndClosesAfterADelay() {
        open();
        rows().get(1).performClick();
        assertEquals("Banana", mDropDown.mText.getEditText().getText().toString());
        assertEquals("Banana", mDropDown.getValue());
        assertEquals("Banana", mDropDown.getSelectedOption());
        assertEquals(Arrays.asList("Banana@1"), mPicked);
        assertEquals("Banana;", checkedRows());
        // The value, listener call and checked row are all in place as soon as the row is tapped,
        // but the dialog closes later. It is still open at 150 ms and shut by 200 ms, so the delay
        // lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(mDropDown.mDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertFalse(mDropDown.mDialog.isShowing());

        mDropDown.setDismissOnSelect(false);
        open();
        rows().get(2).performClick();
        // With dismiss-on-select turned off, a pick leaves the dialog open even a full second
        // later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(mDropDown.mDialog.isShowing());
        assertEquals("Cherry", mDropDown.getSelectedOption());
    }

    @Test
    public void positionsStayThoseOfTheOptionsWhileSearching() {
        mDropDown.setShowSearchBar(true);
        mDropDown.setDismissOnSelect(false);
        open();
        // "ERR" matches only "Cherry", so the filter ignores case. The single remaining row
        // reports index 2, its place among all options, not 0.
        search("ERR");
        assertEquals(1, rows().size());
        rows().get(0).performClick();
        assertEquals(Arrays.asList("Cherry@2"), mPicked);
        assertEquals("Cherry", mDropDown.getSelectedOption());

        // Clearing the query brings back every row, and the earlier pick stays checked.
        search("");
        assertEquals(3, rows().size());
        assertEquals("Cherry;", checkedRows());

        search("an");
        mDropDown.hideOptionsDialog();
        open();
        // A query typed before the dialog was hidden is not carried into the next dialog.
        assertEquals("each dialog opens on all options", 3, rows().size());
        assertEquals("Cherry;", checkedRows());
    }

    @Test
    public void objectRowsShowTheirOwnSubtitleAndStatus() {
        AutoPayFixedCharge editable = new AutoPayFixedCharge();
        editable.setAmount(100);
        editable.setPayOnDay(1);
        editable.setCanBeEdited(true);
        editable.setSelectedAccountUnmaskedForDisplay("Checking ending 6789");
        AutoPayFixedCharge locked = new AutoPayFixedCharge();
        locked.setAmount(75.5);
        locked.setPayOnDay(15);
        locked.setSelectedAccountUnmaskedForDisplay("Visa ending 4242");
        mDropDown.setObjects(new ArrayList<>(Arrays.asList(editable, locked)));
        mDropDown.setShowSearchBar(true);
        open();
        // "75" matches only the locked charge, whose title is built from its amount and payment
        // day.
        search("75");
        RadioTextView row = rows().get(0);
        assertEquals("$75.50 on day 15", row.getTextView().getText().toString());
        assertEquals("Visa ending 4242", row.mSubtitle.getText().toString());
        assertEquals(View.VISIBLE, row.mStatusImageView.getVisibility());
        // A charge that was not marked editable shows a status icon in place of the radio button.
        // The editable charge, shown again once the query is cleared, has the opposite.
        assertEquals(View.GONE, row.mRadioButton.getVisibility());

        search("");
        assertEquals(View.GONE, rows().get(0).mStatusImageView.getVisibility());
        assertEquals(View.VISIBLE, rows().get(0).mRadioButton.getVisibility());
    }

    @Test
    public void multiSelectTogglesRows() {
        mDropDown.setIsMultiSelect(true);
        mDropDown.setDismissOnSelect(false);
        open();
        rows().get(0).performClick();
        rows().get(2).performClick();
        assertEquals("Apple;Cherry;", checkedRows());
        // Tapping the radio button itself also toggles the row. After Apple is unchecked, the
        // value, selection and text field hold only Cherry.
        rows().get(0).mRadioButton.performClick();
        assertEquals("Cherry;", checkedRows());
        assertEquals("Cherry", mDropDown.getSelectedOption());
        assertEquals("Cherry", mDropDown.getValue());
        assertEquals("Cherry", mDropDown.mText.getEditText().getText().toString());
    }

    @Test
    public void disabledControlHidesItsArrowAndStaysShut() {
        mDropDown.setEnabled(false);
        assertEquals(View.GONE, mDropDown.mIconDropDown.getVisibility());
        mDropDown.performClick();
        // A disabled control ignores the tap and never builds a dialog.
        assertNull(mDropDown.mDialog);
        mDropDown.setEnabled(true);
        assertEquals(View.VISIBLE, mDropDown.mIconDropDown.getVisibility());
    }

    @Test
    public void buttonsShowOnlyWithAListener() {
        mDropDown.setPositiveButtonVisibility(View.VISIBLE);
        mDropDown.setDestructiveButtonVisibility(View.VISIBLE);
        mDropDown.setDestructiveButtonOnClickListener(v -> mPicked.add("destroyed"));
        open();
        Button positive = mDropDown.mDialog.findViewById(R.id.btn_dialog_drop_down_options_positive);
        Button destructive = mDropDown.mDialog.findViewById(R.id.btn_dialog_drop_down_options_destructive);
        // Asking for the positive button is not enough: with no listener it stays hidden, while
        // the destructive button, which has a listener, shows and runs that listener.
        assertEquals(View.GONE, positive.getVisibility());
        assertEquals(View.VISIBLE, destructive.getVisibility());
        destructive.performClick();
        assertEquals(Arrays.asList("destroyed"), mPicked);
    }

    @Test
    public void footnoteAndCustomViewAreShownAndMovedToANewDialog() {
        TextView custom = new TextView(mActivity);
        mDropDown.setFootnote("Pick one");
        mDropDown.setCustomViewContainer(custom);
        open();
        TextView footnote = mDropDown.mDialog.findViewById(R.id.btn_dialog_drop_down_options_footnote);
        assertEquals(View.VISIBLE, footnote.getVisibility());
        assertEquals("Pick one", footnote.getText().toString());
        LinearLayout first = mDropDown.mDialog.findViewById(R.id.container_dialog_drop_down_custom_views);
        assertSame(first, custom.getParent());

        // Opening again without hiding builds a new dialog. Because a view can have only one
        // parent, the custom view is moved out of the old container, leaving it empty.
        open();
        LinearLayout second = mDropDown.mDialog.findViewById(R.id.container_dialog_drop_down_custom_views);
        assertSame(second, custom.getParent());
        assertEquals(0, first.getChildCount());
    }

    @Test
    public void qaIdsNameEachOptionByItsPosition() {
        Common.IS_QA = true;
        // Rebuilt after the flag is set, so this control is made in QA mode.
        mDropDown = newDropDown();
        mDropDown.addOption("Date", "acc_id_date");
        mDropDown.setShowSearchBar(true);
        open();
        ImageView close = mDropDown.mDialog.findViewById(R.id.img_dialog_drop_down_select_drawer);
        assertEquals("acc_id_drop_down_close", close.getContentDescription());
        // Rows without their own id are named "acc_id_selection_" plus their position, while
        // addOption's second argument names its row directly.
        assertEquals("acc_id_selection_1", rows().get(1).getTextView().getContentDescription());
        assertEquals("acc_id_date", rows().get(3).getTextView().getContentDescription());
        search("err");
        // After filtering to Cherry, its only row keeps the name for position 2.
        assertEquals("acc_id_selection_2", rows().get(0).getTextView().getContentDescription());
    }
}
