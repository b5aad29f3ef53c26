/*
 * Holds everything the auto-pay info service returns for one resident, grouped into account
 * settings, the PWIO payment, and the fixed and variable charges. Most fields are plain getter and
 * setter pairs. The collections and the PWIO payment are final objects created with the AutoPay,
 * and their getters hand out the live objects. So callers fill the PWIO payment through
 * getPWIOPayment, and the activity indexes getFixedCharges directly. Strings start empty, and
 * numbers and flags start at zero or false until a setter runs, so a fresh AutoPay gives an empty
 * drop-down and an empty warning.
 */
package com.evremex.systems.rentcafe.resident.lmh.classes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A resident's auto-pay setup: payment accounts and allowed days, the PWIO payment, and the fixed
 * and variable charges, each with the flags and messages that go with them. Lists handed to the
 * setters are kept as copies.
 */
public class AutoPay {
    /**
     * Filled only through setAllowedPaymentDays, which replaces the contents rather than the list,
     * so a list fetched earlier from the getter sees the new days.
     */
    private final ArrayList<Integer> mAllowedPaymentDays = new ArrayList<>();
    /**
     * Shown by AutoPayActivity whenever a job returns no message, the first load included.
     */
    private String mLateFeeWarning = "";
    private boolean mHasPaymentAccount;
    // Display text keyed by the masked account, in the order received
    private final LinkedHashMap<String, String> mPaymentAccounts = new LinkedHashMap<>();
    private boolean mIsPartialPaymentEnabled;
    private boolean mIsMaxAmountEnabled;
    private boolean mShowLeaseDates;

    /**
     * Created once and never replaced; a reload fills this same object through its setters.
     */
    private final AutoPayPWIOPayment mPWIOPayment = new AutoPayPWIOPayment();
    private boolean mIsPWIOMaxAmountEnabled;
    private boolean mShowPWIOPayment;
    private boolean mShowPWIOAdd;
    private boolean mShowPWIODelete;
    private boolean mHasPWIOPayment;
    private boolean mRoommateHasPWIOPayment;
    /**
     * The PWIO warning and narrative start empty rather than null, so a screen can show them
     * before any load.
     */
    private String mPWIOWarningMessage = "";
    private String mPWIOCustomNarrative = "";

    private boolean mShowFixedAndVariableCharges;
    private boolean mShowFixedAndVariableAdd;
    private String mFixedAndVariableWarningMessage = "";
    private boolean mHasLeaseChargesForFixedPayment;
    private boolean mHasExistingFixedPayments;
    private boolean mShowFixedAdd;
    /**
     * Stored as given; nothing here computes it from mFixedCharges.
     */
    private double mFixedChargesAmount;
    private String mFixedChargesCustomNarrative = "";
    private final ArrayList<AutoPayFixedCharge> mFixedCharges = new ArrayList<>();

    private boolean mHasVariableCharges;
    private boolean mCanEditVariableCharges;
    private boolean mShowVariableAdd;
    private String mVariableChargesCustomNarrative = "";
    private final ArrayList<AutoPayVariableCharge> mVariableCharges = new ArrayList<>();

    /**
     * Returns the live list: changes made through it bypass the copy the setter makes.
     */
    public ArrayList<Integer> getAllowedPaymentDays() { return mAllowedPaymentDays; }
    public void setAllowedPaymentDays(List<Integer> days) { mAllowedPaymentDays.clear(); mAllowedPaymentDays.addAll(days); }
    public String getLateFeeWarning() { return mLateFeeWarning; }
    public void setLateFeeWarning(String warning) { mLateFeeWarning = warning; }
    public boolean getHasPaymentAccount() { return mHasPaymentAccount; }
    public void setHasPaymentAccount(boolean has) { mHasPaymentAccount = has; }
    public LinkedHashMap<String, String> getPaymentAccounts() { return mPaymentAccounts; }
    /**
     * Stored with masked as the key and the display text as the value, the reverse of the argument
     * order. Adding the same masked key again replaces its text but keeps its first position,
     * since LinkedHashMap keeps insertion order when a key is put again.
     */
    public void addPaymentAccount(String maskedForDisplay, String masked) { mPaymentAccounts.put(masked, maskedForDisplay); }
    public boolean getIsPartialPaymentEnabled() { return mIsPartialPaymentEnabled; }
    public void setIsPartialPaymentEnabled(boolean enabled) { mIsPartialPaymentEnabled = enabled; }
    public boolean getIsMaxAmountEnabled() { return mIsMaxAmountEnabled; }
    public void setIsMaxAmountEnabled(boolean enabled) { mIsMaxAmountEnabled = enabled; }
    public boolean getShowLeaseDates() { return mShowLeaseDates; }
    public void setShowLeaseDates(boolean show) { mShowLeaseDates = show; }

