/*
 * Fetches the new-style auto pay settings from the web service and builds an AutoPay object from
 * the XML reply. autoPayNewInfoGet replaces mAutoPay, posts a GetNewStyleAutoPayInfo request with
 * the username and password added, and hands the reply to a SAX parser with this object as the
 * handler. startElement opens a fresh fixed charge, variable charge, roommate or payment account
 * buffer, and clears the matching list when a wrapper element begins. endElement turns each leaf
 * element's text into a field of mAutoPay, of its PWIO payment or of the open item, and attaches
 * each list when its wrapper ends. Callers read the result through getAutoPay after the call
 * returns.
 */
package com.evremex.systems.rentcafe.resident.lmh.webservices;

import android.app.Activity;
import android.text.Html;

import com.evremex.systems.rentcafe.resident.lmh.classes.AutoPay;
import com.evremex.systems.rentcafe.resident.lmh.classes.AutoPayFixedCharge;
import com.evremex.systems.rentcafe.resident.lmh.classes.AutoPayVariableCharge;
import com.evremex.systems.rentcafe.resident.lmh.classes.Roommate;
import com.evremex.systems.rentcafe.resident.lmh.utils.Common;
import com.evremex.systems.rentcafe.resident.lmh.utils.Formatter;

import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * All parse state lives in instance fields that both handler methods share, so each element's
 * handling depends on what earlier elements of the same reply left in those fields.
 */
public class AutoPayNewStyleInfoGetWs extends WebServiceUtil {
    /**
     * Replaced at the start of every autoPayNewInfoGet call, so a second call starts from a blank
     * AutoPay. The handlers write into whichever instance is current, and getAutoPay returns that
     * same instance.
     */
    private AutoPay mAutoPay = new AutoPay();

    // General declarations for adding fixed charges to the auto fixed charges list
    private AutoPayFixedCharge mFixedCharge = new AutoPayFixedCharge();
    /**
     * Collects finished fixed charges. It is cleared when FixedCharges opens and handed to
     * mAutoPay when FixedCharges closes. The field is final, so the same list object is reused on
     * every call.
     */
    private final ArrayList<AutoPayFixedCharge> mFixedCharges = new ArrayList<>();

    // General declarations for adding variable charges to the auto variable charges list
    private AutoPayVariableCharge mVariableCharge = new AutoPayVariableCharge();
    /**
     * Works like mFixedCharges for variable charges: it is cleared on VariableCharges start and
     * passed to mAutoPay on VariableCharges end.
     */
    private final ArrayList<AutoPayVariableCharge> mVariableCharges = new ArrayList<>();

    // General declarations for adding payment accounts to the auto payment accounts list
    private String mPaymentAccountMaskedForDisplay = "";
    /**
     * Both strings are buffered between a PaymentAccount start, which blanks them, and its end,
     * which adds them as one account. If a reply leaves out either child element, the account is
     * added with an empty string in its place.
     */
    private String mPaymentAccountMasked = "";

    // General declarations for adding the roommate to the auto roommates list
    private Roommate mRoommate;
    /**
     * mRoommate stays null until the first Roommate element opens. The roommate child elements
     * handled in endElement therefore need an open Roommate around them.
     */
    private final ArrayList<Roommate> mRoommates = new ArrayList<>();

    // Return the current Auto Pay object
    public AutoPay getAutoPay() { return mAutoPay; }

