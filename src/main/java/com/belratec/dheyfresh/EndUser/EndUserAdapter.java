/*
 * Turns each EndUserModel into a row showing name, phone, panchayat and ward, and the order text,
 * and gives the row two actions. Both actions first check for a connection. With one, gotoNext
 * opens the chosen screen with the row's model as a Serializable extra; without one, a Toasty info
 * message is shown. The list is shared with the caller by reference, so rows change only when the
 * caller notifies the adapter.
 */
package com.belratec.dheyfresh.EndUser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belratec.dheyfresh.Item.ProductListActivity_DDP_PH;
import com.belratec.dheyfresh.MyOrder.MyOrderListActivity;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.MyAppUtils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

/**
 * Binds the end user rows; each row opens that user's orders or the products to order for them,
 * with the user as the "endUserModel" extra.
 */
public class EndUserAdapter extends RecyclerView.Adapter<EndUserAdapter.MyViewHolder> {

    /**
     * Created once from the constructor's context and reused for every row.
     */
    private final LayoutInflater inflater;
    private final ArrayList<EndUserModel> dataModelArrayList;
    /**
     * Used for the connectivity check, the messages and starting screens, so it must stay valid
     * for as long as the list is shown.
     */
    Context mContext;
    ProgressBar progressBar;
    EndUserHomeListActivity.refresh_list refresh;

    public EndUserAdapter(Context ctx, ArrayList<EndUserModel> dataModelArrayList, ProgressBar progressBar, EndUserHomeListActivity.refresh_list refresh) {
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
        this.progressBar = progressBar;
        this.refresh = refresh;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.end_user_list_cell, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        EndUserModel model = dataModelArrayList.get(position);
        holder.name.setText(model.getName());
        holder.phone.setText(model.getPhone());
        // Joins panchayat and ward into one line; for example, panchayat name P and ward 4 give "P
        // , Ward : 4".
        holder.pan_ward.setText(model.getPanchayath_name() + " , Ward : " + model.getWard());
        holder.is_ordered_text.setText(model.getIs_ordered_text());

        // Listeners are replaced on every bind because holders are recycled, and each lambda holds
        // the model for this position.
        holder.tv_view_order.setOnClickListener(view -> {
            if (MyAppUtils.isConnect(mContext)) {
                gotoNext(MyOrderListActivity.class, model);
            } else {
                Toasty.info(mContext, MyAppUtils.network_message()).show();
            }
        });
        holder.tv_make_order.setOnClickListener(view -> {
            if (MyAppUtils.isConnect(mContext)) {
                gotoNext(ProductListActivity_DDP_PH.class, model);
            } else {
                Toasty.info(mContext, MyAppUtils.network_message()).show();
            }
        });
    }

    /**
     * Intent.putExtra takes the model as a Serializable, so the receiving screen gets its own copy
     * rather than this list's object.
     */
    private void gotoNext(Class<?> screen, EndUserModel model) {
        Intent intent = new Intent(mContext, screen);
        // mContext may not be an Activity, and starting an activity from another context needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("endUserModel", model);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list's current size.
        return dataModelArrayList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, phone, pan_ward, is_ordered_text, tv_view_order, tv_make_order;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            phone = itemView.findViewById(R.id.phone);
            pan_ward = itemView.findViewById(R.id.pan_ward);
            is_ordered_text = itemView.findViewById(R.id.is_ordered_text);
            tv_view_order = itemView.findViewById(R.id.tv_view_order);
            tv_make_order = itemView.findViewById(R.id.tv_make_order);
        }
    }
}
