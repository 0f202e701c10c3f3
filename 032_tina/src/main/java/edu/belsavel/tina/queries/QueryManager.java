package edu.belsavel.tina.queries;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Runs the controller's web queries in the background, so that the user can go on working while
 * they are answered.
 */
public class QueryManager {

    private static final int TIMEOUT_MILLIS = 60000;

    private final ExecutorService fExecutor = Executors.newCachedThreadPool(iRunnable -> {
        Thread lThread = new Thread(iRunnable, "Tina web query");
        lThread.setDaemon(true);
        return lThread;
    });

    /**
     * Runs iFuture on a background thread.
     */
    public Future<?> queueFuture(FutureTask<?> iFuture) {
        return fExecutor.submit(iFuture);
    }

    /**
     * Asks iUrl and waits for the answer.
     *
     * @return the body of the answer
     * @throws UncheckedIOException when the server can't be reached or fails
     */
    public String queryWeb(String iUrl) {
        try {
            URLConnection lConnection = URI.create(iUrl).toURL().openConnection();
            lConnection.setConnectTimeout(TIMEOUT_MILLIS);
            lConnection.setReadTimeout(TIMEOUT_MILLIS);
            try (InputStream lStream = lConnection.getInputStream()) {
                return new String(lStream.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Query failed: " + iUrl, e);
        }
    }
}
