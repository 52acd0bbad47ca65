// ApiServer: a small stand-in for the app's API server, NOT the real one.
// It serves only the endpoints the app calls (protocol: the team's shared contract), reads its data
// from a tab-separated data file (see example-data.tsv) and keeps all state in memory
// (accounts, access tokens, unlocked paid tips, comments); nothing is written back.
// Run:   java stubs/server/stubserver/ApiServer.java <port> <data file>
// Tests: HttpServer server = ApiServer.start(port, dataFile); ... server.stop(0);
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.*;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    static final String[] FLAGS = {"vip_1", "vip_2", "vip_3", "htft", "correct", "multi", "over", "single", "sure", "live", "premium"};
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-uuuu").withResolverStyle(ResolverStyle.STRICT);
    static final int PAGE = 20;
    static final String TERMS = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Terms and Privacy Policy</title></head>"
            + "<body><h1>Terms of Use</h1><p>Tips are opinions only; no result is guaranteed. Use them at your own risk.</p>"
            + "<h1>Privacy Policy</h1><p>We keep your e-mail address and Google account id to sign you in, "
            + "and the comments you post. We do not sell your data.</p></body></html>";

    static final class Account {
        long id, balance;
        int state;
        String googleId, email, token;
        final Set<String> flags = new HashSet<>();
        final Set<Long> unlocked = new HashSet<>();
    }

    record Tip(long id, int type, LocalDate day, String time, String team1, String team2, String league,
               String guesstip, String guess, String odd, String ms, String iy, String durum, long coin) {}

    record Comment(long id, int point, String username, int vipuser, long time, String text) {}

    private final Map<String, String> info = new HashMap<>(); // duyuru_text, duyuru_link, contact, telegram
    private final List<Map<String, Object>> sliders = new ArrayList<>();
    private final TreeMap<Long, Tip> tips = new TreeMap<>();
    private final List<Account> accounts = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>(); // ascending id, oldest first

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/server/stubserver/ApiServer.java <port> <data file>");
            System.exit(2);
        }
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("API server stand-in listening on http://127.0.0.1:" + args[0] + "/");
    }

    public static HttpServer start(int port, String dataFile) throws IOException {
        ApiServer api = new ApiServer();
        api.load(Path.of(dataFile));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", api::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-api-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    // ---- data file ----

    private void load(Path file) throws IOException {
        long now = System.currentTimeMillis();
        List<String> lines = Files.readAllLines(file, UTF_8);
        List<Comment> loaded = new ArrayList<>();
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n).replaceAll("\r$", "");
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            try {
                switch (f[0]) {
                    case "announcement" -> { info.put("duyuru_text", field(f, 1)); info.put("duyuru_link", field(f, 2)); }
                    case "contact" -> info.put("contact", field(f, 1));
                    case "telegram" -> info.put("telegram", field(f, 1));
                    case "slider" -> sliders.add(map("imgUrl", field(f, 1), "duyuruActivity", field(f, 2), "duyuruUrl", field(f, 3)));
                    case "tip" -> {
                        Tip t = new Tip(number(field(f, 1)), (int) number(field(f, 2)), day(field(f, 3).trim()),
                                field(f, 4), field(f, 5), field(f, 6), field(f, 7), field(f, 8), field(f, 9), field(f, 10),
                                field(f, 11), field(f, 12), field(f, 13), number(field(f, 14)));
                        if (tips.put(t.id(), t) != null) throw new IllegalArgumentException("duplicate tip id " + t.id());
                    }
                    case "comment" -> loaded.add(new Comment(0, (int) number(field(f, 2)), field(f, 1),
                            (int) number(field(f, 3)), now - number(field(f, 4)) * 60_000, field(f, 5)));
                    case "account" -> {
                        Account a = new Account();
                        a.id = accounts.size() + 1;
                        a.googleId = field(f, 1).trim();
                        a.email = field(f, 2).trim();
                        a.state = (int) number(field(f, 3));
                        a.balance = number(field(f, 4));
                        for (String flag : field(f, 5).split(",")) {
                            if (flag.isBlank()) continue;
                            if (!Arrays.asList(FLAGS).contains(flag.trim())) throw new IllegalArgumentException("unknown flag " + flag);
                            a.flags.add(flag.trim());
                        }
                        accounts.add(a);
                    }
                    default -> throw new IllegalArgumentException("unknown record type '" + f[0] + "'");
                }
            } catch (RuntimeException e) {
                throw new IOException(file + " line " + (n + 1) + ": " + e.getMessage(), e);
            }
        }
        // ids follow time: the oldest comment gets the lowest id, so "newest first" is "id descending"
        loaded.sort(Comparator.comparingLong(Comment::time));
        for (Comment c : loaded)
            comments.add(new Comment(comments.size() + 1, c.point(), c.username(), c.vipuser(), c.time(), c.text()));
    }

    static String field(String[] f, int i) { return i < f.length ? f[i] : ""; }

    static long number(String s) { return s.isBlank() ? 0 : Long.parseLong(s.trim()); }

    static LocalDate day(String s) {
        return s.matches("-?\\d+") ? LocalDate.now().plusDays(Long.parseLong(s)) : LocalDate.parse(s, DAY);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = path.contains("/api/v2/method/") ? path.substring(path.lastIndexOf('/') + 1) : "";
            if (method.equals("app.terms")) {
                send(ex, 200, "text/html; charset=utf-8", TERMS);
                return;
            }
            if (!ex.getRequestMethod().equals("POST")) {
                send(ex, 405, "application/json; charset=utf-8", toJson(error()));
                return;
            }
            Map<String, String> p = parseForm(new String(ex.getRequestBody().readAllBytes(), UTF_8));
            Map<String, Object> reply;
            synchronized (this) {
                reply = call(method, p);
            }
            send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8", toJson(reply == null ? error() : reply));
        } catch (RuntimeException e) {
            send(ex, 400, "application/json; charset=utf-8", toJson(error()));
        } finally {
            ex.close();
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
        return p;
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) ex.getResponseBody().write(bytes);
    }

    // ---- API methods (called under the server's lock) ----

    private Map<String, Object> call(String m, Map<String, String> p) {
        if (m.equals("account.oauth")) return oauth(p);
        if (m.equals("telegram")) return ok("telegram", info.getOrDefault("telegram", ""));
        // can't verify a Google Play purchase: always unpaid, nothing credited
        if (m.equals("payments.new") || m.equals("vip.new") || m.startsWith("sub.")) return error();
        if (!List.of("account.authorize", "account.logOut", "slider", "freeget", "matchget", "successget",
                "paidclick", "comments.get", "comments.new").contains(m)) return null;
        Account account = findById(p.get("accountId"));
        if (m.equals("account.authorize") && account != null && account.state == 2) return blocked(account);
        if (account == null || account.token == null || !account.token.equals(p.get("accessToken"))) return error();
        switch (m) {
            case "account.authorize": return accountReply(account);
            case "account.logOut": account.token = null; return ok();
            case "slider": return ok("items", sliders);
            case "paidclick": return paidclick(account, p);
            case "comments.get": return commentsGet(p);
            case "comments.new": return commentsNew(account, p);
            default: return tipsGet(account, p); // freeget, matchget, successget: all filter by matchtype
        }
    }

    private Map<String, Object> oauth(Map<String, String> p) {
        String uid = p.getOrDefault("uid", "").trim(), email = p.getOrDefault("email", "").trim();
        if (uid.isEmpty() && email.isEmpty()) return error();
        Account account = null;
        for (Account a : accounts) if (!uid.isEmpty() && uid.equals(a.googleId)) account = a;
        if (account == null && !email.isEmpty())
            for (Account a : accounts)
                if (email.equalsIgnoreCase(a.email) && (uid.isEmpty() || a.googleId.isEmpty())) { account = a; break; }
        if (account == null) {
            account = new Account();
            account.id = accounts.size() + 1;
            account.googleId = uid;
            account.email = email;
            accounts.add(account);
        }
        if (account.googleId.isEmpty()) account.googleId = uid;
        if (account.email.isEmpty()) account.email = email;
        if (account.state == 2) return blocked(account);
        account.token = UUID.randomUUID().toString();
        return accountReply(account);
    }

    private Map<String, Object> accountReply(Account a) {
        Map<String, Object> r = ok("id", a.id, "accessToken", a.token, "email", a.email, "state", a.state, "balance", a.balance);
        for (String flag : FLAGS) r.put(flag, a.flags.contains(flag));
        for (String key : List.of("duyuru_text", "duyuru_link", "contact", "telegram")) r.put(key, info.getOrDefault(key, ""));
        return r;
    }

    private Map<String, Object> tipsGet(Account a, Map<String, String> p) {
        long type = parse(p.get("matchtype")), cursor = parse(p.get("itemId"));
        LocalDate day;
        try {
            day = LocalDate.parse(p.getOrDefault("selecteddate", ""), DAY);
        } catch (DateTimeParseException e) {
            return error();
        }
        if (cursor < 0 || !allowed(a, type)) return error();
        List<Map<String, Object>> items = new ArrayList<>();
        long last = 0;
        for (Tip t : tips.descendingMap().values()) {
            if (t.type() != type || !t.day().equals(day) || (cursor != 0 && t.id() >= cursor)) continue;
            items.add(item(a, t));
            last = t.id();
            if (items.size() == PAGE) break;
        }
        return ok("itemId", last, "items", items);
    }

    static boolean allowed(Account a, long type) {
        Set<String> f = a.flags;
        boolean v1 = f.contains("vip_1"), v2 = f.contains("vip_2"), v3 = f.contains("vip_3");
        return switch ((int) type) {
            case 1, 2, 13 -> true;
            case 3 -> f.contains("htft") || v3;
            case 4 -> f.contains("correct") || v3;
            case 6 -> f.contains("multi") || v3;
            case 5 -> f.contains("over") || v1 || v2 || v3;
            case 7 -> f.contains("single") || v1 || v2 || v3;
            case 12 -> f.contains("premium") || v1 || v2 || v3;
            case 9 -> f.contains("sure") || v2 || v3;
            case 10 -> f.contains("live") || v2 || v3;
            default -> false; // 8 fixed, 11 mega and anything unknown
        };
    }

    static Map<String, Object> item(Account a, Tip t) {
        boolean locked = t.type() == 2 && !a.unlocked.contains(t.id());
        return map("id", t.id(), "team1", t.team1(), "team2", t.team2(), "league", t.league(),
                "matchdate", t.day().format(DAY), "matchtime", t.time(), "MS", t.ms(), "IY", t.iy(),
                "guesstip", t.guesstip(), "guess", t.guess(), "odd", t.odd(), "durum", t.durum(),
                "leaguelogo", "", "team1logo", "", "team2logo", "", "coin", t.coin(), "paidclick", locked);
    }

    private Map<String, Object> paidclick(Account a, Map<String, String> p) {
        Tip t = tips.get(parse(p.get("itemId")));
        if (t == null || t.type() != 2) return error();
        if (a.unlocked.contains(t.id())) return ok("paidclick", false, "balance", a.balance);
        if (a.balance < t.coin()) return error(); // the server's own price; the app's "credits" is ignored
        a.balance -= t.coin();
        a.unlocked.add(t.id());
        return ok("paidclick", false, "balance", a.balance);
    }

    private Map<String, Object> commentsGet(Map<String, String> p) {
        long cursor = parse(p.get("itemId")), now = System.currentTimeMillis(), last = 0;
        if (cursor < 0) return error();
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0 && items.size() < PAGE; i--) {
            Comment c = comments.get(i);
            if (cursor != 0 && c.id() >= cursor) continue;
            items.add(comment(c, now));
            last = c.id();
        }
        return ok("itemId", last, "items", items);
    }

    private Map<String, Object> commentsNew(Account a, Map<String, String> p) {
        String text = p.getOrDefault("text", "").strip();
        if (text.isEmpty()) return error();
        int point = (int) Math.max(0, Math.min(5, parse(p.get("point"))));
        int at = a.email.indexOf('@');
        String username = at > 0 ? a.email.substring(0, at) : a.email.isEmpty() ? "user" + a.id : a.email;
        long now = System.currentTimeMillis();
        Comment c = new Comment(comments.size() + 1, point, username, a.flags.isEmpty() ? 0 : 1, now, text);
        comments.add(c);
        return ok("comment", comment(c, now));
    }

    static Map<String, Object> comment(Comment c, long now) {
        return map("id", c.id(), "point", c.point(), "username", c.username(), "text", c.text(),
                "timeAgo", timeAgo(now - c.time()), "vipuser", c.vipuser());
    }

    static String timeAgo(long millis) {
        long min = millis / 60_000, h = min / 60, d = h / 24;
        return min < 1 ? "just now" : min < 60 ? min + " min ago" : h < 24 ? h + " h ago" : d + " d ago";
    }

    private Account findById(String accountId) {
        long id = parse(accountId); // account ids are 1, 2, 3.. in the order the accounts were made
        return id >= 1 && id <= accounts.size() ? accounts.get((int) id - 1) : null;
    }

    private static Map<String, Object> blocked(Account a) { return map("error", false, "id", a.id, "state", 2); }

    /** A whole number from a parameter; -1 when missing or not a number. */
    static long parse(String s) {
        return s != null && s.trim().matches("\\d{1,18}") ? Long.parseLong(s.trim()) : -1;
    }

    // ---- tiny JSON writer (Map, List, String, Number, Boolean) ----

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map("error", false);
        m.putAll(map(kv));
        return m;
    }

    static Map<String, Object> error() { return map("error", true); }

    static String toJson(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    static void write(StringBuilder sb, Object v) {
        if (v instanceof String s) {
            quote(sb, s);
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map<?, ?> m) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List<?> l) {
            sb.append('[');
            for (int i = 0; i < l.size(); i++) {
                if (i > 0) sb.append(',');
                write(sb, l.get(i));
            }
            sb.append(']');
        } else {
            throw new IllegalArgumentException("not JSON: " + v);
        }
    }

    static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c == '\n') sb.append("\\n");
            else if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        sb.append('"');
    }
}
