/*
 * Fetches the user's notifications with the stored auth token through a Gson-converting Retrofit
 * call. Each NotiSchema is copied into a Noti, and the results are shown in a single-column
 * RecyclerView. When at least one item arrives, the "new_noti" preference is set to "new_noti_no".
 * An empty list shows a toast and closes the screen. The spinner is hidden once the call ends
 * either way.
 */
package com.belratec.dheyfresh.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.belratec.dheyfresh.Adapters.NotiAdapter;
import com.belratec.dheyfresh.JSONSchemas.NotiSchema;
import com.belratec.dheyfresh.Models.Noti;
import com.belratec.dheyfresh.Network.Api;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.Helpers;
import com.belratec.dheyfresh.Utils.MyAppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NotiListActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    /**
     * Replaced by a new list on each get_notification call, so items from an earlier fetch are not
     * shown again.
     */
    private ArrayList<Noti> mNoti = new ArrayList<>();
    private RecyclerView recyclerViewForNotifications = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti_list);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.white));

        this.recyclerViewForNotifications = findViewById(R.id.recyclerViewForNotifications);

        initProgressBar();
        // Hidden until the fetch begins; get_notification makes it visible again straight away.
        this.progressBar.setVisibility(View.INVISIBLE);

        get_notification();
    }

    private void get_notification() {
        this.progressBar.setVisibility(View.VISIBLE);

        mNoti = new ArrayList<>();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        // The auth token from MyAppUtils is passed as an argument of the notification request.
        Call<List<NotiSchema>> call = api.get_notification(MyAppUtils.getAuthToken(getApplicationContext()));
        call.enqueue(new Callback<List<NotiSchema>>() {
            @Override
            public void onResponse(Call<List<NotiSchema>> call, Response<List<NotiSchema>> response) {

                // A null body, such as one from a non-2xx response, skips both the list and the
                // empty-list toast, leaving the screen open and blank.
                List<NotiSchema> schemaList = response.body();

                if (schemaList != null) {
                    for (NotiSchema noti : schemaList) {
                        mNoti.add(new Noti(noti.getId(), noti.getTitle(), noti.getDescription()));
                    }

                    // The notifications are marked as seen only when at least one was received.
                    if (mNoti.size() >= 1) {
                        initSubjectRecyclerView();

                        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Stores the "seen" marker under "new_noti"; the same key in the shared
                        // preferences file holds the flag for new notifications.
                        editor.putString("new_noti", "new_noti_no");
                        Log.e("new_noti_set", "--->new_noti_no");
                        editor.apply();

                    } else {
                        Toast.makeText(NotiListActivity.this, "No notifications..", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<NotiSchema>> call, Throwable t) {
                // A network failure only hides the spinner; no message is shown and the screen
                // stays open.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void initSubjectRecyclerView() {

        NotiAdapter adapter = new NotiAdapter(getApplicationContext(), mNoti);
        if (adapter.getItemCount() == 0) {
            Toast.makeText(this, "No Notifications..", Toast.LENGTH_SHORT).show();
            finish();
        }
        // A grid with a span count of 1 lays the items out as one column.
        this.recyclerViewForNotifications.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        this.recyclerViewForNotifications.setAdapter(adapter);

    }

    private void initProgressBar() {
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        MultiplePulse multiplePulseDrawable = new MultiplePulse();
        this.progressBar.setIndeterminateDrawable(multiplePulseDrawable);
    }

    /**
     * Takes a View so it fits the click-handler signature, and performs the default back action.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
