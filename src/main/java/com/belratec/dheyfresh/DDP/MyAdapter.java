/*
 * Displays a RecyclerView of MyModel rows, each showing name, phone and panchayath with ward, plus
 * five actions. Four of the actions (users, wallet, make payment, assign) check connectivity and
 * then start an activity. Each of these passes the row's model as "currentModel", its id as
 * "ddp_id" and "from" set to "ddp". Delete asks for confirmation and then calls the delete
 * endpoint with the row's id and auth token. On status "1" it calls the refresh callback from the
 * owning screen, so the list is reloaded there rather than edited here.
 */
package com.belratec.dheyfresh.DDP;

import android.annotation.SuppressLint;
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

import com.belratec.dheyfresh.Activities.WalletActivity;
import com.belratec.dheyfresh.Assign.AssignWardDDPActivity;
import com.belratec.dheyfresh.EndUser.EndUserHomeListActivity;
import com.belratec.dheyfresh.JSONSchemas.StatusSchema;
import com.belratec.dheyfresh.Network.Api;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.ItemAnimation;
import com.belratec.dheyfresh.Utils.MyAppUtils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

    ProgressBar progressBar;
    /**
     * Supplied by the owning list screen. delete_item calls its refresh only after the server
     * reports status "1".
     */
    DDPListActivity.refresh_list refresh;
    /**
     * Never read.
     */
    private long mLastClickTime = 0;
    /**
     * Stored by reference, not copied, so changes the caller makes to this list appear here once
     * the adapter is notified.
     */
    private final ArrayList<MyModel> dataModelArrayList;
    private final LayoutInflater inflater;
    /**
     * Used for toasts and for starting activities. Each navigation intent adds
     * FLAG_ACTIVITY_NEW_TASK, which lets startActivity work even when this is not an Activity
     * context.
     */
    private final Context mContext;
    /**
     * Highest position animated so far by setAnimation. The starting value of -1 means position 0
     * is the first to animate.
     */
    private int lastPosition = -1;

    public MyAdapter(Context ctx, ArrayList<MyModel> dataModelArrayList, ProgressBar progressBar, DDPListActivity.refresh_list refresh) {
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
        this.progressBar = progressBar;
        this.refresh = refresh;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated in the list's own context: the delete confirmation is a dialog of the row's
        // context, which must be an Activity.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ddp_list_cell, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Each click handler below looks its row up by this bound position when it is tapped, not
        // when it is bound.
        holder.name.setText(dataModelArrayList.get(position).getName());
        holder.phone.setText(dataModelArrayList.get(position).getPhone());
        // Joins the panchayath name and ward: panchayath "X" with ward "4" shows as "X , Ward :
        // 4".
        holder.pan_ward.setText(dataModelArrayList.get(position).getPanchayath_name() + " , Ward : " + dataModelArrayList.get(position).getWard());
        holder.name.setText(dataModelArrayList.get(position).getName());

        // The four navigation actions share one pattern. Connectivity is checked at tap time, and
        // the app then either navigates or shows an info toast with the network message.
        holder.tv_view_user.setOnClickListener(view -> {
            if (MyAppUtils.isConnect(mContext)) {
                gotoUser(dataModelArrayList.get(position));
            } else {
                Toasty.info(mContext, MyAppUtils.network_message()).show();
            }
        });

        holder.tv_view_wallet.setOnClickListener(view -> {
            if (MyAppUtils.isConnect(mContext)) {
                gotoWallet(dataModelArrayList.get(position));
            } else {
                Toasty.info(mContext, MyAppUtils.network_message()).show();
            }
        });

        holder.tv_make_payment.setOnClickListener(view -> {
            if (MyAppUtils.isConnect(mContext)) {
                gotoMakePayment(dataModelArrayList.get(position));
            } else {
                Toasty.info(mContext, MyAppUtils.network_message()).show();
            }
        });

        holder.tv_assign.setOnClickListener(view -> {
            if (MyAppUtils.isConnect(mContext)) {
                gotoAssign(dataModelArrayList.get(position));
            } else {
                Toasty.info(mContext, MyAppUtils.network_message()).show();
            }
        });

        // The tapped view is passed so the dialog is built on the row's context. Connectivity is
        // checked only after the user confirms.
        holder.tv_delete.setOnClickListener(view -> showConfirmationAlert(view, dataModelArrayList.get(position).getId()));
    }

    /**
     * All four goto methods build the same extras and differ only in the target activity.
     * MakePaymentToDDPActivity reads the model back with getSerializableExtra under
     * "currentModel".
     */
    private void gotoMakePayment(MyModel myModel) {
        Intent intent = new Intent(mContext, MakePaymentToDDPActivity.class);
        intent.putExtra("from", "ddp");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("currentModel", myModel);
        intent.putExtra("ddp_id", myModel.getId());
        mContext.startActivity(intent);
    }

    private void gotoWallet(MyModel myModel) {
        Intent intent = new Intent(mContext, WalletActivity.class);
        intent.putExtra("from", "ddp");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("currentModel", myModel);
        intent.putExtra("ddp_id", myModel.getId());
        mContext.startActivity(intent);
    }

    private void gotoUser(MyModel myModel) {
        Intent intent = new Intent(mContext, EndUserHomeListActivity.class);
        intent.putExtra("from", "ddp");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("currentModel", myModel);
        intent.putExtra("ddp_id", myModel.getId());
        mContext.startActivity(intent);
    }

    private void gotoAssign(MyModel myModel) {
        Intent intent = new Intent(mContext, AssignWardDDPActivity.class);
        intent.putExtra("from", "ddp");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("currentModel", myModel);
        intent.putExtra("ddp_id", myModel.getId());
        mContext.startActivity(intent);
    }

    /**
     * Animates only positions beyond the highest one seen, so scrolling back up does not animate
     * rows again. Never called.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            ItemAnimation.animate(viewToAnimate, position, ItemAnimation.LEFT_RIGHT);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // Reflects the shared list as it is now, so the caller must notify the adapter after
        // changing its size.
        return dataModelArrayList.size();
    }

    /**
     * Looks up all eight views once per inflated row, so binding only sets text and listeners.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name, phone, pan_ward, tv_view_user, tv_view_wallet, tv_make_payment, tv_assign, tv_delete;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            phone = itemView.findViewById(R.id.phone);
            pan_ward = itemView.findViewById(R.id.pan_ward);
            tv_view_user = itemView.findViewById(R.id.tv_view_user);
            tv_view_wallet = itemView.findViewById(R.id.tv_view_wallet);
            tv_make_payment = itemView.findViewById(R.id.tv_make_payment);
            tv_assign = itemView.findViewById(R.id.tv_assign);
            tv_delete = itemView.findViewById(R.id.tv_delete);
        }
    }

    /**
     * ward_agent_id is the row's id and is passed unchanged to delete_item.
     */
    private void showConfirmationAlert(View view, String ward_agent_id) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());
        alertDialogBuilder.setTitle("Confirmation");
        alertDialogBuilder.setMessage("Are you sure to delete ?");
        alertDialogBuilder.setNegativeButton("CANCEL", (dialog, which) -> dialog.dismiss());
        alertDialogBuilder.setPositiveButton("YES",
                (dialog, which) -> {
                    // Without a connection nothing is sent and a toast explains why. The dialog
                    // closes either way.
                    if (MyAppUtils.isConnect(view.getContext())) {
                        delete_item(ward_agent_id);
                    } else {
                        Toast.makeText(mContext, MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                });
        alertDialogBuilder.show();
    }

    private void delete_item(String id) {
        // This call uses the Gson converter, not the scalars one used for payments, so the reply
        // is mapped straight to StatusSchema.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<StatusSchema> call = api.delete_ward_agent(id, MyAppUtils.getAuthToken(mContext));
        call.enqueue(new Callback<StatusSchema>() {
            @Override
            public void onResponse(@NotNull Call<StatusSchema> call, @NotNull Response<StatusSchema> response) {
                Log.e("call", "delete_item--> " + call.request().toString());
                Log.e("response", "delete_item--> " + response.toString());
                StatusSchema statusSchema = response.body();
                // A null body, as Retrofit gives for a non-2xx reply, shows nothing. The server
                // message is shown for any status, but only status "1" triggers the reload.
                if (statusSchema != null) {
                    if (statusSchema.getStatus().equals("1")) {
                        refresh.refresh();
                    }
                    Toast.makeText(mContext, statusSchema.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NotNull Call<StatusSchema> call, @NotNull Throwable t) {
                // On a transport failure there is no reload and only a generic toast is shown, so
                // the row stays in the list.
                Toast.makeText(mContext, "Connection error", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
