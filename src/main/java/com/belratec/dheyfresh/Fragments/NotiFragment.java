/*
 * Lists notifications for a logged-in user, or shows a sign-in placeholder when the "loggedIn"
 * preference is not "1". On creation and on each resume, the logged-in path requests the
 * notification list with the stored auth token. It copies each NotiSchema into a Noti in mNoti and
 * binds mNoti to the RecyclerView through NotiAdapter. A non-empty reply also stores "new_noti_no"
 * under "new_noti" in shared preferences. The progress bar is shown while the request runs and
 * hidden when it ends.
 */
package com.belratec.dheyfresh.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.belratec.dheyfresh.Activities.LoginActivity;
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

public class NotiFragment extends Fragment {

    private Context mContext;

    private static final String TAG = "NotiFragment";

    View view;

    RelativeLayout signInPlaceholder;
    private ArrayList<Noti> mNoti;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    /**
     * The list starts empty, so mNoti is not null before the first reply arrives.
     */
    public NotiFragment() {
        mNoti = new ArrayList<>();
    }

    /**
     * Like onResume, this picks the logged-in or logged-out view, so the first display fetches
     * notifications twice. onResume alone refetches after the user returns to this screen.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.noti_fragment, container, false);

        init(view);
        initProgressBar(view);

        if(isLoggedIn()){
            loggedInView();
        }else{
            loggedOutView();
        }

        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
        if(isLoggedIn()){
            loggedInView();
        }else{
            loggedOutView();
        }
    }

    /**
     * Only "1" under "loggedIn" counts as logged in. A missing key defaults to "0" and reads as
     * logged out.
     */
    private boolean isLoggedIn() {
        SharedPreferences pref = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        String loggedInStatus = pref.getString("loggedIn", "0");
        if(loggedInStatus.equals("1")){
            Log.e("loggedIn------>", "-->"+loggedInStatus);
            return true;
        }else{
            Log.e("loggedIn------>", "-->"+loggedInStatus);
            return false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    void init(View view){

        signInPlaceholder = view.findViewById(R.id.signInPlaceHolder);
        recyclerView = view.findViewById(R.id.recyclerViewForUpcoming);

    }

    private void initProgressBar(View view) {

        progressBar = view.findViewById(R.id.progressBar);
        MultiplePulse multiplePulseDrawable = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulseDrawable);

    }


    /**
     * Only the placeholder is hidden here. The list is filled once the request in get_notification
     * answers.
     */
    private void loggedInView() {
        get_notification();
        signInPlaceholder.setVisibility(View.GONE);


    }


    private void loggedOutView() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        signInPlaceholder.setVisibility(View.VISIBLE);
    }


    private void get_notification(){
        progressBar.setVisibility(View.VISIBLE);

        // The token comes from MyAppUtils rather than from a direct preference read.
        String authToken = MyAppUtils.getAuthToken(mContext);

        // The Gson converter maps the body, which must be a JSON array, straight into a list of
        // NotiSchema objects.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);

        Call<List<NotiSchema>> call = api.get_notification(authToken);
        call.enqueue(new Callback<List<NotiSchema>>() {
            @Override
            public void onResponse(Call<List<NotiSchema>> call, Response<List<NotiSchema>> response) {

                List<NotiSchema> notiList = response.body();

                // A null body (an HTTP error or an empty response) lists nothing and says so.
                if (notiList != null){

                    // A new list is made for each reply, so the second request of the first
                    // display does not pile its entries onto the first one's.
                    mNoti = new ArrayList<>();
                    for (NotiSchema noti : notiList){

                        mNoti.add(new Noti(
                                noti.getId(),
                                noti.getTitle(),
                                noti.getDescription()
                        ));

                    }

                    // Only a non-empty reply replaces the adapter and sets "new_noti" to
                    // "new_noti_no". An empty reply shows a toast and leaves any adapter set
                    // earlier in place.
                    if (mNoti.size() >= 1){
                        initSubjectRecyclerView();

                        SharedPreferences prefs = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("new_noti","new_noti_no");
                        Log.e("new_noti_set","--->"+"new_noti_no");
                        editor.apply();

                    } else {
                        Toast.makeText(mContext, "No notifications..", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(mContext, "Connection error", Toast.LENGTH_SHORT).show();
                }

                // Reached after both the null and the non-null branch, so the spinner stops on
                // every response.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<NotiSchema>> call, Throwable t) {
                // Covers requests that never got a response and bodies that Gson could not
                // convert.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, "Connection error", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void initSubjectRecyclerView() {

        NotiAdapter subjectAdapter = new NotiAdapter(mContext,mNoti);
        if (subjectAdapter.getItemCount() == 0){
            Toast.makeText(mContext, "No Notifications..", Toast.LENGTH_SHORT).show();
        } else {
            // A GridLayoutManager with a span count of 1 lays the items out in a single column.
            // Each call attaches a fresh adapter over the current mNoti.
            recyclerView.setLayoutManager(new GridLayoutManager(mContext,1));
            recyclerView.setAdapter(subjectAdapter);
        }

    }


}
