/*
 * Stand-in for the conference's web service, which can't be had here: a small server on the JDK's
 * HTTP server that serves a data folder (stubs/sample-data by default) to the app's OAuth and
 * api/v1 calls and to the Twitter stand-in's user timeline. It is not part of the app. See the
 * README.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * The data folder holds auth.json (clients, users, ws_pass, expires_in), the answers
 * conference.json, lectureAndAccompanyingEvents.json, info.json, partners.json and
 * notifications.json, user_timeline.json (tweets by screen name) and images/.
 */
public class WebServiceStandIn {

    private static final String TAG = WebServiceStandIn.class.getSimpleName();
    public static final int PORT = 18080;

    private final File mDataDir;
    private final JsonObject mAuth;
    private final HttpServer mServer;
    private final SecureRandom mRandom = new SecureRandom();
    /**
     * Access token -> its expiry in epoch milliseconds; refresh token -> the client it was issued to.
     */
    private final Map<String, Long> mAccessTokens = new HashMap<>();
    private final Map<String, String> mRefreshTokens = new HashMap<>();
    private int mRequestCount;

    private WebServiceStandIn(File dataDir, int port) throws IOException {
        mDataDir = dataDir;
        mAuth = readJson("auth.json").getAsJsonObject();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        log("serving " + dataDir + " at http://localhost:" + port + "/");
    }

    public static WebServiceStandIn start(File dataDir, int port) throws IOException {
        return new WebServiceStandIn(dataDir, port);
    }

    public void stop() {
        mServer.stop(0);
        log("stopped");
    }

    /**
     * How many calls were answered so far, for a host that waits until the app's calls are in.
     */
    public synchronized int getRequestCount() {
        return mRequestCount;
    }

    private static class Reply {
        final int mCode;
        final String mType;
        final byte[] mBody;
        final String mNote;

        Reply(int code, String type, byte[] body, String note) {
            mCode = code;
            mType = type;
            mBody = body;
            mNote = note;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Reply reply;
        try {
            if (path.equals("/oauth/v2/token")) {
                reply = token(method, form);
            } else if (path.startsWith("/api/v1/")) {
                reply = api(exchange, method, path.substring("/api/v1/".length()), form);
            } else if (path.equals("/1.1/statuses/user_timeline.json")) {
                // Timeline calls are answered without looking at any Authorization header, and
                // only screen_name is read from the query, unlike Twitter's API 1.1, which
                // requires an authenticated request and honours parameters such as count.
                reply = timeline(parseForm(exchange.getRequestURI().getRawQuery()).get("screen_name"));
            } else if (path.startsWith("/images/")) {
                reply = image(path.substring("/images/".length()));
            } else {
                reply = error(404, "not_found", "No such call: " + path);
            }
        } catch (IOException | RuntimeException e) {
            reply = error(500, "internal", e.toString());
        }
        log(reply.mCode + " " + method + " " + exchange.getRequestURI() + (reply.mNote == null ? "" : " (" + reply.mNote + ")"));
        exchange.getResponseHeaders().set("Content-Type", reply.mType);
        exchange.sendResponseHeaders(reply.mCode, reply.mBody.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.mBody);
        }
        mRequestCount++;
    }

    // OAUTH

    private Reply token(String method, Map<String, String> form) {
        String clientId = form.get("client_id");
        String grantType = form.get("grant_type");
        if (!"POST".equals(method)) {
            return error(400, "invalid_request", "The token call is a POST.");
        }
        if (clientId == null || !matches(mAuth.getAsJsonObject("clients"), clientId, form.get("client_secret"))) {
            return error(400, "invalid_client", "The client credentials are invalid.");
        }
        if ("client_credentials".equals(grantType)) {
            return issueToken(clientId, "client_credentials");
        } else if ("password".equals(grantType)) {
            String username = form.get("username");
            if (username == null || !matches(mAuth.getAsJsonObject("users"), username, form.get("password"))) {
                return error(400, "invalid_grant", "Invalid username and password combination.");
            }
            return issueToken(clientId, "password for " + username);
        } else if ("refresh_token".equals(grantType)) {
            return refresh(clientId, form.get("refresh_token"));
        }
        return error(400, "unsupported_grant_type", "Grant type not supported: " + grantType);
    }

