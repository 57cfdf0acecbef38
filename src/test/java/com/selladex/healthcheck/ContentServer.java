/*
 * Serves the files under stubs/content over HTTP on a free loopback port and sets
 * HealthApi.BASE_URL_PROPERTY to that address, so the app's requests reach it. close stops the
 * server and clears the property, so requests made after it fail. The hold latch lets a test delay
 * replies: the handler reads it once for each request and blocks until it is counted down. waitFor
 * polls a condition while draining the main looper, so reply callbacks posted there get to run.
 */
package com.selladex.healthcheck;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selladex.healthcheck.api.HealthApi;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Serves stubs/content, the content server's stand-in, on a free port of this machine and points
 * HealthApi at it.
 */
public class ContentServer implements AutoCloseable {

    private final HttpServer server;
    /** While set, each request waits for it before it is answered. */
    public volatile CountDownLatch hold;

    public ContentServer() throws IOException {
        Path root = Paths.get("stubs/content").toAbsolutePath();
        // Port 0 lets the system pick a free port, and the server listens only on 127.0.0.1.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The volatile field is read once into a local, so a test that clears hold mid-request
            // cannot leave this handler with a null latch.
            CountDownLatch latch = hold;
            try {
                if (latch != null) {
                    latch.await();
                }
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the request is still answered.
                Thread.currentThread().interrupt();
            }
            // The URI path, without its leading slash, is resolved under root. After normalize,
            // the startsWith check keeps paths containing ".." from leaving root. Anything outside
            // root, or not a regular file, gets a 404 with no body, which is what the -1 length
            // means.
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            byte[] body = file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        System.setProperty(HealthApi.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty(HealthApi.BASE_URL_PROPERTY);
    }

    /**
     * Runs the main looper until the condition holds, as the callbacks of requests arrive.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms give about five seconds before the timeout error.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
