/*
 * Shop side of the shop backend stand-in: the store widgets, top charts, new releases, categories,
 * publishers, search, details, issues, ratings, reviews and purchase options of the "shop v4"
 * service (/shopv4/), the catalog service (/catalog/ and catalog.api.example), the audio catalog
 * (/audiocatalog/), the older shop service with its operation-named POST calls and its wish list
 * (/shop/) and the course hosts (/courses/). Every list is computed from the seeded catalog.
 */
package stubs.backend;

import static stubs.backend.BackendServer.envelope;
import static stubs.backend.BackendServer.items;
import static stubs.backend.BackendServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import stubs.backend.BackendServer.ApiException;
import stubs.backend.BackendServer.Req;
import stubs.backend.Store.Category;
import stubs.backend.Store.Item;
import stubs.backend.Store.Kind;
import stubs.backend.Store.Magazine;
import stubs.backend.Store.User;

final class ShopRoutes {

    private final Store st;
    private final Content files;

    private ShopRoutes(BackendServer s) {
        this.st = s.store;
        this.files = s.content;
    }

    static void register(BackendServer s) {
        ShopRoutes v = new ShopRoutes(s);
        v.shopV4(s.router("shopv4"));
        v.catalog(s.router("catalog"));
        v.audioCatalog(s.router("audiocatalog"));
        v.legacyShop(s.router("shop"));
        v.shopWishList(s.router("shop"));
        v.courses(s.router("courses"));
    }

    // ================================================================ common views

    static String app(Req r) {
        String a = r.p("appCode");
        if (a == null) a = r.header("Melnevex-AppCode");
        if (a == null && r.body().has("tokenContext") && r.body().get("tokenContext").isJsonObject()) {
            a = Store.str(r.body().getAsJsonObject("tokenContext"), "appCode", null);
        }
        return a == null || a.isEmpty() ? "app" : a;
    }

    static boolean hideMature(Req r) {
        return Boolean.parseBoolean(r.q("hideMature", "false")) || "true".equalsIgnoreCase(r.header("HideMature"));
    }

    String priceText(Item it) {
        return it.isFree() ? "Free" : String.format(Locale.ROOT, "%.2f %s", it.price, st.currency);
    }

    /** The shop v4 detail link of an item. */
    String detailLink(Req r, Item it) {
        String a = app(r);
        switch (it.kind) {
            case ISSUE: return r.url("shopv4", "app/" + a + "/magazineissue/" + it.code);
            case AUDIO: return r.url("shopv4", "app/" + a + "/audio/" + it.id);
            case COURSE: return r.url("shopv4", "app/" + a + "/skilllane/course/" + it.code);
            default: return r.url("shopv4", "app/" + a + "/book/" + it.code);
        }
    }

    /**
     * One content item for the shop v4 widget lists, search, top charts, freemium lists and course
     * widgets. Those models name the same things differently (WidgetInfoServiceV4,
     * WidgetFreemiumInfo, AudioBookInfo, CategoryWidgetInfo...), so the item carries each name.
     */
    JsonObject v4Item(Req r, Item it) {
        String cover = files.coverUrl(r, it);
        String author = st.author(it);
        Category top = st.topCategory(it);
        // the widget models open an item by "id": an audiobook by its number, anything else by its code
        return obj("id", it.kind == Kind.AUDIO ? (Object) it.id : it.code, "code", it.code, "issueCode", it.code,
                "bookCode", it.kind == Kind.BOOK ? it.code : "",
                "headCode", it.magazine != null ? it.magazine.code : "",
                "magazineCode", it.magazine != null ? it.magazine.code : "",
                "magazineName", it.magazine != null ? it.magazine.name : "",
                "audioId", it.kind == Kind.AUDIO ? it.id : 0,
                "courseId", it.kind == Kind.COURSE ? it.code : "",
                "title", it.title, "name", it.title, "subTitle", author, "subtitle", author,
                "author", author, "authorName", author, "authorId", it.authorId,
                "narrator", it.narrator,
                "publisher", st.publisher(it), "publisherName", st.publisher(it), "publisherId", it.publisherId,
                "primaryCategoryId", top == null ? 0 : top.id, "primaryCategoryName", top == null ? "" : top.name,
                "categoryId", it.categoryId,
                "imageUrl", cover, "coverUrl", cover, "coverImageUrl", cover, "iconImageUrl", cover,
                "samepleFileUrl", files.sampleUrl(r, it), "sampleFileUrl", files.sampleUrl(r, it),
                "linkUrl", detailLink(r, it), "navigationHint", it.kind == Kind.AUDIO ? it.productId() : it.type(), "contentType", it.type(),
                "format", it.format, "language", it.language,
                "issueDate", Store.isoDate(it.releaseDate), "releaseDate", Store.isoDate(it.releaseDate),
                "saleDate", Store.isoDate(it.releaseDate),
                "isFree", it.isFree(), "isMatureContent", it.mature, "isDisney", it.disney, "isDisplayAds", false,
                "isFreemium", st.freemiumItems().contains(it.code),
                "price", it.price, "currency", st.currency, "priceText", priceText(it),
                "googlePlayProductId", it.isFree() ? "" : it.productId(),
                "rating", it.rating, "rank", rank(it), "description", it.summary,
                "permissionLevel", st.buffetItems.contains(it.code) ? st.buffetMinLevel : 0,
                "widgetsIncluded", false, "WidgetsIncluded", false, "widgets", new JsonArray());
    }

    /** Position of the item in the best-seller list of its kind, from 1. */
    int rank(Item it) {
        List<Item> chart = st.topChart(it.type(), 0, false);
        return chart.indexOf(it) + 1;
    }

