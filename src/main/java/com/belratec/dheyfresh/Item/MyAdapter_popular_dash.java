/*
 * Binds each product model to a list cell and handles that cell's add-to-cart and favourite taps.
 * Binding loads the image with Glide and fills the name, price, unit and size text. It also sets
 * the out-of-stock and order-closed overlays, a struck-through offer price and a heart icon taken
 * from the model's favourite flag. A cell tap first checks the network, then login, then sends an
 * add-to-cart request; a status of "1" opens the cart screen. A heart tap flips the model flag and
 * sends an add or remove request, and a parsed reply calls the host's refresh callback. All three
 * requests share one progress dialog, and each builds its own Retrofit client that returns the raw
 * body as a string, which is then parsed with JSONObject.
 */
package com.belratec.dheyfresh.Item;

import static com.belratec.dheyfresh.Utils.MyAppUtils.getAuthToken;
import static com.belratec.dheyfresh.Utils.MyAppUtils.getIsLoggedIn;
import static com.belratec.dheyfresh.Utils.MyAppUtils.getUserID;
import static com.belratec.dheyfresh.Utils.MyAppUtils.isConnect;
import static com.belratec.dheyfresh.Utils.MyAppUtils.network_message;
import static com.belratec.dheyfresh.Utils.MyAppUtils.please_login_message;
import static com.belratec.dheyfresh.Utils.MyAppUtils.shareAppPlayStoreLink;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belratec.dheyfresh.Activities.AppHomeActivity.refresh_list;
import com.belratec.dheyfresh.Activities.LoginActivity;
import com.belratec.dheyfresh.Cart.CartActivity;
import com.belratec.dheyfresh.Network.Api;
import com.belratec.dheyfresh.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class MyAdapter_popular_dash extends RecyclerView.Adapter<MyAdapter_popular_dash.MyViewHolder> {

    private final LayoutInflater inflater;
    /**
     * The caller's list, stored by reference: positions index into it, and heart taps write their
     * flag changes into these same model objects.
     */
    private final ArrayList<MyModel_product> dataModelArrayList;
    private final Context mContext;
    /**
     * One dialog, built in the constructor and reused by every request; it is cancelable, so each
     * callback hides it only if it is still showing.
     */
    ProgressDialog progressBar;
    /**
     * Host callback that is invoked once a favourite reply has been parsed.
     */
    refresh_list refresh;
    private long mLastClickTime = 0;

    public MyAdapter_popular_dash(Context ctx, ArrayList<MyModel_product> dataModelArrayList, refresh_list refresh){
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        mContext = ctx;
        progressBar = new ProgressDialog(ctx);
        progressBar.setCancelable(true);
        progressBar.setMessage("Adding to cart");
        progressBar.setIndeterminate(true);
        this.refresh = refresh;
    }
    @Override
    public MyAdapter_popular_dash.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the RecyclerView attach the inflated view itself.
        View view = inflater.inflate(R.layout.item_list_cell_popular, parent, false);
        MyAdapter_popular_dash.MyViewHolder holder = new MyAdapter_popular_dash.MyViewHolder(view);
        return holder;
    }
    @SuppressLint({"NotifyDataSetChanged", "LongLogTag"})
    @Override
    public void onBindViewHolder(MyAdapter_popular_dash.MyViewHolder holder, int position) {
        // Keeping holders out of the recycle pool means each bound cell comes from a fresh
        // inflate. That is why the branches below only hide views or dim and disable the cell, and
        // never restore them for a later product.
        holder.setIsRecyclable(false);
        // An image failure thrown here is only logged, so the text fields still bind.
        try {
            Glide.with(mContext)
                    .asBitmap()
                    .optionalCenterCrop()
                    .load(dataModelArrayList.get(position).getImage())
                    .into(holder.image);

        }catch (Exception e){Log.e("e--","--"+e.toString());}

        holder.item.setText(dataModelArrayList.get(position).getItem());
        holder.price.setText("₹ "+dataModelArrayList.get(position).getPrice());
        holder.unit_text.setText(dataModelArrayList.get(position).getUnit_text());

        // Stock "0" shows the out-of-stock label, dims the cell to 60% and disables it, so the
        // cell's click listener gets no taps; "1" hides the label, and any other value keeps the
        // layout default.
        if(dataModelArrayList.get(position).getIs_stock().equals("0")){
            holder.is_stock.setVisibility(View.VISIBLE);
            holder.itemView.setAlpha(0.6f);
            holder.itemView.setEnabled(false);
        }else if(dataModelArrayList.get(position).getIs_stock().equals("1")){
            holder.is_stock.setVisibility(View.GONE);
        }

        // The offer price shows only when it is non-null and non-empty; for example "120" becomes
        // "₹ 120". The strike-through flag is OR'ed into the existing paint flags so other flags
        // are kept.
        if(dataModelArrayList.get(position).getOffer_price() != null && !dataModelArrayList.get(position).getOffer_price().equals("")){
            holder.offer_price.setText("₹ "+dataModelArrayList.get(position).getOffer_price());

            //strikethrough
            holder.offer_price.setPaintFlags(holder.offer_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else {
            holder.offer_price.setVisibility(View.GONE);
        }
        // Empty or null quantities hide the label; for example "5" shows as "Available : 5".
        if(dataModelArrayList.get(position).getAvailable_quantity() != null && !dataModelArrayList.get(position).getAvailable_quantity().equals("")){
            holder.available_quantity.setText("Available : "+dataModelArrayList.get(position).getAvailable_quantity());
        }else {
            holder.available_quantity.setVisibility(View.GONE);
        }
        if(dataModelArrayList.get(position).getProduct_ml() != null && !dataModelArrayList.get(position).getProduct_ml().equals("")){
            holder.product_ml.setText(dataModelArrayList.get(position).getProduct_ml());
        }else {
            holder.product_ml.setVisibility(View.GONE);
        }

        // The tap checks the network first and login second, then passes the bound position, the
        // product id and the unit value to add_cart.
        holder.itemView.setOnClickListener(v -> {
            if (isConnect(mContext)){
                if (getIsLoggedIn(mContext)){
                    add_cart(position,dataModelArrayList.get(position).getId(),dataModelArrayList.get(position).getUnit_value());
                }
                else {
                    Toasty.info(mContext, please_login_message()).show();
                    Intent i = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(i);
                }
            } else {
                Toasty.info(mContext, network_message()).show();
            }
        });

        holder.iv_share.setOnClickListener(view -> {
            shareAppPlayStoreLink(mContext);
        });

        // The filled heart appears only for an exact "1"; null or any other value shows the
        // outline.
        if(dataModelArrayList.get(position).getIs_favourite() != null && dataModelArrayList.get(position).getIs_favourite().equals("1")){
            holder.iv_fav.setImageResource(R.drawable.wishlist_fill);
        }else {
            holder.iv_fav.setImageResource(R.drawable.wishlist);
        }

        // The heart icon and the model's flag are flipped before the request finishes, so it shows
        // the new state even if the call fails and a second tap sends the opposite call; the list
        // refresh on success rebinds it from server data.
        holder.iv_fav.setOnClickListener(view -> {
            if (isConnect(mContext)){
                if (getIsLoggedIn(mContext)){
                    // Only "1" and "0" toggle; a null or other flag changes nothing and sends no
                    // request.
                    if(dataModelArrayList.get(position).getIs_favourite() != null && dataModelArrayList.get(position).getIs_favourite().equals("1")){
                        holder.iv_fav.setImageResource(R.drawable.wishlist);
                        dataModelArrayList.get(position).setIs_favourite("0");
                        remove_from_favourite(dataModelArrayList.get(position).getId());
                    }else if (dataModelArrayList.get(position).getIs_favourite() != null && dataModelArrayList.get(position).getIs_favourite().equals("0")){
                        holder.iv_fav.setImageResource(R.drawable.wishlist_fill);
                        dataModelArrayList.get(position).setIs_favourite("1");
                        add_to_favourite(dataModelArrayList.get(position).getId());
                    }
                }
                else {
                    Toasty.info(mContext, please_login_message()).show();
                    Intent i = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(i);
                }
            } else {
                Toasty.info(mContext, network_message()).show();
            }


        });

        // This check runs after the stock check, so either flag can dim and disable the cell; "1"
        // also shows the server's closing text.
        if(dataModelArrayList.get(position).getIs_order_closed().equals("1")){
            holder.order_closed_text.setVisibility(View.VISIBLE);
            holder.order_closed_text.setText(dataModelArrayList.get(position).getOrder_closed_text());
            holder.itemView.setAlpha(0.6f);
            holder.itemView.setEnabled(false);
        }else if(dataModelArrayList.get(position).getIs_order_closed().equals("0")){
            holder.order_closed_text.setVisibility(View.GONE);
        }

    }
    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    /**
     * Looks up each child view once per inflate, so binding does no findViewById calls.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView item, price, unit_text , is_stock ,offer_price, available_quantity, order_closed_text,product_ml;
        ImageView image, iv_share, iv_fav;

        public MyViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item);
            image = itemView.findViewById(R.id.image);
            price = itemView.findViewById(R.id.price);
            unit_text = itemView.findViewById(R.id.unit_text);
            is_stock = itemView.findViewById(R.id.is_stock);
            offer_price = itemView.findViewById(R.id.offer_price);
            available_quantity = itemView.findViewById(R.id.available_quantity);
            iv_share = itemView.findViewById(R.id.iv_share);
            iv_fav = itemView.findViewById(R.id.iv_fav);
            order_closed_text = itemView.findViewById(R.id.order_closed_text);
            product_ml = itemView.findViewById(R.id.product_ml);
        }

    }

    /**
     * Shows the shared dialog with the cart message, because a favourite call may have changed it.
     * It then builds a fresh Retrofit client on Api.BASE_URL; with the scalars converter the reply
     * body arrives as a plain String.
     */
    private void add_cart(int pos , String id , String unit_value) {
        progressBar.setMessage("Adding to cart");
        progressBar.show();
        Api api = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(Api.class);
        // The argument order is unit value, product id, then auth token.
        api.add_cart(unit_value,id,getAuthToken(mContext))
                .enqueue(new Callback<String>() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Log.e("call", "add_cart--> " + call.request().toString());
                        Log.e("response", "add_cart--> " + response.toString());
                        // Retrofit gives a null body for unsuccessful HTTP replies, so those cases
                        // skip parsing and only hide the dialog.
                        if (response.body()!=null) {
                            try {
                                JSONObject object = new JSONObject(response.body());
                                // Status "1" opens the cart with the tapped model and the whole
                                // list as extras. The server's message is toasted for any status,
                                // and a parse error or a missing key is printed and skips the rest
                                // of the block.
                                if (object.getString("status").equals("1")){
                                    Intent intent = new Intent(mContext, CartActivity.class);
                                    intent.putExtra("dma_current_product", dataModelArrayList.get(pos));
                                    intent.putExtra("dma_product", dataModelArrayList);
                                    mContext.startActivity(intent);
                                }
                                Toast.makeText(mContext,object.getString("message"), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // hide() rather than dismiss() keeps the shared dialog usable for the next
                        // show().
                        if (progressBar.isShowing())
                            progressBar.hide();
                    }
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.e("call", "add_cart--> " + call.request().toString());
                        Log.e("response", "add_cart--> " + t.toString());
                        if (progressBar.isShowing())
                            progressBar.hide();
                        Toast.makeText(mContext, "Connection error", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Sends the user id, product id and token. By this point the model flag is already "1".
     */
    private void add_to_favourite(String id) {
        // The dialog is shared; add_cart sets its own message again.
        progressBar.setMessage("Please wait..");
        progressBar.show();
        Api api = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(Api.class);
        api.add_to_favourite(getUserID(mContext),id,getAuthToken(mContext))
                .enqueue(new Callback<String>() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Log.e("call", "add_to_favourite--> " + call.request().toString());
                        Log.e("response", "add_to_favourite--> " + response.toString());
                        // The refresh runs whatever the status, but only after
                        // getString("message") succeeds; a body without that key throws first, so
                        // no toast appears and no refresh happens.
                        if (response.body()!=null) {
                            try {
                                JSONObject object = new JSONObject(response.body());
                                Toast.makeText(mContext,object.getString("message"), Toast.LENGTH_SHORT).show();
                                refresh.refresh();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (progressBar.isShowing())
                            progressBar.hide();
                    }
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // On failure the dialog is hidden and an error is toasted; the model flag
                        // set before the call stays as it is.
                        if (progressBar.isShowing())
                            progressBar.hide();
                        Log.e("call", "add_to_favourite--> " + call.request().toString());
                        Log.e("response", "add_to_favourite--> " + t.toString());
                        Toast.makeText(mContext, "Connection error", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Mirrors add_to_favourite for the remove endpoint. The model flag is already "0" when this
     * runs.
     */
    private void remove_from_favourite(String id) {
        progressBar.setMessage("Please wait..");
        progressBar.show();
        Api api = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(Api.class);
        api.remove_from_favourite(getUserID(mContext),id,getAuthToken(mContext))
                .enqueue(new Callback<String>() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Log.e("call", "remove_from_favourite--> " + call.request().toString());
                        Log.e("response", "remove_from_favourite--> " + response.toString());
                        if (response.body()!=null) {
                            try {
                                // As with adding, a parsed body toasts its message and calls
                                // refresh whatever its status.
                                JSONObject object = new JSONObject(response.body());
                                Toast.makeText(mContext,object.getString("message"), Toast.LENGTH_SHORT).show();
                                refresh.refresh();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (progressBar.isShowing())
                            progressBar.hide();
                    }
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (progressBar.isShowing())
                            progressBar.hide();
                        Log.e("call", "remove_from_favourite--> " + call.request().toString());
                        Log.e("response", "remove_from_favourite--> " + t.toString());
                        Toast.makeText(mContext, "Connection error", Toast.LENGTH_SHORT).show();
                    }
                });

    }

}
