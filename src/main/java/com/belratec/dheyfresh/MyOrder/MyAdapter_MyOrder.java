/*
 * Shows a list of orders as cards, filling in each order's fields and colouring its status label.
 * Depending on the user's role ID and the `from` screen tag, it also shows cancel, deliver, scan
 * and status-change controls. Every control sends the chosen status to the server through
 * change_order_status. On a "1" reply, that method calls back into whichever list screen built the
 * adapter so the list is fetched again, and it toasts the server's message. The two constructors
 * differ only in which refresh callback they store, and `from` later picks which one is called, so
 * the two must agree.
 */
package com.belratec.dheyfresh.MyOrder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.belratec.dheyfresh.Activities.QRBaseActivity;
import com.belratec.dheyfresh.JSONSchemas.StatusSchema;
import com.belratec.dheyfresh.Network.Api;
import com.belratec.dheyfresh.OrderListDDP.OrderListByDDPActivity;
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

public class MyAdapter_MyOrder extends RecyclerView.Adapter<MyAdapter_MyOrder.MyViewHolder> {

    private final LayoutInflater inflater;
    private final ArrayList<MyModel_MyOrder> dataModelArrayList;
    ProgressDialog progressBar;
    private final Context mContext;

    /**
     * Each constructor sets only one of these two callbacks. change_order_status uses
     * refresh_ddp_order_list when from is "home" and refresh for any other value.
     */
    MyOrderListActivity.refresh_list refresh;
    OrderListByDDPActivity.refresh_list refresh_ddp_order_list;
    /**
     * The screen tag. The role-3 controls appear only for "EndUser" or "home", and "home" also
     * chooses the refresh callback.
     */
    String from = "";

    /**
     * Constructor for MyOrderListActivity. refresh_ddp_order_list stays null here, so a successful
     * status change calls refresh unless from is "home".
     */
    public MyAdapter_MyOrder(Context ctx, ArrayList<MyModel_MyOrder> dataModelArrayList, MyOrderListActivity.refresh_list refresh, String from){
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
        progressBar = new ProgressDialog(ctx);
        progressBar.setCancelable(true);//you can cancel it by pressing back button
        progressBar.setMessage("Adding to cart");
        progressBar.setIndeterminate(true);
        this.refresh = refresh;
        this.from = from;
    }

