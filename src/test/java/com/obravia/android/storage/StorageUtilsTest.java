/*
 * Tests the StorageUtils helpers on the Robolectric app's own directories. copyFile copies a named
 * file between folders given as slash-ending path strings. readAsset returns an asset's text with
 * its line breaks removed, or null when the asset is missing. download saves a URL's body to a
 * file and returns false for a 404 and for a broken transfer. Downloads come from the JDK's
 * built-in HttpServer on a loopback port.
 */
package com.obravia.android.storage;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The embedded newline lets the byte-for-byte checks catch any change to line endings.
     */
    private final byte[] content = "I'm OK\nat home".getBytes(StandardCharsets.UTF_8);

    @Test
    public void copiesAFileIntoANewFolder() throws Exception {
        File source = new File(app.getCacheDir(), "message.txt");
        Files.write(source.toPath(), content);
        // The copies folder is not created beforehand; copyFile makes it.
        String destination = app.getFilesDir() + "/copies/";
        assertTrue(StorageUtils.copyFile(app.getCacheDir() + "/", destination, "message.txt"));
        assertArrayEquals(content, Files.readAllBytes(new File(destination, "message.txt").toPath()));
        // A missing source file gives false rather than an exception.
        assertFalse(StorageUtils.copyFile(app.getCacheDir() + "/", destination, "missing.txt"));
    }

    @Test
    public void readsAnAssetsLines() throws Exception {
        // an asset Android's own resources bring along
        String name = "geoid_map/README.md";
        String text;
        try (InputStream in = app.getAssets().open(name)) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // readAsset joins the asset's lines without separators, so the expected text is the raw
        // file with every "\n" removed.
        assertEquals(text.replace("\n", ""), StorageUtils.readAsset(app, name));
        assertNull(StorageUtils.readAsset(app, "missing.json"));
    }

    @Test
    public void downloadsAUrlToAFile() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the base URL. A backlog
        // of 0 means the default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/status.txt", exchange -> {
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        });
        server.createContext("/cut.txt", exchange -> {
            // A length of 0 makes HttpServer send the body chunked, so the client can't tell from
            // the headers that the body will break off.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(content);
            exchange.getResponseBody().flush();
            throw new IOException("connection lost"); // the server drops the connection mid-way
        });
        server.start();
        try {
            String base = "http://localhost:" + server.getAddress().getPort();
            File destination = new File(app.getCacheDir(), "status.txt");
            assertTrue(StorageUtils.download(base + "/status.txt", destination));
            assertArrayEquals(content, Files.readAllBytes(destination.toPath()));
            // No context handles /missing.txt, so the server answers 404 and download returns
            // false.
            assertFalse(StorageUtils.download(base + "/missing.txt", new File(app.getCacheDir(), "missing.txt")));
            File cut = new File(app.getCacheDir(), "cut.txt");
            assertFalse(StorageUtils.download(base + "/cut.txt", cut));
            // Lists the process's open file descriptors under /proc. None may still point at the
            // partly written file, so download must close its output even when the transfer fails.
            for (File open : new File("/proc/self/fd").listFiles()) {
                assertNotEquals(cut.getCanonicalPath(), open.getCanonicalPath());
            }
        } finally {
            // Stops without delay, in finally, so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}
