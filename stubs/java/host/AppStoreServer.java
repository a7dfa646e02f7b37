/*
 * STAND-IN, not part of the app: the vendor's app-store server (vas.samsungapps.com and the China
 * lookup cn-ms.samsungapps.com) that AppUpdateTask asks for the VR setup wizard. It runs on
 * 127.0.0.1 (com.sun.net.httpserver); the app reaches it when the JVM property
 * vrsvc.update.server holds its address(). It offers the apps it is told of (id, version code,
 * apk bytes, published signature) and answers as AppInfoParser reads the replies:
 *   /stub/stubUpdateCheck.as?appId=<id>@<installed version>  result/appInfo/resultCode:
 *       2 newer version offered, 1 installed one is current, 0 app not offered;
 *   /stub/stubDownload.as?appId=<id>  result/{appId,resultCode,downloadURI,versionCode,signature};
 *   /getCNVasURL.as  result/serverInfo/serverURL;
 *   /apk/<id>.apk  the apk bytes.
 * Every request line is kept in requests().
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppStoreServer implements AutoCloseable {

    private static final class App {
        final int versionCode;
        final byte[] apk;
        final String signature;

        App(int versionCode, byte[] apk, String signature) {
            this.versionCode = versionCode;
            this.apk = apk;
            this.signature = signature;
        }
    }

    private final Map<String, App> apps = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public AppStoreServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** http://127.0.0.1:port, the value for vrsvc.update.server. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Offers an app: its newest version code, its apk and the signature string published for it. */
    public void offer(String appId, int versionCode, byte[] apk, String signature) {
        apps.put(appId, new App(versionCode, apk, signature));
    }

    public List<String> requests() {
        return requests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + (query == null ? "" : "?" + query));
        String appId = param(query, "appId");
        String installed = "0";
        if (appId != null && appId.contains("@")) {
            installed = appId.substring(appId.indexOf('@') + 1);
            appId = appId.substring(0, appId.indexOf('@'));
        }
        App app = appId == null ? null : apps.get(appId);
        if (path.equals("/stub/stubUpdateCheck.as")) {
            int code = app == null ? 0 : Long.parseLong(installed) < app.versionCode ? 2 : 1;
            reply(exchange, 200, xml("<resultCode>0</resultCode><resultMsg>ok</resultMsg><appInfo><appId>" + appId
                    + "</appId><resultCode>" + code + "</resultCode>"
                    + (app == null ? "" : "<versionCode>" + app.versionCode + "</versionCode>") + "</appInfo>"));
        } else if (path.equals("/stub/stubDownload.as") && app != null) {
            reply(exchange, 200, xml("<appId>" + appId + "</appId><resultCode>1</resultCode><resultMsg>ok</resultMsg>"
                    + "<downloadURI>" + address() + "/apk/" + appId + ".apk</downloadURI><versionCode>" + app.versionCode
                    + "</versionCode><contentSize>" + app.apk.length + "</contentSize><signature>" + app.signature
                    + "</signature>"));
        } else if (path.equals("/getCNVasURL.as")) {
            reply(exchange, 200, xml("<serverInfo><serverURL>" + server.getAddress().getHostString() + ":"
                    + server.getAddress().getPort() + "</serverURL></serverInfo>"));
        } else if (path.startsWith("/apk/") && apps.containsKey(path.substring(5).replace(".apk", ""))) {
            reply(exchange, 200, apps.get(path.substring(5).replace(".apk", "")).apk);
        } else {
            reply(exchange, 404, new byte[0]);
        }
    }

    private static byte[] xml(String body) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>" + body + "</result>").getBytes(StandardCharsets.UTF_8);
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
