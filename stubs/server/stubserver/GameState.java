package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/**
 * The stand-in server's in-memory state and the API methods working on it. Each API method takes
 * the request's fields as text and returns the reply object; all of them are synchronized.
 */
final class GameState {

    static final class User {
        String id, name, mobile, password, pin, email;
        String notificationStatus = "1";
        long balance;
        String bankName = "", branchAddress = "", acHolderName = "", acNumber = "", ifscCode = "";
        String paytm = "", googlePay = "", phonePe = "";

        boolean hasPaymentDetails() {
            return !(acNumber + paytm + googlePay + phonePe).isEmpty();
        }
    }

    static final class Game {
        String id, name, nameHindi, openTime, closeTime, openResult, closeResult;
        boolean active;
    }

    /** A dated row of some history, owned by a user; data holds the keys sent to the app. */
    static final class Row {
        final String userId;
        final LocalDate date;
        final JsonObject data;

        Row(String userId, LocalDate date, JsonObject data) {
            this.userId = userId;
            this.date = date;
            this.data = data;
        }
    }

    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    private int sequence = 100000;      // for generated request, bid and transaction numbers
    private int nextFundRequestId = 1;

    private JsonObject contact, adminBank, gameRates, starlineRates, howToPlay;
    private int depositMin, depositMax, withdrawMin;
    private String withdrawOpen, withdrawClose;
    private final List<String> slider = new ArrayList<>();
    private final List<Game> markets = new ArrayList<>();
    private final List<Game> starlines = new ArrayList<>();
    private final JsonArray notices = new JsonArray();
    private final JsonArray notifications = new JsonArray();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> otps = new HashMap<>(); // mobile → last OTP issued
    private final List<Row> transactions = new ArrayList<>();
    private final Map<String, List<Row>> wins = new HashMap<>(); // "market", "starline", "roulette"
    private final List<Row> bids = new ArrayList<>();
    private final List<Row> starlineBids = new ArrayList<>();
    private final List<Row> fundRequests = new ArrayList<>();
    private final List<Row> withdrawRequests = new ArrayList<>();

    private GameState(String baseUrl) {
        this.baseUrl = baseUrl;
        wins.put("market", new ArrayList<Row>());
        wins.put("starline", new ArrayList<Row>());
        wins.put("roulette", new ArrayList<Row>());
    }

    /** Where uploaded slips are stored, relative to the working directory. */
    static Path uploadDir() {
        return Paths.get("uploads", "file");
    }

    // ---- seed ----

