/*
 * An immutable name and value: one form field, which httpPost URL-encodes into the request body.
 */
package com.evremex.systems.rentcafe.resident.lmh.webservices;

public class NameValuePair {
    private final String mName;
    private final String mValue;

    public NameValuePair(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() { return mName; }
    public String getValue() { return mValue; }
}
