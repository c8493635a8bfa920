// Stand-in for Twitter's OAuth 1.0a and REST 1.1 servers (can't be had here): a small HTTP server on localhost that
// twitter4j reaches through src/main/resources/twitter4j.properties. For one registered app (consumer key and secret)
// it checks every request's HMAC-SHA1 signature (RFC 5849) against the consumer secret and the token's secret, hands
// out a request token for the callback given, shows a sign-in page whose form sends the user back to that callback
// with a verifier, swaps token + verifier for an access token, and keeps the statuses posted with it (text and the
// size of the attached image). A status whose text was already posted gets Twitter's 403 "duplicate" answer, a bad
// signature or unknown token a 401.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TwitterStandIn {

    public static final int PORT = 18081;

    private final String mConsumerKey;
    private final String mConsumerSecret;
    private final HttpServer mServer;
    private final SecureRandom mRandom = new SecureRandom();
    /** token -> its secret, for request tokens and access tokens alike. */
    private final Map<String, String> mSecrets = new ConcurrentHashMap<String, String>();
    private final Map<String, String> mCallbacks = new ConcurrentHashMap<String, String>();
    private final Map<String, String> mVerifiers = new ConcurrentHashMap<String, String>();
    private final List<String> mAccessTokens = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> mStatuses = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

    public TwitterStandIn(int port, String consumerKey, String consumerSecret) throws IOException {
        mConsumerKey = consumerKey;
        mConsumerSecret = consumerSecret;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
    }

    public TwitterStandIn start() {
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Each request's method and path, in order. */
    public List<String> requests() {
        synchronized (mRequests) {
            return new ArrayList<String>(mRequests);
        }
    }

    /** The statuses posted, each as its text followed by " [image N bytes]" when one was attached. */
    public List<String> statuses() {
        synchronized (mStatuses) {
            return new ArrayList<String>(mStatuses);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        mRequests.add(exchange.getRequestMethod() + " " + path);
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> params = new TreeMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        if (path.equals("/oauth/authenticate") || path.equals("/oauth/authorize")) {
            signIn(exchange, params);
            return;
        }
        Map<String, String> oauth = oauthHeader(exchange.getRequestHeaders().getFirst("Authorization"));
        String token = oauth.get("oauth_token");
        String tokenSecret = token == null ? "" : mSecrets.get(token);
        // Only the consumer key, the token and the signature are checked here; oauth_timestamp and
        // oauth_nonce are never looked at, so a stale or repeated request still passes, whereas
        // Twitter rejects a timestamp far from its own clock.
        if (!mConsumerKey.equals(oauth.get("oauth_consumer_key")) || tokenSecret == null
                || !signature(exchange, params, oauth, tokenSecret).equals(oauth.get("oauth_signature"))) {
            send(exchange, 401, "application/json", "{\"errors\":[{\"code\":32,\"message\":\"Could not authenticate you.\"}]}");
            return;
        }
        params.putAll(oauth);
        if (path.equals("/oauth/request_token") && params.containsKey("oauth_callback")) {
            String requestToken = newToken();
            mCallbacks.put(requestToken, params.get("oauth_callback"));
            send(exchange, 200, "text/plain", "oauth_token=" + requestToken + "&oauth_token_secret="
                    + mSecrets.get(requestToken) + "&oauth_callback_confirmed=true");
        } else if (path.equals("/oauth/access_token") && token != null && params.get("oauth_verifier") != null
                && params.get("oauth_verifier").equals(mVerifiers.remove(token))) {
            mSecrets.remove(token);
            mCallbacks.remove(token);
            String accessToken = newToken();
            mAccessTokens.add(accessToken);
            // Every access token is handed out for the same fixed account, user id 1 named reader,
            // whereas Twitter answers with the account that actually signed in.
            send(exchange, 200, "text/plain", "oauth_token=" + accessToken + "&oauth_token_secret="
                    + mSecrets.get(accessToken) + "&user_id=1&screen_name=reader");
        } else if (path.startsWith("/1.1/statuses/update") && mAccessTokens.contains(token)) {
            post(exchange, params, type, body);
        } else {
            send(exchange, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
        }
    }

    /** GET shows the page asking the user to let the app post; its form's POST sends the user to the callback. */
    private void signIn(HttpExchange exchange, Map<String, String> params) throws IOException {
        String token = params.get("oauth_token");
        String callback = token == null ? null : mCallbacks.get(token);
        if (callback == null) {
            send(exchange, 404, "text/html", "<html><body>This page is no longer valid.</body></html>");
        } else if (exchange.getRequestMethod().equals("POST")) {
            String verifier = Long.toHexString(mRandom.nextLong());
            mVerifiers.put(token, verifier);
            exchange.getResponseHeaders().set("Location", callback + (callback.contains("?") ? "&" : "?")
                    + "oauth_token=" + token + "&oauth_verifier=" + verifier);
            send(exchange, 302, "text/html", "");
        } else {
            // The page has only an authorize button and no sign-in fields, unlike Twitter's, which
            // asks for the account's credentials when no one is signed in.
            send(exchange, 200, "text/html", "<html><body><form method=\"post\" action=\"/oauth/authenticate\">"
                    + "<input type=\"hidden\" name=\"oauth_token\" value=\"" + token + "\"/>"
                    + "<input type=\"submit\" value=\"Authorize app\"/></form></body></html>");
        }
    }

    private void post(HttpExchange exchange, Map<String, String> params, String type, byte[] body) throws IOException {
        String text = params.get("status");
        int image = -1;
        Matcher boundary = Pattern.compile("boundary=(.+)").matcher(type == null ? "" : type);
        if (boundary.find()) {
            // multipart/form-data: the parts "status" and "media[]"
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + Pattern.quote(boundary.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String content = part.substring(split + 4).replaceFirst("\r\n$", "");
                if (part.substring(0, split).contains("name=\"status\"")) {
                    text = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                } else if (part.substring(0, split).contains("name=\"media[]\"")) {
                    image = content.length();
                }
            }
        }
        synchronized (mStatuses) {
            for (String status : mStatuses) {
                if (status.equals(text) || status.startsWith(text + " [image ")) {
                    send(exchange, 403, "application/json",
                            "{\"errors\":[{\"code\":187,\"message\":\"Status is a duplicate.\"}]}");
                    return;
                }
            }
            mStatuses.add(image < 0 ? text : text + " [image " + image + " bytes]");
        }
        SimpleDateFormat date = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        // The id is the number of statuses kept so far, 1 for the first post and 2 for the second,
        // unlike Twitter, whose status ids are large 64-bit values not counted up from one; the
        // reply carries only a few of Twitter's status fields.
        send(exchange, 200, "application/json", "{\"id\":" + mStatuses.size() + ",\"id_str\":\"" + mStatuses.size()
                + "\",\"text\":\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"created_at\":\""
                + date.format(new Date()) + "\",\"user\":{\"id\":1,\"id_str\":\"1\",\"screen_name\":\"reader\"}}");
    }

    /** A new token with its secret kept in mSecrets. */
    private String newToken() {
        String token = Long.toHexString(mRandom.nextLong()) + Long.toHexString(mRandom.nextLong());
        mSecrets.put(token, Long.toHexString(mRandom.nextLong()) + Long.toHexString(mRandom.nextLong()));
        return token;
    }

    /** RFC 5849 3.4: HMAC-SHA1 over method, base URI and the sorted parameters (all but oauth_signature). */
    private String signature(HttpExchange exchange, Map<String, String> params, Map<String, String> oauth,
            String tokenSecret) throws IOException {
        List<String> pairs = new ArrayList<String>();
        for (Map<String, String> source : List.of(params, oauth)) {
            for (Map.Entry<String, String> entry : source.entrySet()) {
                if (!entry.getKey().equals("oauth_signature") && !entry.getKey().equals("realm")) {
                    pairs.add(encode(entry.getKey()) + "=" + encode(entry.getValue()));
                }
            }
        }
        Collections.sort(pairs);
        String base = exchange.getRequestMethod() + "&" + encode("http://" + exchange.getRequestHeaders().getFirst("Host")
                + exchange.getRequestURI().getRawPath()) + "&" + encode(String.join("&", pairs));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((encode(mConsumerSecret) + "&" + encode(tokenSecret))
                    .getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static Map<String, String> oauthHeader(String header) throws IOException {
        Map<String, String> oauth = new TreeMap<String, String>();
        if (header != null && header.startsWith("OAuth ")) {
            Matcher pair = Pattern.compile("([\\w]+)=\"([^\"]*)\"").matcher(header);
            while (pair.find()) {
                oauth.put(pair.group(1), URLDecoder.decode(pair.group(2), "UTF-8"));
            }
        }
        return oauth;
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            params.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8"),
                    equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
