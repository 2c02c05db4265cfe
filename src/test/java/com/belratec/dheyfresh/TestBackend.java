package com.belratec.dheyfresh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.ShopBackend;

/**
 * The backend replacement (stubs/backend) for tests: started in-process once, on a free port that
 * api.base_url names before the app's Api is first used, and back to the seed's data for each test.
 */
public final class TestBackend {

    private static ShopBackend backend;

    private TestBackend() {
    }

    public static ShopBackend fresh() throws IOException {
        if (backend == null) {
            backend = ShopBackend.start(0);
            System.setProperty("api.base_url", backend.baseUrl());
        }
        backend.reset();
        return backend;
    }

    /** Runs the main looper, where Retrofit posts its replies, until done holds (at most 10 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("Timed out waiting for the backend's reply");
    }
}
