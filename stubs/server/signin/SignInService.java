// Stand-in of the sign-in service (https://oauth.example/oauth/ and https://oauth.provider.example/oauth/), which
// can't be had. Written from its callers, NewLoginActivity.checkunix and MSAuthActivity: "request=auth" is the
// sign-in page the WebView opens, where the id gets signed in; "request=checkAuth" answers
// {"state":"Success"|"Failed","data":{"message":...}}. HTTPS on 127.0.0.1:443 with the self-signed key in
// signin.p12 (both names); the test JVM reaches it by -Djdk.net.hosts.file=stubs/server/signin/hosts and
// trusts it by -Djavax.net.ssl.trustStore=stubs/server/signin/signin.p12 (pom.xml's surefire argLine).
package signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SignInService {
    private final Set<String> signedIn = ConcurrentHashMap.newKeySet();
    private final HttpsServer https;

    private SignInService() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = SignInService.class.getResourceAsStream("/signin/signin.p12")) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/oauth/", this::handle);
        https.start();
    }

    public static SignInService start() throws Exception {
        return new SignInService();
    }

    public void stop() {
        https.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String id = null, request = "";
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            String v = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
            if (kv[0].equals("id")) id = v;
            if (kv[0].equals("request")) request = v;
        }
        String type = "application/json", out;
        if (request.equals("auth") && id != null) {
            signedIn.add(id);
            type = "text/html";
            out = "<html><body>Signed in. You may close this page.</body></html>";
        } else if (request.equals("checkAuth")) {
            boolean in = id != null && signedIn.contains(id);
            out = "{\"state\":\"" + (in ? "Success" : "Failed") + "\",\"data\":{\"message\":\""
                    + (in ? "Signed in" : "Not signed in") + "\"}}";
        } else {
            out = "{\"state\":\"Failed\",\"data\":{\"message\":\"Unknown request\"}}";
        }
        byte[] body = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