    public AutoPayPWIOPayment getPWIOPayment() { return mPWIOPayment; }
    public boolean getIsPWIOMaxAmountEnabled() { return mIsPWIOMaxAmountEnabled; }
    public void setIsPWIOMaxAmountEnabled(boolean enabled) { mIsPWIOMaxAmountEnabled = enabled; }
    public boolean getShowPWIOPayment() { return mShowPWIOPayment; }
    public void setShowPWIOPayment(boolean show) { mShowPWIOPayment = show; }
    public boolean getShowPWIOAdd() { return mShowPWIOAdd; }
    public void setShowPWIOAdd(boolean show) { mShowPWIOAdd = show; }
    public boolean getShowPWIODelete() { return mShowPWIODelete; }
    public void setShowPWIODelete(boolean show) { mShowPWIODelete = show; }
    public boolean getHasPWIOPayment() { return mHasPWIOPayment; }
    public void setHasPWIOPayment(boolean has) { mHasPWIOPayment = has; }
    public boolean getRoommateHasPWIOPayment() { return mRoommateHasPWIOPayment; }
    public void setRoommateHasPWIOPayment(boolean has) { mRoommateHasPWIOPayment = has; }
    public String getPWIOWarningMessage() { return mPWIOWarningMessage; }
    public void setPWIOWarningMessage(String message) { mPWIOWarningMessage = message; }
    public String getPWIOCustomNarrative() { return mPWIOCustomNarrative; }
    public void setPWIOCustomNarrative(String narrative) { mPWIOCustomNarrative = narrative; }

    public boolean getShowFixedAndVariableCharges() { return mShowFixedAndVariableCharges; }
    public void setShowFixedAndVariableCharges(boolean show) { mShowFixedAndVariableCharges = show; }
    public boolean getShowFixedAndVariableAdd() { return mShowFixedAndVariableAdd; }
    public void setShowFixedAndVariableAdd(boolean show) { mShowFixedAndVariableAdd = show; }
    public String getFixedAndVariableWarningMessage() { return mFixedAndVariableWarningMessage; }
    public void setFixedAndVariableWarningMessage(String message) { mFixedAndVariableWarningMessage = message; }
    public boolean getHasLeaseChargesForFixedPayment() { return mHasLeaseChargesForFixedPayment; }
    public void setHasLeaseChargesForFixedPayment(boolean has) { mHasLeaseChargesForFixedPayment = has; }
    public boolean getHasExistingFixedPayments() { return mHasExistingFixedPayments; }
    public void setHasExistingFixedPayments(boolean has) { mHasExistingFixedPayments = has; }
    public boolean getShowFixedAdd() { return mShowFixedAdd; }
    public void setShowFixedAdd(boolean show) { mShowFixedAdd = show; }
    public double getFixedChargesAmount() { return mFixedChargesAmount; }
    public void setFixedChargesAmount(double amount) { mFixedChargesAmount = amount; }
    public String getFixedChargesCustomNarrative() { return mFixedChargesCustomNarrative; }
    public void setFixedChargesCustomNarrative(String narrative) { mFixedChargesCustomNarrative = narrative; }
    /**
     * The live list that AutoPayActivity indexes with the drop-down's selected position and also
     * hands to the drop-down itself.
     */
    public ArrayList<AutoPayFixedCharge> getFixedCharges() { return mFixedCharges; }
    /**
     * Clears and refills in place, so the caller's list can be reused afterwards. Passing the list
     * returned by getFixedCharges would clear it before copying and leave it empty.
     */
    public void setFixedCharges(List<AutoPayFixedCharge> charges) { mFixedCharges.clear(); mFixedCharges.addAll(charges); }

    public boolean getHasVariableCharges() { return mHasVariableCharges; }
    public void setHasVariableCharges(boolean has) { mHasVariableCharges = has; }
    public boolean getCanEditVariableCharges() { return mCanEditVariableCharges; }
    public void setCanEditVariableCharges(boolean can) { mCanEditVariableCharges = can; }
    public boolean getShowVariableAdd() { return mShowVariableAdd; }
    public void setShowVariableAdd(boolean show) { mShowVariableAdd = show; }
    public String getVariableChargesCustomNarrative() { return mVariableChargesCustomNarrative; }
    public void setVariableChargesCustomNarrative(String narrative) { mVariableChargesCustomNarrative = narrative; }
    public ArrayList<AutoPayVariableCharge> getVariableCharges() { return mVariableCharges; }
    /**
     * The same in-place copy as setFixedCharges.
     */
    public void setVariableCharges(List<AutoPayVariableCharge> charges) { mVariableCharges.clear(); mVariableCharges.addAll(charges); }
}
