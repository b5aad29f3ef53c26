/*
 * A variable auto-pay charge: AutoPayCharge plus separate charge and payment ids, a description, a
 * whole-number percentage, a maximum amount and an edit flag, all plain properties with no checks.
 */
package com.evremex.systems.rentcafe.resident.lmh.classes;

public class AutoPayVariableCharge extends AutoPayCharge {
    private long mChargeId;
    private long mPaymentId;
    private String mDescription = "";
    /**
     * Held as an int, so a fractional percentage cannot be stored here.
     */
    private int mPercentage;
    private double mMaxAmount;
    private boolean mCanBeEdited;

    public long getChargeId() { return mChargeId; }
    public void setChargeId(long chargeId) { mChargeId = chargeId; }
    public long getPaymentId() { return mPaymentId; }
    public void setPaymentId(long paymentId) { mPaymentId = paymentId; }
    public String getDescription() { return mDescription; }
    public void setDescription(String description) { mDescription = description; }
    public int getPercentage() { return mPercentage; }
    public void setPercentage(int percentage) { mPercentage = percentage; }
    public double getMaxAmount() { return mMaxAmount; }
    public void setMaxAmount(double maxAmount) { mMaxAmount = maxAmount; }
    public boolean getCanBeEdited() { return mCanBeEdited; }
    public void setCanBeEdited(boolean canBeEdited) { mCanBeEdited = canBeEdited; }
}
