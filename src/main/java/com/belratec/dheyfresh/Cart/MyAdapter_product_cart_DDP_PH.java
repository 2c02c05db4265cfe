/*
 * Shows each cart line of a cart tied to a given EndUserModel in a RecyclerView and turns the
 * plus, minus and delete taps into server requests. Every request also carries that end user's id.
 * Each tap first checks the network and then the login state; a logged-out user is toasted and
 * sent to LoginActivity. Plus sends the item's unit value as a change, and minus sends it with a
 * leading "-" or removes the item when the shown quantity would reach zero or below. Both requests
 * share one progress dialog and call the refresh callback on status "1" so the owning screen
 * reloads.
 */
package com.belratec.dheyfresh.Cart;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belratec.dheyfresh.Activities.LoginActivity;
import com.belratec.dheyfresh.EndUser.EndUserModel;
import com.belratec.dheyfresh.Item.MyModel_product;
import com.belratec.dheyfresh.Network.Api;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.MyAppUtils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class MyAdapter_product_cart_DDP_PH extends RecyclerView.Adapter<MyAdapter_product_cart_DDP_PH.MyViewHolder> {
    private final LayoutInflater inflater;
    /**
     * Kept by reference, so getItemCount and the positions captured by the listeners reflect the
     * caller's list.
     */
    private ArrayList<MyModel_product> dataModelArrayList;
    private Context mContext;
    private long mLastClickTime = 0;
    /**
     * Shared by add and remove requests from all rows; each request resets the message before
     * showing it.
     */
    ProgressDialog progressBar;
    /**
     * Invoked only when a reply's status field equals "1".
     */
    CartActivity_DDP_PH.refresh_list refresh;
    /**
     * Its id is passed as the first argument of both the add and the remove request, so it must be
     * non-null before any tap.
     */
    EndUserModel endUserModel;
    /**
     * Written by every row's plus and minus listeners; holds the quantity worked out by the latest
     * such tap.
     */
    final double[] count = {0.0};
    public MyAdapter_product_cart_DDP_PH(Context ctx, ArrayList<MyModel_product> dataModelArrayList, CartActivity_DDP_PH.refresh_list refresh, EndUserModel endUserModel) {
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
        // Created once per adapter. It is cancelable, so back can close it during a request.
        progressBar = new ProgressDialog(ctx);
        progressBar.setCancelable(true);
        progressBar.setMessage("Adding to cart");
        progressBar.setIndeterminate(true);
        this.refresh = refresh;
        this.endUserModel = endUserModel;
    }
    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.item_list_cell_cart, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int i) {
        // An image load failure is logged and binding of the text fields goes on.
        try {
            Glide.with(mContext).asBitmap().optionalCenterCrop().load(dataModelArrayList.get(i).getImage()).into(holder.image);
        }catch (Exception e){
            Log.e("e--","--"+e.toString());
        }
        holder.item.setText(dataModelArrayList.get(i).getItem());
        // The price string from the model is shown after a rupee sign without formatting.
        holder.price.setText("₹ "+dataModelArrayList.get(i).getPrice());
        holder.item_total_price.setText("₹ "+dataModelArrayList.get(i).getItem_total_price());
        // This text is later parsed with Double.parseDouble, so the quantity string must be
        // numeric.
        holder.txtCount.setText(dataModelArrayList.get(i).getCart_item_quantity());

        // Rebound on every bind, so a recycled holder's buttons act on the position it now shows.
        holder.imgAdd.setOnClickListener(view -> {
            if (MyAppUtils.isConnect(mContext)) {
                if (MyAppUtils.getIsLoggedIn(mContext)) {
                    count[0] = Double.parseDouble(holder.txtCount.getText().toString());
                    // For example, "3" shown with a unit value of "1" gives count 4, yet only "1"
                    // is sent and the server applies the change.
                    count[0] = count[0] + Double.parseDouble(dataModelArrayList.get(i).getUnit_value());
                    add_cart_ddp_ph("Updating cart",i,dataModelArrayList.get(i).getId(),dataModelArrayList.get(i).getUnit_value());
                }else {
                    Toasty.info(mContext,MyAppUtils.please_login_message()).show();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            }else {
                Toasty.info(mContext, MyAppUtils.network_message()).show();
            }
        });

        holder.imgMinus.setOnClickListener(view -> {
            if (MyAppUtils.isConnect(mContext)) {
                if (MyAppUtils.getIsLoggedIn(mContext)) {
                    count[0] = Double.parseDouble(holder.txtCount.getText().toString());
                    count[0] = count[0] - Double.parseDouble(dataModelArrayList.get(i).getUnit_value());
                    // With "0.5" shown and a unit of "0.5", count is 0, so the item is removed.
                    // With "3" shown and a unit of "1", count is 2, so "-1" is sent.
                    if (count[0] <= 0) {
                        // The zero appears right away, before the removal reply comes back.
                        holder.txtCount.setText("0");
                        remove_cart_ddp_ph(dataModelArrayList.get(i).getId());
                    } else {
                        // a negative unit value lowers the quantity in the cart
                        add_cart_ddp_ph("Updating cart",i,dataModelArrayList.get(i).getId(),"-"+dataModelArrayList.get(i).getUnit_value());
                    }
                }else {
                    Toasty.info(mContext,MyAppUtils.please_login_message()).show();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            }else {
                Toasty.info(mContext, MyAppUtils.network_message()).show();
            }
        });

        // Removal here skips any quantity check.
        holder.iv_delete.setOnClickListener(view -> {
            if (MyAppUtils.isConnect(mContext)) {
                if (MyAppUtils.getIsLoggedIn(mContext)) {
                    remove_cart_ddp_ph(dataModelArrayList.get(i).getId());
                }else{
                    Toasty.info(mContext,MyAppUtils.please_login_message()).show();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            }else {
                Toasty.info(mContext, MyAppUtils.network_message()).show();
            }
        });
    }
    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    /**
     * Asks the server to add quantity_change to this item's quantity in the end user's cart; a
     * leading "-" lowers it. The msg text is shown in the dialog, and i is not used here.
     */
    private void add_cart_ddp_ph(String msg,int i,String id,String quantity_change){
        // Reset on each call, because remove_cart_ddp_ph leaves its own text on the shared dialog.
        progressBar.setMessage(msg);
        progressBar.show();
        // A new Retrofit instance per call. The scalars converter yields the body as a plain
        // String for manual JSON parsing.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        // Argument order is end user id, quantity change, item id and auth token.
        Call<String> call = api.add_cart_ddp_ph(
                endUserModel.getId(),
                quantity_change,
                id,
                MyAppUtils.getAuthToken(mContext)
        );
        // Async request; Retrofit on Android runs these callbacks on the main thread, where the
        // toasts and the dialog can be updated.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call","add_cart_ddp_ph--> "+call.request().toString());
                Log.e("response","add_cart_ddp_ph--> "+response.toString());
                // Without a body, as on an HTTP error status, there is no refresh and no toast;
                // the dialog is still hidden.
                if (response.body() != null) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        // Any status other than the string "1" skips the refresh but still toasts
                        // the message. A missing key throws into the catch, which skips the toast.
                        if (object.getString("status").equals("1")) {
                            refresh.refresh();
                        }
                        Toast.makeText(mContext, object.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached after every branch above, so the dialog is closed whenever a reply
                // arrives.
                if (progressBar.isShowing()) {
                    progressBar.hide();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("call","add_cart_ddp_ph--> "+call.request().toString());
                Log.e("response","add_cart_ddp_ph--> "+t.toString());
                if (progressBar.isShowing()) {
                    progressBar.hide();
                }
                // On a transport failure, fixed text is shown and the list is not refreshed.
                Toast.makeText(mContext, "Connection error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the end user id, the item id and the auth token. Its reply handling matches
     * add_cart_ddp_ph, refreshing on status "1".
     */
    private void remove_cart_ddp_ph(String id){
        progressBar.setMessage("Removing from cart");
        progressBar.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        // Argument order is end user id, item id and auth token.
        Call<String> call = api.remove_cart_ddp_ph(
                endUserModel.getId(),
                id,
                MyAppUtils.getAuthToken(mContext)
        );
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call","remove_cart_ddp_ph--> "+call.request().toString());
                Log.e("response","remove_cart_ddp_ph--> "+response.toString());
                if (response.body() != null) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        if (object.getString("status").equals("1")) {
                            refresh.refresh();
                        }
                        Toast.makeText(mContext, object.getString("message"), Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (progressBar.isShowing()) {
                    progressBar.hide();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("call","remove_cart_ddp_ph--> "+call.request().toString());
                Log.e("response","remove_cart_ddp_ph--> "+t.toString());
                if (progressBar.isShowing()) {
                    progressBar.hide();
                }
                Toast.makeText(mContext, "Connection error", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Finds the row's child views once when the layout is inflated and keeps them for every later
     * bind.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView item, price,txtCount,item_total_price;
        ImageView image,imgAdd,imgMinus,iv_delete;
        public MyViewHolder(View itemView) {
            super(itemView);
            item = (TextView) itemView.findViewById(R.id.item);
            image =  itemView.findViewById(R.id.image);
            price = (TextView) itemView.findViewById(R.id.price);
            imgAdd =  itemView.findViewById(R.id.imgAdd);
            imgMinus =  itemView.findViewById(R.id.imgMinus);
            txtCount = (TextView) itemView.findViewById(R.id.txtCount);
            item_total_price = (TextView) itemView.findViewById(R.id.item_total_price);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

}
