/*
 * Stand-in for the web sites that MinL reads and that cannot be reached here: the catalogs that
 * AnimeActivity parses (https://play.shikimori.org/page/N, http://animevost.org/page/N,
 * http://domkino.kz/page/N), the pictures their entries name, and the app store's page of an app
 * (https://play.google.com/store/apps/details?id=PACKAGE) that MainActivity.downloadCategory reads.
 * It serves them on 127.0.0.1:80 and :443, built from the data files in stubs/sites (see its
 * README); pom.xml sends the sites' names here (stubs/sites/hosts) and trusts its key.
 */
package stubs.sites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Sites {

    static final Path DIR = Paths.get("stubs/sites");

    /**
     * A catalog: its data file, entries a page, and the page and entry markup that the parsers
     * read (%1$s.. are the entry's fields in the data file's order).
     */
    record Catalog(String data, int perPage, String page, String entry) {
    }

    static final Map<String, Catalog> CATALOGS = Map.of(
            "play.shikimori.org", new Catalog("shikimori.txt", 8,
                    "<html><head><title>Аниме / Шикимори</title></head><body><div class=\"cc-entries\">%s</div></body></html>",
                    "<article class=\"c-column b-catalog_entry c-anime\"><a class=\"cover\" href=\"//play.shikimori.org/animes/%5$s\">"
                            + "<meta itemprop=\"image\" content=\"https://play.shikimori.org/pictures/%4$s\">"
                            + "<span class=\"name-ru\" data-text=\"%1$s\"></span></a>"
                            + "<div class=\"misc\"><span class=\"type\">%3$s</span> <span class=\"number\">%2$s</span></div></article>\n"),
            "animevost.org", new Catalog("animevost.txt", 10,
                    "<html><head><title>AnimeVost</title></head><body><div id=\"dle-content\">%s</div></body></html>",
                    "<div class=\"shortstory\"><div class=\"shortstoryHead\"><h2><a href=\"http://animevost.org/tip/tv/%7$s\">%1$s</a></h2></div>"
                            + "<div class=\"shortstoryContent\"><img class=\"imgRadius\" src=\"http://animevost.org/pictures/%6$s\">"
                            + "<p><strong>Год выхода: </strong>%2$s</p><p><strong>Тип: </strong>%3$s</p>"
                            + "<p><strong>Жанр: </strong>%4$s</p><p><strong>Количество серий: </strong>%5$s</p></div></div>\n"),
            "domkino.kz", new Catalog("domkino.txt", 10,
                    "<html><head><title>Домкино</title></head><body><div id=\"content\">%s</div></body></html>",
                    "<div class=\"shorttts\"><h2 class=\"zoloto\">%1$s</h2><img class=\"kmmaiiq\" src=\"/pictures/%6$s\">"
                            + "<div class=\"mongoli\"><b>Год:</b> %2$s<br><b>Страна:</b> %3$s<br><b>Время:</b> %4$s</div>"
                            + "<div class=\"zzzaaz das423\">%5$s</div><a class=\"finallq\" href=\"http://domkino.kz/%7$s\">Смотреть</a></div>\n"));

    static final String STORE_PAGE = "<html><head><title>%1$s - Apps on Google Play</title></head><body>"
            + "<h1 itemprop=\"name\">%1$s</h1><a itemprop=\"genre\" href=\"/store/apps/category/%2$s\">"
            + "<span itemprop=\"genre\">%2$s</span></a></body></html>";

    static boolean started;

    /**
     * Starts the stand-in once. Robolectric loads this class anew in each of its sandboxes: a port
     * that is already bound means another of them (or another run) is serving.
     */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            serve(http);
        } catch (BindException e) {
            System.out.println("stubs/sites: port 80 is already served");
        }
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            serve(https);
        } catch (BindException e) {
            System.out.println("stubs/sites: port 443 is already served");
        }
    }

    static void serve(HttpServer server) {
        server.createContext("/", Sites::answer);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stubs/sites");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /**
     * The key made in the build (pom.xml, keytool), the same file the tests trust.
     */
    static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    static void answer(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        Matcher page = Pattern.compile("/page/(\\d+)/?").matcher(path);
        Path picture = DIR.resolve("pictures").resolve(path.replaceFirst("^/pictures/", ""));
        byte[] body = null;
        String type = "text/html; charset=utf-8";

        if (CATALOGS.containsKey(host) && page.matches()) {
            body = page(CATALOGS.get(host), Integer.parseInt(page.group(1))).getBytes(StandardCharsets.UTF_8);
        } else if (path.matches("/pictures/[\\w-]+\\.png") && Files.isRegularFile(picture)) {
            body = Files.readAllBytes(picture);
            type = "image/png";
        } else if (host.equals("play.google.com") && path.equals("/store/apps/details") && query != null) {
            String id = query.replaceFirst("^.*\\bid=([^&]*).*$", "$1");
            for (String[] app : entries("genres.txt")) {
                if (app[0].equals(id)) {
                    body = String.format(STORE_PAGE, escape(id), escape(app[1])).getBytes(StandardCharsets.UTF_8);
                }
            }
        }

        exchange.getResponseHeaders().set("Content-Type", type);
        if (body == null) {
            body = "<html><body><h1>404 Not Found</h1></body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
        } else {
            exchange.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Page n (from 1) of a catalog; a page past the end has no entries.
     */
    static String page(Catalog catalog, int n) throws IOException {
        List<String[]> entries = entries(catalog.data());
        StringBuilder html = new StringBuilder();
        for (int i = (n - 1) * catalog.perPage(); i >= 0 && i < Math.min(n * catalog.perPage(), entries.size()); i++) {
            Object[] fields = entries.get(i);
            for (int f = 0; f < fields.length; f++) {
                fields[f] = escape((String) fields[f]);
            }
            html.append(String.format(catalog.entry(), fields));
        }
        return String.format(catalog.page(), html);
    }

    /**
     * A data file's entries: one a line, fields split by "|", lines starting with # left out.
     */
    static List<String[]> entries(String file) throws IOException {
        List<String[]> entries = new ArrayList<>();
        for (String line : Files.readAllLines(DIR.resolve(file), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                entries.add(line.trim().split("\\s*\\|\\s*"));
            }
        }
        return entries;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
