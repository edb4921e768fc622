// WebService.java - a STAND-IN for the web service the com.torvano app talks to (the ASMX-style XML service
// at .../iphone/webservice.asmx/<Op>), written from the app's own calls for local runs and tests.
// It is NOT the real server: all data lives in memory and is lost on exit; reference data that no app
// call can create (countries, static pages, ads, partner profiles) is read from data.txt beside this file.
//
//   Run:    java stubs/webservice/WebService.java [port]      (JDK 17 only; default port 18080, 127.0.0.1)
//   Tests:  WebService.start(port) by reflection (idempotent within one JVM).
//   Data:   -Dwebservice.data=<file>, else ./stubs/webservice/data.txt, else data.txt next to this file.
//
// Ops answer at any path whose last segment is the op name (case-insensitive), GET or POST, params in the
// query string (and in a form body). Reply formats (see protocol.md section 0.2):
//   P = plain text body ("1", an id, a file name), S = <string xmlns="http://tempuri.org/">v</string>,
//   X = object XML: root + inline entries of flat text elements named as the app's model fields.
// Images: GET /images/<Folder>/<size>/<name> (any size folder serves the same bytes).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class WebService {

    static final String HOST = "127.0.0.1";
    static final int PAGE = 10;                      // StartIndex is a page index; 10 entries per page
    static final String UNSET_DATE = "0001/01/01";
    static final long VIEW_WINDOW_MS = 60_000;       // profile opens fire two requests: count one view
    static final String XML_TYPE = "text/xml; charset=utf-8";
    static final String XML_DECL = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

    static HttpServer server;
    static String base;                              // e.g. http://127.0.0.1:18080
    static String size = "480";                      // the size folder in image URLs (client swaps it for 1080)

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        if (server == null) System.exit(1);
        Thread.currentThread().join();               // keep running until killed
    }

    /** Starts the stand-in once per JVM; does nothing if already started or if the port is taken. */
    public static synchronized void start(int port) {
        if (server != null) return;
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(HOST, port), 0);
            base = "http://" + HOST + ":" + s.getAddress().getPort();
            if (base.contains(size)) size = "360";   // the size text must appear nowhere else in a URL
            System.setProperty("java.awt.headless", "true");
            loadData();
            s.createContext("/", WebService::handle);
            s.setExecutor(Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "webservice");
                t.setDaemon(true);
                return t;
            }));
            Thread starter = new Thread(s::start);   // started from a daemon thread, the server's dispatcher
            starter.setDaemon(true);                 // thread is a daemon too: a test JVM can still exit
            starter.start();
            starter.join();
            server = s;
            System.out.println("WebService stand-in listening on " + base + "/iphone/webservice.asmx/<Op>");
        } catch (BindException e) {
            System.err.println("WebService stand-in: port " + port + " already in use, not started");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ------------------------------------------------------------------------------------------------
    // Stored data
    // ------------------------------------------------------------------------------------------------

    static class Profile {
        int id, country, gender = 1, type = 1, status = 1, views;
        String code, userName = "", name = "", email = "", password = "", birth = UNSET_DATE, photo = "";
        boolean active = true;
    }
    static class Country { int id; String en, ar, flag; }
    static class Page { String titleEn, titleAr, contentEn, contentAr; }
    static class Ad { int id; String title, text, image; }
    static class Post { int id, owner, views; String text = "", image = ""; long time; }
    static class Product { int id, owner, views; String title = "", image = ""; long time; }
    static class Comment { int id, item, owner, parent; String text; long time; }
    static class Message { int id, from, to, parent; String body; long time; boolean read; }
    static class Notif { int id, to, actor, type, target; String en, ar; long time; boolean read; }
    static class Row { int id, owner; String a = "", b = ""; }     // customer (name, phone) or cost (title, cost)
    static class Card {
        String company = "", owner = "", position = "", website = "", email = "", phone1 = "", phone2 = " ",
                address = "", about = " ", product = " ";
    }

    static final Map<String, Integer> seq = new HashMap<>();
    static final Map<Integer, Profile> profiles = new LinkedHashMap<>();
    static final Map<Integer, Country> countries = new LinkedHashMap<>();
    static final Map<Integer, Page> pages = new TreeMap<>();
    static final List<Ad> ads = new ArrayList<>();
    static final List<Integer> partners = new ArrayList<>();
    static final Map<Integer, Post> posts = new LinkedHashMap<>();
    static final Map<Integer, Product> products = new LinkedHashMap<>();
    static final Map<Integer, Comment> postComments = new LinkedHashMap<>();
    static final Map<Integer, Comment> productComments = new LinkedHashMap<>();
    static final Set<Long> postLikes = new LinkedHashSet<>();          // key(profile, post)
    static final Set<Long> productLikes = new LinkedHashSet<>();       // key(profile, product)
    static final Map<Long, Integer> follows = new LinkedHashMap<>();   // key(follower, followed) -> relation id
    static final Set<Long> followRequests = new LinkedHashSet<>();     // key(asker, asked)
    static final Map<Long, Integer> friendships = new LinkedHashMap<>(); // key(lower id, higher id) -> id
    static final Set<Long> friendRequests = new LinkedHashSet<>();     // key(asker, asked)
    static final Map<Long, Integer> ratings = new HashMap<>();         // key(rater, rated) -> 1..5
    static final Map<Long, Long> lastViews = new HashMap<>();          // key(viewer, viewed) -> time
    static final Map<Integer, Message> messages = new LinkedHashMap<>();
    static final Map<Integer, Notif> notifs = new LinkedHashMap<>();
    static final Map<Integer, Card> cards = new HashMap<>();
    static final Map<Integer, Row> customers = new LinkedHashMap<>();
    static final Map<Integer, Row> costs = new LinkedHashMap<>();
    static final List<String[]> feedback = new ArrayList<>();          // {time, name, email, message}
    static final List<String[]> resetRequests = new ArrayList<>();     // {time, email, profile id}
    static final Map<String, byte[]> images = new ConcurrentHashMap<>();

    static int next(String kind) { return seq.merge(kind, 1, Integer::sum); }
    static long key(int a, int b) { return ((long) a << 32) | (b & 0xffffffffL); }
    static long pair(int a, int b) { return key(Math.min(a, b), Math.max(a, b)); }
    static long now() { return System.currentTimeMillis(); }

    // ------------------------------------------------------------------------------------------------
    // HTTP
    // ------------------------------------------------------------------------------------------------

    record Reply(String type, byte[] body) {}

    static Reply P(Object v) { return new Reply("text/plain; charset=utf-8", String.valueOf(v).getBytes(UTF_8)); }
    static Reply S(Object v) {
        return new Reply(XML_TYPE, (XML_DECL + "<string xmlns=\"http://tempuri.org/\">" + esc(String.valueOf(v))
                + "</string>").getBytes(UTF_8));
    }
    static Reply S(Reply plain) { return S(new String(plain.body(), UTF_8)); }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            while (path.endsWith("/") && path.length() > 1) path = path.substring(0, path.length() - 1);
            String last = decode(path.substring(path.lastIndexOf('/') + 1));
            Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            int amp = last.indexOf('&');                 // tolerate ".../Op&a=1" (parameters without '?')
            if (amp >= 0) {
                parseQuery(last.substring(amp + 1), q);
                last = last.substring(0, amp);
            }
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
            if (path.startsWith("/images/")) { serveImage(ex, last); return; }
            if (path.startsWith("/ads/")) { serveAdPage(ex, last); return; }

            byte[] body = ex.getRequestBody().readAllBytes();
            String ctype = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
            parseQuery(ex.getRequestURI().getRawQuery(), q);
            if (ctype.toLowerCase().startsWith("application/x-www-form-urlencoded"))
                parseQuery(new String(body, UTF_8), q);

            String op = last.toLowerCase();
            Reply r = switch (op) {
                case "uploadprofilephoto" -> upload(ctype, body);
                case "uploadpostphoto" -> upload(ctype, body);
                case "uploadshowroomproduct" -> upload(ctype, body);
                default -> call(op, q);
            };
            if (r == null) send(ex, 404, "text/plain; charset=utf-8", ("unknown operation: " + last).getBytes(UTF_8));
            else send(ex, 200, r.type(), r.body());
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "text/plain; charset=utf-8", "0".getBytes(UTF_8));   // the app only handles 200
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(body); }
        ex.close();
    }

    /** application/x-www-form-urlencoded decoding; leading '?'s are skipped, the first value of a key wins. */
    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null) return;
        for (String part : raw.split("&")) {
            while (part.startsWith("?")) part = part.substring(1);
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = decode(eq < 0 ? part : part.substring(0, eq)).trim();
            into.putIfAbsent(k, eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
    }

    static String decode(String s) {
        try { return URLDecoder.decode(s, UTF_8); } catch (IllegalArgumentException e) { return s.replace('+', ' '); }
    }

    // ------------------------------------------------------------------------------------------------
    // Images and ad pages
    // ------------------------------------------------------------------------------------------------

    /** Full URL of a stored image, or "" when there is none. Folder is cosmetic (Profiles, Posts, ...). */
    static String img(String folder, String name) {
        return name == null || name.isEmpty() ? "" : base + "/images/" + folder + "/" + size + "/" + name;
    }

    static void serveImage(HttpExchange ex, String name) throws IOException {
        byte[] b = images.get(name);
        if (b == null) send(ex, 404, "text/plain; charset=utf-8", "no such image".getBytes(UTF_8));
        else send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", b);
    }

    static void serveAdPage(HttpExchange ex, String file) throws IOException {
        int id = toInt(file.replace(".html", ""), -1);
        Ad ad = ads.stream().filter(a -> a.id == id).findFirst().orElse(null);
        if (ad == null) { send(ex, 404, "text/plain; charset=utf-8", "no such ad".getBytes(UTF_8)); return; }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(ad.title)
                + "</title></head><body><h1>" + esc(ad.title) + "</h1><p>" + esc(ad.text) + "</p><img src=\""
                + img("Ads", ad.image) + "\" width=\"100%\"></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
    }

    /** Stores an uploaded image (first file part of a multipart body, or the raw body); replies its name. */
    static Reply upload(String ctype, byte[] body) {
        byte[] data = ctype.toLowerCase().startsWith("multipart/") ? firstFilePart(ctype, body) : body;
        if (data == null || data.length == 0) return P("");
        String name;
        do { name = UUID.randomUUID().toString().replace("-", "") + ".jpg"; } while (name.contains(size));
        images.put(name, data);
        return P(name);
    }

    static byte[] firstFilePart(String ctype, byte[] body) {
        String boundary = null;
        for (String p : ctype.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return body;
        byte[] delim = ("--" + boundary).getBytes(ISO_8859_1);
        byte[] first = null;
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length, end = indexOf(body, delim, start);
            if (end < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
            if (headEnd > 0 && headEnd < end) {
                String headers = new String(body, start, headEnd - start, ISO_8859_1).toLowerCase();
                int from = headEnd + 4, to = end;
                if (to - 2 >= from && body[to - 2] == '\r' && body[to - 1] == '\n') to -= 2;
                byte[] content = Arrays.copyOfRange(body, from, to);
                if (headers.contains("filename=")) return content;
                if (first == null) first = content;
            }
            at = end;
        }
        return first;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A plain solid-colour PNG for placeholder images of reference data (flags, ads, partner photos). */
    static byte[] png(String hex, int w, int h) {
        int rgb;
        try { rgb = Integer.parseInt(hex.replace("#", "").trim(), 16); } catch (NumberFormatException e) { rgb = 0x888888; }
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[w * h];
        Arrays.fill(px, rgb);
        im.setRGB(0, 0, w, h, px, 0, w);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(im, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ------------------------------------------------------------------------------------------------
    // Reference data file: one record per line, fields separated by '|', '#' starts a comment line
    // ------------------------------------------------------------------------------------------------

    static void loadData() {
        Path f = dataFile();
        if (f == null) { System.err.println("WebService stand-in: data.txt not found, no reference data"); return; }
        try {
            for (String line : Files.readAllLines(f, UTF_8)) {
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] a = Arrays.stream(line.split("\\|", -1)).map(String::trim).toArray(String[]::new);
                switch (a[0].toLowerCase()) {
                    case "country" -> {          // country | id | NameEn | NameAr | flag colour
                        Country c = new Country();
                        c.id = toInt(a[1], 0); c.en = a[2]; c.ar = a[3]; c.flag = "flag-" + c.id + ".png";
                        images.put(c.flag, png(a[4], 48, 32));
                        countries.put(c.id, c);
                    }
                    case "page" -> {             // page | id | TitleEn | TitleAr | ContentEn (HTML) | ContentAr
                        Page p = new Page();
                        p.titleEn = a[2]; p.titleAr = a[3]; p.contentEn = a[4]; p.contentAr = a[5];
                        pages.put(toInt(a[1], 0), p);
                    }
                    case "ad" -> {               // ad | id | colour | title | text
                        Ad ad = new Ad();
                        ad.id = toInt(a[1], 0); ad.title = a[3]; ad.text = a[4]; ad.image = "ad-" + ad.id + ".png";
                        images.put(ad.image, png(a[2], 640, 240));
                        ads.add(ad);
                    }
                    case "partner", "user" -> {  // kind | name | email | password | type | gender | country | colour | active
                        Profile p = newProfile(a[2], a[3]);
                        p.name = a[1]; p.userName = a[2]; p.type = a[4].equals("2") ? 2 : 1;
                        p.gender = a[5].equals("2") ? 2 : 1; p.country = toInt(a[6], 0); p.active = !a[8].equals("0");
                        p.photo = "photo-" + p.id + ".png";
                        images.put(p.photo, png(a[7], 128, 128));
                        if (p.type == 2) card(p).company = p.name;
                        if (a[0].equalsIgnoreCase("partner")) partners.add(p.id);
                    }
                    default -> System.err.println("data.txt: unknown record " + a[0]);
                }
            }
            System.out.println("WebService stand-in: reference data from " + f);
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("bad data file " + f + ": " + e, e);
        }
    }

    static Path dataFile() {
        String prop = System.getProperty("webservice.data");
        if (prop != null) return Paths.get(prop);
        Path cwd = Paths.get("stubs", "webservice", "data.txt");
        if (Files.isRegularFile(cwd)) return cwd;
        try {   // next to the source file (source launcher) or the compiled class
            Path src = Paths.get(WebService.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            Path beside = (Files.isDirectory(src) ? src : src.getParent()).resolve("data.txt");
            if (Files.isRegularFile(beside)) return beside;
        } catch (Exception ignored) { }
        return null;
    }

    // ------------------------------------------------------------------------------------------------
    // Object XML (X replies)
    // ------------------------------------------------------------------------------------------------

    static class Xml {
        final StringBuilder sb = new StringBuilder(XML_DECL);
        final String root;
        String entry;

        Xml(String root) { this.root = root; sb.append('<').append(root).append('>'); }

        Xml open(String e) { entry = e; sb.append('<').append(e).append('>'); return this; }

        Xml f(String name, Object v) {
            sb.append('<').append(name).append('>').append(esc(String.valueOf(v))).append("</").append(name).append('>');
            return this;
        }

        /** IsFerind / IsFollow / IsFollower of `other` as seen by `viewer`. */
        Xml flags(int viewer, int other) {
            return f("IsFerind", isFriend(viewer, other)).f("IsFollow", isFollow(viewer, other)).f("IsFollower", isFollow(other, viewer));
        }

        Xml close() { sb.append("</").append(entry).append('>'); return this; }

        Reply reply() { return new Reply(XML_TYPE, (sb + "</" + root + ">").getBytes(UTF_8)); }
    }

    static String esc(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&' -> b.append("&amp;");
                case '<' -> b.append("&lt;");
                case '>' -> b.append("&gt;");
                case '"' -> b.append("&quot;");
                case '\'' -> b.append("&apos;");
                default -> { if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') b.append(c); }
            }
        }
        return b.toString();
    }

    // ------------------------------------------------------------------------------------------------
    // Small helpers
    // ------------------------------------------------------------------------------------------------

    static String s(Map<String, String> q, String k) { return q.getOrDefault(k, ""); }
    static int n(Map<String, String> q, String k) { return toInt(s(q, k), -1); }
    static int toInt(String v, int d) { try { return Integer.parseInt(v.trim()); } catch (Exception e) { return d; } }
    /** A text parameter; the app sends " " for "nothing". */
    static String text(String v) { return v.isBlank() ? "" : v; }
    static Profile prof(int id) { return profiles.get(id); }
    static Profile prof(Map<String, String> q, String k) { return profiles.get(n(q, k)); }

    static <T> List<T> page(List<T> all, Map<String, String> q) {
        int from = Math.max(0, toInt(s(q, "StartIndex"), 0)) * PAGE;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + PAGE));
    }

    /** Newest first: ids grow with time, so reverse insertion order. */
    static <T> List<T> newest(Collection<T> all, Predicate<T> keep) {
        List<T> l = all.stream().filter(keep).collect(Collectors.toCollection(ArrayList::new));
        Collections.reverse(l);
        return l;
    }

    /** Display name in lists: the name, or the part of the user name before '@' when no name was set. */
    static String display(Profile p) {
        if (p == null) return "";
        if (!p.name.isBlank()) return p.name;
        int at = p.userName.indexOf('@');
        return at > 0 ? p.userName.substring(0, at) : p.userName;
    }

    static String photo(Profile p) { return p == null ? "" : img("Profiles", p.photo); }

    /** Post text line breaks travel as the two characters \n (the client turns them into <br>). */
    static String postText(String t) { return t.isEmpty() ? " " : t.replace("\r\n", "\\n").replace("\n", "\\n"); }

    /** The file name of an image reference: blank means none, a URL keeps only its last segment. */
    static String imageName(String v) {
        v = v.trim();
        return v.isEmpty() ? "" : v.substring(v.lastIndexOf('/') + 1);
    }

    static String date(long t) { return new SimpleDateFormat("yyyy/MM/dd").format(new Date(t)); }

    static String timeEn(long t) {
        long m = Math.max(0, now() - t) / 60_000, h = m / 60, d = h / 24;
        if (m < 1) return "Just Now";
        if (h < 1) return m + (m == 1 ? " minute ago" : " minutes ago");
        if (d < 1) return h + (h == 1 ? " hour ago" : " hours ago");
        if (d < 30) return d + (d == 1 ? " day ago" : " days ago");
        return date(t);
    }

    static String timeAr(long t) {
        long m = Math.max(0, now() - t) / 60_000, h = m / 60, d = h / 24;
        if (m < 1) return "الآن";
        if (h < 1) return "منذ " + m + " دقيقة";
        if (d < 1) return "منذ " + h + " ساعة";
        if (d < 30) return "منذ " + d + " يوم";
        return date(t);
    }

    /** Birth dates are kept as yyyy/MM/dd; anything unreadable (the app sends 0 at sign-up) is unset. */
    static String birthDate(String v) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{1,4})[/-](\\d{1,2})[/-](\\d{1,2})").matcher(v);
        if (!m.find()) return UNSET_DATE;
        int y = Integer.parseInt(m.group(1)), mo = Integer.parseInt(m.group(2)), d = Integer.parseInt(m.group(3));
        return y < 1 || mo < 1 || mo > 12 || d < 1 || d > 31 ? UNSET_DATE : String.format("%04d/%02d/%02d", y, mo, d);
    }

    // ------------------------------------------------------------------------------------------------
    // Relations
    // ------------------------------------------------------------------------------------------------

    /** 0 none, 1 request pending, 2 following (a follows b). */
    static int isFollow(int a, int b) {
        return follows.containsKey(key(a, b)) ? 2 : followRequests.contains(key(a, b)) ? 1 : 0;
    }

    /** Friends = an accepted friendship, or two users following each other. */
    static boolean friends(int a, int b) {
        return a != b && (friendships.containsKey(pair(a, b)) || (follows.containsKey(key(a, b)) && follows.containsKey(key(b, a))));
    }

    /** 2 friends, 1 friend request pending either way, 0 none. */
    static int isFriend(int a, int b) {
        if (friends(a, b)) return 2;
        return friendRequests.contains(key(a, b)) || friendRequests.contains(key(b, a)) ? 1 : 0;
    }

    // ------------------------------------------------------------------------------------------------
    // Notifications (NotifyType: 1 post like, 2 post comment/reply, 3 product like, 4 product
    // comment/reply, 5 friend request, 6 friend accepted, 7 follow request, 8 follow accepted,
    // 9 new follower, 10 rated you, 11 viewed your profile). Target = post/product id for 1-4, else
    // the actor's profile id.
    // ------------------------------------------------------------------------------------------------

    static final String[][] NOTIFY_TEXT = {
            {"", ""},
            {"liked your post", "أعجب بمنشورك"},
            {"commented on your post", "علّق على منشورك"},
            {"liked your product", "أعجب بمنتجك"},
            {"commented on your product", "علّق على منتجك"},
            {"sent you a friend request", "أرسل لك طلب صداقة"},
            {"accepted your friend request", "قبل طلب صداقتك"},
            {"asked to follow you", "طلب متابعتك"},
            {"accepted your follow request", "قبل طلب متابعتك"},
            {"started following you", "بدأ بمتابعتك"},
            {"rated you", "قيّمك"},
            {"viewed your profile", "شاهد ملفك الشخصي"},
    };

    static void notify(int to, int actor, int type, int target) {
        notify(to, actor, type, target, NOTIFY_TEXT[type][0], NOTIFY_TEXT[type][1]);
    }

    /** Adds a notification (never to yourself); an unread one for the same event is replaced. */
    static void notify(int to, int actor, int type, int target, String en, String ar) {
        if (to == actor || prof(to) == null || prof(actor) == null) return;
        notifs.values().removeIf(x -> !x.read && x.to == to && x.actor == actor && x.type == type && x.target == target);
        Notif x = new Notif();
        x.id = next("notif"); x.to = to; x.actor = actor; x.type = type; x.target = target;
        x.en = en; x.ar = ar; x.time = now();
        notifs.put(x.id, x);
    }

    static void unnotify(int to, int actor, int type, int target) {
        notifs.values().removeIf(x -> x.to == to && x.actor == actor && x.type == type && x.target == target);
    }

    // ------------------------------------------------------------------------------------------------
    // Dispatch: one case per operation (op = last path segment, lower-cased)
    // ------------------------------------------------------------------------------------------------

    static synchronized Reply call(String op, Map<String, String> q) {
        return switch (op) {
            // account / profile
            case "login" -> login(q);                                          // S
            case "loadprofilebyid" -> loadProfile(q);                          // X
            case "userregister" -> register(q);                                // P
            case "editprofile" -> editProfile(q);                              // P
            case "forgetpassword" -> forgetPassword(q);                        // P
            case "editprofilestatus" -> editProfileStatus(q);                  // S
            case "loadallcountriesar" -> countries();                          // X
            case "viewotherprofilenew" -> viewOtherProfile(q);                 // X
            // friends / follow / rating (all P)
            case "sendfriendrequest" -> sendFriendRequest(q);
            case "acceptfriendrequest" -> acceptFriendRequest(q);
            case "deletefriendrequest" -> deleteFriendRequest(q);
            case "cancelfriendrequest" -> cancelFriendRequest(q);
            case "deletefriendbyprofileid" -> deleteFriend(q);
            case "sendfollowrequest" -> sendFollowRequest(q);
            case "acceptfollowrequest" -> acceptFollowRequest(q);
            case "deletefollowrequest" -> deleteFollowRequest(q);
            case "deletefollowbyprofileidandferindid" -> unfollow(q);
            case "deletefollowerbyid" -> removeFollower(q);
            case "insertfriendrate" -> rate(q);
            case "loadallfollowinglist" -> followList(q, true);                // X
            case "loadallfollowerslist" -> followList(q, false);               // X
            // posts
            // insert, delete and like are read as String through a RestTemplate with only the Simple XML
            // converter, so they answer S (<string>1</string> reads as "1"), not a bare P
            case "insertpost" -> S(insertPost(q));                             // S
            case "loadallfriendspostsbyprofileid" -> friendsTimeline(q);       // X
            case "loadallfollowingpostsbyprofileid" -> followingTimeline(q);   // X
            case "loaduserpostbyid" -> loadPost(q);                            // X
            case "deletepost" -> S(deletePost(q));                             // S
            case "makepostlike" -> S(makePostLike(q));                         // S
            case "loadpostcomments_v2", "loadpostcomments" -> postComments(q); // X
            case "insertpostcomment", "insertpostcomment_v2" -> insertPostComment(q);   // S
            case "deletepostcomment" -> S(deleteComment(postComments, n(q, "CommentId")) ? 1 : 0);
            case "loadallpostlikes" -> postLikers(q);                          // X
            // showroom products
            case "insertshowroomimage" -> insertProduct(q);                    // P
            case "loadallshowroomsbyprofileid" -> showroomOf(q);               // X
            case "loadshowroomsbyid" -> loadProduct(q);                        // X
            case "loadshowroomscommentwithprofileid_v2", "loadshowroomscommentwithprofileid" -> productComments(q); // X
            case "insertshowroomcomment", "insertshowroomcomment_v2" -> insertProductComment(q);     // P
            case "deleteshowroomcomment" -> P(deleteComment(productComments, n(q, "CommentId")) ? 1 : 0);
            case "deleteshowroomimage" -> deleteProduct(q);                    // P
            case "makeshowroomlike" -> makeProductLike(q);                     // P
            case "loadallshowroomlikes" -> productLikers(q);                   // X
            case "loadalltopshowrooms" -> topShowrooms();                      // X
            case "searhproduct" -> searchProducts(q);                          // X
            case "showroom", "randomshowroomtimeline" -> randomShowroom(q);    // X (Retrofit)
            // search, messages, notifications
            case "searchprofiles" -> searchProfiles(q);                        // X
            case "loadallmessagebyprofileid" -> inbox(q);                      // X
            case "loadallmessagebyformid" -> conversation(q);                  // X
            case "insertmessage" -> insertMessage(q);                          // P
            case "getnotificationscount" -> notificationsCount(q);             // X
            case "loadallnotificationslist" -> notificationsList(q);           // X
            // biz card, customers, costs, pages, contact, ads, partners
            case "loadbizcardbyprofileid" -> bizCard(q);                       // X
            case "edibizcard" -> editBizCard(q);                               // P
            case "loadallcustomerinfobyprofileid" -> rows(customers, q, "LoadAllCustomerInfoByProfileId", "CustomerInfoIphone", "CustomerName", "Phone");
            case "insertcustomerinfo" -> insertRow(customers, q, "CustomerName", "Phone");
            case "editcustomerinfo" -> editRow(customers, q, "CustomerName", "Phone");
            case "deletecustomerinfo" -> P(customers.remove(n(q, "Id")) != null ? 1 : 0);
            case "loadallcostbyprofileid" -> rows(costs, q, "ArrayOfCostIphone", "CostIphone", "Title", "Cost");
            case "insertcost" -> insertRow(costs, q, "Title", "Cost");
            case "editcost" -> editRow(costs, q, "Title", "Cost");
            case "deletecost" -> P(costs.remove(n(q, "Id")) != null ? 1 : 0);
            case "loadpagecontentbyid" -> pageContent(q);                      // X
            case "contactus" -> contactUs(q);                                  // S
            case "getcommericalads" -> ads();                                  // X (Retrofit)
            case "loadagents" -> agents();                                     // X (Retrofit)
            default -> null;
        };
    }

    // ------------------------------------------------------------------------------------------------
    // Account / profile
    // ------------------------------------------------------------------------------------------------

    static Profile newProfile(String email, String password) {
        Profile p = new Profile();
        p.id = next("profile");
        p.code = String.valueOf(100000 + p.id);
        p.email = email;
        p.password = password;
        profiles.put(p.id, p);
        card(p);                                     // every profile has a (blank) biz card
        return p;
    }

    /** Email lookup, case-insensitive; also matches an unencoded '+' that arrived as a space. */
    static Profile byEmail(String email) {
        String e = email.trim();
        if (e.isEmpty()) return null;
        for (Profile p : profiles.values())
            if (e.equalsIgnoreCase(p.email) || e.equalsIgnoreCase(p.email.replace('+', ' '))) return p;
        return null;
    }

    static Reply login(Map<String, String> q) {
        Profile p = byEmail(s(q, "Email"));
        if (p == null) return S(-3);
        String pw = s(q, "Password");
        if (!pw.equals(p.password) && !pw.equals(p.password.replace('+', ' '))) return S(-1);
        if (!p.active) return S(-4);
        return S(p.id);
    }

    static Reply register(Map<String, String> q) {
        String email = s(q, "Email").trim(), pw = s(q, "UserPassword");
        if (email.isEmpty() || pw.isEmpty() || byEmail(email) != null) return P(0);
        Profile p = newProfile(email, pw);
        p.name = text(s(q, "Name")).trim();
        p.userName = s(q, "username").isBlank() ? email : s(q, "username").trim();
        p.birth = birthDate(s(q, "BrithDay"));
        p.country = countries.containsKey(n(q, "CountryId")) ? n(q, "CountryId") : 0;
        p.gender = n(q, "Gender") == 2 ? 2 : 1;
        p.type = n(q, "UserType") == 2 ? 2 : 1;
        return P(1);
    }

    static Reply editProfile(Map<String, String> q) {
        Profile p = prof(q, "ProfileId");
        if (p == null) return P(0);
        String email = s(q, "Email").trim();
        if (!email.isEmpty()) {
            Profile other = byEmail(email);
            if (other != null && other != p) return P(0);     // email belongs to someone else
            p.email = email;
        }
        if (q.containsKey("Name")) p.name = text(s(q, "Name")).trim();
        if (q.containsKey("BrithDay")) p.birth = birthDate(s(q, "BrithDay"));
        if (q.containsKey("CountryId")) p.country = countries.containsKey(n(q, "CountryId")) ? n(q, "CountryId") : 0;
        if (q.containsKey("Gender")) p.gender = n(q, "Gender") == 2 ? 2 : 1;
        if (q.containsKey("UserType")) p.type = n(q, "UserType") == 2 ? 2 : 1;
        if (!s(q, "UserPassword").isEmpty()) p.password = s(q, "UserPassword");
        if (q.containsKey("ImageName")) p.photo = imageName(s(q, "ImageName"));
        return P(1);
    }

    static Reply forgetPassword(Map<String, String> q) {
        Profile p = byEmail(s(q, "Email"));
        resetRequests.add(new String[]{date(now()), s(q, "Email"), p == null ? "" : String.valueOf(p.id)});
        return P(p == null ? 0 : 1);
    }

    /** Status=true makes the profile private, false public; going public accepts pending follow requests. */
    static Reply editProfileStatus(Map<String, String> q) {
        Profile p = prof(q, "ProfileId");
        if (p == null) return S(-3);
        String st = s(q, "Status").trim();
        p.status = st.equalsIgnoreCase("true") ? 0 : st.equalsIgnoreCase("false") ? 1 : 1 - p.status;
        if (p.status == 1) {
            for (Iterator<Long> it = followRequests.iterator(); it.hasNext(); ) {
                long k = it.next();
                int asker = (int) (k >> 32);
                if ((int) k == p.id) {
                    it.remove();
                    follows.put(k, next("follow"));
                    notify(asker, p.id, 8, p.id);
                }
            }
        }
        return S(1);
    }

    static String countryName(Profile p, boolean ar) {
        Country c = countries.get(p.country);
        return c == null ? "" : ar ? c.ar : c.en;
    }

    static Reply loadProfile(Map<String, String> q) {
        Xml x = new Xml("ArrayOfProfileIphone");
        Profile p = prof(q, "ProfileId");
        if (p != null)
            x.open("ProfileIphone").f("UserCode", p.code).f("UserName", p.userName).f("Name", p.name)
                    .f("BrithDate", p.birth).f("CountryId", p.country).f("Gender", p.gender).f("Email", p.email)
                    .f("Password", p.password).f("ProfilePhoto", photo(p)).f("ProfileStatus", p.status)
                    .f("CountryNameAr", countryName(p, true)).f("CountryNameEn", countryName(p, false))
                    .f("UserType", p.type).close();
        return x.reply();
    }

    static Reply countries() {
        Xml x = new Xml("ArrayOfCountryIphone");
        for (Country c : countries.values()) x.open("CountryIphone").f("Id", c.id).f("NameAr", c.ar).f("NameEn", c.en).close();
        return x.reply();
    }

    static Reply viewOtherProfile(Map<String, String> q) {
        Xml x = new Xml("ArrayOfProfileIphone");
        int me = n(q, "MyProfileId");
        Profile o = prof(q, "FerindId");
        if (o == null) return x.reply();
        if (s(q, "Notify").trim().equals("1") && prof(me) != null && me != o.id) {
            Long last = lastViews.get(key(me, o.id));
            if (last == null || now() - last > VIEW_WINDOW_MS) {
                lastViews.put(key(me, o.id), now());
                o.views++;
                notify(o.id, me, 11, me);
            }
        }
        Country c = countries.get(o.country);
        x.open("ProfileIphone").f("UserCode", o.code).f("Name", o.name).f("BrithDate", o.birth)
                .f("CountryId", o.country).f("Gender", o.gender).f("Email", o.email)
                .f("Password", me == o.id ? o.password : "").f("ProfilePhoto", photo(o)).f("ProfileStatus", o.status)
                .f("CountryNameAr", countryName(o, true)).f("CountryNameEn", countryName(o, false)).f("UserType", o.type)
                .f("IsFollow", isFollow(me, o.id)).f("IsFerind", isFriend(me, o.id))
                .f("RateValue", ratings.getOrDefault(key(me, o.id), 0)).f("IsFollower", isFollow(o.id, me))
                .f("CountryFlag", c == null ? "" : img("Flags", c.flag)).f("ProfileViewsCounter", o.views).close();
        return x.reply();
    }

    // ------------------------------------------------------------------------------------------------
    // Friends, follows, ratings (reply P 1 = done)
    // ------------------------------------------------------------------------------------------------

    /** The two profiles of a relation action, or null when either is unknown or both are the same. */
    static Profile[] two(Map<String, String> q, String meKey, String otherKey) {
        Profile me = prof(q, meKey), o = prof(q, otherKey);
        return me == null || o == null || me == o ? null : new Profile[]{me, o};
    }

    static Reply makeFriends(int me, int other) {
        friendships.putIfAbsent(pair(me, other), next("friendship"));
        unnotify(me, other, 5, other);
        notify(other, me, 6, me);
        return P(1);
    }

    static Reply sendFriendRequest(Map<String, String> q) {
        Profile[] t = two(q, "ProfileId", "FerindId");
        if (t == null) return P(0);
        int me = t[0].id, o = t[1].id;
        if (friendships.containsKey(pair(me, o))) return P(1);
        if (friendRequests.remove(key(o, me))) return makeFriends(me, o);   // they had asked already
        if (friendRequests.add(key(me, o))) notify(o, me, 5, me);
        return P(1);
    }

    static Reply acceptFriendRequest(Map<String, String> q) {
        Profile[] t = two(q, "ProfileId", "FerindId");
        if (t == null || !friendRequests.remove(key(t[1].id, t[0].id))) return P(0);
        return makeFriends(t[0].id, t[1].id);
    }

    static Reply deleteFriendRequest(Map<String, String> q) {     // decline the other's request
        Profile[] t = two(q, "ProfileId", "FerindId");
        if (t == null) return P(0);
        friendRequests.remove(key(t[1].id, t[0].id));
        unnotify(t[0].id, t[1].id, 5, t[1].id);
        return P(1);
    }

    static Reply cancelFriendRequest(Map<String, String> q) {     // withdraw my request
        Profile[] t = two(q, "ProfileId", "FerindId");
        if (t == null) return P(0);
        friendRequests.remove(key(t[0].id, t[1].id));
        unnotify(t[1].id, t[0].id, 5, t[0].id);
        return P(1);
    }

    static Reply deleteFriend(Map<String, String> q) {
        Profile[] t = two(q, "myProfileId", "friendId");
        if (t == null) return P(0);
        friendships.remove(pair(t[0].id, t[1].id));
        return P(1);
    }

    /** Following a public profile takes effect at once; a private one gets a pending request. */
    static Reply sendFollowRequest(Map<String, String> q) {
        Profile[] t = two(q, "ProfileId", "FerindId");
        if (t == null) return P(0);
        int me = t[0].id, o = t[1].id;
        if (follows.containsKey(key(me, o))) return P(1);
        if (t[1].status == 1) {
            followRequests.remove(key(me, o));
            follows.put(key(me, o), next("follow"));
            notify(o, me, 9, me);
        } else if (followRequests.add(key(me, o))) {
            notify(o, me, 7, me);
        }
        return P(1);
    }

    static Reply acceptFollowRequest(Map<String, String> q) {     // ProfileId=me accepts FerindId's request
        Profile[] t = two(q, "ProfileId", "FerindId");
        if (t == null || !followRequests.remove(key(t[1].id, t[0].id))) return P(0);
        follows.put(key(t[1].id, t[0].id), next("follow"));
        unnotify(t[0].id, t[1].id, 7, t[1].id);
        notify(t[1].id, t[0].id, 8, t[0].id);
        return P(1);
    }

    static Reply deleteFollowRequest(Map<String, String> q) {     // drops the request FerindId -> ProfileId
        Profile[] t = two(q, "ProfileId", "FerindId");
        if (t == null) return P(0);
        followRequests.remove(key(t[1].id, t[0].id));
        unnotify(t[0].id, t[1].id, 7, t[1].id);
        return P(1);
    }

    static Reply unfollow(Map<String, String> q) {
        Profile[] t = two(q, "myProfileId", "UserId");
        if (t == null) return P(0);
        follows.remove(key(t[0].id, t[1].id));
        followRequests.remove(key(t[0].id, t[1].id));
        return P(1);
    }

    static Reply removeFollower(Map<String, String> q) {
        Profile[] t = two(q, "myProfileId", "FriendId");
        if (t == null) return P(0);
        follows.remove(key(t[1].id, t[0].id));
        return P(1);
    }

    /** One rating (1-5) per pair; it cannot be changed later. */
    static Reply rate(Map<String, String> q) {
        Profile[] t = two(q, "MyProfileId", "FriendId");
        int v = n(q, "RateValue");
        if (t == null || v < 1 || v > 5 || ratings.containsKey(key(t[0].id, t[1].id))) return P(0);
        ratings.put(key(t[0].id, t[1].id), v);
        notify(t[1].id, t[0].id, 10, t[0].id, "rated you " + v + (v == 1 ? " star" : " stars"), "قيّمك بـ " + v + " نجوم");
        return P(1);
    }

    /** Users I follow (following=true) or my followers; accepted relations only. */
    static Reply followList(Map<String, String> q, boolean following) {
        Xml x = new Xml(following ? "ArrayOfFollowIphone" : "ArrayOfFollowerIphone");
        int me = n(q, "ProfileId");
        for (Map.Entry<Long, Integer> e : follows.entrySet()) {
            int a = (int) (e.getKey() >> 32), b = (int) (long) e.getKey();
            int other = following ? b : a;
            if ((following ? a : b) != me || prof(other) == null) continue;
            x.open(following ? "FollowIphone" : "FollowerIphone").f("Id", e.getValue()).f("ProfileId", other)
                    .f("Name", display(prof(other))).f("ProfilePhoto", photo(prof(other))).f("MessageId", 0).close();
        }
        return x.reply();
    }

    // ------------------------------------------------------------------------------------------------
    // Posts
    // ------------------------------------------------------------------------------------------------

    static int likeCount(Set<Long> likes, int item) {
        int c = 0;
        for (long k : likes) if ((int) k == item) c++;
        return c;
    }

    static int commentCount(Map<Integer, Comment> all, int item) {
        return (int) all.values().stream().filter(c -> c.item == item).count();
    }

    static Reply insertPost(Map<String, String> q) {
        Profile p = prof(q, "ProfileId");
        String image = imageName(s(q, "ImageName")), content = text(s(q, "content"));
        if (p == null || (image.isEmpty() && content.isEmpty())) return P(0);
        Post post = new Post();
        post.id = next("post"); post.owner = p.id; post.image = image; post.text = content; post.time = now();
        posts.put(post.id, post);
        return P(1);
    }

    /** One UserPostIphone entry; Liked and Is* flags are as seen by `viewer`. */
    static void postEntry(Xml x, Post p, int viewer) {
        Profile o = prof(p.owner);
        x.open("UserPostIphone").f("Id", p.id).f("ProfileId", p.owner).f("Name", display(o))
                .f("PostImage", img("Posts", p.image)).f("PostText", postText(p.text)).f("ProfilePhoto", photo(o))
                .f("LikeCount", likeCount(postLikes, p.id)).f("CommentCount", commentCount(postComments, p.id))
                .f("PostDateTimeEn", timeEn(p.time)).f("PostDateTimeAr", timeAr(p.time))
                .f("Liked", postLikes.contains(key(viewer, p.id)) ? 1 : 0).flags(viewer, p.owner)
                .f("TimeLineViews", p.views).close();
    }

    static Reply timeline(Map<String, String> q, Predicate<Post> keep) {
        Xml x = new Xml("ArrayOfUserPostIphone");
        for (Post p : page(newest(posts.values(), keep), q)) postEntry(x, p, n(q, "ProfileId"));
        return x.reply();
    }

    /** "My timeline" and "timeline of X": posts of ProfileId and of ProfileId's friends. */
    static Reply friendsTimeline(Map<String, String> q) {
        int me = n(q, "ProfileId");
        return timeline(q, p -> p.owner == me || friends(me, p.owner));
    }

    static Reply followingTimeline(Map<String, String> q) {
        int me = n(q, "ProfileId");
        return timeline(q, p -> follows.containsKey(key(me, p.owner)));
    }

    /** IsNotShown=1 means the details screen was opened: count a view, mark related notifications read. */
    static boolean opened(Map<String, String> q, int viewer, int item, int likeType, int commentType) {
        if (!s(q, "IsNotShown").trim().equals("1")) return false;
        for (Notif x : notifs.values())
            if (x.to == viewer && x.target == item && (x.type == likeType || x.type == commentType)) x.read = true;
        return true;
    }

    static Reply loadPost(Map<String, String> q) {
        Xml x = new Xml("ArrayOfUserPostIphone");
        Post p = posts.get(n(q, "Id"));
        int viewer = n(q, "ProfileId");
        if (p != null) {
            if (opened(q, viewer, p.id, 1, 2)) p.views++;
            postEntry(x, p, viewer);
        }
        return x.reply();
    }

    static Reply deletePost(Map<String, String> q) {
        Post p = posts.remove(n(q, "Id"));
        if (p == null) return P(0);
        postLikes.removeIf(k -> (int) (long) k == p.id);
        postComments.values().removeIf(c -> c.item == p.id);
        notifs.values().removeIf(x -> (x.type == 1 || x.type == 2) && x.target == p.id);
        return P(1);
    }

    /** The app sends no like/unlike flag: toggle. */
    static Reply makePostLike(Map<String, String> q) {
        Profile me = prof(q, "ProfileId");
        Post p = posts.get(n(q, "PostId"));
        if (me == null || p == null) return P(0);
        if (postLikes.remove(key(me.id, p.id))) unnotify(p.owner, me.id, 1, p.id);
        else { postLikes.add(key(me.id, p.id)); notify(p.owner, me.id, 1, p.id); }
        return P(1);
    }

    /** A page of top-level comments (newest first), each followed by its replies. */
    static List<Comment> commentPage(Map<Integer, Comment> all, int item, Map<String, String> q) {
        List<Comment> out = new ArrayList<>();
        for (Comment top : page(newest(all.values(), c -> c.item == item && c.parent == 0), q)) {
            out.add(top);
            out.addAll(newest(all.values(), c -> c.parent == top.id));
        }
        return out;
    }

    static Reply postComments(Map<String, String> q) {
        Xml x = new Xml("ArrayOfPostCommentIphone");
        for (Comment c : commentPage(postComments, n(q, "PostId"), q)) {
            Profile o = prof(c.owner);
            x.open("PostCommentIphone").f("ParentId", c.parent).f("CommentId", c.id).f("ProfileId", c.owner)
                    .f("PName", display(o)).f("ProfileImage", photo(o)).f("Comment", c.text)
                    .f("CommentTimeEn", timeEn(c.time)).f("CommentTimeAr", timeAr(c.time)).flags(-1, c.owner).close();
        }
        return x.reply();
    }

    /**
     * Adds a comment (replayId = a reply; replies hang under the top-level comment) and notifies the
     * item's owner and, for a reply, the author of the comment replied to.
     */
    static boolean addComment(Map<Integer, Comment> all, int item, int itemOwner, Profile me, String text,
                              String replayId, int type) {
        if (me == null || text.isBlank()) return false;
        Comment parent = all.get(toInt(replayId, 0));
        if (parent != null && parent.item != item) parent = null;
        if (parent != null && parent.parent != 0) parent = all.get(parent.parent);
        Comment c = new Comment();
        c.id = next("comment"); c.item = item; c.owner = me.id; c.parent = parent == null ? 0 : parent.id;
        c.text = text; c.time = now();
        all.put(c.id, c);
        notify(itemOwner, me.id, type, item);
        if (parent != null && parent.owner != itemOwner)
            notify(parent.owner, me.id, type, item, "replied to your comment", "ردّ على تعليقك");
        return true;
    }

    static Reply insertPostComment(Map<String, String> q) {
        Post p = posts.get(n(q, "PostId"));
        boolean ok = p != null && addComment(postComments, p.id, p.owner, prof(q, "ProfileId"), s(q, "Comment"), s(q, "replayId"), 2);
        return S(ok ? 1 : 0);
    }

    static boolean deleteComment(Map<Integer, Comment> all, int id) {
        if (all.remove(id) == null) return false;
        all.values().removeIf(c -> c.parent == id);
        return true;
    }

    static Reply likers(Set<Long> likes, int item, String root, String entry) {
        Xml x = new Xml(root);
        for (long k : likes) {
            Profile p = prof((int) (k >> 32));
            if ((int) k != item || p == null) continue;
            x.open(entry).f("UserName", display(p)).f("ProfileId", p.id).f("ProfileImage", photo(p)).flags(-1, p.id).close();
        }
        return x.reply();
    }

    static Reply postLikers(Map<String, String> q) {
        return likers(postLikes, n(q, "PostId"), "LoadAllPostLikes", "PostLikeIphone");
    }

    // ------------------------------------------------------------------------------------------------
    // Showroom products
    // ------------------------------------------------------------------------------------------------

    static Reply insertProduct(Map<String, String> q) {
        Profile p = prof(q, "ProfileId");
        String image = imageName(s(q, "ImageName"));
        if (p == null || image.isEmpty()) return P(0);
        Product r = new Product();
        r.id = next("product"); r.owner = p.id; r.image = image; r.title = text(s(q, "Title")); r.time = now();
        products.put(r.id, r);
        return P(1);
    }

    static Reply showroomOf(Map<String, String> q) {
        Xml x = new Xml("ArrayOfShowRoomIphone");
        int owner = n(q, "ProfileId");
        for (Product r : page(newest(products.values(), r -> r.owner == owner), q))
            x.open("ShowRoomIphone").f("Id", r.id).f("Name", r.title).f("ImageName", img("Products", r.image))
                    .f("ShowRoomViews", r.views).close();
        return x.reply();
    }

    static Reply loadProduct(Map<String, String> q) {
        Xml x = new Xml("ArrayOfShowRoomIphone");
        Product r = products.get(n(q, "Id"));
        int viewer = n(q, "ProfileId");
        if (r == null) return x.reply();
        if (opened(q, viewer, r.id, 3, 4)) r.views++;
        Profile o = prof(r.owner);
        x.open("ShowRoomIphone").f("Id", r.id).f("ProfileId", r.owner).f("Name", display(o))
                .f("ImageName", img("Products", r.image)).f("ProfilePhoto", photo(o))
                .f("LikeCount", likeCount(productLikes, r.id)).f("CommentCount", commentCount(productComments, r.id))
                .f("PostDateTimeEn", timeEn(r.time)).f("PostDateTimeAr", timeAr(r.time))
                .f("Liked", productLikes.contains(key(viewer, r.id)) ? 1 : 0).f("ProductName", r.title)
                .f("ShowRoomViews", r.views).flags(viewer, r.owner).close();
        return x.reply();
    }

    static Reply productComments(Map<String, String> q) {
        Xml x = new Xml("ArrayOfShowRoomCommentIphone");
        int viewer = n(q, "MyProfileId");
        for (Comment c : commentPage(productComments, n(q, "ShowRoomId"), q)) {
            Profile o = prof(c.owner);
            long replies = c.parent != 0 ? 0 : productComments.values().stream().filter(r -> r.parent == c.id).count();
            x.open("ShowRoomCommentIphone").f("CommentId", c.id).f("ProfileId", c.owner).f("Name", display(o))
                    .f("ProfileImage", photo(o)).f("Comment", c.text).f("CommentTimeEn", timeEn(c.time))
                    .f("CommentTimeAr", timeAr(c.time)).flags(viewer, c.owner).f("ParentId", c.parent)
                    .f("MessageCount", replies).close();
        }
        return x.reply();
    }

    static Reply insertProductComment(Map<String, String> q) {
        Product r = products.get(n(q, "ShowRoomId"));
        boolean ok = r != null && addComment(productComments, r.id, r.owner, prof(q, "ProfileId"), s(q, "Comment"), s(q, "replayId"), 4);
        return P(ok ? 1 : 0);
    }

    static Reply deleteProduct(Map<String, String> q) {
        Product r = products.remove(n(q, "Id"));
        if (r == null) return P(0);
        productLikes.removeIf(k -> (int) (long) k == r.id);
        productComments.values().removeIf(c -> c.item == r.id);
        notifs.values().removeIf(x -> (x.type == 3 || x.type == 4) && x.target == r.id);
        return P(1);
    }

    static Reply makeProductLike(Map<String, String> q) {
        Profile me = prof(q, "ProfileId");
        Product r = products.get(n(q, "ShowRoomId"));
        if (me == null || r == null) return P(0);
        if (productLikes.remove(key(me.id, r.id))) unnotify(r.owner, me.id, 3, r.id);
        else { productLikes.add(key(me.id, r.id)); notify(r.owner, me.id, 3, r.id); }
        return P(1);
    }

    static Reply productLikers(Map<String, String> q) {
        return likers(productLikes, n(q, "ShowRoomId"), "ArrayOfShowRoomLikesIphone", "ShowRoomLikesIphone");
    }

    /** A grid item: a product (TimeLineType 1, Name = title) or an image post (2, Name = owner). */
    record Tile(int id, String name, String image, int type, int score, long time) {}

    static Tile tile(Product r) {
        int score = 3 * likeCount(productLikes, r.id) + 2 * commentCount(productComments, r.id) + r.views;
        return new Tile(r.id, r.title, img("Products", r.image), 1, score, r.time);
    }

    static Tile tile(Post p) {
        int score = 3 * likeCount(postLikes, p.id) + 2 * commentCount(postComments, p.id) + p.views;
        return new Tile(p.id, display(prof(p.owner)), img("Posts", p.image), 2, score, p.time);
    }

    static Reply tiles(List<Tile> tiles) {
        Xml x = new Xml("ArrayOfShowRoomIphone");
        for (Tile t : tiles)
            x.open("ShowRoomIphone").f("Id", t.id()).f("Name", t.name()).f("ImageName", t.image()).f("TimeLineType", t.type()).close();
        return x.reply();
    }

    /** Popular: products and image posts of public profiles, most liked/commented/viewed first. */
    static Reply topShowrooms() {
        List<Tile> all = new ArrayList<>();
        for (Product r : products.values()) if (prof(r.owner) != null && prof(r.owner).status == 1) all.add(tile(r));
        for (Post p : posts.values())
            if (!p.image.isEmpty() && prof(p.owner) != null && prof(p.owner).status == 1) all.add(tile(p));
        all.sort(Comparator.comparingInt(Tile::score).thenComparingLong(Tile::time).reversed());
        return tiles(all.subList(0, Math.min(30, all.size())));
    }

    static Reply searchProducts(Map<String, String> q) {
        String k = s(q, "Key").trim().toLowerCase();
        if (k.isEmpty()) return tiles(List.of());
        return tiles(newest(products.values(), r -> r.title.toLowerCase().contains(k)).stream().map(WebService::tile).toList());
    }

    /** The strip on a profile: that profile's products and image posts, shuffled (at most 20). */
    static Reply randomShowroom(Map<String, String> q) {
        int owner = toInt(q.getOrDefault("ProfileId", q.getOrDefault("friendId", "")), -1);
        List<Tile> all = new ArrayList<>();
        for (Product r : products.values()) if (r.owner == owner) all.add(tile(r));
        for (Post p : posts.values()) if (p.owner == owner && !p.image.isEmpty()) all.add(tile(p));
        Collections.shuffle(all);
        return tiles(all.subList(0, Math.min(20, all.size())));
    }

    // ------------------------------------------------------------------------------------------------
    // Search, messages, notifications
    // ------------------------------------------------------------------------------------------------

    /** Users whose name, user name or #code contains the key (case-insensitive); not yourself. */
    static Reply searchProfiles(Map<String, String> q) {
        Xml x = new Xml("ArrayOfSearchIphone");
        String k = s(q, "Key").trim().toLowerCase();
        if (k.startsWith("#")) k = k.substring(1);
        int me = n(q, "MyProfileId");
        if (k.isEmpty()) return x.reply();
        for (Profile p : profiles.values()) {
            if (!p.active || p.id == me) continue;
            if (!(p.name.toLowerCase().contains(k) || p.userName.toLowerCase().contains(k) || p.code.equals(k))) continue;
            x.open("SearchIphone").f("ProfileId", p.id).f("Name", display(p)).f("ProfilePhoto", photo(p)).flags(me, p.id).close();
        }
        return x.reply();
    }

    static void messageEntry(Xml x, Message m, int me, int other, Profile from, Profile to, int isShow) {
        x.open("UserMessageIphone").f("MessageId", m.id).f("FromName", display(from)).f("ToName", display(to))
                .f("FromId", from == null ? "" : from.id).f("ToId", to == null ? "" : to.id).f("MessageBody", m.body)
                .f("MessageTimeAr", timeAr(m.time)).f("MessageTimeEn", timeEn(m.time)).f("ProfilePhoto", photo(from))
                .f("IsShow", isShow).f("ParentId", m.parent).flags(me, other).close();
    }

    /** Inbox: one row per conversation partner (latest message first); From* is always the partner. */
    static Reply inbox(Map<String, String> q) {
        Xml x = new Xml("ArrayOfUserMessageIphone");
        int me = n(q, "ProfileId");
        Map<Integer, Message> latest = new LinkedHashMap<>();
        for (Message m : newest(messages.values(), m -> m.from == me || m.to == me))
            latest.putIfAbsent(m.from == me ? m.to : m.from, m);
        for (Map.Entry<Integer, Message> e : page(new ArrayList<>(latest.entrySet()), q)) {
            int other = e.getKey();
            boolean unread = messages.values().stream().anyMatch(m -> m.from == other && m.to == me && !m.read);
            messageEntry(x, e.getValue(), me, other, prof(other), prof(me), unread ? 0 : 1);
        }
        return x.reply();
    }

    /** Conversation between FromId (the other user) and ToId (me), oldest first; marks it read. */
    static Reply conversation(Map<String, String> q) {
        Xml x = new Xml("ArrayOfUserMessageIphone");
        int other = n(q, "FromId"), me = n(q, "ToId");
        List<Message> all = messages.values().stream()
                .filter(m -> (m.from == other && m.to == me) || (m.from == me && m.to == other)).toList();
        for (Message m : page(all, q)) messageEntry(x, m, me, other, prof(m.from), prof(m.to), m.read ? 1 : 0);
        for (Message m : all) if (m.to == me) m.read = true;
        return x.reply();
    }

    /** Replies the new message id (> 0), or 0 on failure. */
    static Reply insertMessage(Map<String, String> q) {
        Profile from = prof(q, "FromId"), to = prof(q, "ToId");
        String body = s(q, "Message");
        if (from == null || to == null || body.isBlank()) return P(0);
        Message m = new Message();
        m.id = next("message"); m.from = from.id; m.to = to.id; m.body = body; m.time = now();
        m.parent = toInt(s(q, "ParentId"), 0);
        m.read = from == to;
        messages.put(m.id, m);
        return P(m.id);
    }

    static Reply notificationsCount(Map<String, String> q) {
        int me = n(q, "ProfileId");
        long inbox = messages.values().stream().filter(m -> m.to == me && !m.read).count();
        long unseen = notifs.values().stream().filter(x -> x.to == me && !x.read).count();
        return new Xml("ArrayOfNotificationsIphone").open("NotificationsIphone").f("InboxCount", inbox)
                .f("NotificationsCount", unseen).close().reply();
    }

    /** My notifications, newest first; listing them marks them read. */
    static Reply notificationsList(Map<String, String> q) {
        Xml x = new Xml("ArrayOfNotificationsIphone");
        int me = n(q, "ProfileId");
        for (Notif n : newest(notifs.values(), n -> n.to == me)) {
            Profile a = prof(n.actor);
            x.open("NotificationsIphone").f("PostId", n.target).f("Name", display(a)).f("ImageName", photo(a))
                    .f("NotifyTextAr", n.ar).f("NotifyTextEn", n.en).f("NotifyType", n.type).f("IsShow", n.read ? 1 : 0)
                    .flags(me, n.actor).close();
            n.read = true;
        }
        return x.reply();
    }

    // ------------------------------------------------------------------------------------------------
    // Biz card, customer info, costs, static pages, contact us, ads, partners
    // ------------------------------------------------------------------------------------------------

    static Card card(Profile p) { return cards.computeIfAbsent(p.id, k -> new Card()); }

    static Reply bizCard(Map<String, String> q) {
        Xml x = new Xml("LoadBizCardByProfileId");
        Profile p = prof(q, "ProfileId");
        if (p == null) return x.reply();
        Card c = card(p);
        x.open("BizInfoIphone").f("ProfileId", p.id).f("CompanyName", c.company).f("OwnerName", c.owner)
                .f("Position", c.position).f("Website", c.website).f("Email", c.email).f("Phone1", c.phone1)
                .f("Phone2", c.phone2).f("Address", c.address).f("AboutComapany", c.about)
                .f("ProductInfo", c.product).f("UserType", p.type).close();
        return x.reply();
    }

    static Reply editBizCard(Map<String, String> q) {
        Profile p = prof(q, "ProfileId");
        if (p == null) return P(0);
        Card c = card(p);
        c.company = text(s(q, "ComapnyName")); c.owner = text(s(q, "OwenrName")); c.position = text(s(q, "postion"));
        c.email = text(s(q, "Email")); c.website = text(s(q, "Website")); c.phone1 = text(s(q, "Telephone1"));
        c.address = text(s(q, "Address"));
        c.phone2 = s(q, "Telephone2").isBlank() ? " " : s(q, "Telephone2");      // optional fields: " " = empty
        c.about = s(q, "AboutCompany").isBlank() ? " " : s(q, "AboutCompany");
        c.product = s(q, "ProductInfo").isBlank() ? " " : s(q, "ProductInfo");
        return P(1);
    }

    static Reply rows(Map<Integer, Row> m, Map<String, String> q, String root, String entry, String a, String b) {
        Xml x = new Xml(root);
        int owner = n(q, "ProfileId");
        for (Row r : m.values())
            if (r.owner == owner) x.open(entry).f("Id", r.id).f("ProfileId", r.owner).f(a, r.a).f(b, r.b).close();
        return x.reply();
    }

    static Reply insertRow(Map<Integer, Row> m, Map<String, String> q, String a, String b) {
        Profile p = prof(q, "ProfileId");
        if (p == null) return P(0);
        Row r = new Row();
        r.id = next("row"); r.owner = p.id; r.a = text(s(q, a)); r.b = text(s(q, b)).trim();
        m.put(r.id, r);
        return P(1);
    }

    static Reply editRow(Map<Integer, Row> m, Map<String, String> q, String a, String b) {
        Row r = m.get(n(q, "Id"));
        if (r == null || (prof(q, "ProfileId") != null && r.owner != n(q, "ProfileId"))) return P(0);
        if (q.containsKey(a)) r.a = text(s(q, a));
        if (q.containsKey(b)) r.b = text(s(q, b)).trim();
        return P(1);
    }

    /** Static page 1 help, 2 privacy policy, 3 terms; an unknown id gets the first page (never empty). */
    static Reply pageContent(Map<String, String> q) {
        Xml x = new Xml("ArrayOfStaticPageIphone");
        Page p = pages.getOrDefault(n(q, "PageId"), pages.isEmpty() ? null : pages.values().iterator().next());
        if (p == null) {
            p = new Page();
            p.titleEn = p.titleAr = "Page " + s(q, "PageId");
            p.contentEn = p.contentAr = "<p>No reference data loaded.</p>";
        }
        x.open("StaticPageIphone").f("TitleAr", p.titleAr).f("TitleEn", p.titleEn).f("ContentAr", p.contentAr)
                .f("ContentEn", p.contentEn).close();
        return x.reply();
    }

    static Reply contactUs(Map<String, String> q) {
        feedback.add(new String[]{date(now()), s(q, "name"), s(q, "email"), s(q, "message")});
        System.out.println("Contact us from " + s(q, "email") + ": " + s(q, "message"));
        return S(1);
    }

    static Reply ads() {
        Xml x = new Xml("ArrayOfCommericalAdsIphone");
        for (Ad a : ads) x.open("CommericalAdsIphone").f("Image", img("Ads", a.image)).f("Url", base + "/ads/" + a.id + ".html").close();
        return x.reply();
    }

    static Reply agents() {
        Xml x = new Xml("ArrayOfFollowerIphone");
        int i = 0;
        for (int id : partners) {
            Profile p = prof(id);
            x.open("FollowerIphone").f("Id", ++i).f("ProfileId", p.id).f("Name", display(p)).f("ProfilePhoto", photo(p))
                    .f("MessageId", 0).close();
        }
        return x.reply();
    }
}
