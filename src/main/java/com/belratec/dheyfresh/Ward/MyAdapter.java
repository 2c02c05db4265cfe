/*
 * Shows wards in a RecyclerView; each row gives the ward name and its panchayat title, plus three
 * actions. The two view actions first check connectivity, then open the end-user list or the DDP
 * list for that ward. They pass the ward model, its id and "ward" as the origin. Delete asks for
 * confirmation and then calls the server through Retrofit with the Gson converter. On status "1"
 * it asks the owning screen to reload through the refresh callback rather than removing the row
 * locally.
 */
package com.belratec.dheyfresh.Ward;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belratec.dheyfresh.DDP.DDPListActivity;
import com.belratec.dheyfresh.EndUser.EndUserHomeListActivity;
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

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
    private final LayoutInflater inflater;
    /**
     * Held by reference from the constructor, so changes the owner makes appear only after it
     * notifies the adapter.
     */
    private final ArrayList<MyModel> dataModelArrayList;
    private final Context mContext;
    /**
     * Callback into the owning list screen, invoked after a successful delete so the wards are
     * reloaded from the server.
     */
    WardHomeListActivity.refresh_list refresh;
    private long mLastClickTime = 0;
    private int lastPosition = -1;
    ProgressBar progressBar;

    public MyAdapter(Context ctx, ArrayList<MyModel> dataModelArrayList, ProgressBar progressBar, WardHomeListActivity.refresh_list refresh) {
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        mContext = ctx;
        this.progressBar = progressBar;
        this.refresh = refresh;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated in the list's own context: the delete confirmation is a dialog of the row's
        // context, which must be an Activity.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ward_home_list_cell, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Rows are recycled, so text and all three click listeners are set again on every bind.
        // Each listener reads the model at the bound position only when clicked.
        holder.ward.setText(dataModelArrayList.get(position).getWard());
        holder.panchayat.setText("Panchayat : " + dataModelArrayList.get(position).getTitle());

        holder.tv_view_user.setOnClickListener(v -> {
            if (MyAppUtils.isConnect(mContext)) {
                gotoNext_ENDUSER(dataModelArrayList.get(position));
            } else {
                Toasty.info(mContext, MyAppUtils.network_message()).show();
            }
        });
        holder.tv_view_ddp.setOnClickListener(v -> {
            if (MyAppUtils.isConnect(mContext)) {
                gotoNext_DDP(dataModelArrayList.get(position));
            } else {
                Toasty.info(mContext, MyAppUtils.network_message()).show();
            }
        });
        holder.tv_delete.setOnClickListener(v -> showConfirmationAlert(v, dataModelArrayList.get(position).getId()));
    }

    private void gotoNext_DDP(MyModel model) {
        Intent intent = new Intent(mContext, DDPListActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an Activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Putting the model itself as an extra requires MyModel to be Serializable or Parcelable.
        intent.putExtra("currentModel", model);
        intent.putExtra("from", "ward");
        intent.putExtra("ward_id", model.getId());
        mContext.startActivity(intent);
    }

    private void gotoNext_ENDUSER(MyModel model) {
        Intent intent = new Intent(mContext, EndUserHomeListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("currentModel", model);
        intent.putExtra("from", "ward");
        intent.putExtra("ward_id", model.getId());
        mContext.startActivity(intent);
    }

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

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView ward;
        TextView panchayat;
        TextView tv_view_ddp;
        TextView tv_view_user;
        TextView tv_delete;

        public MyViewHolder(View itemView) {
            super(itemView);
            ward = itemView.findViewById(R.id.ward);
            panchayat = itemView.findViewById(R.id.panchayat);
            tv_view_ddp = itemView.findViewById(R.id.tv_view_ddp);
            tv_view_user = itemView.findViewById(R.id.tv_view_user);
            tv_delete = itemView.findViewById(R.id.tv_delete);
        }
    }

    /**
     * The dialog is built from the clicked view's context. YES rechecks connectivity before
     * deleting and always dismisses the dialog; CANCEL only dismisses it.
     */
    private void showConfirmationAlert(View view, String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("Confirmation");
        builder.setMessage("Are you sure to delete ?");
        builder.setNegativeButton("CANCEL", (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton("YES", (dialog, which) -> {
            if (MyAppUtils.isConnect(view.getContext())) {
                delete_item(id);
            } else {
                Toast.makeText(mContext, MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        });
        builder.show();
    }

    /**
     * Deletes the ward by id with the stored token and parses the reply into StatusSchema. Status
     * "1" triggers a refresh, and any non-null body shows the server message. A null body, as with
     * an HTTP error, shows nothing, while a transport failure shows a generic error.
     */
    private void delete_item(String id) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        String authtoken = MyAppUtils.getAuthToken(mContext);
        Call<StatusSchema> call;
        call = api.delete_ward(id, authtoken);
        call.enqueue(new Callback<StatusSchema>() {
            @Override
            public void onResponse(@NonNull Call<StatusSchema> call, @NonNull Response<StatusSchema> response) {
                Log.e("call", "delete_item--> " + call.request().toString());
                Log.e("response", "delete_item--> " + response.toString());
                StatusSchema obj = response.body();
                if (obj != null) {
                    if (obj.getStatus().equals("1")) {
                        refresh.refresh();
                    }
                    Toast.makeText(mContext, obj.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<StatusSchema> call, @NonNull Throwable t) {
                Toast.makeText(mContext, "Connection error", Toast.LENGTH_SHORT).show();
            }

        });
    }
}
