/*
 * Drives the main screen's dashboard against the in-process backend and checks what reaches the
 * screen, the shared preferences, the log and the backend. Each test starts from the backend's
 * seeded data, builds the activity, then pumps the main looper through TestBackend.await until
 * Retrofit's replies have been applied. Log lines found with ShadowLog are treated as proof that a
 * call went out, because the tests have no other view of those requests. One test swaps in a
 * Geocoder shadow whose static address must be set before the activity starts.
 */
package com.belratec.dheyfresh.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.dheyfresh.Activities.MainActivity;
import com.belratec.dheyfresh.Activities.NotiListActivity;
import com.belratec.dheyfresh.EndUser.RegisterEndUserActivity;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.TestBackend;
import com.belratec.dheyfresh.Utils.Helpers;
import com.belratec.dheyfresh.Utils.MyAppUtils;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DashFragmentTest {

    /**
     * Both the app under test and these assertions use this application context, so preferences
     * written by the app are the ones read back here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        // Resets the backend to its seed before every test, so referral links or tokens stored by
        // one test never reach the next.
        TestBackend.fresh();
    }

    /**
     * A match needs the tag and the whole message to be equal; a message that only contains the
     * text does not count.
     */
    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    /** The link the replacement holds for the signed-in user. */
    private String backendLink() {
        // The link is read back from the backend's own dashboard reply, using the token that
        // signIn stored for the current user.
        try {
            return TestBackend.get("userDashboard?auth_token=" + MyAppUtils.getAuthToken(context)).getAsJsonObject()
                    .getAsJsonObject("data").getAsJsonObject("userdata").get("dynamic_link").getAsString();
        } catch (IOException e) {
            // Wrapped as unchecked because this method runs inside await's BooleanSupplier lambda,
            // which cannot throw IOException.
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void aSignedInDashboardShowsTheNameAndSendsTheReferralLinkAndTheToken() throws Exception {
        TestBackend.signIn("9000000004", context);
        // The VIEW intent carries invitedby=5 in its query, and the next assertion expects the
        // activity to store that value under "ref".
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://invite.example/app/?invitedby=5"), context, MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // The name only appears once the dashboard reply has been handled, so waiting for it also
        // waits for the dashboard call to finish.
        TestBackend.await(() -> ((TextView) main.findViewById(R.id.userName)).getText().toString().equals("Anu User"));
        assertEquals("5", context.getSharedPreferences(Helpers.SHARED_PREF, 0).getString("ref", ""));

        // A user with no link yet gets one a second after the dashboard arrives.
        TestBackend.await(() -> {
            // Each poll moves the looper clock forward by 500 ms, so a delayed task runs after
            // about two polls; idle() alone would never run it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return !backendLink().isEmpty();
        });
        // The referrer value 5 taken from the link has to be sent to the backend, which the app
        // logs under this tag.
        assertTrue(logged("Up db referer=", "-->5"));
        // The link saved on the device has to match the one the backend now holds for this user.
        assertEquals(context.getSharedPreferences(Helpers.SHARED_PREF, 0).getString("com.belratec.dheyfreshlink", ""), backendLink());
        assertTrue(logged("onResponse-->", "add_notification_token success"));

        main.findViewById(R.id.menu_noti).performClick();
        // The notification icon only starts an activity, so the intent recorded by the shadow is
        // all that gets checked.
        assertEquals(NotiListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ((NavigationView) main.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.nav_item_logout, 0);
        assertFalse(MyAppUtils.getIsLoggedIn(context));
    }

    @Test
    public void signedOutTheMenuListsItsEntriesTheSearchFiltersThemAndSignInAndRegisterAreOffered() {
        // Nobody is signed in here, because startBackend only resets data and never calls signIn.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView menu = main.findViewById(R.id.recyclerViewForMenu);
        // The full menu has 20 entries before any search text is typed.
        assertEquals(20, menu.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.signInPlaceHolder).getVisibility());
        NavigationView drawer = main.findViewById(R.id.nv);
        assertTrue(drawer.getMenu().findItem(R.id.nav_item_login).isVisible());
        assertFalse(drawer.getMenu().findItem(R.id.nav_item_logout).isVisible());
        drawer.getMenu().performIdentifierAction(R.id.nav_item_register, 0);
        assertEquals(RegisterEndUserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ((EditText) main.findViewById(R.id.search_bar)).setText("doctor");
        // Typing "doctor" leaves 3 matching entries, so the filter runs straight away on the text
        // change.
        assertEquals(3, menu.getAdapter().getItemCount());
        ((EditText) main.findViewById(R.id.search_bar)).setText("zzz");
        // When no entry matches, the list is hidden instead of being shown empty.
        assertEquals(View.GONE, menu.getVisibility());
    }

    /** Robolectric's Geocoder answers per instance; this one gives every instance the same address. */
    @Implements(Geocoder.class)
    public static class GeocoderWithAnAddress {
        /**
         * Static, so the test sets it before the activity builds its Geocoder, and every instance
         * returns it.
         */
        static Address address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Coordinates and maxResults are ignored, so any location resolves to this single
            // address.
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = GeocoderWithAnAddress.class)
    public void theDeviceLocationsAddressIsShownAndItsCoordinatesKept() {
        // Both permissions are granted up front, so the activity never stops to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(10.5);
        fix.setLongitude(76.2);
        // The fix gets the current time, so it looks like a recent last-known location.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "12 Main Road, Town");
        address.setLocality("Town");
        GeocoderWithAnAddress.address = address;

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Gives the location lookup and any delayed posts up to 10 s of looper time before the
        // checks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        TextView location = main.findViewById(R.id.tv_loc);
        assertEquals(View.VISIBLE, location.getVisibility());
        assertEquals("12 Main Road, Town", location.getText().toString());
        // The latitude is kept as the string form of the double: 10.5 becomes "10.5".
        assertEquals("10.5", context.getSharedPreferences(Helpers.SHARED_PREF, 0).getString("latitude", ""));
    }
}
