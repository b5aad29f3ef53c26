/*
 * Robolectric test that starts a fresh stub web service process and stores its credentials before
 * each test. It then builds AutoPayActivity so its first load begins, and it stops the stub
 * afterwards. The single test walks one path in order: the initial list and warning, a save with
 * nothing picked, picking the second row and saving it, and deleting the PWIO payment twice. The
 * second delete has nothing left to delete and shows the service's error.
 */
package com.evremex.systems.rentcafe.resident.lmh.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evremex.systems.rentcafe.resident.lmh.R;
import com.evremex.systems.rentcafe.resident.lmh.StubServer;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AutoPayActivityTest {
    private StubServer mStub;
    private AutoPayActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mStub = new StubServer(RuntimeEnvironment.getApplication());
        mActivity = Robolectric.buildActivity(AutoPayActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        mStub.stop();
    }

    // The web services run off the main thread; their results reach the screen through its looper.
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 400 times 25 ms, about ten seconds, idling the main looper each time so that
        // posts from runOnUiThread run. The final assert fails the test on a timeout.
        for (int ii = 0; ii < 400 && !condition.getAsBoolean(); ii++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private String message() {
        return mActivity.mMessage.getText().toString();
    }

    // Clears the message, taps the button and waits for the next message.
    private void tap(int button) throws InterruptedException {
        // Cleared first so that a message equal to the previous one still ends the wait.
        mActivity.mMessage.setText("");
        mActivity.findViewById(button).performClick();
        waitFor(() -> !message().isEmpty());
    }

    @Test
    public void listsSavesAndDeletesThroughTheService() throws Exception {
        waitFor(() -> mActivity.mFixedCharges.getOptions().size() == 2);
        assertEquals(Arrays.asList("$1200.00 on day 1", "$75.50 on day 15"), mActivity.mFixedCharges.getOptions());
        assertEquals("Payments made after the 5th incur a $50 late fee.", message());

        tap(R.id.btn_auto_pay_save);
        assertEquals("Select a fixed charge first.", message());

        mActivity.mFixedCharges.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_dialog_drop_down_options);
        // The dialog's list is measured and laid out by hand, because a RecyclerView creates no
        // child rows without a layout pass.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1000, rows.getMeasuredHeight());
        // Index 1 picks the second option, the $75.50 charge.
        rows.getChildAt(1).performClick();
        tap(R.id.btn_auto_pay_save);
        assertEquals("Your fixed payment of $75.50 will be made on day 15 of each month from Visa ending 4242.\n"
                + "First payment: 2/15/2027", message());

        tap(R.id.btn_auto_pay_delete_pwio);
        assertEquals("Payments made after the 5th incur a $50 late fee.", message());
        tap(R.id.btn_auto_pay_delete_pwio);
        assertEquals("There is no PWIO payment to delete.", message());
    }
}
