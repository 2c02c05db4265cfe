package com.belratec.dheyfresh.DDP;

import android.os.Bundle;

import com.belratec.dheyfresh.EndUser.AddEndUserActivity;
import com.belratec.dheyfresh.Network.Api;

import retrofit2.Call;

/**
 * Adds a DDP for the panchayat head: the end user's form, sent as add_agent_by_distributor.
 */
public class AddDDPActivity extends AddEndUserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come after super.onCreate, which inflates the layout and finds txt_head;
        // before that the field is null.
        txt_head.setText("Add DDP");
    }

    @Override
    protected Call<String> add_call(Api api, String name, String phone, String panchayath_id, String ward, String auth_token) {
        // It takes the same arguments as add_user and only the endpoint differs; add() calls this,
        // so the form and the checks are shared.
        return api.add_agent_by_distributor(name, phone, panchayath_id, ward, auth_token);
    }
}
