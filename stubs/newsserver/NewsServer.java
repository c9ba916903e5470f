// Stand-in for the app's PHP server (newsportal.com): the comment, purchase, news search and coin price
// scripts, the link report and the RSS insert, on port 80 of the address the hosts file gives "newsportal.com".
// Run alone from the project folder: java -Djdk.net.hosts.file=stubs/hosts -cp target/classes:<gson jar> newsserver.NewsServer
package newsserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsServer {
    /** What the link report and the RSS insert sent, oldest first. */
    public static final List<String> LINK_REPORTS = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> RSS_ITEMS = Collections.synchronizedList(new ArrayList<>());

    private static final String INSERT_CODE = System.getProperty("newsserver.insertcode", "NP-7f3a9c");
    private static final String NOK = "{\"response\": \"NOK\"}";
    private static final Map<String, List<JsonObject>> comments = new HashMap<>();
    private static final Map<String, JsonObject> purchases = new HashMap<>();
    private static int lastCommentId;
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null)
            return;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("newsportal.com"), 80), 0);
        } catch (BindException e) {
            return; // already served, e.g. by this class in another Robolectric sandbox
        }
        server.createContext("/", NewsServer::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("NewsServer on " + server.getAddress());
    }

    // Requests are handled one at a time on the server's own thread, so the maps need no locks.
    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String data = form.containsKey("data") ? new String(Base64.getUrlDecoder().decode(form.get("data")), StandardCharsets.UTF_8) : null;
            switch (exchange.getRequestURI().getPath()) {
                case "/comment/comment_writer.php": answer = writeComment(data.split("\\|", -1)); break;
                case "/comment/comment_selector.php": answer = selectComments(data.split("\\|", -1)); break;
                case "/comment/comment_deleter.php": answer = deleteComments(data.split("\\|", -1), false); break;
                case "/comment/comment_group_deleter.php": answer = deleteComments(data.split("\\|", -1), true); break;
                case "/purchase/purchase_writer.php": answer = writePurchases(JsonParser.parseString(data).getAsJsonObject()); break;
                case "/purchase/purchase_expire_selector.php": answer = selectExpiries(JsonParser.parseString(data).getAsJsonObject()); break;
                case "/newspapers/searchnews.php": answer = searchNews(data.split("\\|", -1)); break;
                case "/newsbt/getb.php": answer = prices(data.split("\\|", -1)); break;
                case "/newspapers/insertRssUTF.php": RSS_ITEMS.add(data); answer = "OK"; break;
                default:
                    if (!form.containsKey("link")) {
                        status = 404;
                        answer = "";
                        break;
                    }
                    LINK_REPORTS.add(form.get("link"));
                    answer = "OK";
            }
        } catch (RuntimeException | ParseException e) {
            status = 400;
            answer = "";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** insertcode|uid|email|text|first|related|package|type */
    private static String writeComment(String[] p) {
        if (p.length < 8 || !INSERT_CODE.equals(p[0]))
            return NOK;
        JsonObject comment = new JsonObject();
        comment.addProperty("i", ++lastCommentId);
        comment.addProperty("c", p[3]);
        comment.addProperty("r", Integer.parseInt(p[5]));
        comment.addProperty("t", Integer.parseInt(p[7]));
        comment.addProperty("s", 1);
        comment.addProperty("z", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        comments.computeIfAbsent(p[1], uid -> new ArrayList<>()).add(comment);
        return "{\"response\":\"OK|" + lastCommentId + "\"}";
    }

    /** insertcode|uid: all of that user's subjects and replies, deleted ones with s 0. */
    private static String selectComments(String[] p) {
        if (p.length < 2 || !INSERT_CODE.equals(p[0]) || !comments.containsKey(p[1]))
            return NOK;
        return new Gson().toJson(comments.get(p[1]));
    }

    /** insertcode|comment id|uid; a group delete also closes the replies related to that id. */
    private static String deleteComments(String[] p, boolean group) {
        if (p.length < 3 || !INSERT_CODE.equals(p[0]))
            return NOK;
        int id = Integer.parseInt(p[1]);
        boolean found = false;
        for (JsonObject comment : comments.getOrDefault(p[2], Collections.emptyList())) {
            if (comment.get("i").getAsInt() == id || group && comment.get("r").getAsInt() == id) {
                comment.addProperty("s", 0);
                found = true;
            }
        }
        return found ? "{\"response\":\"OK\"}" : NOK;
    }

    /** {"insertcode","uuid","package","items":[{"sku","token","purchasetime","signature","starttime","expiretime"}]} */
    private static String writePurchases(JsonObject request) {
        if (!INSERT_CODE.equals(request.get("insertcode").getAsString()))
            return NOK;
        for (JsonElement item : request.getAsJsonArray("items")) {
            JsonObject purchase = item.getAsJsonObject().deepCopy();
            purchase.add("uuid", request.get("uuid"));
            purchase.add("package", request.get("package"));
            purchases.put(purchase.get("token").getAsString(), purchase);
        }
        return "{\"response\":\"OK\"}";
    }

    /** Answers each asked token that was written; nothing here cancels or refunds, so c and r stay 0. */
    private static String selectExpiries(JsonObject request) throws ParseException {
        JsonArray statuses = new JsonArray();
        if (!INSERT_CODE.equals(request.get("insertcode").getAsString()))
            return statuses.toString();
        for (JsonElement item : request.getAsJsonArray("items")) {
            JsonObject purchase = purchases.get(item.getAsJsonObject().get("token").getAsString());
            if (purchase == null)
                continue;
            JsonObject status = new JsonObject();
            status.add("t", purchase.get("token"));
            status.addProperty("e", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse(purchase.get("expiretime").getAsString()).getTime());
            status.addProperty("c", 0);
            status.addProperty("r", 0);
            statuses.add(status);
        }
        return statuses.toString();
    }

    /** keyword|type|packagename|source|country|count|filter, matched in news.json by keyword and country. */
    private static String searchNews(String[] p) {
        String keyword = p[0].toLowerCase();
        JsonArray found = new JsonArray();
        for (JsonElement element : readArray("news.json")) {
            JsonObject item = element.getAsJsonObject();
            boolean country = "worldwide".equals(p[4]) || p[4].equals(item.get("country").getAsString());
            if (country && found.size() < Integer.parseInt(p[5]) && (item.get("title").getAsString().toLowerCase().contains(keyword)
                    || item.get("content").getAsString().toLowerCase().contains(keyword)))
                found.add(item);
        }
        JsonObject response = new JsonObject();
        response.addProperty("response", found.size() > 0 ? "OK" : "NOK");
        response.add("result", found);
        return response.toString();
    }

    /** insertcode|coin codes: the asked coins from prices.json; a wrong code gets an empty answer. */
    private static String prices(String[] p) {
        if (p.length < 2 || !INSERT_CODE.equals(p[0]))
            return "";
        JsonArray found = new JsonArray();
        for (String code : p[1].split("[^A-Za-z0-9]+")) {
            for (JsonElement coin : readArray("prices.json")) {
                if (coin.getAsJsonObject().get("c").getAsString().equalsIgnoreCase(code))
                    found.add(coin);
            }
        }
        return found.toString();
    }

    private static JsonArray readArray(String file) {
        try {
            return JsonParser.parseString(Files.readString(Paths.get("stubs/newsserver", file))).getAsJsonArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
