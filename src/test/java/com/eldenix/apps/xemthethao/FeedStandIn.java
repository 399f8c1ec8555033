/*
 * Gives tests a local HTTP feed. It runs the feed server source with the current JRE, reads the
 * port from the server's first output line, routes the app's plain http requests to it through
 * proxy system properties, and records each later output line as an answered request. Static
 * helpers build rows, find the shown tab's list and drive Robolectric's main looper while
 * background loads finish.
 */
package com.eldenix.apps.xemthethao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldenix.apps.xemthethao.app.R;
import com.eldenix.apps.xemthethao.app.activity.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs stubs/feed/FeedServer.java on a free port and points Java's HTTP proxy settings at it, as
 * the README's start does; keeps the requests it answers.
 */
public class FeedStandIn {

    public static final String LOGOS = "http://img.sportsfeed.example/logos/";

    public final int port;
    private final Process process;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public FeedStandIn(File games, File highlights) throws IOException {
        // Launches the source file directly with java, passing 0, and the port comes back on
        // stdout. The server's stderr goes to this process's stderr.
        process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/feed/FeedServer.java", "0", games.getPath(), highlights.getPath())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String port = out.readLine();
        // No first line means the server exited before it printed a port.
        if (port == null) {
            throw new IOException("the feed stand-in did not start");
        }
        this.port = Integer.parseInt(port);
        // http.proxyHost applies only to http URLs, so every http request the app makes reaches
        // this server whatever its host, while https requests are not redirected.
        proxy(this.port);
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    requests.add(line);
                }
            } catch (IOException ignored) {
            }
        });
        // A daemon thread cannot keep the JVM alive, and this one ends when the server's output
        // closes.
        reader.setDaemon(true);
        reader.start();
    }

    /** A stand-in serving these rows (without their header lines). */
    public static FeedStandIn withRows(List<String> games, List<String> highlights) throws IOException {
        return new FeedStandIn(write("id\tteam_home\tteam_home_logo\tteam_away\tteam_away_logo\tcname\tstarts_in_minutes\tlive_link", games),
                write("id\ttitle\timage\thours_ago\tvideo", highlights));
    }

    /** A game row: logos named after the teams, on talktv.vn channel "ch" + id unless live is false. */
    public static String game(int id, String home, String away, long startsInMinutes, boolean live) {
        // Example: game(7, "A", "B", 30, false) gives id 7, teams A and B with logos LOGOS +
        // "A.png" and LOGOS + "B.png", cname "League 7", 30 in starts_in_minutes, and an empty
        // last column.
        return id + "\t" + home + "\t" + LOGOS + home + ".png\t" + away + "\t" + LOGOS + away + ".png\tLeague " + id
                + "\t" + startsInMinutes + "\t" + (live ? "http://talktv.vn/ch" + id : "");
    }

    public static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** The requests answered so far whose line contains the text. */
    public int requestsFor(String text) {
        synchronized (requests) {
            // A synchronizedList must be locked by hand while it is iterated, which the stream
            // does here.
            return (int) requests.stream().filter(line -> line.contains(text)).count();
        }
    }

    public void stop() {
        // Also clears the proxy, so later code connects directly again.
        process.destroy();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The list that the tab shown in MainActivity's fragment_container holds. */
    public static ListView tabList(MainActivity activity) {
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        // The fragment's root view is either the list itself or a group whose first child is the
        // list. If the container holds no fragment, this throws.
        return view instanceof ListView ? (ListView) view : (ListView) ((ViewGroup) view).getChildAt(0);
    }

    public static void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        // Runs pending main-looper work, so the scroll this causes is handled before returning,
        // and that scroll can start the next page load.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitUntil(BooleanSupplier condition) {
        // Up to 1000 tries with a 20 ms sleep each, about 20 seconds, before the test fails.
        for (int tries = 0; tries < 1000; tries++) {
            // Idling runs posted work such as AsyncTask results, and the sleep gives thread-pool
            // loads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    private static File write(String header, List<String> rows) throws IOException {
        // Temporary files are removed when the JVM exits. The header comes first, then the rows,
        // one per line in UTF-8.
        File file = File.createTempFile("feed", ".tsv");
        file.deleteOnExit();
        List<String> lines = new ArrayList<String>();
        lines.add(header);
        lines.addAll(rows);
        Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        return file;
    }
}