    @Override
    public void startElement(String namespaceUri, String localName, String qName, Attributes attr) throws SAXException
    {
        // The base handler runs first, and only then do the branches below act on the element.
        super.startElement(namespaceUri, localName, qName, attr);

        // Names are compared exactly but without regard to case. So FixedCharge and FixedCharges
        // are separate cases, even though one name is the start of the other.
        if(localName.equalsIgnoreCase("FixedCharge")) {
            mFixedCharge = new AutoPayFixedCharge();

        } else if(localName.equalsIgnoreCase("FixedCharges")) {
            mFixedCharges.clear();

        } else if (localName.equalsIgnoreCase("VariableCharge")) {
            mVariableCharge = new AutoPayVariableCharge();

        } else if(localName.equalsIgnoreCase("VariableCharges")) {
            mVariableCharges.clear();

        } else if(localName.equalsIgnoreCase("PaymentAccounts")) {
            // Accounts are added straight onto mAutoPay one at a time rather than buffered in a
            // list here. Clearing at the wrapper start keeps accounts from repeated
            // PaymentAccounts blocks from piling up.
            mAutoPay.getPaymentAccounts().clear();

        } else if(localName.equalsIgnoreCase("PaymentAccount")) {
            mPaymentAccountMaskedForDisplay = "";
            mPaymentAccountMasked = "";

        } else if(localName.equalsIgnoreCase("Roommates")) {
            // Clear the roommates list before collecting the roommates
            mRoommates.clear();

        } else if(localName.equalsIgnoreCase("Roommate")) {
            // Start a new roommate object
            mRoommate = new Roommate();
        }
    }

