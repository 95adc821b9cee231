/*
 * Library side of the shop backend stand-in: the user library service (/userlibrary/) with
 * library list, add (free items), remove, sync, bookmarks, last pages, magazine subscriptions and
 * course access, also under the fixed host library-service.example; collections (/collection/);
 * the audio user service (/auuser/) with wish list, free audiobooks and chapters; and the content service
 * (/content/) that hands out the download URLs of what the user may read.
 */
package stubs.backend;

import static stubs.backend.BackendServer.envelope;
import static stubs.backend.BackendServer.items;
import static stubs.backend.BackendServer.obj;
import static stubs.backend.BackendServer.tree;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer.ApiException;
import stubs.backend.BackendServer.Req;
import stubs.backend.Store.Item;
import stubs.backend.Store.Kind;
import stubs.backend.Store.User;

final class LibraryRoutes {

    private final Store st;
    private final Content files;

    private LibraryRoutes(BackendServer s) {
        this.st = s.store;
        this.files = s.content;
    }

    static void register(BackendServer s) {
        LibraryRoutes v = new LibraryRoutes(s);
        v.userLibrary(s.router("userlibrary"));
        v.collections(s.router("collection"));
        v.audioUser(s.router("auuser"));
        v.librarySvc(s.router("userlibrary"));
        v.content(s.router("content"));
    }

    static JsonObject value(Object v) {
        return envelope(obj("value", v));
    }

    /** Adds or removes an item on the wish list. */
    static void wish(Store st, User u, String code, boolean on) {
        synchronized (st) {
            if (on) u.wishlist.putIfAbsent(code, Store.now());
            else if (u.wishlist.remove(code) == null) throw BackendServer.notFound("Wish list item " + code);
        }
    }

    /** One library entry in the fields of the app's library models (LibraryIssueInfo / UserLibraryInfo). */
    JsonObject libraryItem(Req r, User u, Store.LibraryEntry e) {
        Item it = st.item(e.code);
        if (it == null) return obj("code", e.code, "issueCode", e.code, "addedDate", e.addedDate, "isRemove", false);
        return obj("code", it.code, "issueCode", it.kind == Kind.AUDIO ? String.valueOf(it.id) : it.code, "bookCode", it.kind == Kind.ISSUE ? "" : it.code,
                "title", it.title, "name", it.title, "smallTitle", it.kind == Kind.ISSUE ? it.issueName : it.title,
                "kind", it.kind.ordinal(), "itemType", it.type().substring(0, 1).toUpperCase() + it.type().substring(1), "contentType", it.type(),
                "magazineCode", it.magazine == null ? "" : it.magazine.code,
                "magazineName", it.magazine == null ? it.title : it.magazine.name, "displayTitleReader", it.title,
                "author", st.author(it), "narrator", it.narrator,
                "coverImageUrl", files.coverUrl(r, it), "coverUrl", files.coverUrl(r, it),
                "addedDate", e.addedDate, "lastOpen", e.lastOpen, "issueDate", Store.isoDate(it.releaseDate),
                "supportsPdf", "pdf".equals(it.format) || it.kind == Kind.ISSUE, "supportsEpub", "epub".equals(it.format),
                "supportsGreelane", false, "isDisney", it.disney, "isMatureContent", it.mature,
                "audioId", it.kind == Kind.AUDIO ? it.id : 0, "audioBookID", it.kind == Kind.AUDIO ? it.id : 0,
                "permissionLevel", st.buffetItems.contains(it.code) ? st.buffetMinLevel : 0,
                "isBuffet", "buffet".equals(e.source), "isALaCarte", !"buffet".equals(e.source),
                "source", e.source, "isRemove", false, "revision", 1);
    }

