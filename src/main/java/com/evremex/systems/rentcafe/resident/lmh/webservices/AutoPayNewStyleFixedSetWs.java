package com.evremex.systems.rentcafe.resident.lmh.webservices;

import android.app.Activity;

import com.evremex.systems.rentcafe.resident.lmh.classes.AutoPayFixedCharge;
import com.evremex.systems.rentcafe.resident.lmh.utils.Common;
import com.evremex.systems.rentcafe.resident.lmh.utils.Formatter;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Posts one fixed auto-pay charge, then reads the narrative, first payment date and messages from
 * the reply into the fields below.
 */
public class AutoPayNewStyleFixedSetWs extends WebServiceUtil
{
    private String mCustomNarrative = "";
    private Calendar mFirstPaymentDate = null;
    private String mCreditCardPaymentMessage = "";
    private String mConfirmationEmailMessage = "";


    public String getCustomNarrative() { return mCustomNarrative; }
    public Calendar getFirstPaymentDate() { return mFirstPaymentDate; }
    public String getCreditCardPaymentMessage() { return mCreditCardPaymentMessage; }
    public String getConfirmationEmailMessage() { return mConfirmationEmailMessage; }

    @Override
    public void endElement(String namespaceUri, String localName, String qName) throws SAXException
    {
        super.endElement(namespaceUri, localName, qName);

        // Elements are matched by localName, ignoring case. The narrative is URL-decoded before
        // HTML is stripped, so "%3Cb%3EHi%3C%2Fb%3E" becomes "<b>Hi</b>" and then "Hi".
        if(localName.equalsIgnoreCase("CustomNarrative")) {
            try {

                mCustomNarrative = URLDecoder.decode(mCurrentValue, "UTF-8");
                mCustomNarrative = Common.fromHtml(mCustomNarrative).toString();

            } catch(Exception ex) {
                // Any decode or HTML failure leaves an empty narrative rather than a partly
                // decoded one.
                mCustomNarrative = "";
            }

        } else if (localName.equalsIgnoreCase("FirstPaymentDate")) {
            mFirstPaymentDate = Formatter.fromStringToCalendar(mCurrentValue, "M/d/y", null);

        } else if (localName.equalsIgnoreCase("CreditCardPaymentMessage")) {
            try {
                // Only UnsupportedEncodingException is caught here. It is logged and the previous
                // message is kept.
                mCreditCardPaymentMessage = URLDecoder.decode(mCurrentValue, "UTF-8");
                mCreditCardPaymentMessage = Common.fromHtml(mCreditCardPaymentMessage).toString();
            } catch (UnsupportedEncodingException e) {
                Common.logException(e);
            }

        } else if (localName.equalsIgnoreCase("ConfirmationEmailMessage")) {
            // Stored as received, with no URL decoding or HTML stripping.
            mConfirmationEmailMessage = mCurrentValue;
        }
    }

    public void saveNewStyleAutoPayFixed(Activity activity, AutoPayFixedCharge c) throws Exception {

        // Values to place in the newly constructed collection
        List<NameValuePair> nvp = new ArrayList<>();
        // Add the request type to the beginning of the arraylist
        nvp.add(new NameValuePair("requestType", "SaveNewStyleAutoPayFixed"));
        // Add the values from the method to the arraylist
        nvp.add(new NameValuePair("PaymentId", Long.toString(c.getId())));
        nvp.add(new NameValuePair("PaymentAccount", c.getSelectedAccountUnmasked()));
        // Dates go out as M/d/yyyy without zero padding, while incoming dates are parsed with
        // M/d/y.
        nvp.add(new NameValuePair("StartDate", Formatter.fromCalendarToString(c.getStartDate(), "M/d/yyyy")));
        nvp.add(new NameValuePair("EndDate", Formatter.fromCalendarToString(c.getEndDate(), "M/d/yyyy")));
        nvp.add(new NameValuePair("PayOnDay", Integer.toString(c.getPayOnDay())));
        // Locale.US keeps a decimal point whatever the device locale, so 12.5 is sent as "12.50",
        // never "12,50".
        nvp.add(new NameValuePair("PaymentAmount", String.format(Locale.US, "%.2f", c.getAmount())));
        nvp.add(new NameValuePair("HasSelectedLeaseStart", c.hasSelectedLeaseStartDate() ? "true" : "false"));
        nvp.add(new NameValuePair("HasSelectedLeaseEnd", c.hasSelectedLeaseEndDate() ? "true" : "false"));

        // add username and password to the parameters
        nvp = setUsernamePassword(activity, nvp);

        String urlResults = httpPost(activity, nvp);

        // An empty reply skips parsing, so the fields keep whatever they held before this call.
        if(urlResults.length() > 0)
        {


            // ===========================================
            // == Parse xml sent back from web service ==
            // ===========================================
            // Return a SAX Parser factory from the system
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Enable XML namespaces for the SAX Parser
            spf.setNamespaceAware(true);
            // Namespace awareness, set above, is what makes SAX fill localName, which endElement
            // compares against.
            // Do not resolve external entities in the server response
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Create a SAX parser
            SAXParser saxParser = spf.newSAXParser();
            // Parse the XML from the server. this, where we are calling from, will be the object that we tell to process the xml and write the values in endElement
            saxParser.parse(new InputSource(new StringReader(urlResults)), this);
        }
    }
}