    private Reply refresh(String clientId, String refreshToken) {
        if (refreshToken == null || !clientId.equals(mRefreshTokens.get(refreshToken))) {
            return error(400, "invalid_grant", "The refresh token is invalid.");
        }
        mRefreshTokens.remove(refreshToken);
        return issueToken(clientId, "refreshed");
    }

    private Reply issueToken(String clientId, String note) {
        String accessToken = newToken();
        String refreshToken = newToken();
        long expiresIn = mAuth.get("expires_in").getAsLong();
        mAccessTokens.put(accessToken, System.currentTimeMillis() + expiresIn * 1000);
        mRefreshTokens.put(refreshToken, clientId);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", accessToken);
        answer.addProperty("expires_in", expiresIn);
        answer.addProperty("token_type", "bearer");
        answer.addProperty("scope", "api");
        answer.addProperty("refresh_token", refreshToken);
        return json(200, answer, "token issued, " + note);
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        mRandom.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    private static boolean matches(JsonObject secrets, String name, String secret) {
        return secrets.has(name) && secrets.get(name).getAsString().equals(secret);
    }

    // API

    private Reply api(HttpExchange exchange, String method, String call, Map<String, String> form) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String how;
        if (authorization != null && authorization.regionMatches(true, 0, "Bearer ", 0, 7)) {
            Long expiry = mAccessTokens.get(authorization.substring(7).trim());
            if (expiry == null || expiry <= System.currentTimeMillis()) {
                return error(401, "invalid_grant", expiry == null ? "The access token provided is invalid." : "The access token provided has expired.");
            }
            how = "bearer token";
        } else if ("POST".equals(method) && form.get("ws_ver") != null && !form.get("ws_ver").isEmpty()
                && mAuth.get("ws_pass").getAsString().equals(form.get("ws_pass"))) {
            how = "ws_pass";
        } else {
            return error(401, "invalid_grant", "An access token is required.");
        }

        String[] parts = call.split("/");
        if (parts.length == 2 && parts[0].equals("conference")) {
            return file("conference.json", how);
        } else if (parts.length == 2 && parts[0].equals("notifications") && parts[1].matches("-?\\d+")) {
            long date = Long.parseLong(parts[1]);
            JsonArray after = new JsonArray();
            for (JsonElement item : readJson("notifications.json").getAsJsonObject().getAsJsonArray("notifications")) {
                if (item.getAsJsonObject().get("create_date").getAsLong() > date) {
                    after.add(item);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("notifications", after);
            return json(200, answer, how + ", " + after.size() + " after " + date);
        } else if (call.equals("lectureAndAccompanyingEvents") || call.equals("info") || call.equals("partners")) {
            return file(call + ".json", how);
        }
        return error(404, "not_found", "No such call: api/v1/" + call);
    }

    // TWITTER AND IMAGES

    private Reply timeline(String screenName) throws IOException {
        JsonObject timelines = readJson("user_timeline.json").getAsJsonObject();
        if (screenName == null || !timelines.has(screenName)) {
            // An unknown user gets the same error and error_description body as every other
            // failure here, unlike Twitter's API 1.1, whose error bodies carry an errors array of
            // code and message.
            return error(404, "not_found", "No such user: " + screenName);
        }
        return json(200, timelines.get(screenName), timelines.getAsJsonArray(screenName).size() + " tweets");
    }

    private Reply image(String name) throws IOException {
        File images = new File(mDataDir, "images").getCanonicalFile();
        File file = new File(images, name).getCanonicalFile();
        if (!file.isFile() || !images.equals(file.getParentFile())) {
            return error(404, "not_found", "No such image: " + name);
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return new Reply(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()), null);
    }

    // HELPERS

    private JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(mDataDir, name).toPath()), StandardCharsets.UTF_8));
    }

    private Reply file(String name, String note) throws IOException {
        return new Reply(200, "application/json; charset=utf-8", Files.readAllBytes(new File(mDataDir, name).toPath()), note);
    }

    private static Reply json(int code, JsonElement body, String note) {
        return new Reply(code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8), note);
    }

    private static Reply error(int code, String error, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("error_description", description);
        return json(code, body, description);
    }

    private static Map<String, String> parseForm(String encoded) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return form;
    }

    private static void log(String message) {
        System.out.println(TAG + ": " + message);
    }
}