    List<JsonObject> library(Req r, User u) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (st) {
            for (Store.LibraryEntry e : u.library.values()) out.add(libraryItem(r, u, e));
        }
        return out;
    }

    /** The first non-empty of several member names a client may use for the same thing. */
    static String any(JsonObject o, String... names) {
        for (String n : names) {
            JsonElement e = o.get(n);
            if (e != null && !e.isJsonNull() && !e.getAsString().isEmpty()) return e.getAsString();
        }
        return "";
    }

    static boolean flag(JsonObject o, String... names) {
        for (String n : names) {
            JsonElement e = o.get(n);
            if (e != null && !e.isJsonNull()) return e.getAsBoolean();
        }
        return false;
    }

    /**
     * Applies the app's changes to the library: removals always, additions only of items the
     * user may read (free, owned or in the plan). Answers whether every change was applied.
     */
    boolean sync(User u, JsonArray changes) {
        boolean all = true;
        if (changes == null) return true;
        for (JsonElement e : changes) {
            JsonObject c = e.getAsJsonObject();
            String code = any(c, "issueCode", "bookCode", "code", "itemCode");
            Item it = st.item(code) != null ? st.item(code) : st.audioById(code);
            if (flag(c, "isRemove", "isRemoved", "remove", "removed")) {
                st.removeFromLibrary(u, code);
            } else if (it != null && (it.isFree() || st.owns(u, it) || st.inBuffet(u, it))) {
                st.addFree(u, it);
            } else {
                all = false;
            }
        }
        return all;
    }

    // ---------------------------------------------------------------- user library service

    private void userLibrary(BackendServer.Router rt) {
        rt
            .on("GET", "user/{id}/app/{appCode}/library", r -> {
                User u = r.requireUser(r.p("id"));
                return envelope(obj("isTestUser", u.globalTest, "canBuyClassicSubscription", true, "items", library(r, u)));
            })
            .on("GET", "user/{id}/app/{appCode}/magazines/library", r -> {
                User u = r.requireUser(r.p("id"));
                List<JsonObject> list = library(r, u);
                list.removeIf(o -> !"magazine".equals(o.get("contentType").getAsString()) && !"newspaper".equals(o.get("contentType").getAsString()));
                return envelope(obj("lastestSyncLibrary", Store.now(), "items", list));
            })
            .on("GET", "app/{appCode}/user/{id}/library/{code}", r -> {
                User u = r.requireUser(r.p("id"));
                return value(st.owns(u, st.requireItem(r.p("code"))));
            })
            .on("PUT", "app/{appCode}/user/{id}/library/{code}", r -> {
                User u = r.requireUser(r.p("id"));
                st.addFree(u, st.requireItem(r.p("code")));
                return value(true);
            })
            .on("DELETE", "app/{appCode}/user/{id}/library/{code}", r -> {
                User u = r.requireUser(r.p("id"));
                if (!st.removeFromLibrary(u, r.p("code"))) throw BackendServer.notFound("Library item " + r.p("code"));
                return value(true);
            })
            .on("POST", "app/{appCode}/user/{id}/purchase/{code}", r -> {
                User u = r.requireUser(r.p("id"));
                Item it = st.requireItem(r.p("code"));
                if (!it.isFree()) throw new ApiException(402, 402, "\"" + it.title + "\" is not free", "NotFree");
                st.addFree(u, it);
                return envelope(obj("isSuccess", true, "userMessage", "\"" + it.title + "\" was added to your library"));
            })
            .on("POST", "app/{appCode}/user/{id}/library/sync", r -> {
                User u = r.requireUser(r.p("id"));
                JsonElement items = r.body().get("items");
                return value(sync(u, items == null || !items.isJsonArray() ? null : items.getAsJsonArray()));
            })
            .on("POST", "app/{appCode}/user/{id}/library/initsync", r -> {
                User u = r.requireUser(r.p("id"));
                JsonElement removed = r.body().get("removedItems");
                if (removed != null && removed.isJsonArray()) {
                    for (JsonElement e : removed.getAsJsonArray()) {
                        st.removeFromLibrary(u, any(e.getAsJsonObject(), "bookCode", "issueCode", "code", "itemCode"));
                    }
                }
                return value(true);
            })
            .on("GET", "app/{appCode}/user/{id}/bookmark/{code}", r -> {
                User u = r.requireUser(r.p("id"));
                synchronized (st) {
                    return items(new ArrayList<>(u.bookmarks.getOrDefault(st.requireItem(r.p("code")).code, new ArrayList<>())));
                }
            })
            .on("POST", "app/{appCode}/user/{id}/bookmark/{code}", r -> {
                User u = r.requireUser(r.p("id"));
                Item it = st.requireItem(r.p("code"));
                synchronized (st) {
                    List<JsonObject> marks = u.bookmarks.computeIfAbsent(it.code, k -> new ArrayList<>());
                    int page = r.body().has("pageIndex") ? r.body().get("pageIndex").getAsInt() : 0;
                    marks.removeIf(m -> m.get("pageIndex").getAsInt() == page);
                    marks.add(obj("bookmarkId", it.code + "-" + page, "bookCode", it.code, "markName", r.b("markName"),
                            "pageIndex", page, "chapterIndex", r.body().has("chapterIndex") ? r.body().get("chapterIndex").getAsInt() : 0,
                            "amountPage", r.body().has("amountPage") ? r.body().get("amountPage").getAsInt() : it.pages,
                            "type", r.b("type"), "date", Store.now()));
                }
                return value(true);
            })
            .on("PUT", "app/{appCode}/user/{id}/bookmark/{code}", r -> {
                User u = r.requireUser(r.p("id"));
                Item it = st.requireItem(r.p("code"));
                int page = r.body().has("pageIndex") ? r.body().get("pageIndex").getAsInt() : -1;
                synchronized (st) {
                    for (JsonObject m : u.bookmarks.getOrDefault(it.code, new ArrayList<>())) {
                        if (m.get("pageIndex").getAsInt() == page) {
                            m.addProperty("markName", r.b("markName"));
                            return value(true);
                        }
                    }
                }
                throw BackendServer.notFound("Bookmark on page " + page);
            })
            .on("GET", "app/{appCode}/user/{id}/progress/{code}/{type}/{page}", r -> {
                User u = r.requireUser(r.p("id"));
                Item it = st.requireItem(r.p("code"));
                synchronized (st) {
                    u.lastPages.put(it.code, obj("bookmarkId", it.code, "bookCode", it.code, "type", r.p("type"),
                            "pageIndex", r.pInt("page"), "date", Store.now()));
                    Store.LibraryEntry e = u.library.get(it.code);
                    if (e != null) e.lastOpen = Store.now();
                }
                return envelope(obj("isSuccess", true, "userMessage", ""));
            })
            .on("GET", "app/{appCode}/user/{id}/lastpage/{bookmarkId}", r -> {
                User u = r.requireUser(r.p("id"));
                synchronized (st) {
                    JsonObject last = u.lastPages.get(r.p("bookmarkId").toUpperCase());
                    if (last == null) throw BackendServer.notFound("Last page of " + r.p("bookmarkId"));
                    return envelope(last);
                }
            })
            .on("GET", "user/{id}/app/{appCode}/subscription/all", r -> items(AccountRoutes.subscriptions(st, r.requireUser(r.p("id")))))
            .on("PUT", "app/{appCode}/user/{id}/magazine/subscription/{code}", r -> {
                User u = r.requireUser(r.p("id"));
                Store.Magazine m = st.magazine(r.p("code"));
                if (m == null) throw BackendServer.notFound("Magazine " + r.p("code"));
                // Following a magazine's new issues is part of a plan; a paid subscription is bought through Google Play.
                if (u.permissionLevel() < st.buffetMinLevel) {
                    throw new ApiException(402, 402, "Subscribing to " + m.name + " needs a plan or a paid subscription", "NotPaid");
                }
                synchronized (st) {
                    u.subscriptions.putIfAbsent(m.code, Store.now());
                }
                return value(true);
            })
            .on("DELETE", "app/{appCode}/user/{id}/magazine/subscription/{code}", r -> {
                User u = r.requireUser(r.p("id"));
                synchronized (st) {
                    Store.Magazine m = st.magazine(r.p("code"));
                    if (m == null || u.subscriptions.remove(m.code) == null) throw BackendServer.notFound("Subscription " + r.p("code"));
                }
                return value(true);
            })
            // purchase checks
            .on("GET", "user/{id}/app/{appCode}/canPurchase", r -> {
                User u = r.requireUser(r.p("id"));
                // a magazine's subscription (its product id) can always be bought: it adds issues
                for (Store.Magazine m : st.magazines.values()) {
                    if (Store.subscriptionProductId(m).equals(r.q("purchaseCode", ""))) {
                        JsonObject res = obj("isSuccess", true, "canPurchase", true, "resultCode", 0, "message", "");
                        JsonObject out = envelope(res);
                        out.add("result", res);
                        return out;
                    }
                }
                Item it = st.requireItem(r.q("purchaseCode", ""));
                boolean owned = st.owns(u, it);
                JsonObject res = obj("isSuccess", !owned, "canPurchase", !owned, "resultCode", owned ? 1 : 0,
                        "message", owned ? "\"" + it.title + "\" is already in your library" : "");
                JsonObject out = envelope(res);
                out.add("result", res);
                return out;
            })
            .on("POST", "app/{appCode}/user/{id}/preparepurchase/google/oneprice", r -> {
                User u = r.requireUser(r.p("id"));
                Item it = st.requireItem(r.b("bookCode"));
                return value(!st.owns(u, it) && !it.isFree() && it.productId().equals(r.b("productId")));
            })
            .on("GET", "app/{appCode}/user/{id}/promotion/{code}", r -> {
                User u = r.requireUser(r.p("id"));
                Item promo = st.sharePromotionItem(r.p("code"));
                Item it = promo != null ? promo : st.redeemCode(u, r.p("code"));
                return envelope(obj("title", it.title, "subTitle", st.author(it), "coverUrl", files.coverUrl(r, it),
                        "detail", it.summary, "shareLink", r.url("shopv4", "app/" + ShopRoutes.app(r) + "/book/" + it.code)));
            })
            // courses
            .on("GET", "app/{appCode}/user/{id}/course/{code}", r -> {
                User u = r.requireUser(r.p("id"));
                boolean owned = st.owns(u, course(r.p("code")));
                return envelope(obj("isSuccess", owned, "userMessage", owned ? "" : "Not purchased"));
            })
            .on("GET", "app/{appCode}/user/{id}/course/{code}/canpurchase", r -> {
                User u = r.requireUser(r.p("id"));
                return value(!st.owns(u, course(r.p("code"))));
            })
            .on("GET", "app/{appCode}/user/{id}/course/{code}/result", r -> {
                User u = r.requireUser(r.p("id"));
                Item it = course(r.p("code"));
                return envelope(obj("courseId", it.code, "title", it.title, "isPurchased", st.owns(u, it),
                        "chapterCount", it.chapters.size(), "completedChapterCount", 0));
            })
            .on("GET", "app/{appCode}/user/{id}/course/{code}/chapter/{chapterId}", r -> {
                User u = r.requireUser(r.p("id"));
                Item it = course(r.p("code"));
                Store.Chapter ch = Content.chapter(it, r.pInt("chapterId"));
                if (!ch.free) st.requireRead(u, it);
                String url = files.chapterUrl(r, it, ch);
                return envelope(obj("courseId", it.code, "chapterId", ch.id, "urls", List.of(url), "duration", ch.seconds));
            });
    }

    Item course(String code) {
        Item it = st.requireItem(code);
        if (it.kind != Kind.COURSE) throw BackendServer.notFound("Course " + code);
        return it;
    }

    // ---------------------------------------------------------------- collections (shelves)

    private void collections(BackendServer.Router rt) {
        rt
            .on("GET", "app/{appCode}/user/{id}/collection", r -> items(collectionList(r.requireUser(r.p("id")))))
            .on("POST", "app/{appCode}/user/{id}/collection/sync", r -> {
                User u = r.requireUser(r.p("id"));
                JsonElement items = r.body().get("items");
                synchronized (st) {
                    if (items != null && items.isJsonArray()) {
                        for (JsonElement e : items.getAsJsonArray()) {
                            JsonObject c = e.getAsJsonObject();
                            String action = any(c, "actionValue", "action");
                            int id = c.has("collectionId") && !c.get("collectionId").isJsonNull() ? c.get("collectionId").getAsInt() : 0;
                            if (id <= 0) id = u.collections.keySet().stream().mapToInt(x -> x).max().orElse(0) + 1;
                            // Status values of the app: 3 = deleted; anything else creates or updates.
                            if ("3".equals(action)) {
                                u.collections.remove(id);
                                continue;
                            }
                            JsonArray codes = new JsonArray();
                            JsonElement bc = c.has("bookCodes") ? c.get("bookCodes") : c.get("BookCodes");
                            if (bc != null && bc.isJsonArray()) {
                                for (JsonElement b : bc.getAsJsonArray()) {
                                    if (u.library.containsKey(b.getAsString())) codes.add(b.getAsString());
                                }
                            }
                            u.collections.put(id, obj("collectionId", id, "collectionName", any(c, "collectionName"),
                                    "actionTimeUtc", any(c, "actionTimeUtc").isEmpty() ? Store.now() : any(c, "actionTimeUtc"),
                                    "bookCodes", codes));
                        }
                    }
                }
                return items(collectionList(u));
            });
    }

    List<JsonObject> collectionList(User u) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (st) {
            for (Map.Entry<Integer, JsonObject> e : u.collections.entrySet()) {
                JsonObject c = e.getValue().deepCopy();
                List<JsonObject> details = new ArrayList<>();
                for (JsonElement b : c.getAsJsonArray("bookCodes")) {
                    details.add(obj("issueCode", b.getAsString(), "collectionName", c.get("collectionName").getAsString(), "status", 0));
                }
                c.add("items", BackendServer.tree(details));
                c.addProperty("shelfName", c.get("collectionName").getAsString());
                out.add(c);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- audio user service

    /** The chapters of an audiobook (AudioChapterInfo); URLs only for a user who may listen. */
    JsonObject chapters(Req r, Item it, User u) {
        boolean access = st.canRead(u, it);
        List<JsonObject> list = new ArrayList<>();
        int n = 0;
        for (Store.Chapter c : it.chapters) {
            list.add(obj("chapter", c.id, "chapterNumber", ++n, "title", c.title, "revision", 1, "duration", c.seconds,
                    "size", Content.wav(c.seconds).length, "audioId", it.id, "url", access ? files.chapterUrl(r, it, c) : ""));
        }
        return envelope(obj("audioId", it.id, "revision", 1, "canListen", access, "items", list));
    }

    /** The download of a whole audiobook (AudioItemResult): every chapter URL, after the entitlement check. */
    JsonObject download(Req r, Item it, User u) {
        st.requireRead(u, it);
        List<JsonObject> list = new ArrayList<>();
        int n = 0;
        for (Store.Chapter c : it.chapters) {
            list.add(obj("chapter", c.id, "chapterNumber", ++n, "title", c.title, "revision", 1, "url", files.chapterUrl(r, it, c)));
        }
        return envelope(obj("audioId", it.id, "code", it.code, "title", it.title, "revision", 1,
                "url", list.isEmpty() ? "" : list.get(0).get("url").getAsString(), "expireDate", Store.now(), "items", list));
    }

    Item audio(String id) {
        Item it = st.requireItem(id);
        if (it.kind != Kind.AUDIO) throw BackendServer.notFound("Audiobook " + id);
        return it;
    }

    private void audioUser(BackendServer.Router rt) {
        rt
            .on("POST", "app/{appCode}/user/{userId}/getfree/{audioId}", r -> {
                User u = r.requireUser(r.p("userId"));
                Item it = st.requireItem(r.p("audioId"));
                st.addFree(u, it);
                return envelope(obj("isSuccess", true, "value", true, "audioId", it.id, "code", it.code));
            })
            .on("POST", "app/{appCode}/user/{userId}/wishlist/add/{id}", r -> {
                User u = r.requireUser(r.p("userId"));
                Item it = st.requireItem(r.p("id"));
                wish(st, u, it.code, true);
                return envelope(obj("isSuccess", true, "value", true, "isWish", true));
            })
            .on("DELETE", "app/{appCode}/user/{userId}/wishlist/delete/{id}", r -> {
                User u = r.requireUser(r.p("userId"));
                wish(st, u, st.requireItem(r.p("id")).code, false);
                return envelope(obj("isSuccess", true, "value", true));
            })
            .on("GET", "app/{appCode}/user/{userId}/wishlist/status/{id}", r -> {
                User u = r.requireUser(r.p("userId"));
                Item it = st.requireItem(r.p("id"));
                boolean on;
                synchronized (st) {
                    on = u.wishlist.containsKey(it.code);
                }
                return envelope(obj("isSuccess", true, "value", on, "isWish", on, "isWishList", on));
            })
            .on("GET", "app/{appCode}/user/{userId}/wishlist", r -> {
                User u = r.requireUser(r.p("userId"));
                List<JsonObject> list = new ArrayList<>();
                synchronized (st) {
                    for (Map.Entry<String, String> e : u.wishlist.entrySet()) {
                        Item it = st.item(e.getKey());
                        if (it == null || it.kind != Kind.AUDIO) continue;
                        list.add(obj("id", it.id, "code", it.code, "audioId", it.kind == Kind.AUDIO ? it.id : 0, "title", it.title,
                                "name", it.title, "author", st.author(it), "authorName", st.author(it), "coverUrl", files.coverUrl(r, it), "imageUrl", files.coverUrl(r, it),
                                "contentType", it.type(), "isFree", it.isFree(), "price", it.price, "currency", st.currency,
                                "paysBuyProductId", it.productId(), "addedDate", e.getValue(),
                                // the audio service's link of the audiobook ends in its id
                                "linkUrl", it.kind == Kind.AUDIO ? r.url("shopv4", "app/" + r.p("appCode") + "/audio/" + it.id) : ""));
                    }
                }
                // the wish-list screen reads the list as the audio service's widgets
                return envelope(obj("items", list, "widgets", list));
            })
            .on("GET", "user/{userId}/canpurchase/{audioId}", r -> {
                User u = r.requireUser(r.p("userId"));
                Item it = st.requireItem(r.p("audioId"));
                boolean can = !st.owns(u, it) && !it.isFree();
                return envelope(obj("isSuccess", can, "value", can, "canPurchase", can));
            })
            .on("GET", "app/{appCode}/audio/{audioId}/download/mp4", r -> download(r, audio(r.p("audioId")), r.requireUser()))
            .on("GET", "app/{appCode}/audio/{audioId}/chapters", r -> chapters(r, audio(r.p("audioId")), r.optionalUser()))
            .on("GET", "app/{appCode}/user/{userId}/library/{audioId}/chapters", r -> {
                User u = r.requireUser(r.p("userId"));
                Item it = audio(r.p("audioId"));
                st.requireRead(u, it);
                return chapters(r, it, u);
            })
            .on("GET", "app/{appCode}/user/{userId}/library/{audioId}/download", r ->
                    download(r, audio(r.p("audioId")), r.requireUser(r.p("userId"))));
    }

    /** Library audio chapters, downloads and revisions (the paths of the fixed host library-service.example). */
    private void librarySvc(BackendServer.Router rt) {
        rt
            .on("GET", "user/{userId}/app/library/audio/{audioId}/chapters", r -> {
                User u = r.requireUser(r.p("userId"));
                Item it = audio(r.p("audioId"));
                st.requireRead(u, it);
                return chapters(r, it, u);
            })
            .on("GET", "user/{userId}/app/library/audio/{audioId}/download", r -> download(r, audio(r.p("audioId")), r.requireUser(r.p("userId"))))
            .on("GET", "user/{userId}/app/library/audio/{audioId}/revision", r -> {
                r.requireUser(r.p("userId"));
                audio(r.p("audioId"));
                return value(1);
            });
    }

    // ---------------------------------------------------------------- content service

    /** The file list of pages first..last (source page indexes, 0 = the cover) of an item (FileInfo). */
    List<JsonObject> pages(Req r, Item it, int first, int last) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = Math.max(0, first); i <= Math.min(it.pages - 1, last); i++) {
            String url = files.pageUrl(r, it, i + 1);
            out.add(obj("fileId", i, "id", i, "primaryUrl", url, "url", url, "fileName", "page_" + (i + 1) + ".pdf",
                    "pageIndex", i + 1, "sourcePageIndex", i));
        }
        return out;
    }

    /** An issue's page list (plist, PListInfo): each page's source index, name and crop inset. */
    static List<JsonObject> plist(int pages) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < pages; i++) {
            out.add(obj("pageIndex", i, "pageName", i == 0 ? "Cover" : String.valueOf(i + 1), "inset", List.of(0, 0, 0, 0)));
        }
        return out;
    }

    /** The page range (source page indexes) of an "id" query: "3", "0-4" or "1,2,5". */
    static int[] range(String id, int pages) {
        if (id == null || id.isEmpty()) return new int[]{0, pages - 1};
        if (id.contains("-")) {
            String[] p = id.split("-");
            return new int[]{Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim())};
        }
        int min = Integer.MAX_VALUE;
        int max = 0;
        for (String s : id.split(",")) {
            int n = Integer.parseInt(s.trim());
            min = Math.min(min, n);
            max = Math.max(max, n);
        }
        return new int[]{min, max};
    }

    /** The sample config of a book or issue (ConfigRequest): its first page as the sample. */
    JsonObject sampleConfig(Req r, Item it) {
        String url = files.sampleUrl(r, it);
        List<JsonObject> pages = List.of(obj("sourcePageIndex", 0, "pageIndex", 1, "filePath", url, "url", url));
        JsonObject answer = envelope(obj("items", pages, "metadataUrl", url, "isViewerConfigEnabled", true, "pageCount", 1));
        // The reader reads this answer whole as the sample's page list (PlistManager -> PListInfo).
        answer.add("pages", tree(plist(1)));
        return answer;
    }

    /** Freemium state (FreemiumConfig): whether today's free reading started, and the time left ("HH:mm:ss"). */
    JsonObject freemium(User u) {
        int left = st.freemiumRemaining(u);
        boolean started = u != null && u.freemiumStarted != null;
        String hms = String.format(java.util.Locale.US, "%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60);
        return envelope(obj("isStartedRead", started, "timeRemain", hms, "displayVipFreeTime", left,
                "extendCount", u == null ? 0 : u.freemiumExtends,
                "maxExtendCount", st.seed.getAsJsonObject("freemium").get("maxExtendsPerDay").getAsInt(),
                "items", Store.strings(st.freemiumItems())));
    }

    private void content(BackendServer.Router rt) {
        rt
            .on("GET", "app/{appCode}/freemium/config", r -> freemium(r.optionalUser()))
            .on("POST", "app/{appCode}/freemium/read/start", r -> {
                User u = r.requireUser();
                if (st.freemiumRemaining(u) <= 0) throw new ApiException(403, 403, "No free reading time is left today", "FreemiumTimeUp");
                st.freemiumStart(u);
                return freemium(u);
            })
            .on("POST", "app/{appCode}/freemium/time/extend", r -> {
                User u = r.requireUser();
                st.freemiumExtend(u);
                return freemium(u);
            })
            .on("GET", "app/{appCode}/book/{code}/download/pdf/sample/contentAssets", r -> {
                Item it = st.requireItem(r.p("code"));
                String url = files.sampleUrl(r, it);
                return items(List.of(obj("fileId", 0, "id", 0, "primaryUrl", url, "url", url, "fileName", "sample.pdf")));
            })
            .on("GET", "app/{appCode}/book/{code}/download/pdf/sample", r -> sampleConfig(r, st.requireItem(r.p("code"))))
            .on("GET", "app/{appCode}/book/{path}", r -> {
                String path = r.p("path");
                if (!path.endsWith("/download/pdf/sample")) return null;
                return sampleConfig(r, st.requireItem(path.substring(0, path.indexOf('/'))));
            })
            .on("GET", "issue/{code}/content/asset/urls", r -> {
                Item it = st.requireItem(r.p("code"));
                st.requireRead(r.requireUser(), it);
                int[] range = range(r.q("id", ""), it.pages);
                return items(pages(r, it, range[0], range[1]));
            })
            .on("GET", "app/{appCode}/issue/{code}/content/page/pdf/urls", r -> {
                Item it = st.requireItem(r.p("code"));
                st.requireRead(r.requireUser(), it);
                int[] range = range(r.q("id", ""), it.pages);
                return items(pages(r, it, range[0], range[1]));
            })
            .on("GET", "app/{appCode}/issue/{code}/download/pdf", r -> {
                Item it = st.requireItem(r.p("code"));
                st.requireRead(r.requireUser(), it);
                String url = files.pdfUrl(r, it);
                JsonObject answer = envelope(obj("code", it.code, "url", url, "downloadUrl", url, "pageCount", it.pages,
                        "fileSize", files.pdf(it, 1, it.pages).length, "revision", 1, "format", "pdf"));
                // The reader reads this answer whole as the issue's page list (PlistManager -> PListInfo).
                answer.add("pages", tree(plist(it.pages)));
                return answer;
            })
            .on("GET", "app/{appCode}/issue/{code}/download/epub", r -> {
                Item it = st.requireItem(r.p("code"));
                if (!"epub".equals(it.format)) throw BackendServer.notFound("EPUB of " + it.code);
                st.requireRead(r.requireUser(), it);
                String url = files.epubUrl(r, it);
                return envelope(obj("code", it.code, "url", url, "downloadUrl", url, "status", 1, "isReady", true,
                        "fileSize", files.epub(it).length, "revision", 1, "format", "epub"));
            })
            .on("GET", "app/{appCode}/magazineissue/{code}/previewurls", r -> {
                Item it = st.requireItem(r.p("code"));
                String url = files.sampleUrl(r, it);
                return items(List.of(obj("pageIndex", 1, "url", url, "imageUrl", files.coverUrl(r, it))));
            })
            .on("GET", "app/{appCode}/{itemType}/{code}/itemurl", r -> {
                Item it = st.requireItem(r.p("code"));
                st.requireRead(r.requireUser(), it);
                String url = it.kind == Kind.AUDIO || it.kind == Kind.COURSE ? files.chapterUrl(r, it, it.chapters.get(0))
                        : "epub".equals(it.format) ? files.epubUrl(r, it) : files.pdfUrl(r, it);
                return envelope(obj("code", it.code, "itemType", r.p("itemType"), "url", url, "format", it.format));
            })
            .on("GET", "app/{appCode}/audio/{audioId}/download", r -> download(r, audio(r.p("audioId")), r.requireUser()))
            .on("GET", "app/{appCode}/audio/{audioId}/chapters", r -> chapters(r, audio(r.p("audioId")), r.optionalUser()))
            .on("GET", "{type}/{code}/IsAlacarte", r -> {
                Item it = st.requireItem(r.p("code"));
                boolean buffet = st.buffetItems.contains(it.code);
                return envelope(obj("code", it.code, "isAlacarte", !it.isFree(), "isBuffet", buffet, "value", !it.isFree(),
                        "price", it.price, "currency", st.currency));
            });
    }
}
