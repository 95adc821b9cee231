/*
 * The remaining services of the shop backend stand-in: messages and their read state
 * (/message/), push registration (/push/), Google Play purchase submission and prices
 * (/payment/), purchase, event and ad logs (userpurchaselog.example, /account/), carrier billing
 * (billing.example, charging.example: no carrier is connected, so it charges nothing) and the
 * article feed (api.feedservice.example).
 */
package stubs.backend;

import static stubs.backend.BackendServer.envelope;
import static stubs.backend.BackendServer.items;
import static stubs.backend.BackendServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import stubs.backend.BackendServer.ApiException;
import stubs.backend.BackendServer.Req;
import stubs.backend.Store.Item;
import stubs.backend.Store.Kind;
import stubs.backend.Store.User;

/**
 * Routes requests for messages, push registration, purchases and prices, logs, billing and the
 * article feed: register builds one instance that shares the server's Store and Content and
 * attaches handlers to seven routers. Handlers that read or change the Store's lists, its users'
 * sets or a user's push tokens lock on the Store object first. Message lists sort by descending
 * id, then filter by owner, notification flag, auto-display and the anchor window, stopping at the
 * requested length; message read state sits in per-user sets, notification read state in one
 * store-wide set. Purchase log entries are skipped as already logged when their key fields match
 * an earlier entry's as strings. Feed articles are rebuilt from seed data on each request, sorted
 * by publication string newest first, then paged, with a page size of zero or less taken as 10 and
 * a page below 1 taken as 1.
 */
final class MiscRoutes {

    private final Store st;
    private final Content files;

    private MiscRoutes(BackendServer s) {
        this.st = s.store;
        this.files = s.content;
    }

    static void register(BackendServer s) {
        MiscRoutes v = new MiscRoutes(s);
        v.messages(s.router("message"));
        v.push(s.router("push"));
        v.payment(s.router("payment"));
        v.purchaseLog(s.router("purchaselog"));
        v.eventLogs(s.router("account"));
        v.billing(s.router("billing"));
        v.feed(s.router("feed"));
    }

    // ---------------------------------------------------------------- messages

    /**
     * Messages of the app (no userId) or of one user, newest first. "limit" is "anchor,direction":
     * direction "n" gives the messages after the anchor id, "o" those before it; two numbers give
     * the ids between them; anchor 0 means from the newest. The notifications' first page comes as
     * "direction,anchor" ("n,0").
     */
    List<JsonObject> messages(Req r, Integer userId, boolean notifications) {
        String[] lim = r.q("limit", "0,o").split(",");
        if (lim.length > 1 && lim[0].trim().matches("[no]")) lim = new String[] {lim[1], lim[0]};
        int anchor = parse(lim[0]);
        String dir = lim.length > 1 ? lim[1].trim() : "o";
        int length = r.qInt("length", 20);
        boolean autoOnly = Boolean.parseBoolean(r.q("autoDisplayOnly", "false"));
        User u = userId == null ? null : st.user(userId);
        List<JsonObject> out = new ArrayList<>();
        synchronized (st) {
            List<JsonObject> sorted = st.messages.stream()
                    .sorted(Comparator.comparingInt((JsonObject m) -> m.get("id").getAsInt()).reversed()).collect(Collectors.toList());
            for (JsonObject m : sorted) {
                int id = m.get("id").getAsInt();
                boolean mine = m.has("userId") ? userId != null && m.get("userId").getAsInt() == userId : userId == null;
                boolean isNote = m.has("notification") && m.get("notification").getAsBoolean();
                if (!mine || isNote != notifications) continue;
                if (autoOnly && !(m.has("autoDisplay") && m.get("autoDisplay").getAsBoolean())) continue;
                if ("n".equals(dir) && id <= anchor) continue;
                if ("o".equals(dir) && anchor > 0 && id >= anchor) continue;
                if (dir.matches("\\d+") && !(id > anchor && id <= parse(dir))) continue;
                boolean read = notifications ? st.readNotifications.contains(id) : u != null && u.readMessages.contains(id);
                Item target = m.has("target") ? st.item(m.get("target").getAsString()) : null;
                // the app's own link to the item (scheme://shop/book|magazine|audio|course/code), as its deep links and pushes name items
                String link = target == null ? "" : "melnevex://shop/" + (target.kind == Kind.ISSUE ? "magazine" : target.kind.name().toLowerCase(Locale.ROOT)) + "/" + target.code;
                if (notifications) {
                    out.add(obj("id", id, "appCode", ShopRoutes.app(r), "senderId", 1, "title", m.get("title").getAsString(),
                            "sendDate", m.get("date").getAsString(), "detail", m.get("body").getAsString(), "linkUrl", link, "isRead", read));
                } else {
                    out.add(obj("id", id, "senderId", 1, "title", m.get("title").getAsString(), "subTitle", "",
                            "isRead", read, "expiredDate", null, "date", m.get("date").getAsString(), "body", m.get("body").getAsString(),
                            "imageUrl", target == null ? "" : files.coverUrl(r, target), "imageWidth", 120, "imageHeight", 170,
                            "linkUrl", link, "imageLinks", new JsonArray(),
                            "isAutoDisplay", m.has("autoDisplay") && m.get("autoDisplay").getAsBoolean()));
                }
                if (out.size() >= length) break;
            }
        }
        return out;
    }

