/*
 * Base class for the fixed charge, the variable charge and the PWIO payment, holding the fields
 * they share as plain properties with no checks.
 */
package com.evremex.systems.rentcafe.resident.lmh.classes;

import java.util.Calendar;

/**
 * What the fixed and variable charges and the PWIO payment share: the account paid from, the dates
 * and the day of the month paid on.
 */
public class AutoPayCharge {
    /**
     * Three forms of the selected account, each set separately; AutoPayFixedCharge shows the
     * for-display one as its row subtitle.
     */
    private String mSelectedAccountMasked = "";
    private String mSelectedAccountUnmasked = "";
    private String mSelectedAccountUnmaskedForDisplay = "";
    /**
     * Null until set; the getters return the stored Calendar itself, so changing it changes the
     * charge.
     */
    private Calendar mStartDate;
    private Calendar mEndDate;
    /**
     * Zero until set; setPayOnDay accepts any int.
     */
    private int mPayOnDay;

    public String getSelectedAccountMasked() { return mSelectedAccountMasked; }
    public void setSelectedAccountMasked(String account) { mSelectedAccountMasked = account; }
    public String getSelectedAccountUnmasked() { return mSelectedAccountUnmasked; }
    public void setSelectedAccountUnmasked(String account) { mSelectedAccountUnmasked = account; }
    public String getSelectedAccountUnmaskedForDisplay() { return mSelectedAccountUnmaskedForDisplay; }
    public void setSelectedAccountUnmaskedForDisplay(String account) { mSelectedAccountUnmaskedForDisplay = account; }
    public Calendar getStartDate() { return mStartDate; }
    public void setStartDate(Calendar startDate) { mStartDate = startDate; }
    public Calendar getEndDate() { return mEndDate; }
    public void setEndDate(Calendar endDate) { mEndDate = endDate; }
    public int getPayOnDay() { return mPayOnDay; }
    public void setPayOnDay(int payOnDay) { mPayOnDay = payOnDay; }
}
