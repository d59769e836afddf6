// Stand-in for the app's backend: a small REST server on 127.0.0.1 that answers the calls of
// retrofit/RetrofitRxJavaServiceApp from a JSON data file, and a placeholder PNG under /media/.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves /v1/app/{app}/... for any {app}. The data file holds "info" (AppData), "categories",
 * "articles" (SingleArticle), "banners", "subscriptions" and "searchUrl"; the answers are computed
 * from it and from the request. What the app posts is kept in the public lists for tests to read.
 */
public class BackendServer {

    public static final String DEFAULT_DATA_FILE = "stubs/data/backend.json";

    private static final Pattern API_PATH = Pattern.compile("/v1/app/[^/]+/(.+)");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");

    /** The data's articles, newest first: the order of the feed. */
    public final List<JsonObject> articles = new ArrayList<>();
    /** Bodies of POST register-device, in the order they came. */
    public final List<JsonObject> registrations = new CopyOnWriteArrayList<>();
    /** Bodies of POST collect-events, in the order they came. */
    public final List<JsonObject> eventBatches = new CopyOnWriteArrayList<>();
    /** Purchases made by POST purchases, by purchaseId. */
    public final Map<String, JsonObject> purchases = new ConcurrentHashMap<>();

    private final JsonObject data;
    private final byte[] placeholderPng;
    private HttpServer server;

    public BackendServer() throws IOException {
        this(DEFAULT_DATA_FILE);
    }