    static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** How many messages are newer than the id the app last saw. */
    JsonObject newCount(Integer userId, int afterId) {
        int n = 0;
        User u = userId == null ? null : st.user(userId);
        synchronized (st) {
            for (JsonObject m : st.messages) {
                boolean mine = m.has("userId") ? userId != null && m.get("userId").getAsInt() == userId : userId == null;
                int id = m.get("id").getAsInt();
                if (mine && id > afterId && (u == null || !u.readMessages.contains(id))) n++;
            }
        }
        return envelope(obj("value", n, "count", n));
    }

    private void messages(BackendServer.Router rt) {
        rt
            .on("GET", "app/{appCode}/appmessage/messages", r -> items(messages(r, null, false)))
            .on("GET", "app/{appCode}/user/{id}/messages", r -> items(messages(r, r.requireUser(r.p("id")).id, false)))
            .on("GET", "app/{appCode}/user/{id}/notifications", r -> items(messages(r, r.requireUser(r.p("id")).id, true)))
            .on("GET", "app/{appCode}/appmessage/newmessagecount", r -> newCount(null, r.qInt("afterId", 0)))
            .on("GET", "app/{appCode}/user/{id}/newmessagecount", r -> newCount(r.requireUser(r.p("id")).id, r.qInt("afterId", 0)))
            .on("POST", "app/{appCode}/user/{id}/message/{messageId}/read", r -> {
                User u = r.requireUser(r.p("id"));
                int mid = r.pInt("messageId");
                synchronized (st) {
                    boolean known = st.messages.stream().anyMatch(m -> m.get("id").getAsInt() == mid
                            && (!m.has("userId") || m.get("userId").getAsInt() == u.id));
                    if (!known) throw BackendServer.notFound("Message " + mid);
                    u.readMessages.add(mid);
                }
                return envelope(obj("isSuccess", true, "userMessage", ""));
            })
            .on("POST", "app/{appCode}/notifications/{messageId}/read", r -> {
                User u = r.requireUser();
                int mid = r.pInt("messageId");
                synchronized (st) {
                    boolean known = st.messages.stream().anyMatch(m -> m.get("id").getAsInt() == mid && m.has("userId")
                            && m.get("userId").getAsInt() == u.id && m.has("notification"));
                    if (!known) throw BackendServer.notFound("Notification " + mid);
                    st.readNotifications.add(mid);
                }
                return envelope(obj("isSuccess", true, "userMessage", ""));
            });
    }

    // ---------------------------------------------------------------- push

