/*
 * Stands in for the app's REST API server (https://api.mobile-payments.example/web/v2/<name>, with
 * charge on the operator ports 1212 MTN, 2323 MCI, 3434 Rightel), which cannot be reached here.
 * Every answer is worked out from the request: users, tokens, profiles, plates, cards and payments
 * are kept in memory; tariffs, news, headlines and pulls come from api-data.json beside this file.
 * Every answer is HTTP 200 with {"code", "message", "access_token", "version", "data"}; each charge
 * port has a port of its own here, and setSystemProperties() points the app's api.host and
 * api.port.<port> setting at them.
 */
package ir.quavilin.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    public static final String SMS_SENDER = "5550000000";
    /** The operator ports of the real charge URL; each is served here on a free port. */
    private static final int[] CHARGE_PORTS = {1212, 2323, 3434};
    private static ApiServer shared;

    private final List<HttpServer> servers = new ArrayList<>();
    private final Map<Integer, Integer> chargePorts = new HashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "api-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final SecureRandom random = new SecureRandom();
    private final KeyPair keys;
    private final JsonObject data;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Map<String, String>> lastRequests = new HashMap<>();
    private long tokenLifetime = 24 * 3600 * 1000L;
    private String lastSms, lastSmsCode;
    private JsonObject version;

    private static class Account {
        String cell, password, code;
        JsonObject profile;
        final List<String> plates = new ArrayList<>();
        /** Saved cards: card id to card number. */
        final Map<String, String> cards = new LinkedHashMap<>();
        final List<JsonObject> payments = new ArrayList<>();
    }

    private static class Token {
        final Account account;
        final long expires;

        Token(Account account, long expires) {
            this.account = account;
            this.expires = expires;
        }
    }

    /** An error answer: its code and the message shown to the user. */
    public static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Starts the server on 127.0.0.1 at the given port (0 = any free port), and the three charge
     * ports on free ports.
     */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    /**
     * One server for the whole JVM (the app reads the address setting once): started on a free
     * port and set as the app's address on the first call.
     */
    public static synchronized ApiServer shared() {
        if (shared == null) {
            try {
                shared = start(0);
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            shared.setSystemProperties();
        }
        return shared;
    }

    private ApiServer(int port) throws IOException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        data = loadData();
        listen(port, 0);
        for (int chargePort : CHARGE_PORTS)
            chargePorts.put(chargePort, listen(0, chargePort));
    }

    private int listen(int port, int operatorPort) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> handle(exchange, operatorPort));
        server.setExecutor(executor);
        server.start();
        servers.add(server);
        return server.getAddress().getPort();
    }

    private static JsonObject loadData() throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("api-data.json");
        if (in == null)
            in = new FileInputStream("stubs/ir/quavilin/stub/api-data.json");
        try (Reader reader = new InputStreamReader(in, UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /**
     * The address is plain HTTP on the loopback, whereas the real server's address named above is
     * HTTPS.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return servers.get(0).getAddress().getPort();
    }

    /** The local port serving one real charge port (1212, 2323 or 3434). */
    public int chargePort(int realPort) {
        return chargePorts.get(realPort);
    }

    /** Points the app's address setting (api.host, api.port.*) at this server. */
    public void setSystemProperties() {
        System.setProperty("api.host", baseUrl());
        for (int chargePort : CHARGE_PORTS)
            System.setProperty("api.port." + chargePort, String.valueOf(chargePort(chargePort)));
    }

    public void stop() {
        for (HttpServer server : servers)
            server.stop(0);
        executor.shutdownNow();
    }

    /**
     * The decoded params of the last request to an endpoint ("charge1212" etc. also name the
     * charge port), or null if none came.
     */
    public synchronized Map<String, String> lastRequest(String endpoint) {
        return lastRequests.get(endpoint);
    }

    /** The code in the last activation SMS sent. */
    public synchronized String lastSmsCode() {
        return lastSmsCode;
    }

    /** The text of the last SMS sent, from SMS_SENDER. */
    public synchronized String lastSms() {
        return lastSms;
    }

    /** Whether the card list asks for CVV2 and expiry with every payment. */
    public synchronized void setInternetPayment(boolean on) {
        data.addProperty("internet_payment", on);
    }

    /** The lifetime of the tokens handed out from now on. */
    public synchronized void setTokenLifetime(long millis) {
        tokenLifetime = millis;
    }

    /** Sends this version info with every answer from now on (null: none). */
    public synchronized void setVersion(Integer versionCode, boolean force, String url) {
        version = null;
        if (versionCode != null) {
            version = new JsonObject();
            version.addProperty("version_code", versionCode);
            version.addProperty("force", force);
            version.addProperty("url", url);
        }
    }

    private void handle(HttpExchange exchange, int operatorPort) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        JsonObject envelope = new JsonObject();
        synchronized (this) {
            lastRequests.put(name + (operatorPort == 0 ? "" : operatorPort), params);
            lastRequests.put(name, params);
            try {
                JsonElement answer = answer(name, params, token, operatorPort, envelope);
                envelope.addProperty("code", 200);
                envelope.add("data", answer);
            } catch (Refusal refusal) {
                envelope.addProperty("code", refusal.code);
                envelope.addProperty("message", refusal.getMessage());
            } catch (RuntimeException e) {
                envelope.addProperty("code", 500);
                envelope.addProperty("message", "خطای سرور: " + e);
            }
            if (version != null)
                envelope.add("version", version);
        }
        byte[] body = envelope.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JsonElement answer(String name, Map<String, String> params, String token, int operatorPort,
                               JsonObject envelope) throws Refusal {
        switch (name) {
            // pulls are the same for everyone, so the check needs no token
            case "check": {
                int last = Integer.parseInt(params.getOrDefault("last_pull_id", "0"));
                JsonObject next = null;
                for (JsonElement pull : data.getAsJsonArray("pulls")) {
                    int id = pull.getAsJsonObject().get("pull_id").getAsInt();
                    if (id > last && (next == null || id < next.get("pull_id").getAsInt()))
                        next = pull.getAsJsonObject();
                }
                JsonObject result = new JsonObject();
                result.add("pull", next);
                return result;
            }
            case "register": {
                String cell = params.get("cell_number");
                if (cell == null || cell.isEmpty())
                    throw new Refusal(400, "شماره همراه وارد نشده است.");
                Account account = accounts.computeIfAbsent(cell, c -> new Account());
                account.cell = cell;
                account.password = params.get("password");
                account.code = lastSmsCode = String.format("%04d", random.nextInt(10000));
                lastSms = "کد فعال سازی: " + account.code;
                System.out.println("SMS " + SMS_SENDER + " -> " + cell + ": " + lastSms);
                return new JsonPrimitive(true);
            }
            case "confirm": {
                Account account = accounts.get(params.get("cell_number"));
                if (account == null || account.code == null || !account.code.equals(params.get("code"))
                        || !Objects.equals(account.password, params.get("password")))
                    throw new Refusal(400, "کد فعال سازی درست نیست.");
                account.code = null;
                envelope.addProperty("access_token", newToken(account));
                JsonObject key = new JsonObject();
                key.addProperty("public_key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
                return key;
            }
            case "refreshtoken": {
                Token old = tokens.get(token);
                if (old == null || !old.account.cell.equals(params.get("cell_number")))
                    throw new Refusal(466, "لطفا دوباره ثبت نام کنید.");
                tokens.remove(token);
                envelope.addProperty("access_token", newToken(old.account));
                return new JsonPrimitive(true);
            }
        }
        Token session = tokens.get(token);
        if (session == null)
            throw new Refusal(466, "لطفا دوباره ثبت نام کنید.");
        if (session.expires < System.currentTimeMillis())
            throw new Refusal(401, "نشست شما به پایان رسیده است.");
        Account account = session.account;
        JsonObject result = new JsonObject();
        switch (name) {
            case "cardlist": {
                JsonArray cards = new JsonArray();
                for (Map.Entry<String, String> card : account.cards.entrySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("card_id", card.getKey());
                    item.addProperty("card_first_6_digits", card.getValue().substring(0, 6));
                    item.addProperty("card_last_4_digits", card.getValue().substring(card.getValue().length() - 4));
                    cards.add(item);
                }
                result.add("cards", cards);
                result.add("internet_payment", data.get("internet_payment"));
                return result;
            }
            case "removecard":
                if (account.cards.remove(params.get("card_id")) == null)
                    throw new Refusal(404, "کارت پیدا نشد.");
                return new JsonPrimitive(true);
            case "charge":
            case "bill":
            case "pay":
            case "ipay":
            case "traffic":
                return pay(account, name, params, operatorPort);
            case "trafficinquiry": {
                StringBuilder description = new StringBuilder();
                for (JsonObject payment : account.payments)
                    if (payment.get("endpoint").getAsString().equals("traffic"))
                        description.append(payment.get("description").getAsString()).append('\n');
                result.addProperty("message", description.length() == 0 ? "طرح ترافیکی خریده نشده است."
                        : description.toString().trim());
                result.addProperty("description", description.toString().trim());
                return result;
            }
            case "mobilebill":
                return mobileBill(params.getOrDefault("cell_number", ""));
            case "tariff":
            case "news":
            case "headline":
                return data.get(name);
            case "profile": {
                int stateId = 0;
                JsonArray states = data.getAsJsonArray("states");
                for (int i = 0; i < states.size(); i++)
                    if (states.get(i).getAsString().equals(params.get("state")))
                        stateId = i;
                for (String key : new String[]{"first_name", "last_name", "email", "birth_date"})
                    result.addProperty(key, params.getOrDefault(key, ""));
                result.addProperty("state_id", stateId);
                account.profile = result;
                return new JsonPrimitive(true);
            }
            case "profileinfo":
                if (account.profile != null)
                    return account.profile;
                for (String key : new String[]{"first_name", "last_name", "email", "birth_date"})
                    result.addProperty(key, "");
                result.addProperty("state_id", 0);
                return result;
            case "trafficprofile": {
                JsonArray plates = new JsonArray();
                account.plates.forEach(plates::add);
                result.add("vehicle_numbers", plates);
                return result;
            }
        }
        throw new Refusal(404, "سرویس " + name + " وجود ندارد.");
    }

    private String newToken(Account account) {
        String token = new java.math.BigInteger(128, random).toString(16);
        tokens.put(token, new Token(account, System.currentTimeMillis() + tokenLifetime));
        return token;
    }

    /**
     * A payment: the card fields are RSA-decrypted; a card not saved before needs CVV2 and expiry
     * (475) and is saved once paid.
     */
    private JsonElement pay(Account account, String name, Map<String, String> params, int operatorPort) throws Refusal {
        String cardId = decrypt(params.get("card_id"));
        if (decrypt(params.get("pin2")).isEmpty())
            throw new Refusal(400, "رمز دوم کارت وارد نشده است.");
        String pan = account.cards.getOrDefault(cardId, cardId);
        if (!account.cards.containsValue(pan)) {
            if (!pan.matches("\\d{16,19}"))
                throw new Refusal(400, "شماره کارت درست نیست.");
            if (decrypt(params.get("cvv2")).isEmpty() || params.getOrDefault("expire_date", "").isEmpty())
                throw new Refusal(475, "برای پرداخت با این کارت CVV2 و تاریخ انقضا را وارد کنید.");
            account.cards.put(String.valueOf(100000 + random.nextInt(900000)), pan);
        }
        String amount = params.getOrDefault("amount", "");
        String description;
        switch (name) {
            case "charge":
                String operator = data.getAsJsonObject("operators").has("" + operatorPort)
                        ? data.getAsJsonObject("operators").get("" + operatorPort).getAsString() : "";
                String[] types = {"شارژ", "شارژ شگفت انگیز", "بسته اینترنت", "بسته اینترنت 4G"};
                int type = Integer.parseInt(params.getOrDefault("charge_type", "0"));
                description = (types[type] + " " + operator + " " + params.getOrDefault("third_party", "")).trim()
                        + " به مبلغ " + amount + " ریال برای " + params.get("cell_number");
                break;
            case "bill":
                description = "قبض " + params.get("bill_id") + " با شناسه پرداخت " + params.get("pay_id") + " به مبلغ " + amount + " ریال";
                break;
            case "pay":
                description = "پرداخت " + amount + " ریال به پایانه " + params.get("terminal_id") + " برای قبض " + params.get("refah_bill_id");
                break;
            case "ipay":
                description = "پرداخت " + amount + " ریال با کد " + params.get("qr_code") + " (" + params.get("ipay_transaction_id") + ")";
                break;
            default:
                String plan = params.get("plan");
                for (JsonElement item : data.getAsJsonObject("tariff").getAsJsonArray("traffic"))
                    if (item.getAsJsonObject().get("plan").getAsString().equals(plan))
                        plan = item.getAsJsonObject().get("label").getAsString();
                description = plan + " برای پلاک " + params.get("vn") + " در تاریخ " + params.get("date");
                if (!account.plates.contains(params.get("vn")))
                    account.plates.add(params.get("vn"));
        }
        String last4 = pan.substring(pan.length() - 4);
        JsonObject result = new JsonObject();
        result.addProperty("message", "پرداخت با کارت " + last4 + " انجام شد.");
        result.addProperty("trace_number", String.valueOf(100000 + random.nextInt(900000)));
        result.addProperty("description", description);
        JsonObject payment = result.deepCopy();
        payment.addProperty("endpoint", name);
        account.payments.add(payment);
        return result;
    }

    /** RSA/ECB/PKCS1Padding with the private key, as the app's RsaEncryptor encrypts; "" stays "". */
    public String decrypt(String value) throws Refusal {
        if (value == null || value.isEmpty())
            return "";
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(value)), UTF_8);
        } catch (Exception e) {
            throw new Refusal(400, "اطلاعات کارت خوانا نیست.");
        }
    }

    /**
     * Mid and final term bills of a cell number: the bill id is the number, service type 5 and a
     * check digit; the pay id is the amount in thousands, year, period and two check digits.
     */
    private static JsonObject mobileBill(String cell) throws Refusal {
        String number = cell.replaceAll("\\D", "").replaceFirst("^(98|0)", "");
        if (number.length() != 10)
            throw new Refusal(400, "شماره همراه درست نیست.");
        String billId = number + "5";
        billId += checkDigit(billId);
        int digitSum = 0;
        for (char c : number.toCharArray())
            digitSum += c - '0';
        JsonObject bill = new JsonObject();
        String[] terms = {"mid_term", "final_term"};
        for (int i = 0; i < 2; i++) {
            long amount = (digitSum + 10L) * 1000 * (i + 1);
            String payId = (amount / 1000) + "5" + (i == 0 ? "06" : "12");
            payId += checkDigit(payId);
            payId += checkDigit(billId + payId);
            bill.addProperty(terms[i] + "_bill_id", billId);
            bill.addProperty(terms[i] + "_pay_id", payId);
            bill.addProperty(terms[i] + "_amount", String.valueOf(amount));
        }
        return bill;
    }

    /** The bills' check digit: weights 2 to 7 from the right, modulo 11. */
    private static int checkDigit(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++)
            sum += (digits.charAt(digits.length() - 1 - i) - '0') * (2 + i % 6);
        int rest = sum % 11;
        return rest < 2 ? 0 : 11 - rest;
    }
}