    static GameState fromSeed(String baseUrl) {
        InputStream in = GameState.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) throw new IllegalStateException("/stubserver/seed.json is not on the classpath");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            GameState state = new GameState(baseUrl);
            state.load(new JsonParser().parse(reader).getAsJsonObject());
            return state;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void load(JsonObject seed) {
        LocalDate today = LocalDate.now();
        contact = seed.getAsJsonObject("contact");
        adminBank = seed.getAsJsonObject("admin_bank");
        gameRates = seed.getAsJsonObject("game_rates");
        starlineRates = seed.getAsJsonObject("starline_rates");
        howToPlay = seed.getAsJsonObject("how_to_play");
        depositMin = seed.getAsJsonObject("deposit").get("min_amt").getAsInt();
        depositMax = seed.getAsJsonObject("deposit").get("max_amt").getAsInt();
        JsonObject withdraw = seed.getAsJsonObject("withdraw");
        withdrawMin = withdraw.get("min_amt").getAsInt();
        withdrawOpen = withdraw.get("open_time").getAsString();
        withdrawClose = withdraw.get("close_time").getAsString();
        for (JsonElement url : seed.getAsJsonArray("slider")) slider.add(baseUrl + url.getAsString());
        for (JsonElement g : seed.getAsJsonArray("markets")) markets.add(game(g.getAsJsonObject()));
        for (JsonElement g : seed.getAsJsonArray("starline_games")) starlines.add(game(g.getAsJsonObject()));
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("notice_title", n.get("title").getAsString());
            row.addProperty("notice_msg", n.get("msg").getAsString());
            row.addProperty("notice_date", n.get("date").getAsString());
            row.addProperty("insert_date", n.get("date").getAsString());
            notices.add(row);
        }
        for (JsonElement e : seed.getAsJsonArray("notifications")) {
            JsonObject n = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("msg", n.get("msg").getAsString());
            row.addProperty("insert_date", daysAgo(today, n).toString());
            notifications.add(row);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            User user = new User();
            user.id = u.get("user_id").getAsString();
            user.name = u.get("name").getAsString();
            user.mobile = u.get("mobile").getAsString();
            user.password = u.get("password").getAsString();
            user.pin = u.get("security_pin").getAsString();
            user.email = u.get("email").getAsString();
            user.balance = u.get("balance").getAsLong();
            users.put(user.id, user);
            for (JsonElement f : array(u, "fund_requests")) {
                JsonObject fr = f.getAsJsonObject();
                String id = fr.get("fund_request_id").getAsString();
                nextFundRequestId = Math.max(nextFundRequestId, Integer.parseInt(id) + 1);
                addFundRequest(user, id, fr.get("request_amount").getAsLong(),
                        fr.get("request_status").getAsString(), daysAgo(today, fr));
            }
            for (JsonElement w : array(u, "wins")) {
                JsonObject win = w.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("amount", win.get("amount").getAsString());
                row.addProperty("transaction_type", "1");
                row.addProperty("transaction_note", win.get("note").getAsString());
                row.addProperty("amount_status", "1");
                row.addProperty("tx_request_number", next("WIN"));
                row.addProperty("wining_date", daysAgo(today, win).toString());
                wins.get(win.get("kind").getAsString()).add(new Row(user.id, daysAgo(today, win), row));
            }
            for (JsonElement w : array(u, "withdraw_requests")) {
                JsonObject wr = w.getAsJsonObject();
                JsonObject details = new JsonObject();
                for (String key : paymentDetails(new User()).keySet()) {
                    details.addProperty(key, wr.has(key) ? wr.get(key).getAsString() : "");
                }
                addWithdrawRequest(user, details, wr.get("request_amount").getAsLong(),
                        wr.get("request_status").getAsString(), wr.get("payment_method").getAsString(),
                        wr.get("remark").getAsString(), baseUrl + wr.get("payment_receipt").getAsString(),
                        daysAgo(today, wr));
            }
            for (JsonElement t : array(u, "transactions")) {
                JsonObject tx = t.getAsJsonObject();
                addTransaction(user, tx.get("type").getAsString(), tx.get("amount").getAsLong(),
                        tx.get("note").getAsString(), "", next("TX"), daysAgo(today, tx));
            }
        }
        // Rows are kept oldest first; the histories list them newest first.
        Comparator<Row> byDate = Comparator.comparing(r -> r.date);
        transactions.sort(byDate);
        fundRequests.sort(byDate);
        withdrawRequests.sort(byDate);
        for (List<Row> list : wins.values()) list.sort(byDate);
    }

    private static Game game(JsonObject g) {
        Game game = new Game();
        game.id = g.get("game_id").getAsString();
        game.name = g.get("game_name").getAsString();
        game.nameHindi = g.get("game_name_hindi").getAsString();
        game.openTime = g.get("open_time").getAsString();
        game.closeTime = g.get("close_time").getAsString();
        game.active = g.get("active").getAsBoolean();
        game.openResult = g.get("open_result").getAsString();
        game.closeResult = g.get("close_result").getAsString();
        return game;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static LocalDate daysAgo(LocalDate today, JsonObject o) {
        return today.minusDays(o.get("days_ago").getAsInt());
    }

    // ---- the API: path name → method ----

    Map<String, Function<Map<String, String>, JsonObject>> api() {
        Map<String, Function<Map<String, String>, JsonObject>> api = new HashMap<>();
        api.put("login", this::login);
        api.put("checkMobile", this::checkMobile);
        api.put("resendOtp", this::resendOtp);
        api.put("signIn", this::signIn);
        api.put("getOtp", this::getOtp);
        api.put("verifyOtp", this::verifyOtp);
        api.put("apichangepassword", this::changePassword);
        api.put("apiforgotpassword", this::forgotPassword);
        api.put("apigetcontactdetails", this::contactDetails);
        api.put("apigetprofile", this::getProfile);
        api.put("apiprofileupdate", this::updateProfile);
        api.put("apigetnotice", this::notices);
        api.put("apigetnotification", this::notifications);
        api.put("apihowtoplay", this::howToPlay);
        api.put("apigamerates", p -> rates(gameRates));
        api.put("apistarlinegamerates", p -> rates(starlineRates));
        api.put("apigetdashboarddata", this::dashboard);
        api.put("apistarlinegame", this::starlineGames);
        api.put("apicheckstarlinegamestatus", this::starlineGameStatus);
        api.put("apiwininghistorydata", p -> winHistory(p, "market"));
        api.put("apistarlinewininghistorydata", p -> winHistory(p, "starline"));
        api.put("apiroulettewininghistorydata", p -> winHistory(p, "roulette"));
        api.put("apigetstatement", this::statement);
        api.put("apiwallettransactionhistory", this::walletHistory);
        api.put("apiuserwalletbalance", this::walletBalance);
        api.put("apicheckuserfortransferamt", this::checkUserForTransfer);
        api.put("apiusertransferwalletbalance", this::transfer);
        api.put("apiuserpaymentmethodlist", this::paymentMethods);
        api.put("apiuserwithdrawtransactionhistory", this::withdrawHistory);
        api.put("apiuserwithdrawfundrequest", this::withdrawRequest);
        api.put("apiadminbankdetails", this::adminBankDetails);
        api.put("apilastfundrequestdetail", this::lastFundRequest);
        api.put("apifundrequestadd", this::addFundRequest);
        api.put("apiaddmoneyviaupi", this::addMoneyViaUpi);
        api.put("apiadduserbankdetails", this::saveBankDetails);
        api.put("apiadduserupidetails", this::saveUpiDetails);
        api.put("apigetuserpaymentdetails", this::paymentDetails);
        api.put("apisubmitbid", p -> submitBid(p, markets, bids));
        api.put("apistarlinesubmitbid", p -> submitBid(p, starlines, starlineBids));
        api.put("apibidhistorydata", p -> history(p, bids, "bid_data"));
        api.put("apistarlinebidhistorydata", p -> history(p, starlineBids, "bid_data"));
        // editfundpayment is multipart: StubServer parses it and calls editFundPayment.
        return api;
    }

    // ---- accounts ----

    private synchronized JsonObject login(Map<String, String> p) {
        User u = userByMobile(get(p, "mobile"));
        if (u == null || !u.password.equals(p.get("password"))) return fail("Invalid mobile number or password");
        JsonObject r = ok("Login Successfully");
        r.addProperty("mobile_no", contact.get("whatsapp_no").getAsString());
        r.addProperty("mobile", u.mobile);
        r.addProperty("user_name", u.name);
        r.addProperty("email", u.email);
        r.addProperty("user_id", u.id);
        r.addProperty("notification_status", u.notificationStatus);
        r.addProperty("security_pin", u.pin);
        return r;
    }

    private synchronized JsonObject checkMobile(Map<String, String> p) {
        String mobile = get(p, "mobile");
        if (!mobile.matches("\\d{10,}")) return fail("Enter a valid mobile number");
        if (userByMobile(mobile) != null) return fail("Mobile number already registered");
        return otpReply(mobile);
    }

    private synchronized JsonObject getOtp(Map<String, String> p) {
        String mobile = get(p, "mobile");
        if (userByMobile(mobile) == null) return fail("Mobile number not registered");
        return otpReply(mobile);
    }

    /** A new OTP for a registered number, or for one in the middle of registering (after checkMobile). */
    private synchronized JsonObject resendOtp(Map<String, String> p) {
        String mobile = get(p, "mobile");
        if (userByMobile(mobile) == null && !otps.containsKey(mobile)) return fail("Mobile number not registered");
        return otpReply(mobile);
    }

    /** Issues a new OTP and sends it by "SMS": the code is printed and kept, never put in the reply. */
    private JsonObject otpReply(String mobile) {
        String otp = String.format("%04d", random.nextInt(10000));
        otps.put(mobile, otp);
        System.out.println("SMS to " + mobile + ": your OTP is " + otp);
        return ok("OTP sent to " + mobile);
    }

    /** The OTP last sent to the mobile by SMS, as that phone received it. */
    synchronized String sentOtp(String mobile) {
        return otps.get(mobile);
    }

    private synchronized boolean otpMatches(Map<String, String> p) {
        return get(p, "otp").equals(otps.get(get(p, "mobile")));
    }

    /** Checks the OTP that EnterOtp was given before it opens the reset screen; apiforgotpassword checks it again. */
    private synchronized JsonObject verifyOtp(Map<String, String> p) {
        return otpMatches(p) ? ok("OTP Verified") : fail("OTP Not Matched");
    }

    private synchronized JsonObject signIn(Map<String, String> p) {
        String mobile = get(p, "mobile");
        if (get(p, "name").isEmpty() || get(p, "password").isEmpty()) return fail("Enter name and password");
        if (!mobile.matches("\\d{10,}")) return fail("Enter a valid mobile number");
        if (!get(p, "security_pin").matches("\\d{4}")) return fail("Security pin must be 4 digits");
        if (userByMobile(mobile) != null) return fail("Mobile number already registered");
        if (!otpMatches(p)) return fail("OTP Not Matched");
        User u = new User();
        int id = 1;
        for (String existing : users.keySet()) id = Math.max(id, Integer.parseInt(existing) + 1);
        u.id = String.valueOf(id);
        u.name = get(p, "name");
        u.email = get(p, "email");
        u.mobile = mobile;
        u.password = p.get("password");
        u.pin = get(p, "security_pin");
        u.notificationStatus = "0";
        users.put(u.id, u);
        otps.remove(mobile);
        JsonObject r = ok("Registration Successfully");
        r.addProperty("mobile", u.mobile);
        r.addProperty("email", u.email);
        r.addProperty("user_id", u.id);
        r.addProperty("user_name", u.name);
        r.addProperty("security_pin", u.pin);
        return r;
    }

    private synchronized JsonObject changePassword(Map<String, String> p) {
        User u = user(p);
        if (u == null) return fail("User not found");
        if (!u.password.equals(p.get("old_pass"))) return fail("Old password is incorrect");
        if (get(p, "new_pass").isEmpty()) return fail("Enter a new password");
        u.password = p.get("new_pass");
        return ok("Password Changed Successfully");
    }

    /** The forgot-password reset: a new password for the registered mobile, with the OTP sent to it. */
    private synchronized JsonObject forgotPassword(Map<String, String> p) {
        User u = userByMobile(get(p, "mobile"));
        if (u == null) return fail("Mobile number not registered");
        if (!otpMatches(p)) return fail("OTP Not Matched");
        if (get(p, "new_pass").isEmpty()) return fail("Enter a new password");
        u.password = p.get("new_pass");
        otps.remove(u.mobile);
        return ok("Password Reset Successfully");
    }

    private synchronized JsonObject getProfile(Map<String, String> p) {
        User u = user(p);
        if (u == null) return fail("User not found");
        JsonObject entry = new JsonObject();
        entry.addProperty("email", u.email);
        entry.addProperty("mobile", u.mobile);
        entry.addProperty("user_name", u.name);
        entry.addProperty("wallet_balance", String.valueOf(u.balance));
        JsonObject r = ok("Profile");
        r.add("profile", single(entry));
        return r;
    }

    private synchronized JsonObject updateProfile(Map<String, String> p) {
        User u = user(p);
        if (u == null) return fail("User not found");
        if (get(p, "user_name").isEmpty() || get(p, "email").isEmpty()) return fail("Enter name and email");
        u.name = get(p, "user_name");
        u.email = get(p, "email");
        return ok("Profile Updated Successfully");
    }

    // ---- content ----

    private synchronized JsonObject contactDetails(Map<String, String> p) {
        JsonObject r = ok("Contact details");
        for (Map.Entry<String, JsonElement> e : contact.entrySet()) r.add(e.getKey(), e.getValue());
        return r;
    }

    private synchronized JsonObject notices(Map<String, String> p) {
        JsonObject r = notices.size() == 0 ? fail("No Data Found") : ok("Notices");
        r.addProperty("mobile_no", contact.get("whatsapp_no").getAsString());
        r.add("notices", notices.deepCopy());
        return r;
    }

    private synchronized JsonObject notifications(Map<String, String> p) {
        JsonObject r = notifications.size() == 0 ? fail("No Data Found") : ok("Notifications");
        r.add("notices", notifications.deepCopy());
        return r;
    }

    private synchronized JsonObject howToPlay(Map<String, String> p) {
        JsonObject entry = new JsonObject();
        entry.addProperty("how_to_play_content", howToPlay.get("content").getAsString());
        entry.addProperty("video_link", howToPlay.get("video_link").getAsString());
        JsonObject r = ok("How to play");
        r.add("content", single(entry));
        return r;
    }

    private synchronized JsonObject rates(JsonObject rates) {
        JsonObject r = ok("Game rates");
        r.add("game_rates", single(rates.deepCopy()));
        return r;
    }

    private synchronized JsonObject adminBankDetails(Map<String, String> p) {
        JsonObject r = ok("Bank details");
        r.add("bank_details", single(adminBank.deepCopy()));
        return r;
    }

    // ---- markets and starline games ----

    /** Open when active and the time of day has not passed its close_time minute ("hh:mm a"). */
    private static boolean isOpen(Game g) {
        if (!g.active) return false;
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.US);
        format.setLenient(false);
        Date close = format.parse(g.closeTime.trim(), new ParsePosition(0));
        if (close == null) return false;
        Calendar c = Calendar.getInstance();
        c.setTime(close);
        LocalTime now = LocalTime.now();
        return now.getHour() * 60 + now.getMinute() <= c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    private JsonObject gameEntry(Game g) {
        boolean open = isOpen(g);
        JsonObject e = new JsonObject();
        e.addProperty("game_id", g.id);
        e.addProperty("game_name", g.name);
        e.addProperty("game_name_hindi", g.nameHindi);
        e.addProperty("open_time", g.openTime);
        e.addProperty("close_time", g.closeTime);
        e.addProperty("msg", open ? "Market Running" : "Market closed for today");
        e.addProperty("msg_status", open ? "1" : "0");
        e.addProperty("open_result", g.openResult);
        e.addProperty("close_result", g.closeResult);
        return e;
    }

    private synchronized JsonObject dashboard(Map<String, String> p) {
        JsonArray result = new JsonArray();
        for (Game g : markets) {
            JsonObject e = gameEntry(g);
            e.addProperty("web_chart_url", baseUrl + "chart/" + g.id);
            result.add(e);
        }
        JsonArray images = new JsonArray();
        for (String url : slider) images.add(url);
        JsonObject r = ok("Dashboard");
        r.add("result", result);
        r.add("slider", images);
        return r;
    }

    /** The chart page of a market ("chart/<game_id>") or of the starline games ("chart/starline"), or null. */
    synchronized String chartPage(String id) {
        Game market = find(markets, id);
        List<Game> games = market != null ? Collections.singletonList(market) : id.equals("starline") ? starlines : null;
        if (games == null) return null;
        StringBuilder html = new StringBuilder("<html><body><h3>").append(market != null ? market.name : "Starline")
                .append(" Chart</h3><table border=\"1\"><tr><th>Game</th><th>Open</th><th>Close</th></tr>");
        for (Game g : games) {
            html.append("<tr><td>").append(g.name).append("</td><td>").append(g.openResult)
                    .append("</td><td>").append(g.closeResult).append("</td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    private synchronized JsonObject starlineGames(Map<String, String> p) {
        JsonArray result = new JsonArray();
        for (Game g : starlines) result.add(gameEntry(g));
        JsonObject r = ok("Starline games");
        r.addProperty("web_starline_chart_url", baseUrl + "chart/starline");
        r.add("result", result);
        return r;
    }

    private synchronized JsonObject starlineGameStatus(Map<String, String> p) {
        Game g = find(starlines, get(p, "game_id"));
        JsonObject r;
        if (g == null) {
            r = fail("Game not found");
        } else if (isOpen(g)) {
            r = ok("Market Running");
        } else {
            r = fail("Market closed for today");
        }
        r.addProperty("game_status", g != null && isOpen(g) ? "1" : "0");
        return r;
    }

    private synchronized JsonObject submitBid(Map<String, String> p, List<Game> games, List<Row> bidList) {
        User u = user(p);
        if (u == null) return withWallet(fail("User not found"), null);
        Game g = find(games, get(p, "game_id"));
        if (g == null) return withWallet(fail("Market not found"), u);
        if (!isOpen(g)) return withWallet(fail("Market is closed"), u);
        JsonArray list;
        try {
            list = new JsonParser().parse(get(p, "bids")).getAsJsonArray();
        } catch (RuntimeException e) {
            return withWallet(fail("Invalid bids"), u);
        }
        if (list.size() == 0) return withWallet(fail("Please add at least one bid"), u);
        long total = 0;
        for (JsonElement e : list) {
            long points = e.isJsonObject() ? amount(text(e.getAsJsonObject(), "points")) : -1;
            if (points < 1) return withWallet(fail("Invalid points"), u);
            total += points;
        }
        if (total > u.balance) return withWallet(fail("Insufficient Balance"), u);

        u.balance -= total;
        LocalDate today = LocalDate.now();
        for (JsonElement e : list) {
            JsonObject bid = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("game_name", g.name);
            row.addProperty("pana", get(p, "pana"));
            row.addProperty("session", text(bid, "session"));
            row.addProperty("digits", text(bid, "digits"));
            row.addProperty("closedigits", text(bid, "digitsclose"));
            row.addProperty("points", String.valueOf(amount(text(bid, "points"))));
            row.addProperty("bid_tx_id", next("BID"));
            row.addProperty("bid_date", today.toString());
            bidList.add(new Row(u.id, today, row));
        }
        addTransaction(u, "2", total, "Bid Placed (" + g.name + ", " + get(p, "pana") + ")", "", next("TX"), today);
        return withWallet(ok("Bid Successfully Submitted"), u);
    }

    // ---- wallet ----

    private synchronized JsonObject walletBalance(Map<String, String> p) {
        User u = user(p);
        return withWallet(u == null ? fail("User not found") : ok("Wallet balance"), u);
    }

    private synchronized JsonObject checkUserForTransfer(Map<String, String> p) {
        User u = userByMobile(get(p, "mobile_no"));
        if (u == null) return fail("User not registered");
        JsonObject r = ok("User found");
        r.addProperty("user_name", u.name);
        return r;
    }

    private synchronized JsonObject transfer(Map<String, String> p) {
        User from = user(p);
        if (from == null) return fail("User not found");
        User to = userByMobile(get(p, "mobile_no"));
        if (to == null) return fail("User not registered");
        if (to == from) return fail("You cannot transfer points to yourself");
        long amount = amount(get(p, "amount"));
        if (amount < 1) return fail("Enter valid points");
        if (amount > from.balance) return fail("Insufficient Balance");
        from.balance -= amount;
        to.balance += amount;
        String note = get(p, "transfer_note");
        String number = next("TR");
        LocalDate today = LocalDate.now();
        addTransaction(from, "2", amount, "Transferred to " + to.name + " (" + to.mobile + ")", note, number, today);
        addTransaction(to, "1", amount, "Received from " + from.name + " (" + from.mobile + ")", note, number, today);
        return ok("Points Transferred Successfully");
    }

    private synchronized JsonObject addMoneyViaUpi(Map<String, String> p) {
        User u = user(p);
        if (u == null) return fail("User not found");
        long amount = amount(get(p, "amount"));
        if (amount < 1) return fail("Enter valid points");
        // txn_id is the UPI app's id of the payment, which can be credited once.
        String txnId = get(p, "txn_id");
        if (txnId.isEmpty()) return fail("Payment reference missing");
        for (Row row : transactions) {
            if (txnId.equals(row.data.get("tx_request_number").getAsString())) return fail("Payment already credited");
        }
        u.balance += amount;
        addTransaction(u, "1", amount, "Points added via UPI", "", txnId, LocalDate.now());
        return withWallet(ok("Points Added Successfully"), u);
    }

    private synchronized JsonObject statement(Map<String, String> p) {
        return history(p, transactions, "transaction_history");
    }

    private synchronized JsonObject walletHistory(Map<String, String> p) {
        User u = user(p);
        JsonArray all = new JsonArray(), in = new JsonArray(), out = new JsonArray();
        if (u != null) {
            for (Row row : newestFirst(transactions, u, null, null)) {
                all.add(row.data.deepCopy());
                ("1".equals(row.data.get("transaction_type").getAsString()) ? in : out).add(row.data.deepCopy());
            }
        }
        JsonObject r = u == null ? fail("User not found") : all.size() == 0 ? fail("No Data Found") : ok("Wallet history");
        r.add("transaction_history", all);
        r.add("in_history", in);
        r.add("out_history", out);
        return r;
    }

    private void addTransaction(User u, String type, long amount, String note, String transferNote,
                                String requestNumber, LocalDate date) {
        JsonObject row = new JsonObject();
        row.addProperty("transaction_id", String.valueOf(transactions.size() + 1));
        row.addProperty("amount", String.valueOf(amount));
        row.addProperty("transaction_type", type);   // "1" credit, "2" debit
        row.addProperty("transaction_note", note);
        row.addProperty("transfer_note", transferNote);
        row.addProperty("amount_status", type);      // "1" green, "2" red
        row.addProperty("insert_date", date.toString());
        row.addProperty("tx_request_number", requestNumber);
        transactions.add(new Row(u.id, date, row));
    }

    // ---- saved payment details and withdrawals ----

    private synchronized JsonObject saveBankDetails(Map<String, String> p) {
        User u = user(p);
        if (u == null) return fail("User not found");
        if (get(p, "ac_holder_name").isEmpty() || get(p, "ac_number").isEmpty() || get(p, "ifsc_code").isEmpty()) {
            return fail("Enter account holder name, account number and IFSC code");
        }
        u.acHolderName = get(p, "ac_holder_name");
        u.acNumber = get(p, "ac_number");
        u.ifscCode = get(p, "ifsc_code");
        u.bankName = get(p, "bank_name");
        u.branchAddress = get(p, "branch_address");
        return ok("Bank Details Updated Successfully");
    }

    private synchronized JsonObject saveUpiDetails(Map<String, String> p) {
        User u = user(p);
        if (u == null) return fail("User not found");
        String type = get(p, "upi_type");
        String number = get(p, "1".equals(type) ? "paytm_no" : "2".equals(type) ? "google_pay_no" : "phon_pay_no");
        if (number.isEmpty()) return fail("Enter a valid number");
        if ("1".equals(type)) {
            u.paytm = number;
            return ok("PayTM Number Updated Successfully");
        } else if ("2".equals(type)) {
            u.googlePay = number;
            return ok("Google Pay Number Updated Successfully");
        }
        u.phonePe = number;
        return ok("PhonePe Number Updated Successfully");
    }

    private synchronized JsonObject paymentDetails(Map<String, String> p) {
        User u = user(p);
        if (u == null) {
            JsonObject r = fail("User not found");
            r.add("payment_details", new JsonArray());
            return r;
        }
        JsonArray list = new JsonArray();
        if (u.hasPaymentDetails()) {
            JsonObject e = paymentDetails(u);
            e.addProperty("bank_detail_id", u.id);
            list.add(e);
        }
        JsonObject r = ok(list.size() == 0 ? "No payment details saved" : "Payment details");
        r.add("payment_details", list);
        return r;
    }

    /** The user's saved bank and UPI details, under the keys the app reads. */
    private static JsonObject paymentDetails(User u) {
        JsonObject e = new JsonObject();
        e.addProperty("bank_name", u.bankName);
        e.addProperty("branch_address", u.branchAddress);
        e.addProperty("ac_holder_name", u.acHolderName);
        e.addProperty("ac_number", u.acNumber);
        e.addProperty("ifsc_code", u.ifscCode);
        e.addProperty("paytm_number", u.paytm);
        e.addProperty("google_pay_number", u.googlePay);
        e.addProperty("phone_pay_number", u.phonePe);
        return e;
    }

    private synchronized JsonObject paymentMethods(Map<String, String> p) {
        User u = user(p);
        JsonArray result = new JsonArray();
        if (u != null) {
            addMethod(result, "Account number", u.acNumber, "1");
            addMethod(result, "PayTM", u.paytm, "2");
            addMethod(result, "Google Pay", u.googlePay, "3");
            addMethod(result, "PhonePe", u.phonePe, "4");
        }
        JsonObject r = u == null ? fail("User not found") : ok("Payment methods");
        r.addProperty("min_amt", withdrawMin);
        r.add("result", result);
        return r;
    }

    private static void addMethod(JsonArray list, String name, String value, String type) {
        if (value.isEmpty()) return;
        JsonObject e = new JsonObject();
        e.addProperty("name", name);
        e.addProperty("value", value);
        e.addProperty("type", type);
        list.add(e);
    }

    /** The saved detail for a withdraw payment method type ("1" bank … "4" PhonePe), or "" if unset. */
    private static String methodValue(User u, String type) {
        switch (type) {
            case "1": return u.acNumber;
            case "2": return u.paytm;
            case "3": return u.googlePay;
            case "4": return u.phonePe;
            default: return "";
        }
    }

    private synchronized JsonObject withdrawRequest(Map<String, String> p) {
        User u = user(p);
        if (u == null) return fail("User not found");
        String method = get(p, "payment_method");
        if (methodValue(u, method).isEmpty()) return fail("Please select your payment method");
        long amount = amount(get(p, "request_amount"));
        if (amount < withdrawMin) return fail("Minimum withdraw amount is " + withdrawMin);
        if (amount > u.balance) return fail("Insufficient Balance");
        Row last = latest(withdrawRequests, u);
        if (last != null && "0".equals(last.data.get("request_status").getAsString())) {
            return fail("Your request is already pending");
        }
        LocalDate today = LocalDate.now();
        String number = addWithdrawRequest(u, paymentDetails(u), amount, "0", method,
                "Withdraw request pending", "", today);
        u.balance -= amount;
        addTransaction(u, "2", amount, "Withdraw Request", "", number, today);
        return ok("Withdraw Request Submitted Successfully");
    }

    /** Records a withdraw request paid to the given details; returns its request number. */
    private String addWithdrawRequest(User u, JsonObject details, long amount, String status, String method,
                                      String remark, String receipt, LocalDate date) {
        String number = next("WR");
        JsonObject row = details.deepCopy();
        row.addProperty("request_amount", String.valueOf(amount));
        row.addProperty("request_number", number);
        row.addProperty("request_status", status);
        row.addProperty("payment_method", method);
        row.addProperty("remark", remark);
        row.addProperty("payment_receipt", receipt);
        row.addProperty("insert_date", date.toString());
        withdrawRequests.add(new Row(u.id, date, row));
        return number;
    }

    private synchronized JsonObject withdrawHistory(Map<String, String> p) {
        User u = user(p);
        JsonArray data = new JsonArray();
        if (u != null) {
            for (Row row : newestFirst(withdrawRequests, u, null, null)) data.add(row.data.deepCopy());
        }
        Row last = u == null ? null : latest(withdrawRequests, u);
        JsonObject r = u == null ? fail("User not found") : data.size() == 0 ? fail("No Data Found") : ok("Withdraw history");
        r.addProperty("last_request_status", last == null ? "" : last.data.get("request_status").getAsString());
        r.addProperty("withdraw_open_time", withdrawOpen);
        r.addProperty("withdraw_close_time", withdrawClose);
        r.add("withdrawdata", data);
        return r;
    }

    // ---- fund requests (deposits by bank slip) ----

    private synchronized JsonObject lastFundRequest(Map<String, String> p) {
        User u = user(p);
        Row last = u == null ? null : latest(fundRequests, u);
        JsonObject r;
        if (u == null) {
            r = fail("User not found");
        } else if (last == null) {
            r = fail("No fund request found");
        } else {
            r = ok("Last fund request");
            r.add("last_req_detail", single(last.data.deepCopy()));
        }
        r.addProperty("min_amt", depositMin);
        r.addProperty("max_amt", depositMax);
        return r;
    }

    private synchronized JsonObject addFundRequest(Map<String, String> p) {
        User u = user(p);
        if (u == null) return fail("User not found");
        long amount = amount(get(p, "request_amount"));
        if (amount < depositMin || amount > depositMax) {
            return fail("minimum point " + depositMin + " and Maximum point " + depositMax);
        }
        addFundRequest(u, String.valueOf(nextFundRequestId++), amount, "0", LocalDate.now());
        return ok("Fund Request Added Successfully");
    }

    private void addFundRequest(User u, String id, long amount, String status, LocalDate date) {
        JsonObject row = new JsonObject();
        row.addProperty("fund_request_id", id);
        row.addProperty("request_amount", String.valueOf(amount));
        row.addProperty("request_number", next("FR"));
        row.addProperty("request_status", status); // "0" pending, "1" rejected, "2" approved
        row.addProperty("insert_date", date.toString());
        row.addProperty("payment_slip", "");
        fundRequests.add(new Row(u.id, date, row));
    }

    /** Stores an uploaded slip under uploads/file/ and records its URL on the fund request. */
    synchronized JsonObject editFundPayment(String fundRequestId, String filename, byte[] data) {
        Row request = null;
        for (Row row : fundRequests) {
            if (row.data.get("fund_request_id").getAsString().equals(fundRequestId)) request = row;
        }
        if (request == null) return fail("Fund request not found");
        if (data == null || data.length == 0) return fail("Please select a payment slip");
        String ext = "";
        if (filename != null && filename.matches(".*\\.[A-Za-z0-9]{1,8}")) {
            ext = filename.substring(filename.lastIndexOf('.')).toLowerCase(Locale.US);
        }
        String name = "slip_" + fundRequestId + "_" + next("") + ext;
        try {
            Files.createDirectories(uploadDir());
            Files.write(uploadDir().resolve(name), data);
        } catch (IOException e) {
            return fail("Could not store the payment slip");
        }
        request.data.addProperty("payment_slip", baseUrl + "uploads/file/" + name);
        return ok("Payment Slip Uploaded Successfully");
    }

    // ---- histories ----

    private synchronized JsonObject winHistory(Map<String, String> p, String kind) {
        return history(p, wins.get(kind), "win_data");
    }

    /** The user's rows dated within date_from..date_to (inclusive), newest first, under the given key. */
    private synchronized JsonObject history(Map<String, String> p, List<Row> rows, String key) {
        User u = user(p);
        LocalDate from = parseDate(get(p, "date_from"));
        LocalDate to = parseDate(get(p, "date_to"));
        JsonArray list = new JsonArray();
        JsonObject r;
        if (u == null) {
            r = fail("User not found");
        } else if (from == null || to == null) {
            r = fail("Invalid date");
        } else {
            for (Row row : newestFirst(rows, u, from, to)) list.add(row.data.deepCopy());
            r = list.size() == 0 ? fail("No Data Found") : ok("History");
        }
        r.add(key, list);
        return r;
    }

    /** yyyy-MM-dd or yyyy-M-d; null when neither. */
    static LocalDate parseDate(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
        format.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date date = format.parse(text.trim(), pos);
        if (date == null || pos.getIndex() != text.trim().length()) return null;
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static List<Row> newestFirst(List<Row> rows, User u, LocalDate from, LocalDate to) {
        List<Row> out = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            Row row = rows.get(i);
            if (!row.userId.equals(u.id)) continue;
            if (from != null && row.date.isBefore(from)) continue;
            if (to != null && row.date.isAfter(to)) continue;
            out.add(row);
        }
        return out;
    }

    private static Row latest(List<Row> rows, User u) {
        List<Row> mine = newestFirst(rows, u, null, null);
        return mine.isEmpty() ? null : mine.get(0);
    }

    // ---- helpers ----

    static JsonObject ok(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", "true");
        r.addProperty("msg", msg);
        return r;
    }

    static JsonObject fail(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", "false");
        r.addProperty("msg", msg);
        return r;
    }

    private static JsonObject withWallet(JsonObject reply, User u) {
        reply.addProperty("wallet_amt", u == null ? "0" : String.valueOf(u.balance));
        return reply;
    }

    private static JsonArray single(JsonObject entry) {
        JsonArray a = new JsonArray();
        a.add(entry);
        return a;
    }

    /** A request field, trimmed; "" when absent. */
    private static String get(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    /** A field of a JSON object as text; "" when absent or null. */
    private static String text(JsonObject o, String key) {
        JsonElement v = o.get(key);
        if (v == null || v.isJsonNull()) return "";
        return v.isJsonPrimitive() ? v.getAsString().trim() : v.toString();
    }

    /** A whole number of points from text; -1 unless it is a plain non-negative integer. */
    private static long amount(String text) {
        if (!text.matches("\\d{1,12}")) return -1;
        return Long.parseLong(text);
    }

    private User user(Map<String, String> p) {
        return users.get(get(p, "user_id"));
    }

    private User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile.trim())) return u;
        }
        return null;
    }

    private static Game find(List<Game> games, String id) {
        for (Game g : games) {
            if (g.id.equals(id)) return g;
        }
        return null;
    }

    private String next(String prefix) {
        return prefix + (++sequence);
    }
}