    private void push(BackendServer.Router rt) {
        rt
            .on("PUT", "app/{appCode}/user/{id}/gcm/deviceToken/{deviceToken}", r -> {
                // the app's push client sends no token here: the path names the user
                User u;
                synchronized (st) {
                    u = st.users.get(r.pInt("id"));
                }
                if (u == null) throw BackendServer.notFound("User " + r.p("id"));
                synchronized (st) {
                    u.pushTokens.put(r.p("deviceToken"), LocalDate.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))
                            + "|" + r.b("deviceInfo") + "|" + r.b("timeZone"));
                }
                return envelope(obj("isSuccess", true, "userMessage", ""));
            })
            .on("GET", "app/{appCode}/user/{id}/gcm/profile", r -> {
                User u = r.requireUser(r.p("id"));
                synchronized (st) {
                    // the device's push token: the support SDK's registrations ("helpshift:") are no GCM profile
                    String token = null;
                    for (String t : u.pushTokens.keySet()) if (!t.startsWith("helpshift:")) token = t;
                    if (token == null) throw BackendServer.notFound("Push registration");
                    return obj("deviceToken", token, "register", u.pushTokens.get(token).split("\\|")[0]);
                }
            })
            .on("POST", "helpshift/register", r -> {
                User u = r.requireUser();
                String token = r.b("token").isEmpty() ? r.q("token", "") : r.b("token");
                if (token.isEmpty()) throw BackendServer.badRequest("No token");
                synchronized (st) {
                    u.pushTokens.put("helpshift:" + token, LocalDate.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
                }
                return envelope(obj("isSuccess", true));
            })
            .on("POST", "helpshift/unregister", r -> {
                User u = r.requireUser();
                String token = r.b("token").isEmpty() ? r.q("token", "") : r.b("token");
                synchronized (st) {
                    u.pushTokens.remove("helpshift:" + token);
                }
                return envelope(obj("isSuccess", true));
            });
    }

    // ---------------------------------------------------------------- payment

    /** The SubscriptionInfo2 answer of a recorded Google Play purchase. */
    JsonObject submitted(JsonObject record) {
        long now = System.currentTimeMillis();
        Store.Plan plan = record.has("plan") ? st.plans.get(record.get("plan").getAsString()) : null;
        long until = plan == null ? 0 : now + plan.days * 86_400_000L;
        return envelope(obj("autoRenewing", false, "initiationTimestampMsec", now, "validUntilTimestampMsec", until,
                "kind", plan != null ? "androidpublisher#subscriptionPurchase" : "androidpublisher#productPurchase",
                "eTag", record.get("purchaseToken").getAsString(), "isSuccess", true,
                "itemCode", record.has("itemCode") ? record.get("itemCode").getAsString() : ""));
    }

    private void payment(BackendServer.Router rt) {
        rt
            .on("POST", "android/app/{appCode}/me/{id}/submitpurchase", r -> {
                User u = r.requireUser(r.p("id"));
                return submitted(st.recordGooglePlayPurchase(u, r.b("purchaseData"), r.b("signature"), "me", null));
            })
            .on("POST", "android/app/{appCode}/melnevex/{id}/submitpurchase", r -> {
                User u = r.requireUser(r.p("id"));
                return submitted(st.recordGooglePlayPurchase(u, r.b("purchaseData"), r.b("signature"),
                        r.q("vendorCode", ""), r.q("productcode", "")));
            })
            .on("POST", "playstore/app/{appCode}/melnevex/{id}/claim", r -> {
                User u = r.requireUser(r.p("id"));
                return submitted(st.recordGooglePlayPurchase(u, r.b("receipt"), r.b("signature"), r.b("vendorCode"), null));
            })
            .on("POST", "api/purchase", r -> {
                // the older purchase (PaysbuyRequestInfo): free items go to the library; a paid one is
                // paid through a payment channel's page, so nothing is bought here
                User u = r.requireUser();
                List<Item> items = new ArrayList<>();
                r.body().getAsJsonArray("items").forEach(e -> items.add(st.requireItem(e.getAsJsonObject().get("purchaseCode").getAsString())));
                for (Item it : items) {
                    if (!it.isFree()) return obj("isSuccess", false, "refString", "", "errorMessage", "\"" + it.title + "\" is not free; no payment was made");
                }
                items.forEach(it -> st.addFree(u, it));
                return obj("isSuccess", true, "refString", "", "errorMessage", "");
            })
            .on("POST", "api/audio/GetAudioPrice", r -> {
                List<String> ids = new ArrayList<>();
                JsonElement body = r.rawBody();
                JsonElement list = body != null && body.isJsonArray() ? body : r.body().entrySet().stream()
                        .map(e -> e.getValue()).filter(JsonElement::isJsonArray).findFirst().orElse(new JsonArray());
                list.getAsJsonArray().forEach(e -> ids.add(e.getAsString()));
                return items(prices(ids));
            })
            .on("POST", "price/items", r -> {
                List<String> ids = new ArrayList<>();
                JsonElement items = r.body().get("items");
                if (items != null && items.isJsonArray()) {
                    for (JsonElement e : items.getAsJsonArray()) {
                        ids.add(e.isJsonPrimitive() ? e.getAsString() : LibraryRoutes.any(e.getAsJsonObject(), "productId", "productCode", "purchaseCode", "code"));
                    }
                }
                return items(prices(ids));
            })
            .on("GET", "payment/vendor/me/channel", r -> envelope(obj("channels", List.of(obj("code", "googleplay",
                    "name", "Google Play", "isEnabled", true)), "items", List.of(obj("code", "googleplay", "name", "Google Play", "isEnabled", true)))));
    }

    /** PurchasableItem prices of the items whose code or product id is listed, under the code asked (unknown ones are left out). */
    List<JsonObject> prices(List<String> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids) {
            Item it = st.item(id);
            if (it == null) {
                for (Item x : st.items.values()) if (x.productId().equals(id) || String.valueOf(x.id).equals(id)) it = x;
            }
            if (it == null) continue;
            String text = it.isFree() ? "Free" : String.format(java.util.Locale.ROOT, "%.2f %s", it.price, st.currency);
            out.add(obj("productCode", id, "purchaseCode", it.code, "price", it.price, "currencyCode", st.currency,
                    "description", it.title, "subscriptionLength", 0, "paymentUrl", "", "isPromotionPrice", false,
                    "promotionTextStrike", "", "promotionText", "", "priceText", text, "fullPriceText", text, "discountPriceText", ""));
        }
        return out;
    }

    private Object log(List<JsonObject> into, Req r) {
        JsonObject entry = r.body().deepCopy();
        entry.addProperty("receivedAt", Store.now());
        synchronized (st) {
            into.add(entry);
        }
        return envelope(obj("isSuccess", true, "userMessage", ""));
    }

    /** The event and ad logs, on the user API service (its base URL is the one of the event log). */
    private void eventLogs(BackendServer.Router rt) {
        rt.on("POST", "app/{appCode}/usereventlog", r -> log(st.eventLogs, r))
          .on("POST", "app/{appCode}/ads/log", r -> log(st.eventLogs, r));
    }

    /** The fields that tell one purchase log entry (RequestUserPurchaseLogBody) from another. */
    private static final String[] PURCHASE_LOG_KEY = {"actionCode", "contentType", "contentId", "contentCode", "productId",
            "receipt", "orderIndex", "dateTime"};

    /**
     * Stores a step of a purchase for the signed-in user; an entry sent again (the app resends
     * those it has not seen logged) is stored once. The answer says the entry is logged.
     */
    private void purchaseLog(BackendServer.Router rt) {
        rt.on("POST", "app/{appCode}/user/{id}/alacarte/userpurchaselog", r -> {
            User u = r.requireUser(r.p("id"));
            JsonObject body = r.body();
            if (LibraryRoutes.any(body, "actionCode").isEmpty()) throw BackendServer.badRequest("No actionCode");
            if (LibraryRoutes.any(body, "contentCode", "contentId", "productId").isEmpty()) {
                throw BackendServer.badRequest("No content or product");
            }
            JsonObject entry = new JsonObject();
            for (String k : PURCHASE_LOG_KEY) entry.add(k, body.has(k) ? body.get(k) : com.google.gson.JsonNull.INSTANCE);
            entry.addProperty("userId", u.id);
            boolean stored;
            synchronized (st) {
                stored = st.purchaseLogs.stream().anyMatch(e -> {
                    for (String k : PURCHASE_LOG_KEY) if (!String.valueOf(e.get(k)).equals(String.valueOf(entry.get(k)))) return false;
                    return e.get("userId").getAsInt() == u.id;
                });
                if (!stored) {
                    JsonObject full = body.deepCopy();
                    full.addProperty("userId", u.id);
                    full.addProperty("receivedAt", Store.now());
                    st.purchaseLogs.add(full);
                }
            }
            return envelope(obj("isSuccess", true, "isLogged", true, "userMessage", stored ? "Already logged" : ""));
        });
    }

    /** The web payments opened at the gateways, by invoice number: the buyer's callback address. */
    private final java.util.Map<String, String> payments = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Carrier billing: no operator is connected to the stand-in, so every charge is refused. Web
     * payment gateways (PayPlus, Omise, 2C2P, ...): a payment is opened for the signed-in user, and
     * its page takes no money: it sends the buyer back to the app's callback address unpaid
     * (result=cancel), so nothing is bought.
     */
    private void billing(BackendServer.Router rt) {
        rt.on("GET", "carrier/directCharging/vendor/me/app/{appId}/purchasableItems", r -> items(new ArrayList<>()))
          .on("POST", "app/{appCode}/user/{id}/payment", r -> {
              r.requireUser(r.p("id"));
              String invoice = "INV" + System.nanoTime();
              payments.put(invoice, r.b("callbackUrl"));
              JsonObject res = obj("isSuccess", true, "message", "", "url", r.url("billing", "gateway/" + invoice),
                      "invoiceNumber", invoice);
              return envelope(res);
          })
          .on("GET", "gateway/{invoice}", r -> {
              String callback = payments.get(r.p("invoice"));
              if (callback == null) throw BackendServer.notFound("Payment " + r.p("invoice"));
              String back = callback + (callback.contains("?") ? "&" : "?") + "inv=" + r.p("invoice")
                      + "&result=cancel&message=Payment+cancelled";
              String page = "<html><head><title>Payment</title><meta http-equiv=\"refresh\" content=\"0;url=" + back
                      + "\"></head><body><a id=\"back\" href=\"" + back + "\">Back to the shop</a></body></html>";
              return BackendServer.Resp.bytes("text/html; charset=utf-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
          })
          .on("POST", "**", r -> {
              throw new ApiException(402, 402, "No mobile operator is connected; nothing was charged", "CarrierUnavailable");
          })
          .on("GET", "**", r -> {
              throw new ApiException(402, 402, "No mobile operator is connected; nothing was charged", "CarrierUnavailable");
          });
    }

    // ---------------------------------------------------------------- article feed

    JsonObject article(Req r, JsonObject a) {
        int cat = a.get("categoryId").getAsInt();
        String catName = "";
        for (JsonElement c : st.seed.getAsJsonObject("articles").getAsJsonArray("categories")) {
            if (c.getAsJsonObject().get("id").getAsInt() == cat) catName = c.getAsJsonObject().get("name").getAsString();
        }
        String source = "";
        for (JsonElement s : st.seed.getAsJsonObject("articles").getAsJsonArray("sources")) {
            if (s.getAsJsonObject().get("id").getAsInt() == a.get("sourceId").getAsInt()) source = s.getAsJsonObject().get("name").getAsString();
        }
        Item target = a.has("target") ? st.item(a.get("target").getAsString()) : null;
        return obj("id", String.valueOf(a.get("id").getAsInt()), "title", a.get("title").getAsString(),
                "content", a.get("body").getAsString(), "publishedAt", a.get("date").getAsString().replace("Z", ".000Z"),
                "publisher", obj("id", String.valueOf(a.get("sourceId").getAsInt()), "name", source),
                "categoryInfo", obj("id", String.valueOf(cat), "name", catName),
                "linkUrl", target == null ? "" : r.url("shopv4", "app/" + ShopRoutes.app(r) + "/" + ShopRoutes.catalogKind(target) + "/" + target.code),
                "mediaContents", target == null ? new JsonArray() : BackendServer.tree(List.of(obj("type", "image", "url", files.coverUrl(r, target)))),
                "sourceType", "editorial", "status", "published", "tags", List.of(catName));
    }

    /** The ApiResponse envelope of the feed service. */
    static JsonObject feedResponse(Object data) {
        return obj("version", "1.0", "statusCode", 200, "title", "OK", "messageCode", "OK", "message", "", "data", data, "errorDetail", null);
    }

    JsonObject paged(List<JsonObject> all, int pageIndex, int pageSize) {
        int size = pageSize <= 0 ? 10 : pageSize;
        int page = Math.max(1, pageIndex);
        List<JsonObject> items = Store.page(all, (page - 1) * size, size);
        int pages = (all.size() + size - 1) / size;
        return obj("hasNext", page < pages, "hasPrevious", page > 1, "resultTotal", all.size(), "currentTotal", items.size(),
                "remainingTotal", Math.max(0, all.size() - (page - 1) * size - items.size()), "currentPage", page,
                "pageTotal", pages, "items", items);
    }

    List<JsonObject> articles(Req r, String categoryId, String sourceId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.seed.getAsJsonObject("articles").getAsJsonArray("items")) {
            JsonObject a = e.getAsJsonObject();
            if (categoryId != null && !categoryId.isEmpty() && !categoryId.equals(String.valueOf(a.get("categoryId").getAsInt()))) continue;
            if (sourceId != null && !sourceId.equals(String.valueOf(a.get("sourceId").getAsInt()))) continue;
            out.add(article(r, a));
        }
        out.sort(Comparator.comparing((JsonObject a) -> a.get("publishedAt").getAsString()).reversed());
        return out;
    }

    private void feed(BackendServer.Router rt) {
        rt
            .on("GET", "article/api/articles", r -> feedResponse(obj("pages", paged(articles(r, r.q("categoryId", ""), null),
                    r.qInt("pageIndex", 1), r.qInt("pageSize", 10)))))
            .on("GET", "article/api/categories", r -> {
                List<JsonObject> cats = new ArrayList<>();
                for (JsonElement c : st.seed.getAsJsonObject("articles").getAsJsonArray("categories")) {
                    cats.add(obj("id", String.valueOf(c.getAsJsonObject().get("id").getAsInt()), "name", c.getAsJsonObject().get("name").getAsString()));
                }
                return feedResponse(obj("items", cats, "categories", cats));
            })
            .on("GET", "article/api/users/{sourceId}/articles", r -> feedResponse(paged(articles(r, null, r.p("sourceId")),
                    r.qInt("pageIndex", 1), r.qInt("pageSize", 10))))
            .on("GET", "article/api/articles/{articleId}", r -> {
                for (JsonObject a : articles(r, null, null)) {
                    if (a.get("id").getAsString().equals(r.p("articleId"))) return feedResponse(a);
                }
                // the feed service's errors come in its own envelope (ApiResponse), as its client reads them
                return BackendServer.Resp.json(404, obj("version", "1.0", "statusCode", 404, "title", "Not Found",
                        "messageCode", "ArticleNotFound", "message", "Article " + r.p("articleId") + " not found",
                        "data", null, "errorDetail", null));
            });
    }
}
