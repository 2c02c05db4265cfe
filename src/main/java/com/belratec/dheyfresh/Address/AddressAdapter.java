/*
 * Shows saved addresses as rows of the address_list_cell layout and handles two actions on each
 * row. The delete icon opens a confirmation dialog; if the device is online, the address id is
 * sent with the auth token to the delete endpoint. A reply with status "1" triggers the
 * refresh_list callback passed in by the owner. Tapping a row stores that address as the default
 * delivery location, with its fields joined by commas, through MyAppUtils. Each row slides in from
 * left to right the first time its position is bound.
 */
package com.belratec.dheyfresh.Address;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belratec.dheyfresh.JSONSchemas.StatusSchema;
import com.belratec.dheyfresh.Network.Api;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.ItemAnimation;
import com.belratec.dheyfresh.Utils.MyAppUtils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.MyViewHolder> {

    private final ArrayList<AddressModel> dataModelArrayList;
    private final LayoutInflater inflater;
    private final Context mContext;
    private long mLastClickTime = 0;
    private int lastPosition = -1;
    ProgressBar progressBar;
    /**
     * The owner supplies this callback, and it is called only after the server confirms a delete.
     */
    AddressHomeListActivity.refresh_list refresh;

    public AddressAdapter(Context ctx, ArrayList<AddressModel> dataModelArrayList, ProgressBar progressBar, AddressHomeListActivity.refresh_list refresh) {

        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        mContext = ctx;
        this.progressBar = progressBar;
        this.refresh = refresh;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        final View view = inflater.inflate(R.layout.address_list_cell, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // House number and street are joined with a comma and a space; for example, "12" and "Main
        // St" show as "12, Main St".
        holder.house_no_street.setText(dataModelArrayList.get(position).getHouse_no() + ", " + dataModelArrayList.get(position).getStreet());

        // A null or empty landmark hides the line with GONE, so it takes no space in the row.
        if (dataModelArrayList.get(position).getLandmark() != null && !dataModelArrayList.get(position).getLandmark().equals("")) {

            holder.landmark.setText(dataModelArrayList.get(position).getLandmark());
            holder.landmark.setVisibility(View.VISIBLE);
        } else {
            holder.landmark.setVisibility(View.GONE);
        }

        holder.city_pincode.setText(dataModelArrayList.get(position).getCity() + ", " + dataModelArrayList.get(position).getPin_code());
        holder.address_type.setText(dataModelArrayList.get(position).getAddress_type());

        holder.iv_delete.setOnClickListener(view -> {

            if (MyAppUtils.isConnect(mContext)) {
                // Connectivity is checked here and again in the dialog's YES handler, because the
                // connection can drop while the dialog is open.
                showConfirmationAlert(holder.itemView, dataModelArrayList.get(position).getAddress_id());
            } else {
                Toasty.info(mContext, MyAppUtils.network_message()).show();
            }
        });

        holder.itemView.setOnClickListener(view -> {

            // The fields are joined with a bare comma, so an empty landmark gives "12,Main
            // St,,Springfield,12345", and a null landmark becomes the text "null".
            MyAppUtils.setDefaultDeliverLocation(dataModelArrayList.get(position).getHouse_no() + "," +
                    dataModelArrayList.get(position).getStreet() + "," +
                    dataModelArrayList.get(position).getLandmark() + "," +
                    dataModelArrayList.get(position).getCity() + "," +
                    dataModelArrayList.get(position).getPin_code(), mContext);

            Toast.makeText(mContext, "Default Location Set Successfully", Toast.LENGTH_SHORT).show();
        });

        setAnimation(holder.itemView, position);
    }

    /**
     * Only positions above the highest one animated so far are animated, and lastPosition is never
     * reset, even after the refresh callback reloads the data.
     */
    private void setAnimation(View viewToAnimate, int position) {

        if (position > lastPosition) {
            ItemAnimation.animate(viewToAnimate, position, ItemAnimation.LEFT_RIGHT);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    private void showConfirmationAlert(View view, String address_id) {

        AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext());
        alert.setTitle("Confirmation");
        alert.setMessage("Are you sure to delete ?");
        alert.setNegativeButton("CANCEL", (dialog, which) -> dialog.dismiss());
        // The delete request is asynchronous, so the dialog is dismissed right away instead of
        // waiting for the server reply.
        alert.setPositiveButton("YES", (dialog, which) -> {

            if (MyAppUtils.isConnect(view.getContext())) {
                delete_address(address_id);

            } else {
                Toast.makeText(mContext, MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        });

        alert.show();
    }

    private void delete_address(String address_id) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        retrofit.create(Api.class).delete_address(
                address_id,
                MyAppUtils.getAuthToken(mContext)
        ).enqueue(new Callback<StatusSchema>() {

            @Override
            public void onResponse(@NonNull Call<StatusSchema> call, @NonNull Response<StatusSchema> response) {

                Log.e("call", "delete_address--> " + call.request().toString());
                Log.e("response", "delete_address--> " + response.toString());

                StatusSchema jsonResponse = response.body();

                // A null body, such as from a non-2xx reply, produces neither a refresh nor a
                // toast.
                if (jsonResponse != null) {

                    // Only status "1" refreshes the list, but the server message is shown for any
                    // status.
                    if (jsonResponse.getStatus().equals("1")) {

                        refresh.refresh();
                    }

                    Toast.makeText(mContext, jsonResponse.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<StatusSchema> call, @NonNull Throwable t) {

                // On failure the list stays unchanged and no retry is attempted.
                Toast.makeText(mContext, "Connection error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_delete;
        TextView house_no_street;
        TextView landmark;
        TextView city_pincode;
        TextView address_type;

        public MyViewHolder(View itemView) {
            super(itemView);

            iv_delete = itemView.findViewById(R.id.iv_delete);
            house_no_street = itemView.findViewById(R.id.house_no_street);
            landmark = itemView.findViewById(R.id.landmark);
            city_pincode = itemView.findViewById(R.id.city_pincode);
            address_type = itemView.findViewById(R.id.address_type);
        }
    }
}
