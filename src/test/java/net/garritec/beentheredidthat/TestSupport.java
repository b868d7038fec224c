package net.garritec.beentheredidthat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import placesapi.PlacesServer;

/** Starts the places API stand-in and waits for the app's callbacks on the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    public static PlacesServer startServer() throws Exception {
        PlacesServer server = new PlacesServer(Paths.get("stubs/server/placesapi"), PlacesServer.PORT);
        server.start();
        return server;
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