    /** The seeded articles as the article tab's entries (WidgetInfoServiceV4), each linking to the item it tells of. */
    List<JsonObject> articleWidgets(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.seed.getAsJsonObject("articles").getAsJsonArray("items")) {
            JsonObject a = e.getAsJsonObject();
            Item target = st.requireItem(a.get("target").getAsString());
            out.add(obj("id", a.get("id").getAsString(), "articleId", a.get("id").getAsString(), "title", a.get("title").getAsString(),
                    "imageUrl", files.coverUrl(r, target), "coverUrl", files.coverUrl(r, target), "linkUrl", detailLink(r, target)));
        }
        return out;
    }

    List<JsonObject> v4Items(Req r, List<Item> list) {
        return list.stream().map(it -> v4Item(r, it)).collect(Collectors.toList());
    }

    /**
     * A titled section of items (a widget of widgets). It carries its items both as "widgets" and
     * as "items", with the link of its full list.
     */
    JsonObject section(Req r, String id, String title, String linkUrl, List<Item> list) {
        List<JsonObject> views = v4Items(r, list);
        return obj("id", id, "Id", id, "title", title, "name", title, "linkUrl", linkUrl,
                "sortLinkUrl", linkUrl == null ? null : sortMenuUrl(r, linkUrl),
                "imageUrl", "", "iconImageUrl", "", "displayType", 1, "displayTypeName", "row",
                "widgetsIncluded", true, "WidgetsIncluded", true, "total", list.size(),
                "widgets", views, "items", views);
    }

    /** The sort menu of a list: the list page (GenericWidgetFragment) asks it first, then loads its first entry. */
    String sortMenuUrl(Req r, String listUrl) {
        return r.url("shopv4", "app/" + app(r) + "/widgets/sortmenu?list=" + java.net.URLEncoder.encode(listUrl, java.nio.charset.StandardCharsets.UTF_8));
    }

    String listUrl(Req r, String type, String kind, String extraQuery) {
        return r.url("shopv4", "app/" + app(r) + "/widgets/" + type + "/list/" + kind + (extraQuery == null ? "" : "?" + extraQuery));
    }

    /** A category's list with the category in its path: the audio store appends its paging query to the link. */
    String categoryListUrl(Req r, String type, int category) {
        return r.url("shopv4", "app/" + app(r) + "/widgets/" + type + "/list/all/category/" + category);
    }

    /** The sections of a store front of one content type: new releases, top chart, free, then one per category. */
    List<JsonObject> storeSections(Req r, String type, int length) {
        boolean hm = hideMature(r);
        List<JsonObject> out = new ArrayList<>();
        List<Item> fresh = st.newReleases(type, 0, hm);
        if (!fresh.isEmpty()) out.add(section(r, type + ".newarrival", "New releases", listUrl(r, type, "newarrival", null), Store.page(fresh, 0, length)));
        List<Item> top = st.topChart(type, 0, hm);
        if (!top.isEmpty()) out.add(section(r, type + ".topchart", "Top charts", listUrl(r, type, "topchart", null), Store.page(top, 0, length)));
        List<Item> free = top.stream().filter(Item::isFree).collect(Collectors.toList());
        if (!free.isEmpty()) out.add(section(r, type + ".free", "Free", listUrl(r, type, "free", null), Store.page(free, 0, length)));
        for (Category c : st.categoriesOf(type, 0)) {
            List<Item> inCat = st.topChart(type, c.id, hm);
            if (!inCat.isEmpty()) {
                out.add(section(r, type + ".cat." + c.id, c.name, "audio".equals(type) ? categoryListUrl(r, type, c.id)
                        : listUrl(r, type, "all", "category=" + c.id), Store.page(inCat, 0, length)));
            }
        }
        return out;
    }

    /** A list named by kind (topchart, newarrival, free, all) with the category, publisher and price filters of the query. */
    List<Item> list(Req r, String type, String kind) {
        boolean hm = hideMature(r);
        int category = r.p("category") == null ? r.qInt("category", 0) : r.pInt("category");
        int publisher = r.qInt("publisher", 0);
        int author = r.qInt("author", 0);
        String price = r.q("price", "all");
        List<Item> base;
        switch (kind) {
            case "newarrival": case "new": base = st.newReleases(type, category, hm); break;
            case "free": base = st.topChart(type, category, hm).stream().filter(Item::isFree).collect(Collectors.toList()); break;
            case "freemium": base = st.ofType("freemium", hm); break;
            default: base = st.topChart(type, category, hm);
        }
        List<Item> out = base.stream()
                .filter(it -> publisher == 0 || it.publisherId == publisher)
                .filter(it -> author == 0 || it.authorId == author)
                .filter(it -> "all".equals(price) || ("free".equals(price) == it.isFree()))
                .collect(Collectors.toList());
        if ("asc".equals(r.q("order", "desc"))) java.util.Collections.reverse(out);
        return out;
    }

    /** A category widget (CategoryWidgetInfo): its subcategories inline, its link the sort menu of its items' list. */
    JsonObject categoryWidget(Req r, String type, Category c, int publisher) {
        List<JsonObject> subs = new ArrayList<>();
        for (Category sc : st.categoriesOf(type, c.id)) subs.add(categoryWidget(r, type, sc, publisher));
        String q = "category=" + c.id + (publisher == 0 ? "" : "&publisher=" + publisher);
        long count = st.ofType(type, false).stream().filter(it -> st.inCategory(it, c.id)
                && (publisher == 0 || it.publisherId == publisher)).count();
        return obj("id", c.id, "title", c.name, "name", c.name, "widgetsIncluded", !subs.isEmpty(),
                "linkUrl", sortMenuUrl(r, listUrl(r, type, "all", q)),
                "imageUrl", "", "iconImageUrl", "", "iconUrl", "",
                "subcategoryCount", subs.size(), "itemCount", count, "widgets", subs);
    }

    // ---------------------------------------------------------------- details (shop v4)

    JsonObject categoryRef(Req r, Category c, String type) {
        if (c == null) return null;
        return obj("id", c.id, "name", c.name, "iconImage", "", "imageUrl", "",
                "linkSortUrl", listUrl(r, type, "all", "category=" + c.id));
    }

    JsonObject publisherRef(Req r, Item it) {
        return obj("id", it.publisherId, "name", st.publisher(it), "imageUrl", "",
                "linkSortUrl", listUrl(r, it.type(), "all", "publisher=" + it.publisherId));
    }

    /** The BookDetailInfo model (by the getters the app calls on it). */
    JsonObject bookDetail(Req r, Item it) {
        Category c = st.category(it.categoryId);
        Category top = st.topCategory(it);
        JsonObject o = v4Item(r, it);
        o.add("authors", BackendServer.tree(List.of(obj("id", it.authorId, "name", st.author(it),
                "linkSortUrl", r.url("shopv4", "app/" + app(r) + "/" + (it.disney ? "disney" : "book") + "/" + it.code + "/author/" + it.authorId)))));
        o.add("primaryCategory", categoryRef(r, top, it.type()));
        o.add("secondaryCategory", c == top ? null : categoryRef(r, c, it.type()));
        o.add("publisher", publisherRef(r, it));
        o.addProperty("coverPrice", it.price);
        o.addProperty("coverPriceCurrency", st.currency);
        o.addProperty("isbn", it.isbn);
        o.addProperty("pageCount", it.pages);
        o.addProperty("contentFormat", it.format);
        o.addProperty("supportsPdf", "pdf".equals(it.format));
        o.addProperty("supportsEpub", "epub".equals(it.format));
        o.add("parentBooks", new JsonArray());
        o.add("detailDialog", obj("style", 0));
        return o;
    }

    /** An issue inside a magazine detail (availableIssue) and in issue lists. */
    JsonObject issueView(Req r, Item it) {
        JsonObject o = v4Item(r, it);
        o.addProperty("issueName", it.issueName);
        o.addProperty("pageCount", it.pages);
        o.addProperty("digitalPageCount", it.pages);
        o.addProperty("availableDate", Store.isoDate(it.releaseDate));
        o.addProperty("digitalFormat", "pdf");
        o.addProperty("supportsPdf", true);
        o.addProperty("supportsEpub", false);
        o.addProperty("isNewspaper", it.magazine.newspaper());
        return o;
    }

    /** The MagazineDetailInfo model. */
    JsonObject magazineDetail(Req r, Magazine m, Item issue) {
        Category c = st.category(m.categoryId);
        Item latest = m.latest();
        JsonObject o = issue == null ? new JsonObject() : v4Item(r, issue);
        o.addProperty("headCode", m.code);
        o.addProperty("magazineCode", m.code);
        o.addProperty("magazineName", m.name);
        o.addProperty("description", m.summary);
        o.addProperty("isNewspaper", m.newspaper());
        o.add("availableIssue", issue == null ? null : issueView(r, issue));
        o.add("latestIssue", latest == null ? null : issueView(r, latest));
        o.add("primaryCategory", categoryRef(r, c, m.type));
        o.add("secondaryCategory", null);
        o.add("publisher", obj("id", m.publisherId, "name", st.publishers.get(m.publisherId), "imageUrl", "",
                "linkSortUrl", listUrl(r, m.type, "all", "publisher=" + m.publisherId)));
        o.addProperty("coverPrice", issue == null ? 0 : issue.price);
        o.addProperty("coverPriceCurrency", st.currency);
        o.addProperty("subscriptionPrice", m.subscriptionPrice);
        o.addProperty("issueCount", m.issues.size());
        o.add("detailDialog", obj("style", 0));
        return o;
    }

    /** The AudioDetailJson model of the shop v4 service (its numbers are strings). */
    JsonObject audioDetailJson(Req r, Item it) {
        Category c = st.category(it.categoryId);
        Category top = st.topCategory(it);
        return obj("description", it.summary, "author", st.author(it), "isbn", it.isbn, "title", it.title,
                "authorIds", List.of(String.valueOf(it.authorId)), "authorNames", List.of(st.author(it)),
                "narratorIds", List.of(""), "narratorNames", List.of(it.narrator),
                "authorUrls", List.of(listUrl(r, "audio", "all", "author=" + it.authorId)), "narratorUrls", new JsonArray(),
                "language", it.language, "country", st.settings.get("country").getAsString(),
                "publisher", st.publisher(it), "publisherId", String.valueOf(it.publisherId),
                "saleDate", Store.isoDate(it.releaseDate), "publishDate", Store.isoDate(it.releaseDate),
                "isFree", it.isFree(), "coverUrl", files.coverUrl(r, it), "audioId", String.valueOf(it.id),
                "isMatureContent", it.mature, "linkShareFacebook", detailLink(r, it),
                "googlePlayProductId", it.isFree() ? "" : it.productId(), "appStoreProductId", "", "paysBuyProductId", "",
                "sampleFileUrl", files.sampleUrl(r, it), "size", String.valueOf(Content.wav(it.totalSeconds()).length),
                "format", "wav", "permissionLevel", String.valueOf(st.buffetItems.contains(it.code) ? st.buffetMinLevel : 0),
                "appStoreOnePriceProductId", "", "isDisplayAds", false, "isFreemium", st.freemiumItems().contains(it.code),
                "categoryId", String.valueOf(top == null ? 0 : top.id), "category", top == null ? "" : top.name,
                "categoryUrl", top == null ? "" : listUrl(r, "audio", "all", "category=" + top.id),
                "subCategoryId", String.valueOf(c == top ? 0 : c.id), "subCategory", c == top ? "" : c.name,
                "subCategoryUrl", c == top ? "" : listUrl(r, "audio", "all", "category=" + c.id),
                "narrator", it.narrator, "rating", String.valueOf(it.rating), "isFreeBackIssue", false,
                "duration", String.valueOf(it.totalSeconds()), "chapter", String.valueOf(it.chapters.size()),
                "contentRevision", 1, "price", (float) it.price, "currency", st.currency);
    }

    /** The DetailOtherIssueInfo model. */
    JsonObject otherIssue(Req r, Item it) {
        // the model reads "id" as an audiobook's number, else "bookCode", else "issueCode"
        return obj("id", it.kind == Kind.AUDIO ? it.id : null, "bookCode", it.kind == Kind.ISSUE ? "" : it.code, "issueCode", it.code,
                "headCode", it.magazine == null ? "" : it.magazine.code, "imageUrl", files.coverUrl(r, it),
                "title", it.title, "linkUrl", detailLink(r, it), "description", it.summary, "isMatureContent", it.mature);
    }

    JsonObject otherIssues(Req r, List<Item> list) {
        return items(list.stream().map(it -> otherIssue(r, it)).collect(Collectors.toList()));
    }

    /** The DetailRatingJson data of one item (or of all issues of a magazine). */
    JsonObject rating(String itemId, List<String> codes) {
        int[] rates = new int[6];
        int n = 0;
        synchronized (st) {
            for (JsonObject rv : st.reviews) {
                if (codes.contains(rv.get("code").getAsString())) {
                    rates[Math.max(1, Math.min(5, rv.get("rating").getAsInt()))]++;
                    n++;
                }
            }
        }
        float overall = n == 0 ? 0 : (float) (rates[1] + 2 * rates[2] + 3 * rates[3] + 4 * rates[4] + 5 * rates[5]) / n;
        return envelope(obj("itemId", itemId, "numberOfReview", n, "overallRating", overall,
                "rate1", rates[1], "rate2", rates[2], "rate3", rates[3], "rate4", rates[4], "rate5", rates[5]));
    }

    List<JsonObject> reviews(String code) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (st) {
            for (JsonObject rv : st.reviews) {
                if (!rv.get("code").getAsString().equalsIgnoreCase(code)) continue;
                Item it = st.item(code);
                out.add(obj("itemName", it == null ? code : it.title, "subject", rv.get("subject").getAsString(),
                        "createDatetime", rv.get("date").getAsString(), "createDate", rv.get("date").getAsString().substring(0, 10),
                        "messageText", rv.get("text").getAsString(), "messager", rv.get("name").getAsString(),
                        "userType", 1, "userId", rv.get("userId").getAsInt(), "rating", rv.get("rating").getAsInt(),
                        "melnevexVeriflyPurchase", owned(rv.get("userId").getAsInt(), code)));
            }
        }
        return out;
    }

    private boolean owned(int userId, String code) {
        User u = st.users.get(userId);
        Item it = st.item(code);
        return u != null && it != null && st.owns(u, it);
    }

    /**
     * The PurchaseOptionsInfo model: Google Play and a local payment channel (PayPlus, whose price the detail
     * page shows) for a paid item, the free claim for a free one.
     */
    JsonObject purchaseOptions(Req r, Item it) {
        String cover = files.coverUrl(r, it);
        if (it.isFree()) {
            return envelope(obj("google", null, "googleOnePrice", null, "sandbox", null, "others", new JsonArray(),
                    "free", obj("title", "Get it free", "issueAmount", 1, "imageUrl", cover, "purchaseCode", it.code)));
        }
        return envelope(obj("google", obj("title", "Buy \"" + it.title + "\" for " + priceText(it), "productId", it.productId(),
                        "imageUrl", cover, "promotionText", "", "price", it.price, "currencyCode", st.currency, "priceText", priceText(it)),
                "googleOnePrice", null, "sandbox", null, "others", List.of(obj("title", it.title + " (PayPlus)", "price", it.price,
                        "currencyCode", st.currency, "priceText", priceText(it), "issueAmount", 1, "imageUrl", cover, "method", "PAYPLUS",
                        "promotionText", "", "purchaseCode", it.productId(), "channel", new JsonArray())), "free", null));
    }

    // ================================================================ shop v4 service

    private void shopV4(BackendServer.Router rt) {
        rt
            .on("GET", "app/{appCode}/widget/feature", r -> envelope(obj("title", "Articles", "widgets", articleWidgets(r))))
            .on("GET", "app/{appCode}/widget/search", r -> {
                String type = r.q("type", "all");
                List<Item> found = st.search(type, r.q("keyword", ""), false, hideMature(r));
                List<JsonObject> page = v4Items(r, Store.page(found, r.qInt("start", 0), r.qInt("length", 20)));
                return envelope(obj("keyword", r.q("keyword", ""), "type", type, "total", found.size(),
                        "items", page, "widgets", page));
            })
            // feature pages of a content type
            .on("GET", "app/{appCode}/widgets/freemium/feature", r -> {
                List<Item> free = st.ofType("freemium", hideMature(r));
                JsonObject sec = section(r, "freemium", "Read free today", listUrl(r, "all", "freemium", null), free);
                return envelope(obj("title", "Freemium", "widgets", List.of(sec)));
            })
            .on("GET", "app/{appCode}/widgets/skilllane/highlight", r -> {
                List<Item> courses = st.topChart("skilllane", 0, hideMature(r));
                if (Boolean.parseBoolean(r.q("isfree", "false"))) {
                    courses = courses.stream().filter(it -> it.chapters.stream().anyMatch(c -> c.free)).collect(Collectors.toList());
                }
                return envelope(obj("title", "Courses", "widgets", List.of(section(r, "skilllane.highlight", "Highlights",
                        listUrl(r, "skilllane", "all", null), courses))));
            })
            .on("GET", "app/{appCode}/widgets/{type}/{kind}", r -> {
                String type = r.p("type");
                String kind = r.p("kind");
                switch (kind) {
                    case "feature": case "free": {
                        List<JsonObject> sections = storeSections(r, type, 10);
                        if ("free".equals(kind)) {
                            sections.removeIf(o -> !o.get("id").getAsString().endsWith(".free"));
                        }
                        return audioRoot(r, type, sections);
                    }
                    case "newcategories": {
                        List<JsonObject> cats = new ArrayList<>();
                        for (Category c : st.categoriesOf(type, 0)) cats.add(categoryWidget(r, type, c, 0));
                        return envelope(obj("title", "Categories", "widgets", cats));
                    }
                    case "newpublisher": {
                        List<JsonObject> pubs = new ArrayList<>();
                        st.ofType(type, hideMature(r)).stream().map(it -> it.publisherId).distinct().forEach(p -> pubs.add(
                                obj("id", p, "title", st.publishers.get(p), "imageUrl", "",
                                        "linkUrl", r.url("shopv4", "app/" + app(r) + "/widgets/" + type + "/publisher/" + p))));
                        return envelope(obj("title", "Publishers", "linkUrl", "", "imageUrl", "", "widgets", pubs));
                    }
                    case "topchart": case "newarrival": {
                        List<JsonObject> menu = new ArrayList<>();
                        menu.add(obj("title", "All", "widgetsIncluded", false, "widgets", new JsonArray(),
                                "linkUrl", r.url("shopv4", "app/" + app(r) + "/widgets/" + type + "/" + kind + "/menu")));
                        for (Category c : st.categoriesOf(type, 0)) {
                            menu.add(obj("title", c.name, "id", c.id, "widgetsIncluded", false, "widgets", new JsonArray(),
                                    "linkUrl", r.url("shopv4", "app/" + app(r) + "/widgets/" + type + "/" + kind + "/menu?category=" + c.id)));
                        }
                        return envelope(obj("title", "topchart".equals(kind) ? "Top charts" : "New releases", "widgets", menu));
                    }
                    default:
                        return null;
                }
            })
            .on("GET", "app/{appCode}/widgets/{type}/{kind}/menu", r -> {
                String type = r.p("type");
                String kind = r.p("kind");
                int cat = r.qInt("category", 0);
                String q = cat == 0 ? "" : "category=" + cat + "&";
                List<JsonObject> menu = List.of(
                        obj("title", "Paid", "widgetsIncluded", false, "widgets", new JsonArray(), "linkUrl", listUrl(r, type, kind, q + "price=paid")),
                        obj("title", "Free", "widgetsIncluded", false, "widgets", new JsonArray(), "linkUrl", listUrl(r, type, kind, q + "price=free")));
                return envelope(obj("title", kind, "widgets", menu));
            })
            .on("GET", "app/{appCode}/widgets/{type}/list/{kind}", this::listPage)
            .on("GET", "app/{appCode}/widgets/{type}/list/{kind}/category/{category}", this::listPage)
            .on("GET", "app/{appCode}/widgets/{type}/publisher/{id}", r -> {
                int pub = r.pInt("id");
                String type = r.p("type");
                List<JsonObject> cats = new ArrayList<>();
                for (Category c : st.categoriesOf(type, 0)) {
                    boolean has = st.ofType(type, hideMature(r)).stream().anyMatch(it -> it.publisherId == pub && st.inCategory(it, c.id));
                    if (has) cats.add(categoryWidget(r, type, c, pub));
                }
                return envelope(obj("title", st.publishers.get(pub), "widgets", cats));
            })
            .on("GET", "app/{appCode}/widgets/sortmenu", r -> {
                String list = r.q("list", listUrl(r, "all", "all", null));
                String sep = list.contains("?") ? "&" : "?";
                String[][] sorts = {{"Best sellers", list.replace("/list/all", "/list/topchart")},
                        {"Newest", list.replaceAll("/list/[a-z]+", "/list/newarrival")}, {"Free", list + sep + "price=free"}};
                // each sort both ways: the descending link, then the ascending one (order=asc)
                List<JsonObject> menu = new ArrayList<>();
                for (String[] sort : sorts) {
                    menu.add(obj("displayName", sort[0], "title", sort[0], "isDesc", true, "linkUrl", sort[1]));
                    menu.add(obj("displayName", sort[0], "title", sort[0], "isDesc", false,
                            "linkUrl", sort[1] + (sort[1].contains("?") ? "&" : "?") + "order=asc"));
                }
                return envelope(obj("title", "Sort", "linkUrl", list, "items", menu));
            })
            // details
            .on("GET", "app/{appCode}/book/{code}", r -> envelope(bookDetail(r, book(r.p("code")))))
            .on("GET", "app/{appCode}/disney/{code}", r -> envelope(bookDetail(r, book(r.p("code")))))
            .on("GET", "app/{appCode}/audio/{code}", r -> envelope(audioDetailJson(r, audio(r.p("code")))))
            .on("GET", "app/{appCode}/magazineissue/{code}", r -> {
                Item it = issue(r.p("code"));
                return envelope(magazineDetail(r, it.magazine, it));
            })
            .on("GET", "app/{appCode}/magazine/{head}", r -> {
                Magazine m = magazine(r.p("head"));
                return envelope(magazineDetail(r, m, m.latest()));
            })
            .on("GET", "app/{appCode}/newspaper/{head}", r -> {
                Magazine m = magazine(r.p("head"));
                return envelope(magazineDetail(r, m, m.latest()));
            })
            .on("GET", "app/{appCode}/magazine/{head}/backissue", r -> {
                Magazine m = magazine(r.p("head"));
                List<Item> issues = m.issues.stream().sorted(Comparator.comparing((Item i) -> i.releaseDate).reversed()).collect(Collectors.toList());
                List<JsonObject> out = new ArrayList<>();
                for (Item it : Store.page(issues, r.qInt("start", 0), r.qInt("length", 20))) {
                    out.add(obj("melnevexSaleDate", Store.isoDate(it.releaseDate), "appleProductId", "",
                            "googleProductId", it.isFree() ? "" : it.productId(), "appleOnePriceProductId", "", "isbn", "",
                            "_Id", it.id, "code", it.code, "_HeadCode", m.code, "name", it.issueName,
                            "coverImageUrl", files.coverUrl(r, it), "issueDate", Store.isoDate(it.releaseDate),
                            "isFree", it.isFree(), "isGetSample", true,
                            "pdfContentInfo", obj("pageCount", it.pages, "fileSize", files.pdf(it, 1, it.pages).length),
                            "readDirection", 0, "printLength", it.pages));
                }
                return items(out);
            })
            .on("GET", "app/{appCode}/book/{code}/alsoBought", r -> otherIssues(r, Store.page(st.alsoBought(book(r.p("code"))), 0, 10)))
            .on("GET", "app/{appCode}/book/{code}/relate", r -> otherIssues(r, Store.page(st.related(book(r.p("code"))), 0, 10)))
            .on("GET", "app/{appCode}/{kind}/{code}/author/{authorId}", r -> otherIssues(r, st.byAuthor(r.pInt("authorId"), r.p("code"))))
            .on("GET", "app/{appCode}/{kind}/{head}/issue/{code}", r -> {
                Magazine m = magazine(r.p("head"));
                return otherIssues(r, m.issues.stream().filter(i -> !i.code.equalsIgnoreCase(r.p("code")))
                        .sorted(Comparator.comparing((Item i) -> i.releaseDate).reversed()).collect(Collectors.toList()));
            })
            .on("GET", "app/{appCode}/bundle/{code}", r -> {
                // the seed sells every item alone: no item has a bundle to name
                Item it = st.requireItem(r.p("code"));
                return envelope(obj("code", it.code, "parentCode", "", "isBundle", false, "value", ""));
            })
            .on("GET", "app/{appCode}/magazine/{head}/rating", r -> {
                Magazine m = magazine(r.p("head"));
                return rating(m.code, m.issues.stream().map(i -> i.code).collect(Collectors.toList()));
            })
            .on("GET", "app/{appCode}/{kind}/{code}/rating", r -> {
                Item it = st.requireItem(r.p("code"));
                return rating(it.code, List.of(it.code));
            })
            .on("GET", "app/{appCode}/{code}/rating", r -> {
                Item it = st.requireItem(r.p("code"));
                return rating(it.code, List.of(it.code));
            })
            .on("GET", "app/{appCode}/{kind}/{code}/review", r -> {
                Item it = st.requireItem(r.p("code"));
                return items(reviews(it.code));
            })
            // courses
            .on("GET", "app/{appCode}/skilllane/course/{code}", r -> envelope(courseDetail(r, course(r.p("code")))))
            .on("GET", "app/{appCode}/skilllane/course/{code}/chapter/{chapterId}", r -> chapterStream(r, course(r.p("code")), r.pInt("chapterId")))
            // purchase options
            .on("GET", "app/{appCode}/audio/{code}/purchaseOptions", r -> purchaseOptions(r, audio(r.p("code"))))
            .on("GET", "app/{appCode}/book/{code}/purchaseOptions", r -> purchaseOptions(r, book(r.p("code"))))
            .on("GET", "app/{appCode}/skilllane/course/{code}/purchaseOptions", r -> purchaseOptions(r, course(r.p("code"))))
            .on("GET", "app/{appCode}/magazine/{head}/issue/{code}/purchaseOptions", r -> purchaseOptions(r, issue(r.p("code"))))
            .on("GET", "app/{appCode}/magazine/{head}/subscriptionOptions", r -> {
                Magazine m = magazine(r.p("head"));
                String cover = m.latest() == null ? "" : files.coverUrl(r, m.latest());
                String text = String.format(Locale.ROOT, "%d issues for %.2f %s", m.subscriptionIssues, m.subscriptionPrice, st.currency);
                // the same subscription paid through a local payment channel (its method names the channel)
                String priceText = String.format(Locale.ROOT, "%.2f %s", m.subscriptionPrice, st.currency);
                JsonObject payPlus = obj("title", text + " (PayPlus)", "price", m.subscriptionPrice, "currencyCode", st.currency,
                        "priceText", priceText, "issueAmount", m.subscriptionIssues, "imageUrl", cover, "method", "PAYPLUS",
                        "promotionText", "", "purchaseCode", Store.subscriptionProductId(m), "channel", new JsonArray());
                // 123 Service: its local channel names the method code a payment request sends
                JsonObject service123 = obj("title", text + " (123 Service)", "price", m.subscriptionPrice, "currencyCode", st.currency,
                        "priceText", priceText, "issueAmount", m.subscriptionIssues, "imageUrl", cover, "method", "123_PAYMENT",
                        "promotionText", "", "purchaseCode", Store.subscriptionProductId(m),
                        "channel", List.of(obj("code", "CS", "name", "Counter Service")));
                List<JsonObject> others = new ArrayList<>(List.of(payPlus, service123));
                // carrier billing (the fee goes on the phone bill): its row has no method, the app asks for the phone's one-time code
                if (m.channels.contains("carrier")) {
                    others.add(obj("title", text + " (Mobile billing)", "price", m.subscriptionPrice, "currencyCode", st.currency,
                            "priceText", priceText, "issueAmount", m.subscriptionIssues, "imageUrl", cover, "method", "",
                            "promotionText", "", "purchaseCode", Store.subscriptionProductId(m), "channel", new JsonArray()));
                }
                return envelope(obj("google", List.of(obj("title", text, "productId", Store.subscriptionProductId(m), "imageUrl", cover,
                                "promotionText", "", "price", m.subscriptionPrice, "currencyCode", st.currency, "issueAmount", m.subscriptionIssues)),
                        "sandbox", new JsonArray(), "others", others, "free", new JsonArray(), "googleOnePrice", new JsonArray()));
            });
    }

    /** A page (start, length) of a list named by kind, filtered by the category of its path or query. */
    Object listPage(Req r) {
        List<Item> all = list(r, r.p("type"), r.p("kind"));
        List<JsonObject> page = v4Items(r, Store.page(all, r.qInt("start", 0), r.qInt("length", 20)));
        String link = r.p("category") == null ? listUrl(r, r.p("type"), r.p("kind"), r.ex.getRequestURI().getRawQuery())
                : categoryListUrl(r, r.p("type"), r.pInt("category"));
        JsonObject data = obj("title", r.p("kind"), "linkUrl", link, "total", all.size(), "widgets", page, "items", page, "widgetsIncluded", true);
        return envelope(data);
    }

    /** The AudioBookInfo root of a feature page: sections under "widgets" (and "items"). */
    JsonObject audioRoot(Req r, String type, List<JsonObject> sections) {
        if ("audio".equals(type)) {
            // the audio store's model (AudioBookInfo) reads a section's "id" as a number
            for (int i = 0; i < sections.size(); i++) sections.get(i).addProperty("id", i + 1);
        }
        JsonObject root = obj("id", 0, "name", type, "title", type, "linkUrl", "", "widgetsIncluded", true,
                "widgets", sections, "items", sections, "total", sections.size());
        return envelope(root);
    }

    Item book(String code) {
        Item it = st.requireItem(code);
        if (it.kind != Kind.BOOK) throw BackendServer.notFound("Book " + code);
        return it;
    }

    Item audio(String code) {
        Item it = st.requireItem(code);
        if (it.kind != Kind.AUDIO) throw BackendServer.notFound("Audiobook " + code);
        return it;
    }

    Item issue(String code) {
        Item it = st.requireItem(code);
        if (it.kind != Kind.ISSUE) throw BackendServer.notFound("Issue " + code);
        return it;
    }

    Item course(String code) {
        Item it = st.requireItem(code);
        if (it.kind != Kind.COURSE) throw BackendServer.notFound("Course " + code);
        return it;
    }

    Magazine magazine(String code) {
        Magazine m = st.magazine(code);
        if (m == null) throw BackendServer.notFound("Magazine " + code);
        return m;
    }

    JsonObject courseDetail(Req r, Item it) {
        User u = r.optionalUser();
        boolean access = st.canRead(u, it);
        JsonObject o = v4Item(r, it);
        List<JsonObject> chapters = new ArrayList<>();
        for (Store.Chapter c : it.chapters) {
            chapters.add(obj("id", c.id, "chapterId", c.id, "courseId", it.code, "name", c.title, "title", c.title,
                    "duration", c.seconds, "isFree", c.free, "isPreview", c.free, "canWatch", c.free || access));
        }
        o.add("chapters", BackendServer.tree(chapters));
        o.add("parts", BackendServer.tree(List.of(obj("id", 1, "courseId", it.code, "name", it.title, "chapters", chapters))));
        o.addProperty("isPurchased", st.owns(u, it));
        o.addProperty("canWatch", access);
        return o;
    }

    /** The streaming URL of a course chapter: a preview chapter for anyone, the others for owners. */
    Object chapterStream(Req r, Item it, int chapterId) {
        Store.Chapter ch = Content.chapter(it, chapterId);
        if (!ch.free) {
            st.requireRead(r.requireUser(), it);
        }
        String url = files.chapterUrl(r, it, ch);
        return envelope(obj("courseId", it.code, "chapterId", ch.id, "urls", List.of(url),
                "duration", ch.seconds, "title", ch.title));
    }

    // ================================================================ catalog service

    /** A catalog (CatalogInfo) for the country of the seed, its repository URLs on this service. */
    JsonObject catalogInfo(Req r) {
        return catalogInfo(r, st.settings.get("country").getAsString());
    }

    /** The catalog of one of the seeded countries (the shop's catalogs list one per country). */
    JsonObject catalogInfo(Req r, String country) {
        String a = app(r);
        Map<String, String> types = new LinkedHashMap<>();
        types.put("books", "books");
        types.put("magazines", "magazines");
        types.put("audio", "audios");
        types.put("disneyBooks", "disney");
        types.put("skillLane", "skilllane");
        JsonObject o = obj("name", "Shop " + country, "countryCode", country, "localeId", "en-" + country, "displayText", country,
                "bookItemRepositoryUrl", r.url("catalog", "app/" + a + "/books/meta"),
                "itemRepositoryUrl", r.url("catalog", "app/" + a + "/catalog"),
                "magazineItemRepositoryUrl", r.url("catalog", "app/" + a + "/magazines/meta"),
                "bannerRepositoryUrl", r.url("catalog", "app/" + a + "/banners"),
                "itemGroups", new JsonArray(), "widgets", new JsonArray());
        for (Map.Entry<String, String> e : types.entrySet()) {
            String t = e.getValue();
            o.add(e.getKey(), obj("metaUrl", r.url("catalog", "app/" + a + "/" + t + "/meta"),
                    "exploreUrl", r.url("catalog", "app/" + a + "/" + t + "/categories"),
                    "categoriesUrl", r.url("catalog", "app/" + a + "/" + t + "/categories"),
                    "searchUrl", r.url("catalog", "app/" + a + "/" + t + "/search/keyword"),
                    "isEnabled", !st.ofType(t, false).isEmpty()));
        }
        return o;
    }

    /** MetaBookInfo (books, disney), MetaAudioInfo (audio) and MetaMagazineInfo fields, by item kind. */
    JsonObject metaItem(Req r, Item it) {
        String cover = files.coverUrl(r, it);
        JsonObject o = obj("code", it.code, "title", it.title, "author", st.author(it), "subtitle", st.author(it),
                "availableDate", Store.isoDate(it.releaseDate), "releaseDate", Store.isoDate(it.releaseDate),
                "country", st.settings.get("country").getAsString(), "countryCode", st.settings.get("country").getAsString(),
                "coverImageUrl", cover, "imageUrl", cover, "isDisney", it.disney, "isFree", it.isFree(),
                "isMatureContent", it.mature, "linkUrl", r.url("catalog", "app/" + app(r) + "/" + catalogKind(it) + "/" + it.code),
                "overview", it.summary, "permissionLevel", st.buffetItems.contains(it.code) ? st.buffetMinLevel : 0,
                "publisherName", st.publisher(it), "rank", rank(it), "rating", (int) Math.round(it.rating),
                "supportsEpub", "epub".equals(it.format), "supportsPdf", "pdf".equals(it.format) || it.kind == Kind.ISSUE,
                "supportsGreelane", false, "hasPdfSample", it.kind == Kind.BOOK || it.kind == Kind.ISSUE,
                "pdfSample", obj("url", files.sampleUrl(r, it), "pageCount", 1));
        if (it.kind == Kind.AUDIO) {
            o.addProperty("audioId", it.id);
            o.addProperty("audioSampleUrl", files.sampleUrl(r, it));
            o.addProperty("narrator", it.narrator);
        }
        return o;
    }

    JsonObject metaMagazine(Req r, Magazine m) {
        List<Item> issues = m.issues.stream().sorted(Comparator.comparing((Item i) -> i.releaseDate).reversed()).collect(Collectors.toList());
        Item latest = issues.isEmpty() ? null : issues.get(0);
        Item back = issues.size() > 1 ? issues.get(1) : null;
        return obj("categoryIds", List.of(String.valueOf(m.categoryId)), "code", m.code,
                "country", st.settings.get("country").getAsString(), "countryOfOriginCode", st.settings.get("country").getAsString(),
                "coverImageUrl", latest == null ? "" : files.coverUrl(r, latest), "imageUrl", latest == null ? "" : files.coverUrl(r, latest),
                "latestIssueCode", latest == null ? "" : latest.code, "latestIssueName", latest == null ? "" : latest.issueName,
                "latestIssueDate", latest == null ? "" : Store.isoDate(latest.releaseDate),
                "latestIssueSupportsPdf", true, "latestIssueSupportsEpub", false, "latestIssueSupportsGreelane", false,
                "latestBackIssueCode", back == null ? "" : back.code, "latestBackIssueName", back == null ? "" : back.issueName,
                "latestBackIssueCoverImageUrl", back == null ? "" : files.coverUrl(r, back),
                "latestBackIssueSupportsPdf", back != null, "latestBackIssueSupportsEpub", false, "latestBackIssueSupportsGreelane", false,
                "permissionLevel", latest != null && st.buffetItems.contains(latest.code) ? st.buffetMinLevel : 0,
                "rank", 0, "rating", 4.0f, "title", m.name, "subtitle", st.publishers.get(m.publisherId),
                "isMatureContent", false, "isFree", latest != null && latest.isFree(),
                "linkUrl", r.url("catalog", "app/" + app(r) + "/magazine/" + m.code));
    }

    static String catalogKind(Item it) {
        switch (it.kind) {
            case ISSUE: return "magazineissue";
            case AUDIO: return "audio";
            case COURSE: return "skilllane/course";
            default: return "book";
        }
    }

    /** MagazineIssueInfo / SchemeMagazineIssueInfo fields of an issue. */
    JsonObject catalogIssue(Req r, Item it) {
        return obj("code", it.code, "title", it.title, "issueName", it.issueName, "magazineName", it.magazine.name,
                "magazineCode", it.magazine.code, "coverImageUrl", files.coverUrl(r, it),
                "releaseDate", Store.isoDate(it.releaseDate), "availableDate", Store.isoDate(it.releaseDate),
                "digitalFormat", "pdf", "digitalPageCount", it.pages, "paperPrintLength", it.pages,
                "digitalSizeByteCount", files.pdf(it, 1, it.pages).length, "digitalSizeDisplayText", "small",
                "digitalInteractiveSizeByteCount", 0, "digitalInteractiveSizeDisplayText", "",
                "supportsPdf", true, "supportsEpub", false, "supportsGreelane", false, "isDisney", false, "audioId", 0,
                "isFree", it.isFree(), "price", it.price, "currency", st.currency,
                "permissionLevel", st.buffetItems.contains(it.code) ? st.buffetMinLevel : 0);
    }

    JsonObject explore(Req r, String type, Category c) {
        return obj("id", c.id, "name", c.name, "iconUrl", "", "imageUrl", "",
                "subcategoryCount", st.categoriesOf(type, c.id).size(),
                "linkUrl", r.url("catalog", "app/" + app(r) + "/" + type + "/category/" + c.id));
    }

    List<JsonObject> metaList(Req r, List<Item> list) {
        return list.stream().map(it -> metaItem(r, it)).collect(Collectors.toList());
    }

    private void catalog(BackendServer.Router rt) {
        rt
            .on("GET", "catalogpackage/{appCode}", r -> {
                List<JsonObject> catalogs = new ArrayList<>();
                st.settings.getAsJsonArray("countries").forEach(c -> catalogs.add(catalogInfo(r, c.getAsString())));
                return envelope(obj("defaultCatalogIndex", 0, "catalogs", catalogs));
            })
            .on("GET", "app/{appCode}/catalog", r -> envelope(catalogInfo(r)))
            .on("GET", "app/{appCode}/magazines/meta", r -> items(st.magazines.values().stream()
                    .filter(m -> !m.newspaper() || "true".equals(r.q("newspapers", "true")))
                    .map(m -> metaMagazine(r, m)).collect(Collectors.toList())))
            .on("GET", "app/{appCode}/{type}/meta", r -> items(metaList(r, Store.page(st.topChart(r.p("type"), r.qInt("category", 0),
                    hideMature(r)), r.qInt("start", 0), r.qInt("length", 0)))))
            .on("GET", "app/{appCode}/{type}/categories", r -> items(st.categoriesOf(r.p("type"), 0).stream()
                    .map(c -> explore(r, r.p("type"), c)).collect(Collectors.toList())))
            .on("GET", "app/{appCode}/{type}/explore", r -> items(st.categoriesOf(r.p("type"), 0).stream()
                    .map(c -> explore(r, r.p("type"), c)).collect(Collectors.toList())))
            .on("GET", "app/{appCode}/{type}/category/{id}/subcategories", r -> items(st.categoriesOf(r.p("type"), r.pInt("id")).stream()
                    .map(c -> explore(r, r.p("type"), c)).collect(Collectors.toList())))
            .on("GET", "app/{appCode}/{type}/category/{id}", r -> items(metaList(r, Store.page(st.topChart(r.p("type"), r.pInt("id"),
                    hideMature(r)), r.qInt("start", 0), r.qInt("length", 0)))))
            .on("GET", "app/{appCode}/playstore/products/withdisney", r -> items(dynamicStore(null)))
            .on("GET", "app/{appCode}/playstore/products/disney", r -> items(dynamicStore(true)))
            .on("GET", "app/{appCode}/playstore/products", r -> items(dynamicStore(false)))
            .on("GET", "app/{appCode}/{type}/search/{by}", r -> {
                String q = r.q("query", r.q("keyword", ""));
                List<Item> found = st.search(r.p("type"), q, "author".equals(r.p("by")), hideMature(r));
                return items(metaList(r, Store.page(found, r.qInt("start", 0), r.qInt("length", 20))));
            })
            .on("GET", "app/{appCode}/book/{code}", r -> envelope(catalogDetail(r, book(r.p("code")))))
            .on("GET", "app/{appCode}/audio/{code}", r -> {
                // also the shop's own audio link ("/app/<app>/audio/<code>", ShopActions.openWidget), which the
                // shop's audio detail model (AudioDetailJson) reads: the item carries its fields too
                Item it = audio(r.p("code"));
                JsonObject o = catalogDetail(r, it);
                audioDetailJson(r, it).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
                return envelope(o);
            })
            .on("GET", "app/{appCode}/magazineissue/{code}", r -> envelope(catalogDetail(r, issue(r.p("code")))))
            .on("GET", "app/{appCode}/{type}/{code}/melnevexmefree", r -> envelope(meFree(r, st.requireItem(r.p("code")))))
            .on("GET", "app/{appCode}/magazine/{code}", r -> {
                Magazine m = magazine(r.p("code"));
                JsonObject o = metaMagazine(r, m);
                o.addProperty("overview", m.summary);
                o.addProperty("publisherName", st.publishers.get(m.publisherId));
                o.add("latestIssue", m.latest() == null ? null : catalogIssue(r, m.latest()));
                return envelope(o);
            })
            .on("GET", "app/{appCode}/magazine/{code}/issues", r -> {
                Magazine m = magazine(r.p("code"));
                return items(m.issues.stream().sorted(Comparator.comparing((Item i) -> i.releaseDate).reversed())
                        .map(i -> catalogIssue(r, i)).collect(Collectors.toList()));
            })
            .on("GET", "app/global/magazineissue/{code}", r -> envelope(catalogIssue(r, issue(r.p("code")))))
            .on("GET", "app/{appCode}/banners", r -> items(banners(r)))
            .on("GET", "app/{appCode}/crosssale/{code}", r -> {
                Item it = st.requireItem(r.p("code"));
                Item other = crossSale(it);
                return envelope(obj("book", other != null && other.kind == Kind.BOOK ? obj("bookCode", other.code)
                                : it.kind == Kind.BOOK ? obj("bookCode", it.code) : null,
                        "audio", other != null && other.kind == Kind.AUDIO ? obj("audioId", other.id)
                                : it.kind == Kind.AUDIO ? obj("audioId", it.id) : null));
            })
            .on("GET", "user/{userId}/uihelper/purchasablePlans", r -> {
                User u = r.requireUser(r.p("userId"));
                Store.Grant g = u.activeGrant();
                JsonObject map = new JsonObject();
                for (String tier : new String[]{"back", "full", "prem", "dsny-full", "dsny-prem", "dsny", "dsny-topf", "dsny-topp"}) {
                    boolean offered = st.plans.values().stream().anyMatch(p -> p.tier.equals(tier));
                    int level = st.plans.values().stream().filter(p -> p.tier.equals(tier)).mapToInt(p -> p.permissionLevel).max().orElse(0);
                    map.add(tier, obj("visible", offered, "canPurchase", offered && level > u.permissionLevel()));
                }
                return envelope(obj("activePaidPlan", g == null || g.trial ? null : obj("id", g.planId, "permissionLevel", g.permissionLevel),
                        "hasPaidDisneyContentAccess", u.grants.stream().anyMatch(x -> x.disney && !x.trial), "productMap", map));
            });
    }

    /** The DynamicStoreInfo list of the Google Play plans; disney null = all. */
    List<JsonObject> dynamicStore(Boolean disney) {
        List<JsonObject> out = new ArrayList<>();
        for (Store.Plan p : st.plans.values()) {
            if (disney != null && disney != p.disney) continue;
            out.add(obj("packageId", p.code, "productId", p.code, "packagePlanCode", p.tier, "price", p.price,
                    "currency", st.currency, "days", p.days));
        }
        return out;
    }

    /** The catalog detail of an item (MagazineDetailCore): the meta fields with the text and the issue fields. */
    JsonObject catalogDetail(Req r, Item it) {
        JsonObject o = metaItem(r, it);
        if (it.kind == Kind.ISSUE) {
            for (Map.Entry<String, JsonElement> e : catalogIssue(r, it).entrySet()) o.add(e.getKey(), e.getValue());
        }
        o.addProperty("description", it.summary);
        o.addProperty("price", it.price);
        o.addProperty("currency", st.currency);
        o.addProperty("pageCount", it.pages);
        o.addProperty("isbn", it.isbn);
        o.addProperty("language", it.language);
        return o;
    }

    /** The detail page's free/buffet answer: the plan level that reads the item (0: free to all). */
    JsonObject meFree(Req r, Item it) {
        // An item outside the buffet is read by no plan (a free one is claimed into the library): there is no free access to answer.
        if (!st.buffetItems.contains(it.code)) throw BackendServer.notFound("No free access to " + it.code);
        return obj("code", it.code, "title", it.title, "coverImageUrl", files.coverUrl(r, it),
                "releaseDate", Store.isoDate(it.releaseDate), "issueName", it.issueName,
                "permissionLevel", st.buffetMinLevel,
                "digitalFormat", it.format, "digitalPageCount", it.pages);
    }

    /** The book and the audiobook of the same work: same author, one title starting with the other. */
    Item crossSale(Item it) {
        for (Item o : st.items.values()) {
            if (o == it || o.authorId != it.authorId) continue;
            boolean pair = (it.kind == Kind.BOOK && o.kind == Kind.AUDIO) || (it.kind == Kind.AUDIO && o.kind == Kind.BOOK);
            if (pair && (o.title.startsWith(it.title) || it.title.startsWith(o.title))) return o;
        }
        return null;
    }

    /** The BannerInfo list; each banner links to the detail of its target. */
    List<JsonObject> banners(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.seed.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            Item target = st.requireItem(b.get("target").getAsString());
            List<String> plans = new ArrayList<>();
            b.getAsJsonArray("plans").forEach(p -> plans.add(p.getAsString()));
            out.add(obj("imageUrl", files.coverUrl(r, target), "linkUrl", detailLink(r, target),
                    "bannerName", b.get("name").getAsString(), "title", target.title,
                    "visibleToFreeUser", plans.contains("free"), "visibleToFullPlanUser", plans.contains("full"),
                    "visibleToPremiumPlanUser", plans.contains("prem"), "visibleToBackIssuesPlanUser", plans.contains("back")));
        }
        return out;
    }

    // ================================================================ audio catalog

    /** The AudioBookInfo model of an audiobook in the audio widgets; its link is relative to this service. */
    JsonObject audioBook(Req r, Item it) {
        JsonObject o = v4Item(r, it);
        o.addProperty("linkUrl", "app/" + app(r) + "/audio/" + it.id);
        o.addProperty("id", it.id);
        o.addProperty("paysBuyProductId", it.productId());
        o.addProperty("price", (int) Math.round(it.price));
        o.addProperty("category", st.category(it.categoryId).name);
        o.addProperty("total", it.chapters.size());
        o.add("otherPaymentMethods", new JsonArray());
        return o;
    }

    /** The AudioDetail model of the audio catalog. */
    JsonObject audioDetail(Req r, Item it) {
        Category c = st.category(it.categoryId);
        Category top = st.topCategory(it);
        return obj("appStoreProductId", "", "audioSaleDate", Store.isoDate(it.releaseDate),
                "authorUrls", List.of(listUrl(r, "audio", "all", "author=" + it.authorId)), "isMatureContent", it.mature,
                "category", top == null ? "" : top.name, "categoryUrl", top == null ? "" : listUrl(r, "audio", "all", "category=" + top.id),
                "chapter", it.chapters.size(), "country", st.settings.get("country").getAsString(),
                "coverUrl", files.coverUrl(r, it), "description", it.summary, "duration", (long) it.totalSeconds(),
                "format", "wav", "isFree", it.isFree(), "paysBuyProductId", "", "googlePlayProductId", it.isFree() ? "" : it.productId(),
                "audioId", it.id, "code", it.code, "isbn", it.isbn, "language", it.language, "linkShareFacebook", detailLink(r, it),
                "narrator", it.narrator, "narratorUrls", new JsonArray(), "publishDate", Store.isoDate(it.releaseDate),
                "publisher", st.publisher(it), "publisherUrl", listUrl(r, "audio", "all", "publisher=" + it.publisherId),
                "rating", (float) it.rating, "saleDate", Store.isoDate(it.releaseDate), "sampleFileUrl", files.sampleUrl(r, it),
                "size", Content.wav(it.totalSeconds()).length, "subCategory", c == top ? "" : c.name,
                "subCategoryUrl", c == top ? "" : listUrl(r, "audio", "all", "category=" + c.id),
                "title", it.title, "author", st.author(it), "price", (float) it.price, "currency", st.currency);
    }

    private void audioCatalog(BackendServer.Router rt) {
        rt
            .on("GET", "app/{appCode}/audio/share/{audioId}", r -> {
                Item it = audio(r.p("audioId"));
                return envelope(obj("title", it.title, "subTitle", st.author(it), "coverUrl", files.coverUrl(r, it),
                        "imageUrl", files.coverUrl(r, it), "shareLink", detailLink(r, it), "linkUrl", detailLink(r, it),
                        "detail", it.summary, "description", it.summary));
            })
            .on("GET", "app/{appCode}/audio/{audioId}", r -> envelope(audioDetail(r, audio(r.p("audioId")))))
            .on("GET", "app/{appCode}/widget/audiobookpackage", r -> {
                // The names of the AudioBookInfo fields the app reads for id, title, price, cover, author and format.
                String[][] map = {{"id", "id"}, {"title", "name"}, {"price", "price"}, {"cover", "coverUrl"}, {"author", "authorName"}, {"format", "format"}};
                List<JsonObject> w = new ArrayList<>();
                for (String[] m : map) w.add(obj("name", m[0], "linkUrl", m[1]));
                return envelope(obj("id", 0, "name", "audiobookpackage", "widgets", w, "items", w));
            })
            .on("GET", "app/{appCode}/widget/audio", r -> audioWidget(r, "all"))
            .on("GET", "app/{appCode}/widget/audio/{kind}", r -> audioWidget(r, r.p("kind")));
    }

    /** An audio widget: the audiobooks of a list kind, paged by start and length. */
    Object audioWidget(Req r, String kind) {
        List<Item> all = list(r, "audio", kind);
        List<JsonObject> page = Store.page(all, r.qInt("start", 0), r.qInt("length", 20)).stream()
                .map(it -> audioBook(r, it)).collect(Collectors.toList());
        return envelope(obj("id", 0, "name", "audio", "title", "Audiobooks", "total", all.size(),
                "linkUrl", "app/" + app(r) + "/widget/audio/" + kind, "widgetsIncluded", true, "widgets", page, "items", page));
    }

    // ================================================================ older shop service (operation-named POST calls)

    /** The BookInfo model (PascalCase) of an item, with the WidgetInfo names (Id, Title, LinkUrl). */
    JsonObject legacyBook(Req r, Item it) {
        Category c = st.category(it.categoryId);
        Category top = st.topCategory(it);
        String cover = files.coverUrl(r, it);
        User u = r.optionalUser();
        return obj("Id", it.id, "Code", it.code, "Title", it.title, "LinkUrl", detailLink(r, it),
                "Country", st.settings.get("country").getAsString(), "Volume", "", "Number", "",
                "Author", st.author(it), "AuthorLink", listUrl(r, it.type(), "all", "author=" + it.authorId),
                "Publisher", st.publisher(it), "PublisherLink", listUrl(r, it.type(), "all", "publisher=" + it.publisherId),
                "CoverUrl", cover, "ImageUrl", cover, "IssueName", it.kind == Kind.ISSUE ? it.issueName : it.title,
                "MagazineName", it.magazine != null ? it.magazine.name : it.title,
                "HeadCode", it.magazine != null ? it.magazine.code : "", "ParentCode", it.magazine != null ? it.magazine.code : "",
                "Revision", 1, "BestSellerRank", rank(it), "BestSellerPrimaryCateRank", rank(it), "BestSellerSecondaryCateRank", rank(it),
                "PageCount", it.pages, "ISBN", it.isbn,
                "PrimaryCategoryName", top == null ? "" : top.name, "PrimaryCategoryLink", top == null ? "" : listUrl(r, it.type(), "all", "category=" + top.id),
                "SecondaryCategoryName", c == top ? "" : c.name, "SecondaryCategoryLink", c == top ? "" : listUrl(r, it.type(), "all", "category=" + c.id),
                "Category", c == null ? "" : c.name, "Language", it.language, "Summary", it.summary, "Hash", Integer.toHexString(it.code.hashCode()),
                "FileSize", (double) ("epub".equals(it.format) ? files.epub(it).length : files.pdf(it, 1, it.pages).length),
                "Type", it.type(), "MelnevexSaleDate", Store.isoDate(it.releaseDate), "IssueDate", Store.isoDate(it.releaseDate),
                "Platform", 0, "SupportInteractiveImage", 0, "SupportInteractiveAudio", 0, "SupportInteractiveVideo", 0, "InteractiveSize", 0,
                "BookStatus", 1, "PrintListPrice", (float) it.price, "PrintLength", String.valueOf(it.pages), "PrintListPriceCurrency", st.currency,
                "PricesExpire", null, "HasSingleCoverPage", true, "IsPurchased", st.owns(u, it), "IsGetSample", true, "IsFetchedFromCache", false,
                "Prices", List.of(obj("Code", it.code, "Price", it.price, "PriceText", priceText(it), "Method", "googleplay",
                        "ProductId", it.productId(), "Currency", st.currency)),
                "SupportedMediaFormats", List.of("epub".equals(it.format) ? 2 : 1),
                "IsMatureContent", it.mature, "IsMarker", false, "IsDisney", it.disney, "ReadDirection", 0,
                "IsNewspaper", it.magazine != null && it.magazine.newspaper(), "IsFree", it.isFree());
    }


    JsonObject legacyMagazine(Req r, Magazine m) {
        Item latest = m.latest();
        return obj("Code", m.code, "Country", st.settings.get("country").getAsString(),
                "CoverUrl", latest == null ? "" : files.coverUrl(r, latest), "Description", m.summary, "Summary", m.summary,
                "Hash", Integer.toHexString(m.code.hashCode()), "HashExpire", null, "ISBN", "", "IsFetchedFromCache", false,
                "Language", "en", "LatestIssue", latest == null ? null : legacyBook(r, latest),
                "AutoSubscriptions", new JsonArray(),
                "Subscriptions", List.of(obj("Code", Store.subscriptionProductId(m), "IssueCount", m.subscriptionIssues,
                        "Price", m.subscriptionPrice, "Currency", st.currency)),
                "MagazineIssueCount", m.issues.size(), "Name", m.name, "RealPrice", (int) Math.round(m.subscriptionPrice),
                "RealPriceCurrency", st.currency, "Revision", 1);
    }

    /** A WidgetInfo section of the older shop: its sub-widgets, then a row per item. */
    JsonObject legacyWidget(Req r, String id, String title, List<JsonObject> sub, List<Item> list) {
        List<JsonObject> rows = new ArrayList<>(sub);
        list.forEach(it -> rows.add(legacyRow(r, it)));
        return obj("Id", id, "Title", title, "LinkUrl", "", "IsMatureContent", false, "SubListSubwidgets", rows);
    }

    /** An item as a WidgetInfo row: its code, title, cover and detail link (BookInfo's "Type" is text, WidgetInfo's a number). */
    JsonObject legacyRow(Req r, Item it) {
        return obj("Id", it.code, "Title", it.title, "LinkUrl", detailLink(r, it), "ImageUrl", files.coverUrl(r, it), "IsMatureContent", it.mature);
    }

    /** The items of a widget id of the older shop: "<type>.topchart|newarrival|free|cat.<id>", or a type for its top chart. */
    List<Item> legacyItems(Req r, String id) {
        if (id.startsWith("follow.")) return followItems(r, r.requireUser(), id);
        String[] p = id.split("\\.");
        String type = p.length > 0 ? p[0] : "all";
        String kind = p.length > 1 ? p[1] : "topchart";
        boolean hm = hideMature(r);
        if ("cat".equals(kind) && p.length > 2) return st.topChart(type, Integer.parseInt(p[2]), hm);
        if ("newarrival".equals(kind)) return st.newReleases(type, 0, hm);
        if ("free".equals(kind)) return st.topChart(type, 0, hm).stream().filter(Item::isFree).collect(Collectors.toList());
        return st.topChart(type, 0, hm);
    }

    /**
     * A page of the older shop. Ids name a page and a content type, as in "0.feature_novel"; the
     * part after "feature_" is the type, and a page without one shows every type. A shelf's id
     * ("<type>.newarrival|topchart|free|cat.<id>") answers that shelf.
     */
    JsonObject legacyPage(Req r, String id) {
        if (id.startsWith("0.browse.") || id.startsWith("browse.")) return browsePage(r, id);
        if (id.startsWith("0.follow_") || id.startsWith("follow.")) return followPage(r, id);
        String type = id.contains("feature_") ? id.substring(id.indexOf("feature_") + 8) : id.startsWith("0.") ? "all" : id.split("\\.")[0];
        if (type.isEmpty()) type = "all";
        List<JsonObject> subs = new ArrayList<>();
        boolean hm = hideMature(r);
        subs.add(legacyWidget(r, type + ".newarrival", "New releases", new ArrayList<>(), Store.page(st.newReleases(type, 0, hm), 0, 10)));
        subs.add(legacyWidget(r, type + ".topchart", "Top charts", new ArrayList<>(), Store.page(st.topChart(type, 0, hm), 0, 10)));
        List<Item> free = st.topChart(type, 0, hm).stream().filter(Item::isFree).collect(Collectors.toList());
        if (!free.isEmpty()) subs.add(legacyWidget(r, type + ".free", "Free", new ArrayList<>(), free));
        for (Category c : st.categoriesOf(type, 0)) {
            List<Item> in = st.topChart(type, c.id, hm);
            if (!in.isEmpty()) subs.add(legacyWidget(r, type + ".cat." + c.id, c.name, new ArrayList<>(), Store.page(in, 0, 10)));
        }
        for (JsonObject shelf : subs) {
            // "See all" opens the shelf's list: "<type>.<kind>", or "<type>.cat.<id>" for a category's list
            String[] p = shelf.get("Id").getAsString().split("\\.");
            shelf.addProperty("LinkUrl", sortMenuUrl(r, p.length > 2 ? listUrl(r, type, "all", "category=" + p[2]) : listUrl(r, type, p[1], null)));
            if (shelf.get("Id").getAsString().equals(id)) return shelf;
        }
        return legacyWidget(r, id, "Shop", subs, new ArrayList<>());
    }

    /**
     * The browse screen's pages of the older shop: "0.browse.author|publisher_book|magazine|publisher_magazine"
     * list the entries (authors, publishers, magazines) as sub-widgets "browse.<kind>.<id>"; an entry
     * is a container of one sub-widget "<entry>.items", whose sub-widgets are the entry's items.
     */
    JsonObject browsePage(Req r, String id) {
        boolean hm = hideMature(r);
        List<JsonObject> subs = new ArrayList<>();
        // A magazine's entry holds its issues itself (the screen shows a magazine's page without a container).
        if (id.endsWith(".items") || id.startsWith("browse.magazine.")) {
            String[] p = id.split("\\.");
            List<Item> in = st.items.values().stream().filter(it -> !(hm && it.mature)).filter(it ->
                    "author".equals(p[1]) ? it.kind == Store.Kind.BOOK && String.valueOf(it.authorId).equals(p[2])
                    : "bookpub".equals(p[1]) ? it.kind == Store.Kind.BOOK && String.valueOf(it.publisherId).equals(p[2])
                    : "magpub".equals(p[1]) ? it.kind == Store.Kind.ISSUE && String.valueOf(it.publisherId).equals(p[2])
                    : it.kind == Store.Kind.ISSUE && st.magazines.containsKey(p[2]) && st.magazines.get(p[2]).issues.contains(it))
                    .collect(Collectors.toList());
            return legacyWidget(r, id, "", subs, in);
        }
        if (id.startsWith("browse.")) {
            subs.add(legacyWidget(r, id + ".items", "", new ArrayList<>(), new ArrayList<>()));
            return legacyWidget(r, id, "", subs, new ArrayList<>());
        }
        String kind = id.substring("0.browse.".length());
        if ("author".equals(kind)) {
            st.authors.forEach((k, v) -> subs.add(legacyWidget(r, "browse.author." + k, v, new ArrayList<>(), new ArrayList<>())));
        } else if ("magazine".equals(kind)) {
            st.magazines.values().forEach(m -> subs.add(legacyWidget(r, "browse.magazine." + m.code, m.name, new ArrayList<>(), new ArrayList<>())));
        } else {
            boolean books = "publisher_book".equals(kind);
            st.publishers.forEach((k, v) -> {
                boolean has = st.items.values().stream().anyMatch(it -> it.publisherId == k && it.kind == (books ? Store.Kind.BOOK : Store.Kind.ISSUE));
                if (has) subs.add(legacyWidget(r, "browse." + (books ? "bookpub." : "magpub.") + k, v, new ArrayList<>(), new ArrayList<>()));
            });
        }
        return legacyWidget(r, id, "Browse", subs, new ArrayList<>());
    }

    /**
     * The signed-in user's following page: "0.follow_book|magazine" lists one sub-widget per sort
     * ("follow.<kind>.default|rank|date|price|title"); such an id, with ".desc" for the reverse order
     * and ".all|author|publisher|category" for the kind of follow, lists as sub-widgets the items of
     * that kind the user's follows (authors, publishers, categories, books, magazines) lead to.
     */
    JsonObject followPage(Req r, String id) {
        User u = r.requireUser();
        if (id.startsWith("0.follow_")) {
            String kind = id.substring("0.follow_".length());
            List<JsonObject> sorts = new ArrayList<>();
            for (String sort : List.of("default", "rank", "date", "price", "title")) {
                sorts.add(legacyWidget(r, "follow." + kind + "." + sort, sort, new ArrayList<>(), new ArrayList<>()));
            }
            JsonObject page = legacyWidget(r, id, "Following", sorts, new ArrayList<>());
            page.addProperty("DefaultSort", "");
            return page;
        }
        return legacyWidget(r, id, "Following", new ArrayList<>(), followItems(r, u, id));
    }

    /** The items a "follow.<kind>.<sort>[.desc].<follow kind>" list shows, in its order. */
    List<Item> followItems(Req r, User u, String id) {
        String[] p = id.split("\\.");
        boolean book = "book".equals(p[1]);
        String sort = p[2];
        boolean desc = p.length > 4 && "desc".equals(p[3]);
        int only = List.of("all", "category", "author", "publisher").indexOf(p[p.length - 1]);
        List<Item> found = new ArrayList<>();
        synchronized (st) {
            for (Map.Entry<String, java.util.Set<String>> e : u.follows.entrySet()) {
                int type = Integer.parseInt(e.getKey());
                if (only == 1 && type != 5 || only == 2 && type != 3 || only == 3 && type != 4) continue;
                for (String code : e.getValue()) {
                    String c = code.startsWith("browse.") ? code.substring(code.lastIndexOf('.') + 1) : code;
                    for (Item it : st.items.values()) {
                        if (it.kind != (book ? Kind.BOOK : Kind.ISSUE) || found.contains(it) || hideMature(r) && it.mature) continue;
                        boolean led = type == 1 ? it.code.equalsIgnoreCase(c)
                                : type == 2 ? it.magazine != null && it.magazine.code.equalsIgnoreCase(c)
                                : type == 3 ? String.valueOf(it.authorId).equals(c)
                                : type == 4 ? String.valueOf(it.publisherId).equals(c)
                                : String.valueOf(it.categoryId).equals(c) || st.topCategory(it) != null && String.valueOf(st.topCategory(it).id).equals(c);
                        if (led) found.add(it);
                    }
                }
            }
        }
        Comparator<Item> order = "rank".equals(sort) ? Comparator.comparingInt(this::rank)
                : "date".equals(sort) ? Comparator.comparing((Item it) -> it.releaseDate).reversed()
                : "price".equals(sort) ? Comparator.comparingDouble((Item it) -> it.price)
                : "title".equals(sort) ? Comparator.comparing((Item it) -> it.title) : null;
        if (order != null) found.sort(order);
        if (desc) java.util.Collections.reverse(found);
        return found;
    }

    private List<String> strings(JsonObject body, String name) {
        List<String> out = new ArrayList<>();
        if (body.has(name) && body.get(name).isJsonArray()) body.getAsJsonArray(name).forEach(e -> out.add(e.getAsString()));
        return out;
    }

    /** The wish list code of an item id of the older shop ("bookcode_X", "issuecode_X", "magazinecode_X"). */
    static String itemCode(String itemId) {
        return itemId == null ? "" : itemId.replaceFirst("^[a-z]+code_", "");
    }

    private void legacyShop(BackendServer.Router rt) {
        rt
            .on("POST", "GetBookInfos", r -> obj("GetBookInfosResult", strings(r.body(), "bookCodes").stream()
                    .map(st::item).filter(x -> x != null).map(it -> legacyBook(r, it)).collect(Collectors.toList())))
            .on("POST", "GetMagazineInfosEx", r -> obj("GetMagazineInfosExResult", strings(r.body(), "magazineCodes").stream()
                    .map(st::magazine).filter(x -> x != null).map(m -> legacyMagazine(r, m)).collect(Collectors.toList())))
            .on("POST", "GetMagazineIssueInfos", r -> obj("GetMagazineIssueInfosResult", strings(r.body(), "magazineIssueCodes").stream()
                    .map(st::item).filter(x -> x != null).map(it -> legacyBook(r, it)).collect(Collectors.toList())))
            .on("POST", "GetBackIssueByMagazineCode", r -> {
                Magazine m = magazine(r.b("magazineCode"));
                List<Item> issues = m.issues.stream().sorted(Comparator.comparing((Item i) -> i.releaseDate).reversed()).collect(Collectors.toList());
                int start = r.body().has("start") ? r.body().get("start").getAsInt() : 0;
                int length = r.body().has("length") ? r.body().get("length").getAsInt() : 50;
                return obj("GetBackIssueByMagazineCodeResult", Store.page(issues, start, length).stream()
                        .map(it -> legacyBook(r, it)).collect(Collectors.toList()));
            })
            .on("POST", "GetWidgetByID", r -> obj("GetWidgetByIDResult", legacyPage(r, r.b("id"))))
            .on("POST", "GetSubWidgetInfo", r -> {
                int start = r.body().has("start") ? r.body().get("start").getAsInt() : 0;
                int length = r.body().has("length") ? r.body().get("length").getAsInt() : 20;
                return obj("GetSubWidgetInfoResult", Store.page(legacyItems(r, r.b("id")), start, length).stream()
                        .map(it -> legacyRow(r, it)).collect(Collectors.toList()));
            })
            .on("POST", "GetPromotionInfo", r -> {
                List<JsonObject> out = new ArrayList<>();
                int n = 0;
                for (JsonObject b : banners(r)) {
                    n++;
                    out.add(obj("Title", b.get("title").getAsString(), "Detail", b.get("bannerName").getAsString(), "PromotionId", n,
                            "LinkUrl", b.get("linkUrl").getAsString(), "SubTitle", "", "OrderId", n, "ImageUrl", b.get("imageUrl").getAsString(),
                            "ImageWidth", 120, "ImageHeight", 170, "AppCode", app(r), "Subject", b.get("title").getAsString(),
                            "CreatDate", Store.now(), "ExpiredDate", null));
                }
                return obj("GetPromotionInfoResult", out);
            })
            .on("POST", "GetItemReview", r -> {
                String code = itemCode(r.b("itemId"));
                List<JsonObject> all = new ArrayList<>();
                for (JsonObject rv : reviews(code)) {
                    all.add(obj("Reviewer", rv.get("messager").getAsString(), "ReviewText", rv.get("messageText").getAsString(),
                            "Subject", rv.get("subject").getAsString(), "Rating", rv.get("rating").getAsInt(),
                            "UserId", String.valueOf(rv.get("userId").getAsInt()), "CreateDate", rv.get("createDatetime").getAsString()));
                }
                int start = r.body().has("start") ? r.body().get("start").getAsInt() : 0;
                int length = r.body().has("length") ? r.body().get("length").getAsInt() : 20;
                return obj("GetItemReviewResult", obj("start", start, "length", length, "totalReviewAvailable", all.size(),
                        "Reviews", Store.page(all, start, length)));
            })
            .on("POST", "SubmitReview", r -> {
                User u = r.requireUser();
                JsonObject rv = r.body().has("review") ? r.body().getAsJsonObject("review") : new JsonObject();
                Item it = st.requireItem(itemCode(r.b("itemId")));
                int rating = rv.has("rating") ? rv.get("rating").getAsInt() : 0;
                if (rating < 1 || rating > 5) throw BackendServer.badRequest("A rating is 1 to 5");
                synchronized (st) {
                    st.reviews.add(obj("code", it.code, "userId", u.id, "name", Store.str(rv, "reviewer", u.firstName),
                            "rating", rating, "subject", Store.str(rv, "subject", ""), "text", Store.str(rv, "reviewText", ""), "date", Store.now()));
                }
                return obj("SubmitReviewResult", true);
            })
            .on("POST", "SubmitChat", r -> {
                r.requireUser();
                return obj("SubmitChatResult", true);
            })
            .on("POST", "GetMetaBookInfos", r -> {
                List<Item> found = st.search("book", r.b("keyword"), false, hideMature(r));
                int start = r.body().has("start") ? r.body().get("start").getAsInt() : 0;
                int length = r.body().has("length") ? r.body().get("length").getAsInt() : 20;
                List<JsonObject> out = new ArrayList<>();
                int i = start;
                for (Item it : Store.page(found, start, length)) {
                    out.add(obj("Code", it.code, "Hash", Integer.toHexString(it.code.hashCode()), "Revision", 1,
                            "SortIndex", i++, "TotalResultLength", found.size()));
                }
                return obj("GetMetaBookInfosResult", out);
            })
            .on("POST", "GetMetaMagazineIssueInfos", r -> {
                Magazine m = magazine(r.b("magazineCode"));
                List<Item> issues = m.issues.stream().sorted(Comparator.comparing((Item i) -> i.releaseDate).reversed()).collect(Collectors.toList());
                List<JsonObject> out = new ArrayList<>();
                int i = 0;
                for (Item it : issues) {
                    out.add(obj("Code", it.code, "Hash", Integer.toHexString(it.code.hashCode()), "Revision", 1,
                            "SortIndex", i++, "TotalResultLength", issues.size()));
                }
                return obj("GetMetaMagazineIssueInfosResult", out);
            })
            // wish list
            .on("POST", "IsUserWishBook", r -> obj("IsUserWishBookResult", wished(r, r.b("bookCode"))))
            .on("POST", "IsUserWishmagazine", r -> obj("IsUserWishmagazineResult", wished(r, r.b("issueCode"))))
            .on("POST", "GetUserWishBookInfo", r -> obj("GetUserWishBookInfoResult", wishes(r, false)))
            .on("POST", "GetUserWishMagazineInfo", r -> obj("GetUserWishMagazineInfoResult", wishes(r, true)))
            .on("POST", "AddToMyWishList", r -> {
                LibraryRoutes.wish(st, r.requireUser(), wishCode(r), true);
                return obj("AddToMyWishListResult", true);
            })
            .on("POST", "RemoveFromMyWishList", r -> {
                LibraryRoutes.wish(st, r.requireUser(), wishCode(r), false);
                return obj("RemoveFromMyWishListResult", true);
            })
            // follows: type 1 book, 2 magazine, 3 author, 4 publisher, 5 category
            .on("POST", "GetUserFollowInfo", r -> {
                User u = r.requireUser();
                List<Integer> types = new ArrayList<>();
                if (r.body().has("type") && r.body().get("type").isJsonArray()) r.body().getAsJsonArray("type").forEach(t -> types.add(t.getAsInt()));
                List<JsonObject> out = new ArrayList<>();
                synchronized (st) {
                    for (Map.Entry<String, java.util.Set<String>> e : u.follows.entrySet()) {
                        int t = Integer.parseInt(e.getKey());
                        if (!types.isEmpty() && !types.contains(t)) continue;
                        for (String code : e.getValue()) out.add(obj("Id", out.size() + 1, "Code", code, "Name", followName(t, code), "Type", t));
                    }
                }
                return obj("GetUserFollowInfoResult", out);
            })
            .on("POST", "Follow", r -> follow(r, true))
            .on("POST", "Unfollow", r -> follow(r, false))
            // the app's follow toggles (FollowService): POST follows, DELETE unfollows
            .on("POST", "user/{id}/app/{appCode}/follow/{type}/{code}", r -> followByPath(r, true))
            .on("DELETE", "user/{id}/app/{appCode}/follow/{type}/{code}", r -> followByPath(r, false))
            // a share promotion redeemed after its share (PromotionCodeRequest): code "<version>;<currency>;<id>"
            .on("POST", "user/{id}/app/{appCode}/promotioncode", r -> {
                String code = r.b("code");
                Item it = st.redeemSharePromotion(r.requireUser(r.p("id")), code.substring(code.lastIndexOf(';') + 1));
                return obj("success", true, "message", "\"" + it.title + "\" was added to your library");
            });
    }

    private String wishCode(Req r) {
        String c = r.b("bookCode");
        if (c.isEmpty()) c = r.b("issueCode");
        if (c.isEmpty()) c = itemCode(r.b("itemId"));
        return st.requireItem(c).code;
    }

    private boolean wished(Req r, String code) {
        User u = r.requireUser();
        synchronized (st) {
            return u.wishlist.containsKey(st.requireItem(code).code);
        }
    }

    private List<JsonObject> wishes(Req r, boolean magazines) {
        User u = r.requireUser();
        List<Item> list = new ArrayList<>();
        synchronized (st) {
            for (String code : u.wishlist.keySet()) {
                Item it = st.item(code);
                if (it != null && (it.kind == Kind.ISSUE) == magazines) list.add(it);
            }
        }
        int start = r.body().has("start") ? r.body().get("start").getAsInt() : 0;
        int length = r.body().has("length") ? r.body().get("length").getAsInt() : 50;
        return Store.page(list, start, length).stream().map(it -> legacyBook(r, it)).collect(Collectors.toList());
    }

    /**
     * The wish-list item a path names: a book (any item but a magazine issue) or a magazine issue;
     * a magazine code stands for its latest issue.
     */
    private Item wishItem(String type, String code) {
        if ("magazine".equals(type)) {
            Item it = st.item(code);
            if (it == null && st.magazine(code) != null) it = st.magazine(code).latest();
            if (it == null || it.kind != Kind.ISSUE) throw BackendServer.notFound("Magazine issue " + code);
            return it;
        }
        if ("book".equals(type)) {
            Item it = st.requireItem(code);
            if (it.kind == Kind.ISSUE) throw BackendServer.badRequest(code + " is a magazine issue, not a book");
            return it;
        }
        throw BackendServer.notFound("Wish list type " + type);
    }

    /**
     * The wish list of the shop service (WishListService): POST adds and DELETE removes a book or
     * magazine issue of the signed-in user, answering UserWishListInfo {"message": "Success"}; GET
     * on the type lists the user's wishes of that type.
     */
    private void shopWishList(BackendServer.Router rt) {
        rt
            .on("POST", "user/{id}/app/{appCode}/wishlist/{type}/{code}", r -> {
                User u = r.requireUser(r.p("id"));
                LibraryRoutes.wish(st, u, wishItem(r.p("type"), r.p("code")).code, true);
                return obj("message", "Success");
            })
            .on("DELETE", "user/{id}/app/{appCode}/wishlist/{type}/{code}", r -> {
                User u = r.requireUser(r.p("id"));
                LibraryRoutes.wish(st, u, wishItem(r.p("type"), r.p("code")).code, false);
                return obj("message", "Success");
            })
            .on("GET", "user/{id}/app/{appCode}/wishlist/{type}", r -> {
                User u = r.requireUser(r.p("id"));
                boolean magazines = "magazine".equals(r.p("type"));
                if (!magazines && !"book".equals(r.p("type"))) throw BackendServer.notFound("Wish list type " + r.p("type"));
                List<JsonObject> out = new ArrayList<>();
                synchronized (st) {
                    for (Map.Entry<String, String> e : u.wishlist.entrySet()) {
                        Item it = st.item(e.getKey());
                        if (it == null || (it.kind == Kind.ISSUE) != magazines) continue;
                        out.add(obj("code", it.code, "title", it.title, "author", st.author(it), "coverUrl", files.coverUrl(r, it),
                                "contentType", it.type(), "price", it.price, "currency", st.currency, "addedDate", e.getValue()));
                    }
                }
                return items(out);
            });
    }

    String followName(int type, String code) {
        if (code.startsWith("browse.")) code = code.substring(code.lastIndexOf('.') + 1);
        try {
            switch (type) {
                case 3: return st.authors.getOrDefault(Integer.parseInt(code), code);
                case 4: return st.publishers.getOrDefault(Integer.parseInt(code), code);
                case 5: return st.categories.containsKey(Integer.parseInt(code)) ? st.categories.get(Integer.parseInt(code)).name : code;
                case 2: return st.magazine(code) != null ? st.magazine(code).name : code;
                default: return st.item(code) != null ? st.item(code).title : code;
            }
        } catch (NumberFormatException e) {
            return code;
        }
    }

    /** Follows or unfollows a book (1), magazine (2), author (3), publisher (4) or category (5) that exists. */
    private Object follow(Req r, boolean on) {
        follow(r.requireUser(), r.body().has("type") ? r.body().get("type").getAsInt() : 0, r.b("code"), on);
        return obj(on ? "FollowResult" : "UnfollowResult", true);
    }

    /**
     * A follow named by the path: the type by name (book, magazine, author, publisher, category), or,
     * for a browse entry ("browse.author|bookpub|magpub|magazine.<id>"), by the entry's kind; the
     * follow keeps the code as sent (the follow list answers it back, the screen knows the entry by it).
     */
    private Object followByPath(Req r, boolean on) {
        User u = r.requireUser(r.p("id"));
        String code = r.p("code");
        String kind = code.startsWith("browse.") && code.split("\\.").length == 3 ? code.split("\\.")[1] : r.p("type");
        int type = List.of("book", "magazine", "author", "publisher", "category").indexOf(kind) + 1;
        if (kind.equals("bookpub") || kind.equals("magpub")) type = 4;
        follow(u, type, code, on);
        return envelope(obj("isSuccess", true, "code", code, "followed", on));
    }

    private void follow(User u, int type, String code, boolean on) {
        String id = code.startsWith("browse.") ? code.substring(code.lastIndexOf('.') + 1) : code;
        boolean known = type == 1 ? st.item(id) != null : type == 2 ? st.magazine(id) != null
                : type >= 3 && type <= 5 && !followName(type, id).equals(id);
        if (!known) throw BackendServer.notFound("Follow target " + type + "/" + code);
        synchronized (st) {
            java.util.Set<String> set = u.follows.computeIfAbsent(String.valueOf(type), k -> new java.util.LinkedHashSet<>());
            if (on) set.add(type <= 2 && id.equals(code) ? code.toUpperCase(Locale.ROOT) : code);
            else set.removeIf(c -> c.equalsIgnoreCase(code));
        }
    }

    // ================================================================ course hosts

    /** The corporate course hosts answer only a member of a corporate group (a seed user's "corporate"). */
    private static Req corporateMember(Req r) {
        String host = r.header("Host");
        User u = host != null && host.startsWith("corporate.") ? r.optionalUser() : null;
        if (host != null && host.startsWith("corporate.") && (u == null || u.corporate == null)) {
            throw new ApiException(403, 403, "This account belongs to no corporate group", "NotCorporate");
        }
        return r;
    }

    private void courses(BackendServer.Router rt) {
        rt
            .on("GET", "app/{appCode}/widgets/feature", r -> envelope(obj("title", "Courses", "widgets",
                    List.of(section(r, "skilllane.feature", "Courses", listUrl(r, "skilllane", "all", null), st.topChart("skilllane", 0, hideMature(r)))))))
            .on("GET", "app/{appCode}/widgets/explore", r -> items(st.categoriesOf("skilllane", 0).stream()
                    .map(c -> explore(r, "skilllane", c)).collect(Collectors.toList())))
            .on("GET", "app/{appCode}/widgets/search", r -> {
                List<Item> found = st.search("skilllane", r.q("keyword", ""), false, hideMature(r));
                List<JsonObject> page = v4Items(r, Store.page(found, r.qInt("start", 0), r.qInt("length", 20)));
                return envelope(obj("total", found.size(), "items", page, "widgets", page));
            })
            .on("GET", "app/{appCode}/course/{code}", r -> envelope(courseDetail(r, course(corporateMember(r).p("code")))))
            .on("GET", "app/{appCode}/skilllane/course/{code}", r -> envelope(courseDetail(r, course(r.p("code")))))
            .on("GET", "app/{appCode}/course/{code}/chapter/{chapterId}", r -> chapterStream(r, course(r.p("code")), r.pInt("chapterId")));
    }
}
