package com.belratec.dheyfresh.Fragments;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.dheyfresh.Activities.MainActivity;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.TestBackend;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotiFragmentTest {

    @Test
    public void signedInUserSeesTheNotificationsSentWithTheSessionToken() throws Exception {
        TestBackend.fresh();
        TestBackend.signIn("9000000004", RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_notifications);

        TestBackend.await(() -> {
            RecyclerView list = main.findViewById(R.id.recyclerViewForUpcoming);
            return list != null && list.getAdapter() != null;
        });
        assertTrue(((RecyclerView) main.findViewById(R.id.recyclerViewForUpcoming)).getAdapter().getItemCount() > 0);
    }
}
