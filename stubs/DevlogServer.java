// Stand-in for the devlog server that Reporte posts to, not the real service: it serves HTTPS on
// 127.0.0.1 with the self-signed certificate in stubs/devlog.p12 (the same as res/raw/mkcert_ca),
// accepts POST /devlog, prints each report's JSON on a line of its own and answers 200.
// Run from the project folder: java stubs/DevlogServer.java <port>
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DevlogServer {
    public static void main(String[] args) throws Exception {
        char[] clave = "valbemex".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/devlog.p12")) { ks.load(in, clave); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, clave);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        int puerto = Integer.parseInt(args[0]);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/devlog", ex -> {
            int code = 405;
            if (ex.getRequestMethod().equals("POST")) {
                System.out.println(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                code = 200;
            }
            ex.sendResponseHeaders(code, -1);
            ex.close();
        });
        server.start();
        System.out.println("devlog en https://127.0.0.1:" + puerto + "/devlog");
    }
}
