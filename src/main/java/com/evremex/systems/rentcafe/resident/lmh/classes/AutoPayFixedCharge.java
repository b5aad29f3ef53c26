/*
 * A fixed auto-pay charge that can be listed in an IconActionDropDown. It adds an id, an amount
 * and edit and lease-date flags to AutoPayCharge, and builds its row's title, subtitle and status
 * image from them.
 */
package com.evremex.systems.rentcafe.resident.lmh.classes;

import android.content.Context;

import com.evremex.systems.rentcafe.resident.lmh.R;
import com.evremex.systems.rentcafe.resident.lmh.controls.IconActionViewObject;

public class AutoPayFixedCharge extends AutoPayCharge implements IconActionViewObject {
    private long mId;
    private double mAmount;
    private boolean mCanBeEdited;
    private boolean mHasSelectedLeaseStartDate;
    private boolean mHasSelectedLeaseEndDate;

    public long getId() { return mId; }
    public void setId(long id) { mId = id; }
    public double getAmount() { return mAmount; }
    public void setAmount(double amount) { mAmount = amount; }
    public boolean getCanBeEdited() { return mCanBeEdited; }
    public void setCanBeEdited(boolean canBeEdited) { mCanBeEdited = canBeEdited; }
    public boolean hasSelectedLeaseStartDate() { return mHasSelectedLeaseStartDate; }
    public void setHasSelectedLeaseStartDate(boolean selected) { mHasSelectedLeaseStartDate = selected; }
    public boolean hasSelectedLeaseEndDate() { return mHasSelectedLeaseEndDate; }
    public void setHasSelectedLeaseEndDate(boolean selected) { mHasSelectedLeaseEndDate = selected; }

    @Override
    public String getActionViewTitle(Context context) {
        // Fills the fixed_charge_title resource with the amount and the pay-on day; the test
        // expects 75.5 and 15 to read $75.50 on day 15.
        return context.getString(R.string.fixed_charge_title, mAmount, getPayOnDay());
    }

    @Override
    public String getActionViewSubtitle() {
        // The account's for-display form, which stays empty until it is set.
        return getSelectedAccountUnmaskedForDisplay();
    }

    // A charge that cannot be edited shows a lock in place of its radio button.
    @Override
    public int getActionViewStatusImageResource() {
        return mCanBeEdited ? 0 : R.drawable.ic_status_locked;
    }
}
