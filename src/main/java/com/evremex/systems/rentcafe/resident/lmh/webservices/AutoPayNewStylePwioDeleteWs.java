package com.evremex.systems.rentcafe.resident.lmh.webservices;

import android.app.Activity;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Asks the service to delete the PWIO auto-payment. Only the request type and the credentials are
 * sent.
 */
public class AutoPayNewStylePwioDeleteWs extends WebServiceUtil
{
    public void deleteNewStyleAutoPayPwio(Activity activity) throws Exception {

        // Values to place in the newly constructed collection
        List<NameValuePair> nvp = new ArrayList<>();
        // Add the request type to the beginning of the arraylist
        nvp.add(new NameValuePair("requestType", "DeleteNewStyleAutoPayPWIO"));

        // add username and password to the parameters
        nvp = setUsernamePassword(activity, nvp);

        String urlResults = httpPost(activity, nvp);

        // The reply is parsed with this object as handler. This class adds no element handling, so
        // any result comes from the base handler. An empty reply skips parsing.
        if(urlResults.length() > 0)
        {
            // ===========================================
            // == Parse xml sent back from web service ==
            // ===========================================
            // Return a SAX Parser factory from the system
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Enable XML namespaces for the SAX Parser
            spf.setNamespaceAware(true);
            // Do not resolve external entities in the server response
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Create a SAX parser
            SAXParser saxParser = spf.newSAXParser();
            // Parse the XML from the server. this, where we are calling from, will be the object that we tell to process the xml
            saxParser.parse(new InputSource(new StringReader(urlResults)), this);
        }
    }
}
