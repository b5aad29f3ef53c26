/*
 * Runs the auto-pay web service clients against a StubServer that is created before each test and
 * stopped after it. The info() helper sends one info request and returns the parsed AutoPay. The
 * save and delete tests then call info() again to see their change come back from the server.
 * Refusals are checked through assertRefused, which expects the client to throw an exception whose
 * message matches the server's text. The last test skips the network and feeds an XML string
 * straight to the info client acting as a SAX handler, to check how bad values fall back.
 */
package com.evremex.systems.rentcafe.resident.lmh.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.evremex.systems.rentcafe.resident.lmh.StubServer;
import com.evremex.systems.rentcafe.resident.lmh.classes.AutoPay;
import com.evremex.systems.rentcafe.resident.lmh.classes.AutoPayFixedCharge;
import com.evremex.systems.rentcafe.resident.lmh.classes.AutoPayVariableCharge;
import com.evremex.systems.rentcafe.resident.lmh.classes.Roommate;
import com.evremex.systems.rentcafe.resident.lmh.utils.Formatter;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class AutoPayWebServicesTest {
    private Activity mActivity;
    /**
     * The server for the current test; tearDown stops it so each test gets its own.
     */
    private StubServer mStub;

    @Before
    public void setUp() throws Exception {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mStub = new StubServer(mActivity);
    }

    @After
    public void tearDown() throws Exception {
        mStub.stop();
    }

    /**
     * The client object is also the parser of its reply, so getAutoPay() returns what this one
     * request produced.
     */
    private AutoPay info() throws Exception {
        AutoPayNewStyleInfoGetWs ws = new AutoPayNewStyleInfoGetWs();
        ws.autoPayNewInfoGet(mActivity);
        return ws.getAutoPay();
    }

    @Test
    public void infoReadsTheWholeSetup() throws Exception {
        AutoPay autoPay = info();
        assertEquals(Arrays.asList(1, 5, 15), autoPay.getAllowedPaymentDays());
        assertEquals("Payments made after the 5th incur a $50 late fee.", autoPay.getLateFeeWarning());
        assertTrue(autoPay.getHasPaymentAccount());
        // Payment accounts form a map from the masked value to its display text.
        assertEquals("Visa ending 4242", autoPay.getPaymentAccounts().get("CC****4242"));
        assertEquals(2, autoPay.getPaymentAccounts().size());
        assertTrue(autoPay.getShowLeaseDates());
        assertFalse(autoPay.getIsMaxAmountEnabled());
        assertEquals("Fixed payments are made on the chosen day each month.", autoPay.getFixedChargesCustomNarrative());
        assertEquals(1275.5, autoPay.getFixedChargesAmount(), 0.001);

        assertTrue(autoPay.getHasPWIOPayment());
        assertEquals("Your share of the monthly rent is paid automatically.", autoPay.getPWIOCustomNarrative());
        // The PWIO end date comes back as a Calendar and is compared as "M/d/yyyy" text.
        assertEquals("12/31/2027", Formatter.fromCalendarToString(autoPay.getPWIOPayment().getEndDate(), "M/d/yyyy"));
        assertEquals(60, autoPay.getPWIOPayment().getPercentage(), 0.001);
        assertEquals(1, autoPay.getPWIOPayment().getRoommates().size());
        Roommate roommate = autoPay.getPWIOPayment().getRoommates().get(0);
        assertEquals("Jamie Lee", roommate.getName());
        assertEquals(71, roommate.getRoommateId());

        assertEquals(2, autoPay.getFixedCharges().size());
        AutoPayFixedCharge card = autoPay.getFixedCharges().get(1);
        assertEquals(12, card.getId());
        assertEquals("CC****4242", card.getSelectedAccountUnmasked());
        assertEquals(75.5, card.getAmount(), 0.001);
        assertEquals(15, card.getPayOnDay());
        assertFalse(card.getCanBeEdited());
        // A fixed charge with no end date comes back with a null end date.
        assertEquals(null, card.getEndDate());

        AutoPayVariableCharge variable = autoPay.getVariableCharges().get(0);
        assertEquals("Utilities", variable.getDescription());
        assertEquals(100, variable.getPercentage());
        assertEquals(21, variable.getPaymentId());
    }

    @Test
    public void savedFixedChargeIsSeenInTheInfo() throws Exception {
        AutoPayFixedCharge charge = new AutoPayFixedCharge();
        charge.setSelectedAccountUnmasked("CC****4242");
        charge.setStartDate(Formatter.fromStringToCalendar("1/20/2027", "M/d/y", null));
        charge.setPayOnDay(15);
        charge.setAmount(12.5);
        AutoPayNewStyleFixedSetWs ws = new AutoPayNewStyleFixedSetWs();
        Locale locale = Locale.getDefault();
        // The amount must leave with a decimal point whatever the device's locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            ws.saveNewStyleAutoPayFixed(mActivity, charge);
        } finally {
            // Restored in finally, so an exception from the save cannot leave later tests running
            // under the German locale.
            Locale.setDefault(locale);
        }
        assertEquals("Your fixed payment of $12.50 will be made on day 15 of each month from Visa ending 4242.", ws.getCustomNarrative());
        // The start date 1/20/2027 is past the 15th, so the first payment on day 15 falls in the
        // next month, on 2/15/2027.
        assertEquals("2/15/2027", Formatter.fromCalendarToString(ws.getFirstPaymentDate(), "M/d/yyyy"));
        assertEquals("A convenience fee applies to payments by credit card.", ws.getCreditCardPaymentMessage());
        assertEquals("A confirmation email has been sent to resident@example.com.", ws.getConfirmationEmailMessage());

        // The new charge is listed third, with id 13, and its account comes back with display
        // text.
        AutoPayFixedCharge saved = info().getFixedCharges().get(2);
        assertEquals(13, saved.getId());
        assertEquals(12.5, saved.getAmount(), 0.001);
        assertEquals("1/20/2027", Formatter.fromCalendarToString(saved.getStartDate(), "M/d/yyyy"));
        assertEquals("Visa ending 4242", saved.getSelectedAccountUnmaskedForDisplay());
    }

    @Test
    public void deletedPwioPaymentIsGoneFromTheInfo() throws Exception {
        new AutoPayNewStylePwioDeleteWs().deleteNewStyleAutoPayPwio(mActivity);
        AutoPay autoPay = info();
        assertFalse(autoPay.getHasPWIOPayment());
        // After the delete the PWIO payment object is still returned, but with no roommates. A
        // second delete is refused.
        assertTrue(autoPay.getPWIOPayment().getRoommates().isEmpty());
        assertRefused("There is no PWIO payment to delete.", () -> new AutoPayNewStylePwioDeleteWs().deleteNewStyleAutoPayPwio(mActivity));
    }

    @Test
    public void refusalsSurfaceAsExceptions() throws Exception {
        AutoPayFixedCharge charge = info().getFixedCharges().get(0);
        // Day 2 is not among the allowed days 1, 5 and 15, so saving the charge is refused.
        charge.setPayOnDay(2);
        assertRefused("Payments cannot be made on day 2.", () -> new AutoPayNewStyleFixedSetWs().saveNewStyleAutoPayFixed(mActivity, charge));

        // commit() writes synchronously, so the next call already sends the wrong password the
        // client reads from preferences.
        PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putString(WebServiceUtil.PREF_PASSWORD, "wrong").commit();
        assertRefused("The username or password is incorrect.", this::info);
    }

    /**
     * Like Runnable, but allowed to throw checked exceptions, so this::info and the client calls
     * fit it.
     */
    private interface Call {
        void run() throws Exception;
    }

    private static void assertRefused(String message, Call call) {
        try {
            call.run();
            // fail() throws an AssertionError, which is not an Exception, so the catch below does
            // not swallow it and a call that succeeds still fails the test.
            fail("expected a refusal");
        } catch (Exception ex) {
            assertEquals(message, ex.getMessage());
        }
    }

    @Test
    public void malformedValuesFallBack() throws Exception {
        String xml = "<Info><AllowedPaymentDays>1^x^5</AllowedPaymentDays><FixedCharges>"
                + "<FixedCharge><FixedChargeAmount>10</FixedChargeAmount></FixedCharge>"
                + "<FixedCharge><FixedChargeId>abc</FixedChargeId></FixedCharge>"
                + "<FixedCharge><FixedChargeId>7</FixedChargeId><FixedChargeAmount>1,5</FixedChargeAmount>"
                + "<FixedChargePayOnDay></FixedChargePayOnDay><FixedChargeStartDate>13/45/2027</FixedChargeStartDate></FixedCharge>"
                + "</FixedCharges><VariableCharges><VariableCharge><VariableChargePercent>12.75</VariableChargePercent>"
                + "<VariableChargeMaxAmount>n/a</VariableChargeMaxAmount></VariableCharge></VariableCharges></Info>";
        AutoPayNewStyleInfoGetWs ws = new AutoPayNewStyleInfoGetWs();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // SAX reports local element names only when the factory is namespace-aware.
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new InputSource(new StringReader(xml)), ws);
        AutoPay autoPay = ws.getAutoPay();

        // The non-numeric entry "x" is dropped, and the valid days keep their order.
        assertEquals(Arrays.asList(1, 5), autoPay.getAllowedPaymentDays());
        // The charges with no id or a non-numeric id are dropped, and only the one with id 7
        // stays.
        assertEquals(1, autoPay.getFixedCharges().size());
        AutoPayFixedCharge charge = autoPay.getFixedCharges().get(0);
        assertEquals(7, charge.getId());
        // "1,5" is not read as a number and gives 0; the empty payment day also gives 0, and the
        // impossible date 13/45 gives null.
        assertEquals(0, charge.getAmount(), 0);
        assertEquals(0, charge.getPayOnDay());
        assertEquals(null, charge.getStartDate());
        // The percentage 12.75 is kept as the whole number 12, and the non-numeric maximum "n/a"
        // gives 0.
        assertEquals(12, autoPay.getVariableCharges().get(0).getPercentage());
        assertEquals(0, autoPay.getVariableCharges().get(0).getMaxAmount(), 0);
    }
}
