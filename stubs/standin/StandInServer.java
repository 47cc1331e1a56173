/*
 * Stand-in server for the three web APIs that the app reads and that can't be had here: the news
 * search, the video search and Twitter's REST API 1.1. It answers on 127.0.0.1 from a JSON data
 * file given at its start, computing each answer from the request, and serves the image files
 * that the data names from the data file's folder.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    final JSONObject data;
    final File folder;
    final HttpServer server;
    final String token = UUID.randomUUID().toString();

    /** The address that the app's hosts are pointed at, ending with a slash. */
    public final String baseUrl;

    /** Starts serving the data file on 127.0.0.1; port 0 takes a free port. */
    public StandInServer(File dataFile, int port) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        folder = dataFile.getAbsoluteFile().getParentFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Arguments: the data file, and the port (default 8080). */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving " + args[0] + " at " + server.baseUrl);
    }

    void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/files/")) {
                File file = new File(folder, path.substring("/files/".length()));
                if (!file.isFile()) {
                    send(exchange, 404, "text/plain", "no such file");
                } else {
                    send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                }
            } else if (path.equals("/news")) {
                sendJson(exchange, 200, news(query));
            } else if (path.equals("/videos")) {
                sendJson(exchange, 200, videos(query));
            } else if (path.equals("/oauth2/token")) {
                token(exchange);
            } else if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                sendJson(exchange, 401, twitterError(89, "Invalid or expired token."));
            } else if (path.equals("/1.1/statuses/user_timeline.json")) {
                timeline(exchange, query);
            } else if (path.equals("/1.1/search/tweets.json")) {
                // Each term of q is matched here as a substring of the text, in any case, and
                // since_id, max_id, result_type, lang, geocode and until are not read, unlike
                // Twitter's search, which honours its query operators and these arguments.
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject tweet : tweets()) {
                    if (matches(tweet.getString("text"), query.get("q"))) {
                        found.add(tweet);
                    }
                }
                // The reply holds only statuses, without the search_metadata object that Twitter's
                // search also returns.
                sendJson(exchange, 200, new JSONObject().put("statuses", tweetsJson(found, query, 15)));
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", e.toString());
        }
    }

    /** {"responseData":{"results":[…]}}: the articles whose title holds q, newest first, rsz of them from start. */
    JSONObject news(Map<String, String> query) throws Exception {
        final SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject article : list("articles")) {
            if (matches(article.getString("title"), query.get("q"))) {
                found.add(article);
            }
        }
        found.sort(Comparator.comparing((JSONObject article) -> {
            try {
                return format.parse(article.getString("publishedDate"));
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }).reversed());
        int start = number(query.get("start"), 0);
        int size = number(query.get("rsz"), 4);
        JSONArray results = new JSONArray();
        for (int i = start; i < Math.min(found.size(), start + size); i++) {
            JSONObject article = found.get(i);
            results.put(new JSONObject().put("title", article.getString("title"))
                    .put("publisher", article.getString("publisher"))
                    .put("publishedDate", article.getString("publishedDate"))
                    .put("unescapedUrl", article.getString("url"))
                    .put("image", article.has("image")
                            ? new JSONObject().put("url", URLEncoder.encode(baseUrl + "files/" + article.getString("image"), StandardCharsets.UTF_8))
                            : JSONObject.NULL));
        }
        return new JSONObject().put("responseData", new JSONObject().put("results", results));
    }

    /** {"data":{"items":[…]}}: the videos whose title holds q, at most max-results of them. */
    JSONObject videos(Map<String, String> query) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject video : list("videos")) {
            // Only the title is searched, and start-index is never read, so every query begins at
            // the first match, unlike the video search API, which pages its results by
            // start-index.
            if (matches(video.getString("title"), query.get("q")) && items.length() < number(query.get("max-results"), 25)) {
                JSONObject item = new JSONObject().put("title", video.getString("title"))
                        .put("uploader", video.getString("uploader"))
                        .put("uploaded", video.getString("uploaded"))
                        .put("updated", video.getString("updated"))
                        .put("thumbnail", new JSONObject().put("sqDefault", baseUrl + "files/" + video.getString("thumbnail")))
                        .put("player", new JSONObject().put("mobile", video.getString("mobile")));
                if (video.has("likeCount")) {
                    item.put("likeCount", video.get("likeCount"));
                }
                items.put(item);
            }
        }
        return new JSONObject().put("data", new JSONObject().put("items", items));
    }

    /** Gives the bearer token for the key and secret of the data file, and refuses any other. */
    void token(HttpExchange exchange) throws Exception {
        String credentials = data.getString("key") + ":" + data.getString("secret");
        String expected = "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
        InputStream in = exchange.getRequestBody();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        if (!exchange.getRequestMethod().equals("POST") || !expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))
                || !"client_credentials".equals(parseForm(body).get("grant_type"))) {
            sendJson(exchange, 403, twitterError(99, "Unable to verify your credentials"));
        } else {
            sendJson(exchange, 200, new JSONObject().put("token_type", "bearer").put("access_token", token));
        }
    }

    /** The tweets of the user named by user_id or screen_name, newest first, after since_id. */
    void timeline(HttpExchange exchange, Map<String, String> query) throws Exception {
        JSONObject user = null;
        for (JSONObject candidate : list("users")) {
            if (String.valueOf(candidate.getLong("id")).equals(query.get("user_id"))
                    || candidate.getString("screen_name").equalsIgnoreCase(String.valueOf(query.get("screen_name")))) {
                user = candidate;
            }
        }
        if (user == null) {
            sendJson(exchange, 404, twitterError(34, "Sorry, that page does not exist."));
            return;
        }
        // Only since_id narrows the timeline here; max_id, exclude_replies, include_rts and
        // trim_user are ignored, though Twitter's user_timeline honours each of them.
        long sinceId = Long.parseLong(query.getOrDefault("since_id", "0"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject tweet : tweets()) {
            if (tweet.getString("user").equals(user.getString("screen_name")) && tweet.getLong("id") > sinceId) {
                found.add(tweet);
            }
        }
        sendJson(exchange, 200, tweetsJson(found, query, 20));
    }

    /** The data's tweets, newest (highest id) first. */
    List<JSONObject> tweets() throws JSONException {
        List<JSONObject> tweets = list("tweets");
        tweets.sort(Comparator.comparingLong((JSONObject tweet) -> tweet.optLong("id")).reversed());
        return tweets;
    }

    /** The tweets as Twitter gives them, at most count of them, each with its user and the entities found in its text. */
    JSONArray tweetsJson(List<JSONObject> tweets, Map<String, String> query, int defaultCount) throws JSONException {
        Map<String, JSONObject> users = new HashMap<String, JSONObject>();
        for (JSONObject user : list("users")) {
            users.put(user.getString("screen_name").toLowerCase(Locale.ROOT), user);
        }
        JSONArray array = new JSONArray();
        for (JSONObject tweet : tweets.subList(0, Math.min(tweets.size(), number(query.get("count"), defaultCount)))) {
            String text = tweet.getString("text");
            JSONArray hashtags = new JSONArray();
            for (Matcher m = Pattern.compile("#(\\w+)").matcher(text); m.find();) {
                hashtags.put(new JSONObject().put("text", m.group(1)));
            }
            JSONArray mentions = new JSONArray();
            for (Matcher m = Pattern.compile("@(\\w+)").matcher(text); m.find();) {
                // Only mentions of users in the data file become entities, whereas Twitter lists
                // every mentioned account that exists.
                JSONObject mentioned = users.get(m.group(1).toLowerCase(Locale.ROOT));
                if (mentioned != null) {
                    mentions.put(new JSONObject().put("screen_name", mentioned.getString("screen_name")).put("name", mentioned.getString("name")));
                }
            }
            JSONArray urls = new JSONArray();
            JSONObject links = tweet.optJSONObject("links");
            for (Matcher m = Pattern.compile("https?://\\S+").matcher(text); m.find();) {
                String expanded = links == null ? m.group() : links.optString(m.group(), m.group());
                urls.put(new JSONObject().put("url", m.group()).put("expanded_url", expanded)
                        .put("display_url", expanded.replaceFirst("^https?://", "")));
            }
            JSONObject user = users.get(tweet.getString("user").toLowerCase(Locale.ROOT));
            // The entities here carry no indices, and the user only id, screen_name, name and
            // profile_image_url, while Twitter gives each entity its indices and a user object
            // with many more fields.
            array.put(new JSONObject().put("id", tweet.getLong("id")).put("created_at", tweet.getString("created_at")).put("text", text)
                    .put("user", new JSONObject().put("id", user.getLong("id")).put("screen_name", user.getString("screen_name"))
                            .put("name", user.getString("name")).put("profile_image_url", baseUrl + "files/" + user.getString("avatar")))
                    .put("entities", new JSONObject().put("hashtags", hashtags).put("user_mentions", mentions).put("urls", urls)));
        }
        return array;
    }

    List<JSONObject> list(String name) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray array = data.optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    /** True when the text holds every term of q, in any case. */
    static boolean matches(String text, String q) {
        for (String term : (q == null ? "" : q).toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!text.toLowerCase(Locale.ROOT).contains(term)) {
                return false;
            }
        }
        return true;
    }

    static int number(String value, int otherwise) {
        return value == null ? otherwise : Integer.parseInt(value);
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
            String[] nameValue = pair.split("=", 2);
            map.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    static JSONObject twitterError(int code, String message) throws JSONException {
        return new JSONObject().put("errors", new JSONArray().put(new JSONObject().put("code", code).put("message", message)));
    }

    static void sendJson(HttpExchange exchange, int code, Object json) {
        send(exchange, code, "application/json; charset=utf-8", json.toString());
    }

    static void send(HttpExchange exchange, int code, String type, String body) {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) {
        try {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(code, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
