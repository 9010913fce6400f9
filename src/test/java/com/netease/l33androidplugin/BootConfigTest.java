/*
 * Each test starts a local HTTPS server on port 443 that counts requests for /boot.config and
 * returns a prepared file, then launches MainActivity and checks bootMap, the request count and
 * the saved copy under the external files dir. The served file is an MD5 hex line, CRLF, then
 * key=value lines. The activity is expected to keep and save the body only when its hash matches
 * that line.
 */
package com.netease.l33androidplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Boot.config is fetched from the host that the manifest's meta-data chooses
 * (cn-update.example), which the test's hosts file and trust store point at this machine.
 */
public class BootConfigTest extends GameTest {
    private HttpsServer server;
    private final AtomicInteger requests = new AtomicInteger();

    private void serve(final byte[] file) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        // The keystore path comes from the test.tls.keystore system property, and its password
        // must be changeit.
        try (FileInputStream in = new FileInputStream(System.getProperty("test.tls.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        // null trust managers and random source mean the defaults; only the server's own key is
        // needed.
        context.init(factory.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/boot.config", exchange -> {
            requests.incrementAndGet();
            // The length is known in advance, so the response is sent with a fixed Content-Length.
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        // Stopped with no delay so the next test can bind port 443 again.
        if (server != null) server.stop(0);
    }

    private static byte[] bootConfig(String body, boolean goodChecksum) throws Exception {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // %032x pads with zeros, so a digest whose first byte is 0x0a still gives 32 digits that
        // begin with 0a.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        // Every occurrence of the first digit becomes 0, or 1 if it was 0, so the first digit
        // always changes and the checksum cannot match.
        if (!goodChecksum) md5 = md5.replace(md5.charAt(0), md5.charAt(0) == '0' ? '1' : '0');
        return (md5 + "\r\n" + body).getBytes(StandardCharsets.UTF_8);
    }

    private static File saved() {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "boot.config");
    }

    @Test
    public void goodBootConfigIsSavedAndItsKeysKept() throws Exception {
        // Both keys are expected in bootMap, and the saved file holds only the body, without the
        // checksum line.
        String body = "javaUseOldExtPath=true\nplayer-connection-debug=1";
        serve(bootConfig(body, true));
        MainActivity activity = launch().get();
        assertEquals("true", activity.bootMap.get("javaUseOldExtPath"));
        assertEquals("1", activity.bootMap.get("player-connection-debug"));
        assertEquals(body, read(saved()));
    }

    @Test
    public void wrongChecksumSavesNothing() throws Exception {
        serve(bootConfig("javaUseOldExtPath=true", false));
        MainActivity activity = launch().get();
        // The file was fetched once and then rejected.
        assertEquals(1, requests.get());
        assertTrue(activity.bootMap.isEmpty());
        assertFalse(saved().exists());
    }

    @Test
    public void devEnvironmentFileSkipsTheFetch() throws Exception {
        serve(bootConfig("a=b", true));
        File files = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "files");
        files.mkdirs();
        // An empty marker file in the app's files dir is enough to skip the fetch, so no request
        // reaches the server.
        new File(files, ".unity_internal_init_args").createNewFile();
        launch();
        assertEquals(0, requests.get());
        assertFalse(saved().exists());
    }
}
