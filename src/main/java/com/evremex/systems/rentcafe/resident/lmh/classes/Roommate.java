/*
 * One roommate on a PWIO payment: an id, a name and an email that start empty rather than null,
 * and a percentage, all stored as given.
 */
package com.evremex.systems.rentcafe.resident.lmh.classes;

public class Roommate {
    private long mRoommateId;
    private String mName = "";
    private String mEmail = "";
    private double mPercentage;

    public long getRoommateId() { return mRoommateId; }
    public void setRoommateId(long roommateId) { mRoommateId = roommateId; }
    public String getName() { return mName; }
    public void setName(String name) { mName = name; }
    public String getEmail() { return mEmail; }
    public void setEmail(String email) { mEmail = email; }
    public double getPercentage() { return mPercentage; }
    public void setPercentage(double percentage) { mPercentage = percentage; }
}
