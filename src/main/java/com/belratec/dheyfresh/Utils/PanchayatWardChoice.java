package com.belratec.dheyfresh.Utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.belratec.dheyfresh.Models.ID_TITLE;
import com.belratec.dheyfresh.Network.Api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * A panchayat spinner filled from get_panchayath and a ward spinner that get_ward_by_panchayath
 * fills for the chosen panchayat, as the add-user, add-DDP and ward assignment screens ask for them.
 * fill_spinner also fills the registration screen's spinners.
 */
public class PanchayatWardChoice {

    /**
     * Takes a spinner's choice: the spinner and the id of the entry chosen.
     */
    public interface OnChosen {
        void chosen(Spinner spinner, int id);
    }

    private final Context mContext;
    private final Spinner spn_Panchayat, spn_Ward;
    private final ProgressBar progressBar;
    private final Api api;
    /**
     * Ids of the chosen entries; 0 while a spinner shows its "Select ..." entry.
     */
    private int sel_panchayat, sel_ward;

    public PanchayatWardChoice(Context ctx, Spinner spn_Panchayat, Spinner spn_Ward, ProgressBar progressBar) {
        this.mContext = ctx;
        this.spn_Panchayat = spn_Panchayat;
        this.spn_Ward = spn_Ward;
        this.progressBar = progressBar;
        api = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build().create(Api.class);
        // Panchayats start loading as soon as the object is built. The ward spinner stays empty
        // until a panchayat is chosen.
        fill_spinner(ctx, api.get_panchayath(MyAppUtils.getAuthToken(ctx)), "Select Panchayat / Municipality", "title", spn_Panchayat, progressBar, this::chosen);
    }

    public int getPanchayat() {
        return sel_panchayat;
    }

    public int getWard() {
        return sel_ward;
    }

    /**
     * Fills spinner with a "Select ..." entry and the list the call returns (title read from
     * title_key); a refused list leaves only that entry and shows the message. Each choice goes to
     * onChosen.
     */
    public static void fill_spinner(Context ctx, Call<String> call, String first, String title_key, Spinner spinner, ProgressBar progressBar, OnChosen onChosen) {
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<ID_TITLE> items = new ArrayList<>();
        // The placeholder has id 0, so index 0 maps to "nothing chosen", which matches the 0 in
        // sel_panchayat and sel_ward.
        items.add(new ID_TITLE(0, first));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("fill_spinner", "call-->" + call.request());
                Log.e("fill_spinner", "response.body-->" + response.body());
                if (response.body() != null) {
                    try {
                        JSONObject jobj = new JSONObject(response.body());
                        // The status is compared as the string "1". Any other status shows the
                        // server's message instead.
                        if (jobj.getString("status").equals("1")) {
                            JSONArray jsonArray = jobj.getJSONArray("data");
                            for (int p = 0; p < jsonArray.length(); p++) {
                                JSONObject dataobj = jsonArray.getJSONObject(p);
                                // A row without "id" or title_key throws and ends the loop. Rows
                                // read before it stay in the list.
                                items.add(new ID_TITLE(dataobj.getInt("id"), dataobj.getString(title_key)));
                            }
                        } else {
                            Toast.makeText(ctx, jobj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Log.e("fill_spinner", e.toString());
                    }
                }
                // The adapter is set even when the status was refused, the body was empty or the
                // JSON failed to parse, so the spinner then holds only the placeholder.
                ArrayAdapter<ID_TITLE> adapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, items);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                // The listener is set after the adapter, and a spinner reports its first entry
                // once it is laid out. That report arrives here as id 0.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                        // items is the adapter's own list, so position i indexes it directly.
                        onChosen.chosen(spinner, items.get(i).getId());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On failure no adapter is set, so the spinner stays as it was.
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(ctx, "No data fetched..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A new panchayat empties the ward spinner and loads its wards; the same choice reported again
     * (a spinner may report it twice) changes nothing.
     */
    private void chosen(Spinner spinner, int id) {
        if (spinner == spn_Panchayat) {
            // A repeat of the current choice is dropped. Without this, the placeholder report
            // would reset the wards.
            if (id == sel_panchayat) {
                return;
            }
            sel_panchayat = id;
            // A ward belongs to one panchayat, so a new panchayat always clears the ward choice.
            sel_ward = 0;
            // Emptying the spinner first stops a ward of the old panchayat from being picked while
            // the new list loads.
            spn_Ward.setAdapter(null);
            // Choosing the placeholder again clears the wards and loads nothing.
            if (id != 0) {
                fill_spinner(mContext, api.get_ward_by_panchayath(id + "", MyAppUtils.getAuthToken(mContext)), "Select Ward", "ward", spn_Ward, progressBar, this::chosen);
            }
        } else {
            sel_ward = id;
        }
    }
}