    public BackendServer(String dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement article : data.getAsJsonArray("articles")) {
            articles.add(article.getAsJsonObject());
        }
        articles.sort(Comparator.comparing((JsonObject article) -> OffsetDateTime.parse(
                article.get("createdAt").getAsString(), DATE_FORMAT).toInstant()).reversed());
        placeholderPng = placeholderPng();
    }

    /** Port 0 picks a free port; getPort() tells which. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/media/")) {
            send(exchange, 200, "image/png", placeholderPng);
            return;
        }
        Matcher api = API_PATH.matcher(path);
        JsonElement answer = null;
        if (api.matches()) {
            if (exchange.getRequestMethod().equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
                answer = post(api.group(1), JsonParser.parseString(body).getAsJsonObject());
            } else {
                answer = get(api.group(1), query(exchange.getRequestURI().getRawQuery()));
            }
        }
        String json = answer == null ? "{}" : GSON.toJson(answer);
        send(exchange, answer == null ? 404 : 200, "application/json; charset=utf-8", json.getBytes(UTF_8));
    }

    /** The answer to a GET under /v1/app/{app}/, or null for 404. */
    private JsonElement get(String route, Map<String, String> query) {
        if (route.equals("info")) {
            return data.get("info");
        }
        if (route.equals("taxonomies")) {
            JsonObject categories = new JsonObject();
            categories.add("categories", data.get("categories"));
            return categories;
        }
        if (route.equals("engaging-banners")) {
            JsonObject banners = new JsonObject();
            banners.add("banners", data.get("banners"));
            return banners;
        }
        if (route.equals("subscriptions")) {
            return data.get("subscriptions");
        }
        if (route.equals("articles/list")) {
            return page(articles, query);
        }
        if (route.startsWith("articles/category/")) {
            String categoryId = route.substring("articles/category/".length());
            return page(articles.stream().filter(article -> categories(article).contains(categoryId))
                    .collect(Collectors.toList()), query);
        }
        if (route.startsWith("articles/item/")) {
            return article(route.substring("articles/item/".length()));
        }
        if (route.equals("articles/link-resolve")) {
            return linkResolve(query.get("link"));
        }
        if (route.equals("articles/search")) {
            return search(query.get("q"), query.get("c"));
        }
        if (route.startsWith("purchases/")) {
            return purchases.get(route.substring("purchases/".length()));
        }
        return null;
    }

    /** The answer to a POST under /v1/app/{app}/, or null for 404. */
    private JsonElement post(String route, JsonObject body) {
        switch (route) {
            case "register-device":
                registrations.add(body);
                return new JsonObject();
            case "collect-events":
                eventBatches.add(body);
                return new JsonObject();
            case "purchases":
                return purchase(body);
            default:
                return null;
        }
    }

    /** An ArticlesList of list[offset, offset + limit) with the total. */
    private JsonObject page(List<JsonObject> list, Map<String, String> query) {
        int offset = Math.min(intParam(query, "offset"), list.size());
        int limit = intParam(query, "limit");
        JsonArray items = new JsonArray();
        list.subList(offset, Math.min(offset + Math.max(limit, 0), list.size())).forEach(items::add);
        JsonObject page = new JsonObject();
        page.addProperty("total", list.size());
        page.addProperty("limit", limit);
        page.addProperty("offset", offset);
        page.add("items", items);
        return page;
    }

    private JsonObject article(String id) {
        return articles.stream().filter(article -> article.get("id").getAsString().equals(id))
                .findFirst().orElse(null);
    }

    private JsonObject linkResolve(String link) {
        JsonObject answer = new JsonObject();
        for (JsonObject article : articles) {
            if (link(article).equals(link)) {
                JsonObject result = new JsonObject();
                result.add("articleId", article.get("id"));
                answer.addProperty("found", true);
                answer.add("result", result);
                return answer;
            }
        }
        answer.addProperty("found", false);
        return answer;
    }

    /** Articles holding every word of q in title, lead or content, in one of the categories c. */
    private JsonObject search(String q, String c) {
        String[] words = q.toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<String> categoryIds = c == null ? null : Arrays.asList(c.split(","));
        JsonArray results = new JsonArray();
        for (JsonObject article : articles) {
            JsonObject payload = article.getAsJsonObject("payload");
            String text = (payload.get("title").getAsString() + " " + payload.get("lead").getAsString() + " "
                    + payload.get("content").getAsString().replaceAll("<[^>]*>", " ")).toLowerCase(Locale.ROOT);
            if (Arrays.stream(words).allMatch(text::contains)
                    && (categoryIds == null || categories(article).stream().anyMatch(categoryIds::contains))) {
                JsonObject result = new JsonObject();
                result.addProperty("type", "hosted");
                result.add("hostedId", article.get("id"));
                result.add("externalId", article.get("id"));
                result.add("createdAt", article.get("createdAt"));
                result.add("title", payload.get("title"));
                result.add("lead", payload.get("lead"));
                result.addProperty("link", link(article));
                result.add("image", payload.get("leadImage"));
                results.add(result);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.addProperty("status", "ok");
        answer.addProperty("searchUrl", data.get("searchUrl").getAsString() + URLEncoder.encode(q, UTF_8));
        return answer;
    }

    /** Makes a purchase of each receipt item whose productId is a plan, expiring one plan period after purchaseTime. */
    private JsonObject purchase(JsonObject body) {
        JsonArray made = new JsonArray();
        for (JsonElement element : JsonParser.parseString(body.get("receipt").getAsString()).getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            JsonObject plan = plan(item.get("productId").getAsString());
            if (plan == null) {
                continue;
            }
            String period = plan.get("period").getAsString();
            int count = Integer.parseInt(period.replaceAll("\\D", ""));
            ZonedDateTime bought = Instant.ofEpochMilli(item.has("purchaseTime")
                    ? item.get("purchaseTime").getAsLong() : System.currentTimeMillis()).atZone(ZoneOffset.UTC);
            ZonedDateTime expiry = period.contains("week") ? bought.plusWeeks(count) : bought.plusMonths(count);
            JsonObject features = plan.getAsJsonObject("features");
            boolean noPaywall = features.getAsJsonObject("paywall").get("disabled").getAsBoolean();
            boolean noAds = features.getAsJsonObject("ads").get("disabled").getAsBoolean();
            JsonObject details = plan.getAsJsonObject("details").getAsJsonObject("en");

            JsonObject purchase = new JsonObject();
            purchase.addProperty("purchaseId", "purchase-" + (purchases.size() + 1));
            purchase.add("product", item.get("productId"));
            purchase.add("transactionId", item.get("orderId"));
            purchase.addProperty("expireDate", DATE_FORMAT.format(expiry));
            purchase.addProperty("type", noPaywall && noAds ? "MIXED" : noPaywall ? "PAYWALL" : "ADMOB");
            purchase.add("title", details.get("name"));
            purchase.add("description", details.get("description"));
            purchases.put(purchase.get("purchaseId").getAsString(), purchase);
            made.add(purchase);
        }
        JsonObject answer = new JsonObject();
        answer.add("userPurchaseList", made);
        return answer;
    }

    private JsonObject plan(String productId) {
        for (JsonElement plan : data.getAsJsonArray("subscriptions")) {
            if (plan.getAsJsonObject().get("productId").getAsString().equals(productId)) {
                return plan.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<String> categories(JsonObject article) {
        List<String> ids = new ArrayList<>();
        article.getAsJsonObject("taxonomies").getAsJsonArray("category").forEach(id -> ids.add(id.getAsString()));
        return ids;
    }

    private static String link(JsonObject article) {
        return article.getAsJsonObject("links").get("originalResource").getAsString();
    }

    private static int intParam(Map<String, String> query, String name) {
        return query.containsKey(name) ? Integer.parseInt(query.get(name)) : 0;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameValue[0], UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** A plain grey 160x90 image. */
    private static byte[] placeholderPng() throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[160 * 90];
        Arrays.fill(pixels, 0x9AA5B1);
        image.setRGB(0, 0, 160, 90, pixels, 0, 160);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
