/*
 * Subclasses build a list of pairs and add the stored credentials with setUsernamePassword. They
 * send the list with httpPost and parse the returned XML with themselves as the handler. The SAX
 * callbacks keep only the text since the most recent start tag, so a subclass's endElement sees a
 * leaf element's full text in mCurrentValue.
 */
package com.evremex.systems.rentcafe.resident.lmh.webservices;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evremex.systems.rentcafe.resident.lmh.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the web service clients: posts a request to the resident web service and, as a SAX
 * handler, collects the text of each element into mCurrentValue for the subclass's endElement.
 */
public class WebServiceUtil extends DefaultHandler {
    // The sign-in stores the resident's credentials in the default SharedPreferences under these keys.
    public static final String PREF_USERNAME = "username";
    public static final String PREF_PASSWORD = "password";

    protected String mCurrentValue = "";

    @Override
    public void startElement(String namespaceUri, String localName, String qName, Attributes attr) throws SAXException {
        // Reset on each start tag, so for a parent element, endElement sees only the text after
        // its last child began.
        mCurrentValue = "";
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Appended, because a parser may split one element's text over several calls.
        mCurrentValue += new String(ch, start, length);
    }

    /**
     * Adds to the caller's list and returns that same list; a credential that is not stored is
     * sent as an empty string.
     */
    public List<NameValuePair> setUsernamePassword(Activity activity, List<NameValuePair> nvp) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        nvp.add(new NameValuePair("username", preferences.getString(PREF_USERNAME, "")));
        nvp.add(new NameValuePair("password", preferences.getString(PREF_PASSWORD, "")));
        return nvp;
    }

    // Posts the pairs form-encoded and returns the reply's body; any status but 200 throws with the
    // server's message.
    public String httpPost(Activity activity, List<NameValuePair> nvp) throws Exception {
        StringBuilder form = new StringBuilder();
        for (NameValuePair pair : nvp) {
            // An ampersand goes only between pairs, and each name and value is UTF-8
            // percent-encoded, so the name a b with the value x&y becomes a+b=x%26y.
            form.append(form.length() > 0 ? "&" : "")
                    .append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        // The endpoint comes from the web_service_url string resource; each call opens one
        // connection and closes it in finally.
        HttpURLConnection connection = (HttpURLConnection) new URL(activity.getString(R.string.web_service_url)).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Errors arrive on the error stream, which can be null; read turns that into an empty
            // body, so the HTTP status message is used instead.
            String body = read(status == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream());
            // Only 200 counts as success; any other code, other 2xx codes included, throws.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new Exception(body.isEmpty() ? connection.getResponseMessage() : body);
            }
            return body;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until the stream reports its end with -1; the try closes the stream.
            for (int count; (count = stream.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toString("UTF-8");
        }
    }
}