    @Override
    public void endElement(String namespaceUri, String localName, String qName) throws SAXException
    {
        // The base handler runs before any branch below reads the inherited mCurrentValue for this
        // element.
        super.endElement(namespaceUri, localName, qName);

        // The value is a caret-separated list of day numbers. For example "1^15^x" gives [1, 15]:
        // "x" fails to parse, is logged and is skipped, and the rest are kept.
        if(localName.equalsIgnoreCase("AllowedPaymentDays")) {
            try {

                ArrayList<Integer> allowedPaymentDays = new ArrayList<>();

                // The caret is escaped because split takes a regular expression. An empty value
                // splits into one empty string, which fails to parse and leaves the list empty.
                for(String numberString : mCurrentValue.split("\\^")) {
                    try { allowedPaymentDays.add(Integer.parseInt(numberString)); }
                    catch(Throwable e) { Common.logException(e); }
                }

                // The list is built in full first and then set, so a failure on a single day drops
                // only that day, not the whole list.
                mAutoPay.setAllowedPaymentDays(allowedPaymentDays);
            }
            catch(Throwable ignored) {
                // On any failure outside the per-day parsing, the days already held on mAutoPay
                // are cleared rather than left over from earlier data.
                mAutoPay.getAllowedPaymentDays().clear();
            }

        } else if(localName.equalsIgnoreCase("LateFeeWarning")) {
            // Unlike the custom narratives, this text is not URL-decoded first. It goes straight
            // through Android's Html.fromHtml to plain text.
            mAutoPay.setLateFeeWarning(Html.fromHtml(mCurrentValue).toString());

        } else if(localName.equalsIgnoreCase("HasPaymentAccount")) {
            // Boolean.parseBoolean gives true only for "true" in any letter case. Any other text,
            // including "1" or "yes", gives false.
            mAutoPay.setHasPaymentAccount(Boolean.parseBoolean(mCurrentValue));

        } else if(localName.equalsIgnoreCase("PaymentAccountMaskedForDisplay")) {
            mPaymentAccountMaskedForDisplay = mCurrentValue;

        } else if(localName.equalsIgnoreCase("PaymentAccountMasked")) {
            mPaymentAccountMasked = mCurrentValue;

        } else if(localName.equalsIgnoreCase("PaymentAccount")) {
            // Runs after the two child elements above have filled the buffers, and adds the
            // masked-for-display and masked values as one account.
            mAutoPay.addPaymentAccount(mPaymentAccountMaskedForDisplay, mPaymentAccountMasked);

        } else if(localName.equalsIgnoreCase("isPartialPaymentEnabled")) {
            mAutoPay.setIsPartialPaymentEnabled(Boolean.parseBoolean(mCurrentValue));

        } else if (localName.equalsIgnoreCase("isMaxAmountEnabled")) {
            mAutoPay.setIsMaxAmountEnabled(Boolean.parseBoolean(mCurrentValue));

        } else if(localName.equalsIgnoreCase("ShowLeaseDates")) {
            mAutoPay.setShowLeaseDates(Boolean.parseBoolean(mCurrentValue));

        } else if (localName.equalsIgnoreCase("isPWIOMaxAmountEnabled")) {
            mAutoPay.setIsPWIOMaxAmountEnabled(Boolean.parseBoolean(mCurrentValue));

        } else if(localName.equalsIgnoreCase("ShowPWIOPayment")) {
            mAutoPay.setShowPWIOPayment(Boolean.parseBoolean(mCurrentValue));

        } else if(localName.equalsIgnoreCase("ShowPWIOAdd")) {
            mAutoPay.setShowPWIOAdd(Boolean.parseBoolean(mCurrentValue));

        } else if(localName.equalsIgnoreCase("ShowPWIODelete")) {
            mAutoPay.setShowPWIODelete(Boolean.parseBoolean(mCurrentValue));

        } else if(localName.equalsIgnoreCase("HasPWIOPayment")) {
            mAutoPay.setHasPWIOPayment(Boolean.parseBoolean(mCurrentValue));

        } else if(localName.equalsIgnoreCase("RoommateHasPWIOPayment")) {
            mAutoPay.setRoommateHasPWIOPayment(Boolean.parseBoolean(mCurrentValue));

        } else if(localName.equalsIgnoreCase("PWIOAverageMonthlyCharge")) {
            // Each numeric field falls back to 0 when its text does not parse. For example "" or
            // "n/a" gives an average monthly charge of 0, and the parse never stops.
            try { mAutoPay.getPWIOPayment().setAverageMonthlyCharge(Double.parseDouble(mCurrentValue)); }
            catch(Throwable ignored) { mAutoPay.getPWIOPayment().setAverageMonthlyCharge(0); }

        } else if(localName.equalsIgnoreCase("PWIOSelectedAccountMasked")) {
            mAutoPay.getPWIOPayment().setSelectedAccountMasked(mCurrentValue);

        } else if(localName.equalsIgnoreCase("PWIOSelectedAccountUnmasked")) {
            mAutoPay.getPWIOPayment().setSelectedAccountUnmasked(mCurrentValue);

        } else if(localName.equalsIgnoreCase("PWIOSelectedAccountUnmaskedForDisplay")) {
            mAutoPay.getPWIOPayment().setSelectedAccountUnmaskedForDisplay(mCurrentValue);

        } else if(localName.equalsIgnoreCase("PWIOStartDate")) {
            mAutoPay.getPWIOPayment().setStartDate(Formatter.fromStringToCalendar(mCurrentValue, "M/d/y", null));

        } else if(localName.equalsIgnoreCase("PWIOEndDate")) {
            mAutoPay.getPWIOPayment().setEndDate(Formatter.fromStringToCalendar(mCurrentValue, "M/d/y", null));

        } else if(localName.equalsIgnoreCase("PWIOPayOnDay")) {
            try { mAutoPay.getPWIOPayment().setPayOnDay(Integer.parseInt(mCurrentValue)); }
            catch(Throwable ignored) { mAutoPay.getPWIOPayment().setPayOnDay(0); }

        } else if(localName.equalsIgnoreCase("PWIOPercentage")) {
            try { mAutoPay.getPWIOPayment().setPercentage(Double.parseDouble(mCurrentValue)); }
            catch(Throwable ignored) { mAutoPay.getPWIOPayment().setPercentage(0); }

        } else if(localName.equalsIgnoreCase("PWIOMaxAmount")) {
            try { mAutoPay.getPWIOPayment().setMaxAmount(Double.parseDouble(mCurrentValue)); }
            catch(Throwable ignored) { mAutoPay.getPWIOPayment().setMaxAmount(0); }

        } else if(localName.equalsIgnoreCase("PWIOByPercentageEnabled")) {
            mAutoPay.getPWIOPayment().setIsByPercentageEnabled(Boolean.parseBoolean(mCurrentValue));

        } else if(localName.equalsIgnoreCase("PWIOErrorMessage")) {
            mAutoPay.setPWIOWarningMessage(mCurrentValue);

        } else if(localName.equalsIgnoreCase("PWIOCustomNarrative")) {
            try {
                // The text is URL-decoded as UTF-8 before it goes to Common.fromHtml. For example
                // "%3Cb%3EHi%3C%2Fb%3E" becomes "<b>Hi</b>", and "+" turns into a space. Any
                // exception gives an empty narrative.
                mAutoPay.setPWIOCustomNarrative(Common.fromHtml(URLDecoder.decode(mCurrentValue,"UTF-8")).toString());
            } catch(Exception ignored) {
                mAutoPay.setPWIOCustomNarrative("");
            }

        } else if(localName.equalsIgnoreCase("PWIOAllowPrimaryResSetup")) {
            mAutoPay.getPWIOPayment().setPrimaryResSetupEnabled(Boolean.parseBoolean(mCurrentValue));

        } else if(localName.equalsIgnoreCase("RoommateName")) {

            try {
                // Writes into the roommate opened by the last Roommate start. It uses the same
                // decode-then-fromHtml steps as the custom narratives.
                mRoommate.setName(Common.fromHtml(URLDecoder.decode(mCurrentValue,"UTF-8")).toString());
            } catch(Exception ignored) {
                mRoommate.setName("");
            }

        } else if(localName.equalsIgnoreCase("RoommateEmail")) {
            mRoommate.setEmail(mCurrentValue);

        } else if(localName.equalsIgnoreCase("RoommateId")) {
            // An id that does not parse is stored as 0 instead of failing the whole reply.
            try { mRoommate.setRoommateId(Long.parseLong(mCurrentValue)); }
            catch(Throwable ignored) { mRoommate.setRoommateId(0); }

        } else if(localName.equalsIgnoreCase("RoommatePercentage")) {
            try { mRoommate.setPercentage(Double.parseDouble(mCurrentValue)); }
            catch(Throwable ignored) { mRoommate.setPercentage(0); }

        } else if(localName.equalsIgnoreCase("Roommate")) {
            // Add the roommate to the mRoommates collection
            // These will be set on the PWIO payment after all roommates are added
            mRoommates.add(mRoommate);

        } else if(localName.equalsIgnoreCase("Roommates")) {
            // Hands the whole collected list to the PWIO payment in one step, once every roommate
            // in the wrapper has been added.
            mAutoPay.getPWIOPayment().setRoommates(mRoommates);

        } else if(localName.equalsIgnoreCase("ShowFixedAndVariableCharges")) {
            mAutoPay.setShowFixedAndVariableCharges(Boolean.parseBoolean(mCurrentValue));

        } else if(localName.equalsIgnoreCase("ShowFixedAndVariableAdd")) {
            mAutoPay.setShowFixedAndVariableAdd(Boolean.parseBoolean(mCurrentValue));

        } else if(localName.equalsIgnoreCase("FixedAndVariableErrorMessage")) {
            mAutoPay.setFixedAndVariableWarningMessage(mCurrentValue);

        } else if(localName.equalsIgnoreCase("HasLeaseChargesForFixedPayment")) {
            mAutoPay.setHasLeaseChargesForFixedPayment(Boolean.parseBoolean(mCurrentValue));

        } else if(localName.equalsIgnoreCase("HasExistingFixedPayments")) {
            mAutoPay.setHasExistingFixedPayments(Boolean.parseBoolean(mCurrentValue));

        } else if(localName.equalsIgnoreCase("ShowFixedAdd")) {
            mAutoPay.setShowFixedAdd(Boolean.parseBoolean(mCurrentValue));

        } else if(localName.equalsIgnoreCase("FixedChargesAmount")) {
            try { mAutoPay.setFixedChargesAmount(Double.parseDouble(mCurrentValue)); }
            catch(Throwable ignored) { mAutoPay.setFixedChargesAmount(0); }

        } else if(localName.equalsIgnoreCase("FixedChargesCustomNarrative")) {
            try {
                mAutoPay.setFixedChargesCustomNarrative(Common.fromHtml(URLDecoder.decode(mCurrentValue,"UTF-8")).toString());
            } catch(Exception ignored) {
                mAutoPay.setFixedChargesCustomNarrative("");
            }

        } else if(localName.equalsIgnoreCase("FixedCharges")) {
            // Only charges that passed the id check on their own end element are in this list.
            mAutoPay.setFixedCharges(mFixedCharges);

        } else if(localName.equalsIgnoreCase("FixedCharge")) {
            // The 'end' node of a fixed charge - only add it to the result collection if it has an id
            if(mFixedCharge.getId() > 0) { mFixedCharges.add(mFixedCharge); }

        } else if(localName.equalsIgnoreCase("FixedChargeId")) {
            // FixedChargeId must close before its FixedCharge does, because the id is checked at
            // the charge's end. If the id does not parse, it is set to 0, and the charge is then
            // dropped.
            try { mFixedCharge.setId(Long.parseLong(mCurrentValue)); }
            catch(Throwable ignored) { mFixedCharge.setId(0); }

        } else if(localName.equalsIgnoreCase("FixedChargeSelectedAccountMasked")) {
            mFixedCharge.setSelectedAccountMasked(mCurrentValue);

        } else if(localName.equalsIgnoreCase("FixedChargeSelectedAccountUnmasked")) {
            mFixedCharge.setSelectedAccountUnmasked(mCurrentValue);

        } else if(localName.equalsIgnoreCase("FixedChargeSelectedAccountUnmaskedForDisplay")) {
            mFixedCharge.setSelectedAccountUnmaskedForDisplay(mCurrentValue);

        } else if(localName.equalsIgnoreCase("FixedChargeStartDate")) {
            mFixedCharge.setStartDate(Formatter.fromStringToCalendar(mCurrentValue, "M/d/y", null));

        } else if(localName.equalsIgnoreCase("FixedChargeEndDate")) {
            mFixedCharge.setEndDate(Formatter.fromStringToCalendar(mCurrentValue, "M/d/y", null));

        } else if(localName.equalsIgnoreCase("FixedChargePayOnDay")) {
            try { mFixedCharge.setPayOnDay(Integer.parseInt(mCurrentValue)); }
            catch(Throwable ignored) { mFixedCharge.setPayOnDay(0); }

        } else if(localName.equalsIgnoreCase("FixedChargeAmount")) {
            try { mFixedCharge.setAmount(Double.parseDouble(mCurrentValue)); }
            catch(Throwable ignored) { mFixedCharge.setAmount(0); }

        } else if(localName.equalsIgnoreCase("FixedChargeCanBeEdited")) {
            // Like the other flags, any text other than "true" marks the charge as not editable.
            mFixedCharge.setCanBeEdited(Boolean.parseBoolean(mCurrentValue));

        } else if(localName.equalsIgnoreCase("HasVariableCharges")) {
            mAutoPay.setHasVariableCharges(Boolean.parseBoolean(mCurrentValue));

        } else if(localName.equalsIgnoreCase("CanEditVariableCharges")) {
            mAutoPay.setCanEditVariableCharges(Boolean.parseBoolean(mCurrentValue));

        } else if(localName.equalsIgnoreCase("ShowVariableAdd")) {
            mAutoPay.setShowVariableAdd(Boolean.parseBoolean(mCurrentValue));

        } else if(localName.equalsIgnoreCase("VariableChargesCustomNarrative")) {
            try {
                mAutoPay.setVariableChargesCustomNarrative(Common.fromHtml(URLDecoder.decode(mCurrentValue,"UTF-8")).toString());
            } catch(Exception ignored) {
                mAutoPay.setVariableChargesCustomNarrative("");
            }

        } else if(localName.equalsIgnoreCase("VariableCharges")) {
            mAutoPay.setVariableCharges(mVariableCharges);

        } else if(localName.equalsIgnoreCase("VariableCharge")) {
            // Unlike fixed charges, a variable charge is added with no id check, so one whose ids
            // failed to parse is still kept with ids of 0.
            mVariableCharges.add(mVariableCharge);
            // A fresh instance is made right away, so elements arriving before the next
            // VariableCharge start cannot change the charge just added.
            mVariableCharge = new AutoPayVariableCharge();

        } else if(localName.equalsIgnoreCase("VariableChargeChargeId")) {
            try { mVariableCharge.setChargeId(Long.parseLong(mCurrentValue)); }
            catch(Throwable ignored) { mVariableCharge.setChargeId(0); }

        } else if(localName.equalsIgnoreCase("VariableChargePaymentId")) {
            try { mVariableCharge.setPaymentId(Long.parseLong(mCurrentValue)); }
            catch(Throwable ignored) { mVariableCharge.setPaymentId(0); }

        } else if(localName.equalsIgnoreCase("VariableChargeDescription")) {
            mVariableCharge.setDescription(mCurrentValue);

        } else if(localName.equalsIgnoreCase("VariableChargeSelectedAccountMasked")) {
            mVariableCharge.setSelectedAccountMasked(mCurrentValue);

        } else if(localName.equalsIgnoreCase("VariableChargeSelectedAccountUnmasked")) {
            mVariableCharge.setSelectedAccountUnmasked(mCurrentValue);

        } else if(localName.equalsIgnoreCase("VariableChargeSelectedAccountUnmaskedForDisplay")) {
            mVariableCharge.setSelectedAccountUnmaskedForDisplay(mCurrentValue);

        } else if(localName.equalsIgnoreCase("VariableChargeStartDate")) {
            mVariableCharge.setStartDate(Formatter.fromStringToCalendar(mCurrentValue, "M/d/y", null));

        } else if(localName.equalsIgnoreCase("VariableChargeEndDate")) {
            mVariableCharge.setEndDate(Formatter.fromStringToCalendar(mCurrentValue, "M/d/y", null));

        } else if(localName.equalsIgnoreCase("VariableChargePayOnDay")) {
            try { mVariableCharge.setPayOnDay(Integer.parseInt(mCurrentValue)); }
            catch(Throwable ignored) { mVariableCharge.setPayOnDay(0); }

        } else if(localName.equalsIgnoreCase("VariableChargePercent")) {
            // The value is parsed as a double and then cast to int, which cuts off the fraction.
            // For example "12.9" is stored as 12, and "-3.5" as -3.
            try { mVariableCharge.setPercentage((int)Double.parseDouble(mCurrentValue)); }
            catch(Throwable ignored) { mVariableCharge.setPercentage(0); }

        } else if(localName.equalsIgnoreCase("VariableChargeMaxAmount")) {
            try { mVariableCharge.setMaxAmount(Double.parseDouble(mCurrentValue)); }
            catch(Throwable ignored) { mVariableCharge.setMaxAmount(0); }

        } else if(localName.equalsIgnoreCase("VariableChargeCanBeEdited")) {
            mVariableCharge.setCanBeEdited(Boolean.parseBoolean(mCurrentValue));
        }
    }