    /**
     * Constructor for OrderListByDDPActivity. Only refresh_ddp_order_list is stored, and
     * change_order_status reaches it only when from is "home".
     */
    public MyAdapter_MyOrder(Context ctx, ArrayList<MyModel_MyOrder> dataModelArrayList, OrderListByDDPActivity.refresh_list refresh_ddp_order_list, String from){
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
        progressBar = new ProgressDialog(ctx);
        progressBar.setCancelable(true);//you can cancel it by pressing back button
        progressBar.setMessage("Adding to cart");
        progressBar.setIndeterminate(true);
        this.refresh_ddp_order_list = refresh_ddp_order_list;
        this.from = from;
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    @Override
    public MyAdapter_MyOrder.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.my_order_cell_list, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * The highest position setAnimation has animated so far. It starts at -1 so that position 0
     * counts as new.
     */
    private int lastPosition = -1;

    @Override
    public void onBindViewHolder(final MyAdapter_MyOrder.MyViewHolder holder, final int position) {
        // The holder is not recycled, so the visibility changes and click listeners set below for
        // one order never carry over to another order's row.
        holder.setIsRecyclable(false);

        holder.order_items.setText(dataModelArrayList.get(position).getOrder_items());
        holder.amount.setText(dataModelArrayList.get(position).getAmount());
        holder.order_date.setText(dataModelArrayList.get(position).getOrder_date());
        holder.order_status.setText(dataModelArrayList.get(position).getOrder_status());
        holder.payment_method.setText(dataModelArrayList.get(position).getPayment_method());
        holder.address.setText("Delivery Location : "+dataModelArrayList.get(position).getAddress());
        holder.order_number.setText(dataModelArrayList.get(position).getOrder_number());

        // The same status text drives both the label and its background colour.
        setOrderStatusBg(dataModelArrayList.get(position).getOrder_status(),holder.order_status);

        // Role "3" gets the delivery controls. For every other role the status spinner is hidden.
        if(MyAppUtils.getRoleID(mContext).equals("3")){
            // These controls appear only on the EndUser or home screens and only while the order
            // is neither Delivered nor Cancelled.
            if((from.equals("EndUser") || from.equals("home")) && !dataModelArrayList.get(position).getOrder_status().equals("Delivered") && !dataModelArrayList.get(position).getOrder_status().equals("Cancelled")){

                // The cancel card is shown only for orders whose creator role is "3". Its listener
                // is attached either way, but a hidden card receives no taps.
                if(dataModelArrayList.get(position).getCreated_by_role().equals("3")){
                    holder.mcv_cancel_order.setVisibility(View.VISIBLE);
                }
                else{
                    holder.mcv_cancel_order.setVisibility(View.GONE);
                }
                holder.mcv_cancel_order.setOnClickListener(v->{
                    if(MyAppUtils.isConnect(mContext)){
                        // The lambda captures this bind's position. For example, tapping cancel on
                        // row 2 sends dataModelArrayList.get(2).getId() with the status
                        // "Cancelled".
                        change_order_status(dataModelArrayList.get(position).getId(),"Cancelled");
                    }
                    else{
                        Toasty.info(mContext, MyAppUtils.network_message()).show();
                    }
                });

                // Deliver and scan are shown for every open order on these screens, whoever
                // created it.
                holder.mcv_deliver_order.setVisibility(View.VISIBLE);
                holder.mcv_deliver_order.setOnClickListener(v->{
                    if(MyAppUtils.isConnect(mContext)){
                        change_order_status(dataModelArrayList.get(position).getId(),"Delivered");
                    }
                    else{
                        Toasty.info(mContext, MyAppUtils.network_message()).show();
                    }
                });

                holder.mcv_scan.setVisibility(View.VISIBLE);
                holder.mcv_scan.setOnClickListener(v->{
                    // The scan button opens the QR screen with this row's order.
                    scanQR(dataModelArrayList.get(position));
                });

            }

            holder.mcv_route.setVisibility(View.VISIBLE);
            holder.mcv_route.setOnClickListener(v->{
            });
            // Any selected spinner entry other than the prompt text "Change Order Status" is sent
            // as the new status, word for word.
            holder.spn_order_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position1, long id) {
                    Log.e(">>>>>>>>","--->"+holder.spn_order_status.getSelectedItem());
                    if(!holder.spn_order_status.getSelectedItem().equals("Change Order Status")){
                        change_order_status(dataModelArrayList.get(position).getId(),String.valueOf(holder.spn_order_status.getSelectedItem()));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        else{
            holder.spn_order_status.setVisibility(View.GONE);
        }

        // Role "4" may cancel only orders that are still "Pending" and that role "4" created.
        if(MyAppUtils.getRoleID(mContext).equals("4")){
            if(dataModelArrayList.get(position).getOrder_status().equals("Pending") && dataModelArrayList.get(position).getCreated_by_role().equals("4")){
                holder.mcv_cancel_order.setVisibility(View.VISIBLE);
                holder.mcv_cancel_order.setOnClickListener(v->{
                    if(MyAppUtils.isConnect(mContext)){
                        change_order_status(dataModelArrayList.get(position).getId(),"Cancelled");
                    }
                    else{
                        Toasty.info(mContext, MyAppUtils.network_message()).show();
                    }
                });
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the start succeed even when mContext is not an Activity. The
     * order is passed whole as an extra, along with its id under its own key.
     */
    private void scanQR(MyModel_MyOrder obj){
        Intent intent = new Intent(mContext, QRBaseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("model_myOrder_id", obj.getId());
        intent.putExtra("model_myOrder", obj);
        mContext.startActivity(intent);
    }

    /**
     * Maps the four known statuses to their colours. Any other text, including an empty string,
     * falls to app_btn_color. A null status would throw in the string switch.
     */
    private void setOrderStatusBg(String status, TextView tv_status){
        switch (status){
            case "Pending":
                tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.order_status_pending));
                break;
            case "Cancelled":
                tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.order_status_cancelled));
                break;
            case "Processing":
                tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.order_status_processing));
                break;
            case "Delivered":
                tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.order_status_delivered));
                break;
            default:
                tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.app_btn_color));
                break;
        }
    }

    /**
     * A row is animated only when its position is beyond every position animated before, so
     * scrolling back does not replay the animation. For example, binding 0, 1, 2 and then 1
     * animates three times.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            ItemAnimation.animate(viewToAnimate, position, ItemAnimation.LEFT_RIGHT);
            lastPosition = position;
        }
    }

    /**
     * Looks up the views of my_order_cell_list once per holder, so binding reads the cached fields
     * instead of searching the view tree.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView order_items, order_date, amount, order_status, payment_method, address, order_number;
        MaterialCardView mcv_cancel_order, mcv_deliver_order, mcv_scan, mcv_route;
        Spinner spn_order_status;

        public MyViewHolder(View itemView) {
            super(itemView);
            // get the reference of item view's
            order_items  = itemView.findViewById(R.id.order_items);
            order_date  = itemView.findViewById(R.id.order_date);
            amount = itemView.findViewById(R.id.amount);   //price
            order_status = itemView.findViewById(R.id.order_status);
            spn_order_status = itemView.findViewById(R.id.spn_order_status);
            payment_method = itemView.findViewById(R.id.payment_method);
            address  = itemView.findViewById(R.id.address);
            order_number  = itemView.findViewById(R.id.order_number);
            mcv_cancel_order = itemView.findViewById(R.id.mcv_cancel_order);
            mcv_deliver_order = itemView.findViewById(R.id.mcv_deliver_order);
            mcv_scan = itemView.findViewById(R.id.mcv_scan);
            mcv_route = itemView.findViewById(R.id.mcv_route);
        }
    }

    /**
     * Builds a new Retrofit client for each call, with Gson turning the reply into StatusSchema.
     * The request is queued asynchronously, and on Android its callbacks arrive on the main
     * thread, so the toasts and refresh below run there.
     */
    private void change_order_status(String id, String status){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api service = retrofit.create(Api.class);
        service.change_order_status(id, status, MyAppUtils.getAuthToken(mContext)).enqueue(new Callback<StatusSchema>() {
            @Override
            public void onResponse(Call<StatusSchema> call, Response<StatusSchema> response) {
                Log.e("call","change_order_status--> "+call.request().toString());
                Log.e("response","change_order_status--> "+response.toString());

                StatusSchema obj = response.body();
                // A non-2xx reply has a null body and is told as a connection error.
                if(obj != null){
                    // Only a status of "1" triggers a refetch. The server message is toasted
                    // either way, so rejected changes are still reported.
                    if(obj.getStatus().equals("1")){
                        if(from.equals("home")){
                            refresh_ddp_order_list.refresh();
                        }
                        else{
                            refresh.refresh();
                        }
                    }
                    Toast.makeText(mContext, obj.getMessage(), Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(mContext, "Connection error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StatusSchema> call, Throwable t) {
                // Covers network errors and replies Gson cannot convert. The list is left as it
                // is.
                Toast.makeText(mContext, "Connection error", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
