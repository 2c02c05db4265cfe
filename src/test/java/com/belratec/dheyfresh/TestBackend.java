package com.belratec.dheyfresh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;

import com.belratec.dheyfresh.Utils.MyAppUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URL;

import backend.ShopBackend;

/**
 * The backend replacement (stubs/backend) for tests: started in-process once, on a free port that
 * api.base_url names before the app's Api is first used, and back to the seed's data for each test.
 */
public final class TestBackend {

    private static ShopBackend backend;
    /** What the replacement printed, where its OTPs (the SMS stand-in) appear. */
    private static final StringBuffer console = new StringBuffer();

    private TestBackend() {
    }

    public static ShopBackend fresh() throws IOException {
        // Started once per JVM; later calls only reset the data.
        if (backend == null) {
            // Stdout is copied into console so the OTP lines can be found, and is still printed;
            // it is installed before the start so the first lines are caught too.
            System.setOut(new PrintStream(System.out, true) {
                @Override
                public void println(String line) {
                    console.append(line).append('\n');
                    super.println(line);
                }
            });
            // Port 0 lets the system pick a free port.
            backend = ShopBackend.start(0);
            // Must be set before the app's Api is first used, or the app would call another
            // address.
            System.setProperty("api.base_url", backend.baseUrl());
        }
        backend.reset();
        return backend;
    }

    /** The last OTP the replacement printed for this user. */
    public static String otpFor(String userId) {
        // Matches lines like "(user 4): 123456"; userId is not quoted, which works for ids made
        // only of digits.
        Matcher m = Pattern.compile("\\(user " + userId + "\\): (\\d{6})").matcher(console);
        String otp = null;
        // Keeps the last match, so a second sign-in gets the newest OTP.
        while (m.find()) {
            otp = m.group(1);
        }
        // Null when no OTP was printed for this user.
        return otp;
    }

    /** Signs the user with this phone in as the OTP screen does, with a token the replacement issued. */
    public static void signIn(String phone, Context context) throws IOException {
        String id = get("logIn?code=91&phone=" + phone).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        JsonObject data = get("verify_otp?user_id=" + id + "&otp=" + otpFor(id)).getAsJsonObject().getAsJsonObject("data");
        MyAppUtils.setLoginData(data.get("auth_token").getAsString(), data.get("user_id").getAsString(),
                data.get("role_id").getAsString(), data.get("name").getAsString(), data.get("phone").getAsString(), context);
    }

    /** A call straight to the replacement, for a test's own setup. */
    public static JsonElement get(String call) throws IOException {
        try (InputStreamReader in = new InputStreamReader(new URL(backend.baseUrl() + call).openStream())) {
            return new JsonParser().parse(in);
        }
    }

    /** Runs the main looper, where Retrofit posts its replies, until done holds (at most 10 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        do {
            // Idling runs the replies already posted; the sleep gives the network thread time to
            // post more.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // Ten seconds without done holding fails the test.
        throw new AssertionError("Timed out waiting for the backend's reply");
    }
}