    /**
     * Makes one request and fills the handler's state from the reply. Network and parser
     * exceptions reach the caller through the throws clause.
     */
    public void autoPayNewInfoGet(Activity activity) throws Exception {
        // Reset before the request, so even an empty reply leaves a blank AutoPay and not the
        // previous result. The item lists are not reset here; they are cleared only when their
        // wrapper element opens.
        mAutoPay = new AutoPay();

        // Values to place in the newly constructed collection
        List<NameValuePair> nvp = new ArrayList<>();
        // Add the request type to the beginning of the arraylist
        nvp.add(new NameValuePair("requestType", "GetNewStyleAutoPayInfo"));

        // add username and password to the parameters
        nvp = setUsernamePassword(activity, nvp);

        // Carries only the request type plus whatever setUsernamePassword added to the list it
        // returned.
        String urlResults = httpPost(activity, nvp);

        // An empty reply skips parsing completely, and getAutoPay then returns the blank AutoPay
        // made above.
        if(urlResults.length() > 0)
        {
            // ===========================================
            // == Parse xml sent back from web service ==
            // ===========================================
            // Return a SAX Parser factory from the system
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Enable XML namespaces for the SAX Parser
            spf.setNamespaceAware(true);
            // Namespace awareness makes SAX fill localName, which both handlers compare against.
            // Do not resolve external entities in the server response
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Create a SAX parser
            SAXParser saxParser = spf.newSAXParser();
            // Parse the XML from the server. this, where we are calling from, will be the object that we tell to process the xml and write the values in startElement and endElement
            saxParser.parse(new InputSource(new StringReader(urlResults)), this);
        }
    }
}
