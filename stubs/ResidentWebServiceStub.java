// Stand-in for the resident web service that the auto-pay clients in webservices/ call; it is a
// small working replacement on this machine, not the real service. It serves the one resident in
// stubs/resident.properties, keeps that state in memory and builds each reply from it. It listens on
// localhost at the port of the app's web_service_url setting. Run it from the project's root:
//   java stubs/ResidentWebServiceStub.java

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResidentWebServiceStub {
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("M/d/uuuu").withResolverStyle(ResolverStyle.STRICT);
    // Elements sent as the data file holds them, and those whose HTML is sent URL-encoded
    static final String[] PLAIN = {"LateFeeWarning", "isPartialPaymentEnabled", "isMaxAmountEnabled", "ShowLeaseDates",
            "isPWIOMaxAmountEnabled", "ShowPWIOPayment", "ShowPWIOAdd", "ShowPWIODelete", "RoommateHasPWIOPayment",
            "PWIOErrorMessage", "ShowFixedAndVariableCharges", "ShowFixedAndVariableAdd", "FixedAndVariableErrorMessage",
            "HasLeaseChargesForFixedPayment", "ShowFixedAdd", "CanEditVariableCharges", "ShowVariableAdd"};
    static final String[] ENCODED = {"PWIOCustomNarrative", "FixedChargesCustomNarrative", "VariableChargesCustomNarrative"};

    static final Properties data = new Properties();
    static final List<String[]> accounts = new ArrayList<>();
    static final List<Integer> days = new ArrayList<>();
    static String[] pwio;
    static final List<String[]> roommates = new ArrayList<>();
    static final TreeMap<Long, String[]> fixed = new TreeMap<>();
    static final List<String[]> variable = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        try (FileReader reader = new FileReader("stubs/resident.properties", StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        accounts.addAll(entries("accounts"));
        for (String day : data.getProperty("allowedDays").split("\\^")) {
            days.add(Integer.parseInt(day));
        }
        List<String[]> payments = entries("pwio");
        pwio = payments.isEmpty() ? null : payments.get(0);
        roommates.addAll(entries("roommates"));
        for (String[] charge : entries("fixed")) {
            fixed.put(Long.parseLong(charge[0]), charge);
        }
        variable.addAll(entries("variable"));

        String strings = Files.readString(Path.of("src/main/res/values/strings.xml"));
        Matcher url = Pattern.compile("name=\"web_service_url\">([^<]+)<").matcher(strings);
        if (!url.find()) {
            throw new IllegalStateException("web_service_url is not set in strings.xml");
        }
        URI uri = URI.create(url.group(1));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", uri.getPort()), 0);
        server.createContext(uri.getPath(), ResidentWebServiceStub::handle);
        server.start();
        System.out.println("Resident web service stub listening at " + uri);
    }

    static List<String[]> entries(String key) {
        List<String[]> list = new ArrayList<>();
        for (String entry : data.getProperty(key, "").split(";")) {
            if (!entry.isBlank()) {
                list.add(entry.split("\\|", -1));
            }
        }
        return list;
    }

    static synchronized void handle(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        int status = 200;
        String reply;
        try {
            if (!data.getProperty("username").equals(form.get("username")) || !data.getProperty("password").equals(form.get("password"))) {
                status = 401;
                throw new IllegalArgumentException("The username or password is incorrect.");
            }
            String type = String.valueOf(form.get("requestType"));
            switch (type) {
                case "GetNewStyleAutoPayInfo": reply = info(); break;
                case "SaveNewStyleAutoPayFixed": reply = saveFixed(form); break;
                case "DeleteNewStyleAutoPayPWIO": reply = deletePwio(); break;
                default: throw new IllegalArgumentException("Unknown request type " + type + ".");
            }
        } catch (IllegalArgumentException refusal) {
            status = status == 200 ? 400 : status;
            reply = refusal.getMessage();
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "text/xml; charset=UTF-8" : "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String info() {
        StringBuilder xml = new StringBuilder("<GetNewStyleAutoPayInfo>");
        StringBuilder joined = new StringBuilder();
        for (int day : days) {
            joined.append(joined.length() > 0 ? "^" : "").append(day);
        }
        element(xml, "AllowedPaymentDays", joined);
        element(xml, "HasPaymentAccount", !accounts.isEmpty());
        xml.append("<PaymentAccounts>");
        for (String[] account : accounts) {
            xml.append("<PaymentAccount>");
            element(xml, "PaymentAccountMaskedForDisplay", account[1]);
            element(xml, "PaymentAccountMasked", account[0]);
            xml.append("</PaymentAccount>");
        }
        xml.append("</PaymentAccounts>");
        for (String name : PLAIN) {
            element(xml, name, data.getProperty(name, ""));
        }
        for (String name : ENCODED) {
            element(xml, name, encode(data.getProperty(name, "")));
        }
        element(xml, "HasPWIOPayment", pwio != null);
        if (pwio != null) {
            selectedAccount(xml, "PWIO", pwio[0]);
            element(xml, "PWIOStartDate", pwio[1]);
            element(xml, "PWIOEndDate", pwio[2]);
            element(xml, "PWIOPayOnDay", pwio[3]);
            element(xml, "PWIOPercentage", pwio[4]);
            element(xml, "PWIOMaxAmount", pwio[5]);
            element(xml, "PWIOByPercentageEnabled", pwio[6]);
            element(xml, "PWIOAverageMonthlyCharge", pwio[7]);
            element(xml, "PWIOAllowPrimaryResSetup", pwio[8]);
            xml.append("<Roommates>");
            for (String[] roommate : roommates) {
                xml.append("<Roommate>");
                element(xml, "RoommateId", roommate[0]);
                element(xml, "RoommateName", encode(roommate[1]));
                element(xml, "RoommateEmail", roommate[2]);
                element(xml, "RoommatePercentage", roommate[3]);
                xml.append("</Roommate>");
            }
            xml.append("</Roommates>");
        }
        double total = 0;
        for (String[] charge : fixed.values()) {
            total += Double.parseDouble(charge[5]);
        }
        element(xml, "HasExistingFixedPayments", !fixed.isEmpty());
        element(xml, "FixedChargesAmount", String.format(Locale.US, "%.2f", total));
        xml.append("<FixedCharges>");
        for (String[] charge : fixed.values()) {
            xml.append("<FixedCharge>");
            element(xml, "FixedChargeId", charge[0]);
            selectedAccount(xml, "FixedCharge", charge[1]);
            element(xml, "FixedChargeStartDate", charge[2]);
            element(xml, "FixedChargeEndDate", charge[3]);
            element(xml, "FixedChargePayOnDay", charge[4]);
            element(xml, "FixedChargeAmount", charge[5]);
            element(xml, "FixedChargeCanBeEdited", charge[6]);
            xml.append("</FixedCharge>");
        }
        xml.append("</FixedCharges>");
        element(xml, "HasVariableCharges", !variable.isEmpty());
        xml.append("<VariableCharges>");
        for (String[] charge : variable) {
            xml.append("<VariableCharge>");
            element(xml, "VariableChargeChargeId", charge[0]);
            element(xml, "VariableChargePaymentId", charge[1]);
            element(xml, "VariableChargeDescription", charge[2]);
            selectedAccount(xml, "VariableCharge", charge[3]);
            element(xml, "VariableChargeStartDate", charge[4]);
            element(xml, "VariableChargeEndDate", charge[5]);
            element(xml, "VariableChargePayOnDay", charge[6]);
            element(xml, "VariableChargePercent", charge[7]);
            element(xml, "VariableChargeMaxAmount", charge[8]);
            element(xml, "VariableChargeCanBeEdited", charge[9]);
            xml.append("</VariableCharge>");
        }
        return xml.append("</VariableCharges></GetNewStyleAutoPayInfo>").toString();
    }

    static String saveFixed(Map<String, String> form) {
        String[] account = findAccount(form.get("PaymentAccount"));
        if (account == null) {
            throw new IllegalArgumentException("The payment account is not one of yours.");
        }
        int day = (int) number(form.get("PayOnDay"), "The payment day is not a number.");
        if (!days.contains(day)) {
            throw new IllegalArgumentException("Payments cannot be made on day " + day + ".");
        }
        double amount = number(form.get("PaymentAmount"), "The amount is not a number.");
        if (amount <= 0) {
            throw new IllegalArgumentException("The amount must be above zero.");
        }
        LocalDate start;
        try {
            start = LocalDate.parse(String.valueOf(form.get("StartDate")), DATE);
        } catch (RuntimeException ex) {
            throw new IllegalArgumentException("The start date is not a date.");
        }
        long id = (long) number(form.get("PaymentId"), "The payment id is not a number.");
        if (id == 0) {
            id = fixed.isEmpty() ? 1 : fixed.lastKey() + 1;
        } else if (!fixed.containsKey(id)) {
            throw new IllegalArgumentException("There is no fixed payment " + id + ".");
        }
        String amountText = String.format(Locale.US, "%.2f", amount);
        fixed.put(id, new String[]{Long.toString(id), account[0], start.format(DATE),
                form.getOrDefault("EndDate", ""), Integer.toString(day), amountText, "true"});

        LocalDate first = start;
        while (first.getDayOfMonth() != day) {
            first = first.plusDays(1);
        }
        StringBuilder xml = new StringBuilder("<SaveNewStyleAutoPayFixed>");
        element(xml, "CustomNarrative", encode("Your fixed payment of <b>$" + amountText + "</b> will be made on day "
                + day + " of each month from " + account[1] + "."));
        element(xml, "FirstPaymentDate", first.format(DATE));
        if (Boolean.parseBoolean(account[2])) {
            element(xml, "CreditCardPaymentMessage", encode("A <b>convenience fee</b> applies to payments by credit card."));
        }
        element(xml, "ConfirmationEmailMessage", "A confirmation email has been sent to " + data.getProperty("email") + ".");
        return xml.append("</SaveNewStyleAutoPayFixed>").toString();
    }

    static String deletePwio() {
        if (pwio == null) {
            throw new IllegalArgumentException("There is no PWIO payment to delete.");
        }
        pwio = null;
        roommates.clear();
        return "<DeleteNewStyleAutoPayPWIO><Result>true</Result></DeleteNewStyleAutoPayPWIO>";
    }

    static double number(String text, String refusal) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException ex) {
            throw new IllegalArgumentException(refusal);
        }
    }

    // The account that a payment is made from: its value, sent masked and unmasked alike, and its display text
    static void selectedAccount(StringBuilder xml, String prefix, String account) {
        String[] known = findAccount(account);
        String display = known != null ? known[1] : account;
        element(xml, prefix + "SelectedAccountMasked", account);
        element(xml, prefix + "SelectedAccountUnmasked", account);
        element(xml, prefix + "SelectedAccountUnmaskedForDisplay", display);
    }

    // The resident's account with this masked value, or null
    static String[] findAccount(String masked) {
        for (String[] candidate : accounts) {
            if (candidate[0].equals(masked)) {
                return candidate;
            }
        }
        return null;
    }

    static String encode(String html) {
        return URLEncoder.encode(html, StandardCharsets.UTF_8);
    }

    static void element(StringBuilder xml, String name, Object value) {
        String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        xml.append('<').append(name).append('>').append(text).append("</").append(name).append('>');
    }
}
