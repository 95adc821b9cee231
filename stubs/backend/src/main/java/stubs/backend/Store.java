/*
 * In-memory state of the shop backend stand-in: the catalog seeded from shop-seed.json, and the
 * users, sessions, devices, libraries, wish lists, follows, messages and purchases that the app's
 * own calls create. All rules (passwords, token expiry, device limit, ownership, trials) are kept
 * here.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import stubs.backend.BackendServer.ApiException;

final class Store {

    enum Kind { BOOK, ISSUE, AUDIO, COURSE }

    static final class Category {
        int id;
        String type;
        String name;
        int parentId;
    }

    static final class Chapter {
        int id;
        String title;
        int seconds;
        boolean free;
    }

    static final class Magazine {
        String code;
        String name;
        String type;
        String summary;
        int publisherId;
        int categoryId;
        double subscriptionPrice;
        int subscriptionIssues;
        /** The extra payment channels its subscription is sold through (seed "channels", e.g. "carrier"). */
        final List<String> channels = new ArrayList<>();
        final List<Item> issues = new ArrayList<>();

        boolean newspaper() {
            return "newspaper".equals(type);
        }

        Item latest() {
            return issues.stream().max(Comparator.comparing(i -> i.releaseDate)).orElse(null);
        }
    }

    static final class Item {
        Kind kind;
        String code;
        int id;
        String title;
        int authorId;
        int publisherId;
        int categoryId;
        double price;
        boolean free;
        int sales;
        double rating;
        String releaseDate;
        String format = "pdf";
        int pages = 3;
        String language = "en";
        String isbn = "";
        String summary = "";
        boolean mature;
        boolean disney;
        String narrator = "";
        String issueName = "";
        Magazine magazine;
        final List<Chapter> chapters = new ArrayList<>();

        boolean isFree() {
            return free || price <= 0;
        }

        /** The Google Play product id of the item's one-off purchase, made from its code. */
        String productId() {
            return "item." + code.toLowerCase(Locale.ROOT).replace('-', '_');
        }

        String type() {
            switch (kind) {
                case ISSUE: return magazine.newspaper() ? "newspaper" : "magazine";
                case AUDIO: return "audio";
                case COURSE: return "skilllane";
                default: return disney ? "disney" : "book";
            }
        }

        int totalSeconds() {
            return chapters.stream().mapToInt(c -> c.seconds).sum();
        }
    }

    static final class Device {
        String deviceClass;
        String deviceLocalId;
        String displayName;
        String devicePlatform;
        String dateCreated;

        String deviceId() {
            return deviceClass + "/" + deviceLocalId;
        }
    }

    static final class Session {
        String accessToken;
        String refreshToken;
        int userId;
        String deviceId;
        Instant expires;
        Instant refreshExpires;
    }

    static final class Plan {
        String code;
        String tier;
        int id;
        int permissionLevel;
        double price;
        int days;
        boolean disney;
    }

    /** A time-limited entitlement: a paid plan or a trial. */
    static final class Grant {
        String code;
        int planId;
        int permissionLevel;
        boolean disney;
        boolean trial;
        Instant since;
        Instant until;
    }

    static final class LibraryEntry {
        String code;
        String addedDate;
        String source;
        String lastOpen;
    }

    static final class User {
        int id;
        String email;
        String passwordHash;
        String salt;
        String firstName = "";
        String lastName = "";
        String gender = "";
        String dateOfBirth = "";
        String mobilePhoneNumber = "";
        String registrationDate;
        String profileImageUrl = "";
        String facebookToken;
        /** A test account of the shop (seed "globalTest"): its sign-in and profile carry the test flag. */
        boolean globalTest;
        /** The corporate group the account belongs to (seed "corporate"), or null. */
        JsonObject corporate;
        final List<Device> devices = new ArrayList<>();
        final Map<String, LibraryEntry> library = new LinkedHashMap<>();
        final Set<String> removedFromLibrary = new LinkedHashSet<>();
        final Map<String, String> wishlist = new LinkedHashMap<>();
        final Map<String, Set<String>> follows = new HashMap<>();
        final Map<String, String> subscriptions = new LinkedHashMap<>();
        final Set<Integer> readMessages = new HashSet<>();
        final List<Grant> grants = new ArrayList<>();
        final Set<String> usedOffers = new HashSet<>();
        final Map<String, List<JsonObject>> bookmarks = new HashMap<>();
        final Map<String, JsonObject> lastPages = new HashMap<>();
        final Map<Integer, JsonObject> collections = new LinkedHashMap<>();
        final Map<String, String> pushTokens = new LinkedHashMap<>();
        final Map<String, Integer> borrowExtends = new HashMap<>();
        String freemiumDay;
        Instant freemiumStarted;
        int freemiumExtends;
        int freemiumUsedSeconds;

        Grant activeGrant() {
            Instant now = Instant.now();
            return grants.stream().filter(g -> g.until.isAfter(now))
                    .max(Comparator.comparingInt(g -> g.permissionLevel)).orElse(null);
        }

        int permissionLevel() {
            Grant g = activeGrant();
            return g == null ? 0 : g.permissionLevel;
        }

        boolean hasDisney() {
            Instant now = Instant.now();
            return grants.stream().anyMatch(g -> g.disney && g.until.isAfter(now));
        }

        /** The kind of member: 0 without an active plan, 1 on a trial, 2 on a paid plan. */
        int userType() {
            Grant g = activeGrant();
            return g == null ? 0 : g.trial ? 1 : 2;
        }

        /** The codes of the plans and trials that are active now. */
        List<String> packages() {
            Instant now = Instant.now();
            return grants.stream().filter(g -> g.until.isAfter(now)).map(g -> g.code).distinct().collect(Collectors.toList());
        }
    }

    // ---------------------------------------------------------------- state

    final JsonObject seed;
    final JsonObject settings;
    final String currency;
    final Map<Integer, String> authors = new LinkedHashMap<>();
    final Map<Integer, String> publishers = new LinkedHashMap<>();
    final Map<Integer, Category> categories = new LinkedHashMap<>();
    final Map<String, Item> items = new LinkedHashMap<>();
    final Map<String, Magazine> magazines = new LinkedHashMap<>();
    final Map<String, Plan> plans = new LinkedHashMap<>();
    final Set<String> buffetItems = new LinkedHashSet<>();
    final int buffetMinLevel;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Integer> redeemUses = new HashMap<>();
    final List<JsonObject> reviews = new ArrayList<>();
    final List<JsonObject> messages = new ArrayList<>();
    final Set<Integer> readNotifications = new HashSet<>();
    final List<JsonObject> purchases = new ArrayList<>();
    final List<JsonObject> purchaseLogs = new ArrayList<>();
    final List<JsonObject> eventLogs = new ArrayList<>();
    final Set<String> usedPurchaseTokens = new HashSet<>();
    final Map<String, String> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId;
    private int nextReviewId = 1;

    static Store load() {
        try (InputStream in = openSeed()) {
            return new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read shop-seed.json", e);
        }
    }

    private static InputStream openSeed() throws IOException {
        String file = System.getProperty("stubs.backend.seed");
        if (file != null) return Files.newInputStream(Paths.get(file));
        InputStream in = Store.class.getResourceAsStream("/shop-seed.json");
        if (in != null) return in;
        for (String dir : new String[]{"stubs/backend/src/main/resources", "src/main/resources", "../stubs/backend/src/main/resources"}) {
            Path p = Paths.get(dir, "shop-seed.json");
            if (Files.exists(p)) return Files.newInputStream(p);
        }
        throw new IOException("shop-seed.json is neither on the class path nor under stubs/backend/src/main/resources");
    }

    Store(JsonObject seed) {
        this.seed = seed;
        this.settings = seed.getAsJsonObject("settings");
        this.currency = settings.get("currency").getAsString();
        for (JsonElement e : seed.getAsJsonArray("authors")) {
            authors.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject().get("name").getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("publishers")) {
            publishers.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject().get("name").getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            Category c = BackendServer.GSON.fromJson(e, Category.class);
            categories.put(c.id, c);
        }
        for (JsonElement e : seed.getAsJsonArray("books")) {
            JsonObject o = e.getAsJsonObject();
            Item it = item(Kind.BOOK, o);
            it.format = str(o, "format", "pdf");
            it.pages = o.get("pages").getAsInt();
            it.isbn = str(o, "isbn", "");
            it.disney = o.has("disney") && o.get("disney").getAsBoolean();
            items.put(it.code, it);
        }
        int issueId = 7000;
        for (JsonElement e : seed.getAsJsonArray("magazines")) {
            JsonObject o = e.getAsJsonObject();
            Magazine m = new Magazine();
            m.code = o.get("code").getAsString();
            m.name = o.get("name").getAsString();
            m.type = o.get("type").getAsString();
            m.summary = str(o, "summary", "");
            m.publisherId = o.get("publisherId").getAsInt();
            m.categoryId = o.get("categoryId").getAsInt();
            m.subscriptionPrice = o.get("subscriptionPrice").getAsDouble();
            m.subscriptionIssues = o.get("subscriptionIssues").getAsInt();
            if (o.has("channels")) o.getAsJsonArray("channels").forEach(c -> m.channels.add(c.getAsString()));
            for (JsonElement ie : o.getAsJsonArray("issues")) {
                JsonObject io = ie.getAsJsonObject();
                Item it = new Item();
                it.kind = Kind.ISSUE;
                it.magazine = m;
                it.code = io.get("code").getAsString();
                it.id = ++issueId;
                it.issueName = io.get("name").getAsString();
                it.title = m.name + " " + it.issueName;
                it.authorId = 0;
                it.publisherId = m.publisherId;
                it.categoryId = m.categoryId;
                it.price = io.get("price").getAsDouble();
                it.free = io.has("free") && io.get("free").getAsBoolean();
                it.sales = io.get("sales").getAsInt();
                it.releaseDate = io.get("issueDate").getAsString();
                it.pages = io.get("pages").getAsInt();
                it.summary = m.summary;
                it.rating = 4.0;
                m.issues.add(it);
                items.put(it.code, it);
            }
            magazines.put(m.code, m);
        }
        for (JsonElement e : seed.getAsJsonArray("audiobooks")) {
            JsonObject o = e.getAsJsonObject();
            Item it = item(Kind.AUDIO, o);
            it.id = o.get("id").getAsInt();
            it.narrator = str(o, "narrator", "");
            it.format = "audio";
            chapters(it, o);
            items.put(it.code, it);
        }
        for (JsonElement e : seed.getAsJsonArray("courses")) {
            JsonObject o = e.getAsJsonObject();
            Item it = item(Kind.COURSE, o);
            it.format = "video";
            chapters(it, o);
            items.put(it.code, it);
        }
        for (JsonElement e : seed.getAsJsonArray("plans")) {
            Plan p = BackendServer.GSON.fromJson(e, Plan.class);
            plans.put(p.code, p);
        }
        JsonObject buffet = seed.getAsJsonObject("buffet");
        buffetMinLevel = buffet.get("minPermissionLevel").getAsInt();
        buffet.getAsJsonArray("items").forEach(x -> buffetItems.add(x.getAsString()));
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsInt();
            u.email = o.get("email").getAsString();
            setPassword(u, o.get("password").getAsString());
            u.firstName = str(o, "firstName", "");
            u.lastName = str(o, "lastName", "");
            u.gender = str(o, "gender", "");
            u.dateOfBirth = str(o, "dateOfBirth", "");
            u.registrationDate = str(o, "registrationDate", now());
            u.globalTest = o.has("globalTest") && o.get("globalTest").getAsBoolean();
            u.corporate = o.has("corporate") && o.get("corporate").isJsonObject() ? o.getAsJsonObject("corporate") : null;
            for (JsonElement c : o.getAsJsonArray("library")) addToLibrary(u, c.getAsString(), "seed");
            for (JsonElement d : o.getAsJsonArray("devices")) u.devices.add(BackendServer.GSON.fromJson(d, Device.class));
            users.put(u.id, u);
        }
        nextUserId = users.keySet().stream().mapToInt(i -> i).max().orElse(1000) + 1;
        seed.getAsJsonArray("reviews").forEach(r -> {
            JsonObject copy = r.getAsJsonObject().deepCopy();
            copy.addProperty("id", nextReviewId++);
            reviews.add(copy);
        });
        seed.getAsJsonArray("messages").forEach(m -> messages.add(m.getAsJsonObject()));
    }

    private Item item(Kind kind, JsonObject o) {
        Item it = new Item();
        it.kind = kind;
        it.code = o.get("code").getAsString();
        it.id = o.has("id") ? o.get("id").getAsInt() : Math.abs(it.code.hashCode() % 100000);
        it.title = o.get("title").getAsString();
        it.authorId = o.get("authorId").getAsInt();
        it.publisherId = o.get("publisherId").getAsInt();
        it.categoryId = o.get("categoryId").getAsInt();
        it.price = o.get("price").getAsDouble();
        it.free = o.has("free") && o.get("free").getAsBoolean();
        it.sales = o.get("sales").getAsInt();
        it.rating = o.get("rating").getAsDouble();
        it.releaseDate = o.get("releaseDate").getAsString();
        it.language = str(o, "language", "en");
        it.summary = str(o, "summary", "");
        it.mature = o.has("mature") && o.get("mature").getAsBoolean();
        return it;
    }

    private static void chapters(Item it, JsonObject o) {
        for (JsonElement c : o.getAsJsonArray("chapters")) {
            Chapter ch = BackendServer.GSON.fromJson(c, Chapter.class);
            it.chapters.add(ch);
        }
    }

    static String str(JsonObject o, String k, String def) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : def;
    }

    static String now() {
        return DateTimeFormatter.ISO_INSTANT.format(Instant.now().truncatedTo(ChronoUnit.SECONDS));
    }

    static String iso(Instant t) {
        return DateTimeFormatter.ISO_INSTANT.format(t.truncatedTo(ChronoUnit.SECONDS));
    }

    static String isoDate(String day) {
        return day.length() == 10 ? day + "T00:00:00Z" : day;
    }

    int setting(String name) {
        return settings.get(name).getAsInt();
    }

    // ---------------------------------------------------------------- catalog queries

    String author(Item it) {
        return it.kind == Kind.ISSUE ? publishers.getOrDefault(it.publisherId, "") : authors.getOrDefault(it.authorId, "");
    }

    String publisher(Item it) {
        return publishers.getOrDefault(it.publisherId, "");
    }

    Category category(int id) {
        return categories.get(id);
    }

    /** The top-level category of an item (its own category when that has no parent). */
    Category topCategory(Item it) {
        Category c = categories.get(it.categoryId);
        return c != null && c.parentId != 0 ? categories.get(c.parentId) : c;
    }

    Item item(String code) {
        return code == null ? null : items.get(code.toUpperCase(Locale.ROOT));
    }

    Item requireItem(String code) {
        Item it = item(code);
        if (it == null) {
            it = audioById(code);
        }
        for (Item x : items.values()) if (it == null && x.productId().equals(code)) it = x;
        if (it == null) throw BackendServer.notFound("Item " + code);
        return it;
    }

    Item audioById(String id) {
        for (Item it : items.values()) {
            if (it.kind == Kind.AUDIO && String.valueOf(it.id).equals(id)) return it;
        }
        return null;
    }

    Magazine magazine(String code) {
        Magazine m = code == null ? null : magazines.get(code.toUpperCase(Locale.ROOT));
        if (m == null) {
            Item it = item(code);
            if (it != null && it.magazine != null) m = it.magazine;
        }
        return m;
    }

    /**
     * The app's content type names (books, book, novel, disney, magazines, newspapers, audio,
     * audios, skilllane, all) mapped to a filter on items.
     */
    List<Item> ofType(String type, boolean hideMature) {
        String t = type == null ? "all" : type.toLowerCase(Locale.ROOT);
        return items.values().stream().filter(it -> {
            if (hideMature && it.mature) return false;
            switch (t) {
                case "book": case "books": case "novel": case "ebook":
                    return it.kind == Kind.BOOK && !it.disney;
                case "disney": case "disneybook":
                    return it.kind == Kind.BOOK && it.disney;
                case "magazine": case "magazines":
                    return it.kind == Kind.ISSUE && !it.magazine.newspaper();
                case "newspaper": case "newspapers":
                    return it.kind == Kind.ISSUE && it.magazine.newspaper();
                case "audio": case "audios":
                    return it.kind == Kind.AUDIO;
                case "skilllane": case "course": case "courses":
                    return it.kind == Kind.COURSE;
                case "freemium":
                    return freemiumItems().contains(it.code);
                default:
                    return true;
            }
        }).collect(Collectors.toList());
    }

    /** Category types of the seed for an app content type name. */
    static String categoryType(String type) {
        String t = type == null ? "" : type.toLowerCase(Locale.ROOT);
        switch (t) {
            case "book": case "novel": return "books";
            case "magazine": return "magazines";
            case "newspaper": return "newspapers";
            case "audio": return "audios";
            case "course": return "skilllane";
            default: return t;
        }
    }

    List<Category> categoriesOf(String type, int parentId) {
        String t = categoryType(type);
        return categories.values().stream()
                .filter(c -> c.type.equals(t) && c.parentId == parentId).collect(Collectors.toList());
    }

    boolean inCategory(Item it, int categoryId) {
        Category c = categories.get(it.categoryId);
        return it.categoryId == categoryId || (c != null && c.parentId == categoryId);
    }

    List<Item> topChart(String type, int categoryId, boolean hideMature) {
        return ofType(type, hideMature).stream()
                .filter(it -> categoryId == 0 || inCategory(it, categoryId))
                .sorted(Comparator.comparingInt((Item it) -> it.sales).reversed())
                .collect(Collectors.toList());
    }

    List<Item> newReleases(String type, int categoryId, boolean hideMature) {
        return ofType(type, hideMature).stream()
                .filter(it -> categoryId == 0 || inCategory(it, categoryId))
                .sorted(Comparator.comparing((Item it) -> it.releaseDate).reversed())
                .collect(Collectors.toList());
    }

    List<Item> search(String type, String keyword, boolean byAuthor, boolean hideMature) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        return ofType(type, hideMature).stream().filter(it -> {
            if (k.isEmpty()) return false;
            if (byAuthor) return author(it).toLowerCase(Locale.ROOT).contains(k);
            return it.title.toLowerCase(Locale.ROOT).contains(k)
                    || author(it).toLowerCase(Locale.ROOT).contains(k)
                    || it.summary.toLowerCase(Locale.ROOT).contains(k)
                    || it.isbn.replace("-", "").contains(k.replace("-", ""));
        }).sorted(Comparator.comparingInt((Item it) -> it.sales).reversed()).collect(Collectors.toList());
    }

    /** The author's other titles of the item's own kind (the detail page opens each as its own kind). */
    List<Item> byAuthor(int authorId, String exceptCode) {
        Item of = item(exceptCode);
        return items.values().stream().filter(it -> it.kind == of.kind && it.authorId == authorId
                && !it.code.equals(exceptCode)).collect(Collectors.toList());
    }

    /** Items of the same category, then of the same top category, best sellers first. */
    List<Item> related(Item of) {
        Category top = topCategory(of);
        return items.values().stream()
                .filter(it -> it != of && it.kind == of.kind && top != null && inCategory(it, top.id))
                .sorted(Comparator.comparingInt((Item it) -> it.categoryId == of.categoryId ? 0 : 1)
                        .thenComparing(Comparator.comparingInt((Item it) -> -it.sales)))
                .collect(Collectors.toList());
    }

    /** Items bought together with this one in the libraries of the users. */
    List<Item> alsoBought(Item of) {
        Map<String, Integer> counts = new HashMap<>();
        synchronized (this) {
            for (User u : users.values()) {
                if (!u.library.containsKey(of.code)) continue;
                for (String c : u.library.keySet()) if (!c.equals(of.code)) counts.merge(c, 1, Integer::sum);
            }
        }
        List<Item> out = counts.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .map(e -> item(e.getKey())).filter(x -> x != null).collect(Collectors.toList());
        if (out.isEmpty()) out = related(of);
        return out;
    }

    Set<String> freemiumItems() {
        Set<String> s = new LinkedHashSet<>();
        seed.getAsJsonObject("freemium").getAsJsonArray("items").forEach(e -> s.add(e.getAsString()));
        return s;
    }

    static <T> List<T> page(List<T> list, int start, int length) {
        int from = Math.max(0, Math.min(start, list.size()));
        int to = length <= 0 ? list.size() : Math.min(list.size(), from + length);
        return new ArrayList<>(list.subList(from, to));
    }

    // ---------------------------------------------------------------- users and sessions

    private void setPassword(User u, String password) {
        byte[] salt = new byte[12];
        random.nextBytes(salt);
        u.salt = Base64.getEncoder().encodeToString(salt);
        u.passwordHash = hash(u.salt, password);
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return Base64.getEncoder().encodeToString(md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    synchronized User userByEmail(String email) {
        if (email == null) return null;
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    synchronized User user(int id) {
        return users.get(id);
    }

    synchronized User register(String email, String password, String firstName, String lastName, String gender, String birthDay) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiException(400, 400, "Enter a valid e-mail address", "InvalidEmail");
        }
        if (password == null || password.length() < 6) {
            throw new ApiException(400, 400, "The password needs at least 6 characters", "WeakPassword");
        }
        if (userByEmail(email) != null) {
            throw new ApiException(409, 409, "This e-mail address is already registered", "EmailAlreadyExists");
        }
        User u = new User();
        u.id = nextUserId++;
        u.email = email.trim();
        setPassword(u, password);
        u.firstName = firstName == null ? "" : firstName;
        u.lastName = lastName == null ? "" : lastName;
        u.gender = gender == null ? "" : gender;
        u.dateOfBirth = birthDay == null ? "" : birthDay;
        u.registrationDate = now();
        users.put(u.id, u);
        return u;
    }

    /** E-mail sign-in: checks the password and the device limit, then opens a session. */
    synchronized Session signIn(String email, String password, String deviceId) {
        return openSession(authenticate(email, password), deviceId);
    }

    /** The account of an e-mail address and password; a wrong pair is a 401 InvalidCredentials. */
    synchronized User authenticate(String email, String password) {
        User u = userByEmail(email);
        if (u == null || !u.passwordHash.equals(hash(u.salt, password == null ? "" : password))) {
            throw new ApiException(401, 401, "The e-mail address or the password is wrong", "InvalidCredentials");
        }
        return u;
    }

    synchronized Session openSession(User u, String deviceId) {
        bindDevice(u, deviceId);
        Session s = new Session();
        s.accessToken = newToken();
        s.refreshToken = newToken();
        s.userId = u.id;
        s.deviceId = deviceId;
        s.expires = Instant.now().plusSeconds(setting("accessTokenLifetimeSeconds"));
        s.refreshExpires = Instant.now().plus(setting("refreshTokenLifetimeDays"), ChronoUnit.DAYS);
        sessions.put(s.accessToken, s);
        return s;
    }

    /**
     * Registers the device on the account, or fails with 991 MaximumDeviceLimitReached (HTTP 403,
     * which the sign-in dialog reads as the device limit) when the account already has the limit
     * of other devices. Website sign-ins take no device slot.
     */
    synchronized void bindDevice(User u, String deviceId) {
        if (deviceId == null || deviceId.isEmpty() || deviceId.startsWith("website/")) return;
        String cls = deviceId.contains("/") ? deviceId.substring(0, deviceId.indexOf('/')) : "deva";
        String local = deviceId.contains("/") ? deviceId.substring(deviceId.indexOf('/') + 1) : deviceId;
        for (Device d : u.devices) {
            if (d.deviceClass.equals(cls) && d.deviceLocalId.equals(local)) return;
        }
        if (u.devices.size() >= setting("deviceLimit")) {
            throw new ApiException(403, 991, "This account is already used on " + u.devices.size()
                    + " devices; remove one to sign in here", "MaximumDeviceLimitReached");
        }
        Device d = new Device();
        d.deviceClass = cls;
        d.deviceLocalId = local;
        d.displayName = "Android device " + local.substring(0, Math.min(8, local.length()));
        d.devicePlatform = "Android";
        d.dateCreated = now();
        u.devices.add(d);
    }

    /** Removes a device and ends the sessions opened on it. */
    synchronized boolean removeDevice(User u, String deviceClass, String deviceLocalId) {
        boolean removed = u.devices.removeIf(d -> d.deviceClass.equals(deviceClass) && d.deviceLocalId.equals(deviceLocalId));
        if (removed) {
            String id = deviceClass + "/" + deviceLocalId;
            sessions.values().removeIf(s -> s.userId == u.id && id.equals(s.deviceId));
        }
        return removed;
    }

    synchronized User userForToken(String token) {
        Session s = sessions.get(token);
        if (s == null) throw new ApiException(401, 401, "The session is not known", "InvalidToken");
        if (s.expires.isBefore(Instant.now())) {
            throw new ApiException(401, 401, "The access token has expired", "TokenExpired");
        }
        return users.get(s.userId);
    }

    synchronized Session session(String token) {
        return sessions.get(token);
    }

    /** A new access token for a refresh token that is known and not expired (the old one stays valid). */
    synchronized Session refresh(String refreshToken) {
        Session old = sessions.values().stream().filter(s -> s.refreshToken.equals(refreshToken)).findFirst().orElse(null);
        if (old == null || old.refreshExpires.isBefore(Instant.now())) {
            throw new ApiException(401, 401, "The refresh token is not valid", "InvalidRefreshToken");
        }
        User u = users.get(old.userId);
        boolean deviceKnown = old.deviceId == null || old.deviceId.startsWith("website/")
                || u.devices.stream().anyMatch(d -> d.deviceId().equals(old.deviceId));
        if (!deviceKnown) {
            sessions.remove(old.accessToken);
            throw new ApiException(401, 401, "This device was removed from the account", "DeviceRemoved");
        }
        // The old access token stays valid until the expiry it was issued with: the app refreshes
        // while its other calls still carry the old one.
        Session s = new Session();
        s.accessToken = newToken();
        s.refreshToken = old.refreshToken;
        s.userId = old.userId;
        s.deviceId = old.deviceId;
        s.expires = Instant.now().plusSeconds(setting("accessTokenLifetimeSeconds"));
        s.refreshExpires = old.refreshExpires;
        sessions.put(s.accessToken, s);
        return s;
    }

    synchronized void signOut(String token) {
        sessions.remove(token);
    }

    synchronized void changePassword(User u, String oldPassword, String newPassword) {
        if (!u.passwordHash.equals(hash(u.salt, oldPassword == null ? "" : oldPassword))) {
            throw new ApiException(400, 400, "The current password is wrong", "InvalidPassword");
        }
        if (newPassword == null || newPassword.length() < 6) {
            throw new ApiException(400, 400, "The password needs at least 6 characters", "WeakPassword");
        }
        setPassword(u, newPassword);
    }

    // ---------------------------------------------------------------- entitlements

    synchronized boolean owns(User u, Item it) {
        if (u == null) return false;
        if (u.library.containsKey(it.code)) return true;
        if (it.kind == Kind.ISSUE) {
            String since = u.subscriptions.get(it.magazine.code);
            if (since != null) return subscriptionCovers(it.magazine, since, it);
        }
        return false;
    }

    /** A subscription covers the latest issue at the time it began and the next issues up to its count. */
    static boolean subscriptionCovers(Magazine m, String since, Item issue) {
        List<Item> sorted = m.issues.stream().sorted(Comparator.comparing(i -> i.releaseDate)).collect(Collectors.toList());
        String sinceDay = since.substring(0, 10);
        int first = 0;
        for (int i = 0; i < sorted.size(); i++) if (sorted.get(i).releaseDate.compareTo(sinceDay) <= 0) first = i;
        int idx = sorted.indexOf(issue);
        return idx >= first && idx < first + m.subscriptionIssues;
    }

    boolean inBuffet(User u, Item it) {
        if (u == null) return false;
        if (it.disney && u.hasDisney()) return true;
        return buffetItems.contains(it.code) && u.permissionLevel() >= buffetMinLevel;
    }

    /**
     * What the user's active plans open, by the rules of this store: back issues from level 1,
     * latest issues and newspapers from level 2, the buffet shelf from its minimum level, Disney
     * titles with a Disney plan.
     */
    List<String> features(User u) {
        List<String> out = new ArrayList<>();
        int level = u.permissionLevel();
        if (level >= 1) out.add("backIssues");
        if (level >= 2) {
            out.add("latestIssues");
            out.add("newspapers");
        }
        if (level >= buffetMinLevel) out.add("buffet");
        if (u.hasDisney()) out.add("disney");
        return out;
    }

    /** Whether the user may download and open the full content of an item. */
    boolean canRead(User u, Item it) {
        return it.isFree() || owns(u, it) || inBuffet(u, it) || freemiumOpen(u, it);
    }

    void requireRead(User u, Item it) {
        if (!canRead(u, it)) {
            throw new ApiException(403, 403, "\"" + it.title + "\" is not in your library", "NotPurchased");
        }
    }

    synchronized void addToLibrary(User u, String code, String source) {
        Item it = item(code);
        String key = it != null ? it.code : code;
        if (u.library.containsKey(key)) return;
        LibraryEntry e = new LibraryEntry();
        e.code = key;
        e.addedDate = now();
        e.source = source;
        u.library.put(key, e);
        u.removedFromLibrary.remove(key);
    }

    /** Adds a free item (or one the user may read through a plan) to the library. */
    synchronized void addFree(User u, Item it) {
        if (!(it.isFree() || inBuffet(u, it) || owns(u, it))) {
            throw new ApiException(403, 403, "\"" + it.title + "\" is not free; buy it first", "NotFree");
        }
        addToLibrary(u, it.code, it.isFree() ? "free" : inBuffet(u, it) ? "buffet" : "purchase");
    }

    synchronized boolean removeFromLibrary(User u, String code) {
        Item it = item(code) != null ? item(code) : audioById(code);
        String key = it != null ? it.code : code;
        boolean removed = u.library.remove(key) != null;
        if (removed) u.removedFromLibrary.add(key);
        return removed;
    }

    // ---------------------------------------------------------------- freemium

    private void freemiumDay(User u) {
        String today = LocalDate.now(ZoneOffset.UTC).toString();
        if (!today.equals(u.freemiumDay)) {
            u.freemiumDay = today;
            u.freemiumStarted = null;
            u.freemiumExtends = 0;
            u.freemiumUsedSeconds = 0;
        }
    }

    /** Seconds of free reading left today: the daily allowance plus extensions, less the time since the start. */
    synchronized int freemiumRemaining(User u) {
        if (u == null) return 0;
        freemiumDay(u);
        JsonObject f = seed.getAsJsonObject("freemium");
        int allowance = f.get("readSecondsPerDay").getAsInt() + u.freemiumExtends * f.get("extendSeconds").getAsInt();
        if (u.freemiumStarted == null) return allowance;
        long used = Instant.now().getEpochSecond() - u.freemiumStarted.getEpochSecond();
        return (int) Math.max(0, allowance - used);
    }

    synchronized void freemiumStart(User u) {
        freemiumDay(u);
        if (u.freemiumStarted == null) u.freemiumStarted = Instant.now();
    }

    synchronized void freemiumExtend(User u) {
        freemiumDay(u);
        JsonObject f = seed.getAsJsonObject("freemium");
        if (u.freemiumExtends >= f.get("maxExtendsPerDay").getAsInt()) {
            throw new ApiException(403, 403, "No more extensions today", "FreemiumExtendLimit");
        }
        u.freemiumExtends++;
    }

    synchronized boolean freemiumOpen(User u, Item it) {
        return u != null && freemiumItems().contains(it.code) && u.freemiumStarted != null && freemiumRemaining(u) > 0;
    }

    // ---------------------------------------------------------------- offers, codes, plans, purchases

    /** Redeems a trial offer once per user, by the offer's own rules. */
    synchronized Grant redeemOffer(User u, String code, boolean facebookConnected) {
        JsonObject offer = null;
        for (JsonElement e : seed.getAsJsonArray("trialOffers")) {
            if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) offer = e.getAsJsonObject();
        }
        if (offer == null) throw BackendServer.notFound("Offer " + code);
        if (offer.has("requiresFacebook") && offer.get("requiresFacebook").getAsBoolean() && !facebookConnected) {
            throw new ApiException(403, 403, "Connect Facebook to take this offer", "FacebookRequired");
        }
        if (u.usedOffers.contains(offer.get("code").getAsString()) || u.grants.stream().anyMatch(g -> g.trial)) {
            throw new ApiException(409, 409, "A trial was already used on this account", "TrialAlreadyUsed");
        }
        Grant g = new Grant();
        g.code = offer.get("code").getAsString();
        g.permissionLevel = offer.get("permissionLevel").getAsInt();
        g.disney = offer.has("disney") && offer.get("disney").getAsBoolean();
        g.trial = true;
        g.since = Instant.now();
        g.until = g.since.plus(offer.get("days").getAsInt(), ChronoUnit.DAYS);
        u.grants.add(g);
        u.usedOffers.add(g.code);
        return g;
    }

    /** The book of a share promotion (its numeric id); nothing is granted. */
    synchronized Item sharePromotionItem(String id) {
        for (JsonElement e : seed.getAsJsonArray("sharePromotions")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("id").getAsString().equals(id == null ? "" : id.trim())) return requireItem(p.get("itemCode").getAsString());
        }
        return null;
    }

    /** Redeems a share promotion: its book goes in the library, once per account when its rule says so. */
    synchronized Item redeemSharePromotion(User u, String id) {
        Item it = sharePromotionItem(id);
        if (it == null) throw new ApiException(404, 404, "This promotion is not valid", "InvalidPromotion");
        String key = "promotion:" + id.trim();
        JsonObject rules = null;
        for (JsonElement e : seed.getAsJsonArray("sharePromotions")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id.trim())) rules = e.getAsJsonObject();
        }
        if (rules.get("oncePerAccount").getAsBoolean() && u.usedOffers.contains(key)) {
            throw new ApiException(409, 409, "This promotion was already used on this account", "PromotionAlreadyUsed");
        }
        u.usedOffers.add(key);
        addToLibrary(u, it.code, "promotion");
        return it;
    }

    /** Redeems a gift code: it puts its item in the library, within its use limit. */
    synchronized Item redeemCode(User u, String code) {
        for (JsonElement e : seed.getAsJsonArray("redeemCodes")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("code").getAsString().equalsIgnoreCase(code == null ? "" : code.trim())) continue;
            String key = c.get("code").getAsString();
            if (u.usedOffers.contains(key)) {
                throw new ApiException(409, 409, "This code was already used on this account", "CodeAlreadyUsed");
            }
            if (redeemUses.getOrDefault(key, 0) >= c.get("maxUses").getAsInt()) {
                throw new ApiException(410, 410, "This code has been used up", "CodeUsedUp");
            }
            redeemUses.merge(key, 1, Integer::sum);
            u.usedOffers.add(key);
            Item it = requireItem(c.get("itemCode").getAsString());
            addToLibrary(u, it.code, "redeem");
            return it;
        }
        throw new ApiException(404, 404, "This code is not valid", "InvalidCode");
    }

    /**
     * Records a Google Play purchase the app submits and grants what it bought. The purchase data
     * must say "purchased" (purchaseState 0), name a product of this shop and carry a token not
     * seen before; the billing stand-in gives such data only when a test has set it to paid.
     */
    synchronized JsonObject recordGooglePlayPurchase(User u, String purchaseData, String signature, String vendor, String productCode) {
        JsonObject data;
        try {
            data = JsonParser.parseString(purchaseData).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiException(400, 400, "The purchase data is not readable", "InvalidReceipt");
        }
        int state = data.has("purchaseState") ? data.get("purchaseState").getAsInt() : -1;
        String productId = str(data, "productId", "");
        String token = str(data, "purchaseToken", "");
        if (state != 0 || token.isEmpty() || signature == null || signature.isEmpty()) {
            throw new ApiException(402, 402, "The store reports no payment for this purchase", "NotPaid");
        }
        if (usedPurchaseTokens.contains(token)) {
            throw new ApiException(409, 409, "This purchase was already submitted", "AlreadySubmitted");
        }
        JsonObject record = new JsonObject();
        record.addProperty("userId", u.id);
        record.addProperty("productId", productId);
        record.addProperty("purchaseToken", token);
        record.addProperty("orderId", str(data, "orderId", ""));
        record.addProperty("vendorCode", vendor == null ? "" : vendor);
        record.addProperty("date", now());
        Plan plan = plans.get(productId);
        if (plan != null) {
            Grant g = new Grant();
            g.code = plan.code;
            g.planId = plan.id;
            g.permissionLevel = plan.permissionLevel;
            g.disney = plan.disney;
            g.since = Instant.now();
            g.until = g.since.plus(plan.days, ChronoUnit.DAYS);
            u.grants.add(g);
            record.addProperty("plan", plan.code);
        } else {
            Item it = null;
            for (Item x : items.values()) if (x.productId().equals(productId)) it = x;
            Magazine sub = null;
            for (Magazine m : magazines.values()) if (subscriptionProductId(m).equals(productId)) sub = m;
            if (it != null) {
                if (productCode != null && !productCode.isEmpty() && !productCode.equalsIgnoreCase(it.code)) {
                    throw new ApiException(400, 400, "The product does not match the item", "ProductMismatch");
                }
                addToLibrary(u, it.code, "googleplay");
                record.addProperty("itemCode", it.code);
            } else if (sub != null) {
                u.subscriptions.put(sub.code, now());
                record.addProperty("magazineCode", sub.code);
            } else {
                throw new ApiException(400, 400, "Unknown product " + productId, "UnknownProduct");
            }
        }
        usedPurchaseTokens.add(token);
        purchases.add(record);
        return record;
    }

    static String subscriptionProductId(Magazine m) {
        return "sub." + m.code.toLowerCase(Locale.ROOT);
    }

    static JsonArray strings(Iterable<String> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }
}
