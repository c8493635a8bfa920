// Stand-in for the news site's servers (config JSON, RSS feeds, images, search, breaking news, ads and analytics
// endpoints), which can't be had here: a small HTTP server on localhost that serves the files of one folder.
// A path that names a folder serves the file "index" inside it (e.g. a search term's answer); a file's modification
// time is its Last-Modified, and If-Modified-Since gets a 304; a path with no file gets a 404. Every request line is
// kept in order (requests()), with the body of a request that has one, so a run can see what the app asked for (ads,
// analytics, saves).
// The ad server (OAS, /RealMedia/ads/...<position>, its path ends in a random number and the position): answered
// with the file ads/<position>.html, e.g. ads/x65.html for "...@x65".
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class LocalServer {

    public static final int PORT = 18080;

    private final File mRoot;
    private final HttpServer mServer;
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

    public LocalServer(File root, int port) throws IOException {
        mRoot = root;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
    }

    public LocalServer start() {
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    public List<String> requests() {
        synchronized (mRequests) {
            return new ArrayList<String>(mRequests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        mRequests.add(exchange.getRequestMethod() + " " + uri + (body.isEmpty() ? "" : " " + body));
        File file = new File(mRoot, URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8"));
        if (file.isDirectory()) {
            file = new File(file, "index");
        }
        String path = exchange.getRequestURI().getRawPath();
        if (path.startsWith("/RealMedia/ads/")) {
            file = new File(mRoot, "ads/" + path.substring(path.lastIndexOf('@') + 1) + ".html");
        }
        if (!file.isFile() || !file.getCanonicalPath().startsWith(mRoot.getCanonicalPath())) {
            send(exchange, 404, new byte[0]);
            return;
        }
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        long modified = file.lastModified() / 1000 * 1000;
        String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        if (since != null) {
            try {
                if (http.parse(since).getTime() >= modified) {
                    send(exchange, 304, null);
                    return;
                }
            } catch (java.text.ParseException ignored) {
                // an unreadable date asks for the whole file
            }
        }
        exchange.getResponseHeaders().set("Last-Modified", http.format(new Date(modified)));
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static String contentType(String name) {
        if (name.endsWith(".json") || name.equals("index")) return "application/json";
        if (name.endsWith(".xml")) return "application/rss+xml";
        if (name.endsWith(".jpg")) return "image/jpeg";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".html")) return "text/html";
        return "application/octet-stream";
    }

    /** Serves the folder given as the first argument (default stubs/site) until the process is stopped. */
    public static void main(String[] args) throws IOException {
        new LocalServer(new File(args.length > 0 ? args[0] : "stubs/site"), PORT).start();
        System.out.println("Serving on http://localhost:" + PORT + "/");
    }
}
