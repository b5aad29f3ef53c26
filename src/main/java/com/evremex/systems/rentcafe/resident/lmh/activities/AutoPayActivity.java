/*
 * Shows the resident's fixed auto-pay charges and acts on them. onCreate wires up the drop-down
 * and two buttons. loadAfter then runs a job on a worker thread, fetches the setup again from the
 * info web service and hands it to show on the main thread. Saving sends the charge at
 * mSelectedIndex and shows the service's narrative with the first payment date. Deleting the PWIO
 * payment returns no message, so the late-fee warning appears. show replaces mAutoPay and
 * mSelectedIndex together, so an index refers to the list now in the drop-down.
 */
package com.evremex.systems.rentcafe.resident.lmh.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evremex.systems.rentcafe.resident.lmh.R;
import com.evremex.systems.rentcafe.resident.lmh.classes.AutoPay;
import com.evremex.systems.rentcafe.resident.lmh.classes.AutoPayFixedCharge;
import com.evremex.systems.rentcafe.resident.lmh.controls.IconActionDropDown;
import com.evremex.systems.rentcafe.resident.lmh.utils.Formatter;
import com.evremex.systems.rentcafe.resident.lmh.webservices.AutoPayNewStyleFixedSetWs;
import com.evremex.systems.rentcafe.resident.lmh.webservices.AutoPayNewStyleInfoGetWs;
import com.evremex.systems.rentcafe.resident.lmh.webservices.AutoPayNewStylePwioDeleteWs;

import java.util.concurrent.Callable;

/**
 * The launcher screen: loads the resident's auto-pay setup, lists its fixed charges in a drop-down,
 * saves the charge picked there and deletes the PWIO payment.
 */
public class AutoPayActivity extends AppCompatActivity {
    /**
     * Left package-private: the test in the same package reads this and mMessage.
     */
    IconActionDropDown mFixedCharges;
    TextView mMessage;
    private AutoPay mAutoPay = new AutoPay();
    // The picked charge's position in mAutoPay's fixed charges; -1 for none
    private int mSelectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_pay);
        mFixedCharges = findViewById(R.id.drop_down_auto_pay_fixed_charges);
        mMessage = findViewById(R.id.lbl_auto_pay_message);
        mFixedCharges.setTitle(getString(R.string.fixed_charges));
        // Only the index is kept; save looks up the charge when tapped.
        mFixedCharges.setOnOptionSelectedListener((view, option, index) -> mSelectedIndex = index);
        findViewById(R.id.btn_auto_pay_save).setOnClickListener(v -> save());
        findViewById(R.id.btn_auto_pay_delete_pwio).setOnClickListener(v -> loadAfter(() -> {
            new AutoPayNewStylePwioDeleteWs().deleteNewStyleAutoPayPwio(this);
            return null;
        }));
        // First load: the job returns no message, so the late-fee warning shows.
        loadAfter(() -> null);
    }

    private void save() {
        if (mSelectedIndex < 0) {
            mMessage.setText(R.string.select_fixed_charge);
            return;
        }
        // Read on the main thread before the worker starts, so a reload that swaps mAutoPay cannot
        // change which charge is sent.
        AutoPayFixedCharge charge = mAutoPay.getFixedCharges().get(mSelectedIndex);
        loadAfter(() -> {
            AutoPayNewStyleFixedSetWs ws = new AutoPayNewStyleFixedSetWs();
            ws.saveNewStyleAutoPayFixed(this, charge);
            // The date pattern has no leading zeros, so the second month's fifth day is written
            // 2/5 before the year; a null date gives an empty string.
            return ws.getCustomNarrative() + "\n" + getString(R.string.first_payment_date,
                    Formatter.fromCalendarToString(ws.getFirstPaymentDate(), "M/d/yyyy"));
        });
    }

    // Runs the job off the main thread, then loads the setup again and shows the job's message, or
    // the late-fee warning when it has none. Any exception's message is shown instead.
    private void loadAfter(Callable<String> job) {
        new Thread(() -> {
            try {
                // A failing job skips the reload, and its message is shown instead; a failing
                // reload's message is shown the same way.
                String message = job.call();
                AutoPayNewStyleInfoGetWs info = new AutoPayNewStyleInfoGetWs();
                info.autoPayNewInfoGet(this);
                runOnUiThread(() -> show(info.getAutoPay(), message));
            } catch (Exception ex) {
                runOnUiThread(() -> mMessage.setText(ex.getMessage()));
            }
        }).start();
    }

    private void show(AutoPay autoPay, String message) {
        mAutoPay = autoPay;
        // Reset because the rebuilt list may not match the old position; save then asks for a pick
        // again.
        mSelectedIndex = -1;
        mFixedCharges.setObjects(autoPay.getFixedCharges());
        mFixedCharges.setFootnote(autoPay.getFixedChargesCustomNarrative());
        mMessage.setText(message != null ? message : autoPay.getLateFeeWarning());
    }
}
