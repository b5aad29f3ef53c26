/*
 * Adds to AutoPayCharge the amounts, percentage and setup flags of the PWIO payment and the
 * roommates on it; AutoPay owns one instance for its whole life.
 */
package com.evremex.systems.rentcafe.resident.lmh.classes;

import java.util.ArrayList;
import java.util.List;

/**
 * The PWIO auto-payment, shared with the roommates listed on it.
 */
public class AutoPayPWIOPayment extends AutoPayCharge {
    private double mAverageMonthlyCharge;
    /**
     * A double, unlike the int percentage of AutoPayVariableCharge.
     */
    private double mPercentage;
    private double mMaxAmount;
    private boolean mIsByPercentageEnabled;
    private boolean mPrimaryResSetupEnabled;
    /**
     * Final: setRoommates refills this list, and getRoommates returns it live.
     */
    private final ArrayList<Roommate> mRoommates = new ArrayList<>();

    public double getAverageMonthlyCharge() { return mAverageMonthlyCharge; }
    public void setAverageMonthlyCharge(double charge) { mAverageMonthlyCharge = charge; }
    public double getPercentage() { return mPercentage; }
    public void setPercentage(double percentage) { mPercentage = percentage; }
    public double getMaxAmount() { return mMaxAmount; }
    public void setMaxAmount(double maxAmount) { mMaxAmount = maxAmount; }
    public boolean getIsByPercentageEnabled() { return mIsByPercentageEnabled; }
    public void setIsByPercentageEnabled(boolean enabled) { mIsByPercentageEnabled = enabled; }
    public boolean getPrimaryResSetupEnabled() { return mPrimaryResSetupEnabled; }
    public void setPrimaryResSetupEnabled(boolean enabled) { mPrimaryResSetupEnabled = enabled; }
    public ArrayList<Roommate> getRoommates() { return mRoommates; }

    // Kept as a copy: the caller's list may be cleared and refilled afterwards.
    public void setRoommates(List<Roommate> roommates) {
        mRoommates.clear();
        mRoommates.addAll(roommates);
    }
}
