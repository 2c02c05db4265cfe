/*
 * Binds a list of MyModel_product entries into RecyclerView cells showing image, name, prices,
 * unit, stock and order-closed state, and turns taps on a cell's cart and favourite buttons into
 * network requests. Each of those taps first checks connectivity and then login, and opens
 * LoginActivity when the user is not logged in. Requests go through an Api built per call with a
 * scalars converter, so replies arrive as raw strings that are parsed as JSON with status and
 * message keys. One ProgressDialog owned by the adapter is shown before each request and hidden in
 * both callbacks. Add-to-cart with status "1" opens CartActivity, and favourite replies ask the
 * refresh callback to reload.
 */
package com.belratec.dheyfresh.Item;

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
import com.belratec.dheyfresh.Activities.LoginActivity;
import com.belratec.dheyfresh.Activities.VideoViewActivity;
import com.belratec.dheyfresh.Cart.CartActivity;
import com.belratec.dheyfresh.Network.Api;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.ItemAnimation;
import com.belratec.dheyfresh.Utils.MyAppUtils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class MyAdapter_product_list extends RecyclerView.Adapter<MyAdapter_product_list.MyViewHolder> {
    private long mLastClickTime = 0;
    final double[] count = {0};
    private final LayoutInflater inflater;
    private final ArrayList<MyModel_product> dataModelArrayList;
    private final Context mContext;
    /**
     * Highest adapter position animated so far by setAnimation; starting at -1 lets position 0
     * animate.
     */
    private int lastPosition = -1;
    /**
     * One dialog per adapter, shared by all three requests; it is cancelable, so the back key can
     * close it while a request is still running, and callbacks hide rather than dismiss it so it
     * can be shown again.
     */
    ProgressDialog progressBar;
    /**
     * Called after a favourite add or remove reply is parsed, so the owner can reload the list and
     * its heart icons.
     */
    ProductListActivity.refresh_list refresh;

    public MyAdapter_product_list(Context ctx, ArrayList<MyModel_product> dataModelArrayList, ProductListActivity.refresh_list refresh) {

        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
        // Built once against the adapter's context and reused; each request sets its own message
        // before showing it.
        progressBar = new ProgressDialog(mContext);
        progressBar.setCancelable(true);
        progressBar.setMessage("Adding to cart");
        progressBar.setIndeterminate(true);
        this.refresh = refresh;

    }

    @Override
    public MyAdapter_product_list.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; parent only supplies
        // layout params.
        View view = inflater.inflate(R.layout.item_list_cell_list, parent, false);
        MyAdapter_product_list.MyViewHolder holder = new MyAdapter_product_list.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyAdapter_product_list.MyViewHolder holder, final int position) {
        // The bind only hides, dims or disables views and mostly never restores them, so a reused
        // holder could keep an earlier row's grey alpha or hidden labels; marking it
        // non-recyclable avoids that.
        holder.setIsRecyclable(false);

        // Exceptions thrown while starting the load, such as for a destroyed activity context, are
        // only logged so the rest of the cell is still bound; load failures later on are not
        // caught here.
        try {
            Glide.with(mContext)
                    .asBitmap()
                    .optionalCenterCrop()
                    .load(dataModelArrayList.get(position).getImage())
                    .into(holder.image);

        } catch (Exception e) {
            Log.e("e--", "--" + e.toString());
        }

        holder.item.setText(dataModelArrayList.get(position).getItem());
        // The price string is shown as the model holds it, after a currency sign and a space; no
        // formatting or rounding is applied.
        holder.price.setText("\u20B9 " + dataModelArrayList.get(position).getPrice());
        holder.unit_text.setText(dataModelArrayList.get(position).getUnit_text());
        // The listener captures the bind-time position; the product id and unit value are read
        // from dataModelArrayList at that index when the tap happens, not at bind time.
        holder.tv_add_to_cart.setOnClickListener(view -> {
            if (MyAppUtils.isConnect(mContext)) {
                if (MyAppUtils.getIsLoggedIn(mContext)) {
                    add_cart(position, dataModelArrayList.get(position).getId(), dataModelArrayList.get(position).getUnit_value());
                } else {
                    Toasty.info(mContext, MyAppUtils.please_login_message()).show();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            } else {
                Toasty.info(mContext, MyAppUtils.network_message()).show();
            }
        });

        // getIs_stock must be non-null here; "0" shows the out-of-stock label and dims the cell to
        // 60% opacity, "1" hides the label, and any other value leaves the views as inflated.
        if (dataModelArrayList.get(position).getIs_stock().equals("0")) {
            holder.is_stock.setVisibility(View.VISIBLE);
            holder.itemView.setAlpha((float) 0.6);
            // Disabling itemView does not disable the child buttons, so add-to-cart is disabled
            // itself; favourite still responds to taps on an out-of-stock cell.
            holder.itemView.setEnabled(false);
            holder.tv_add_to_cart.setEnabled(false);
        } else if (dataModelArrayList.get(position).getIs_stock().equals("1")) {
            holder.is_stock.setVisibility(View.GONE);
        }

        // Only a non-null, non-empty offer price is shown; STRIKE_THRU_TEXT_FLAG is OR-ed into the
        // existing paint flags so other flags are kept, e.g. "120" renders as a struck-through
        // currency sign and 120.
        if (dataModelArrayList.get(position).getOffer_price() != null && !dataModelArrayList.get(position).getOffer_price().equals("")) {
            holder.offer_price.setText("\u20B9 " + dataModelArrayList.get(position).getOffer_price());
            holder.offer_price.setPaintFlags(holder.offer_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.offer_price.setVisibility(View.GONE);
        }

        // A null or empty quantity hides the line instead of showing a bare "Available : " label.
        if (dataModelArrayList.get(position).getAvailable_quantity() != null && !dataModelArrayList.get(position).getAvailable_quantity().equals("")) {
            holder.available_quantity.setText("Available : " + dataModelArrayList.get(position).getAvailable_quantity());
        } else {
            holder.available_quantity.setVisibility(View.GONE);
        }


        if (dataModelArrayList.get(position).getProduct_ml() != null && !dataModelArrayList.get(position).getProduct_ml().equals("")) {
            holder.product_ml.setText(dataModelArrayList.get(position).getProduct_ml());
        } else {
            holder.product_ml.setVisibility(View.GONE);
        }

        // Share is wired without the connectivity and login checks used by the cart and favourite
        // buttons.
        holder.iv_share.setOnClickListener(view -> MyAppUtils.shareAppPlayStoreLink(mContext));


        // Only "1" shows the filled drawable; null, "0" or any other value shows the outline.
        if (dataModelArrayList.get(position).getIs_favourite() != null && dataModelArrayList.get(position).getIs_favourite().equals("1")) {
            holder.iv_fav.setImageResource(R.drawable.wishlist_fill);
        } else {
            holder.iv_fav.setImageResource(R.drawable.wishlist);
        }

        // The tap reads is_favourite at tap time: "1" sends a remove, "0" sends an add, and null
        // or any other value does nothing. The icon set here matches the state before the request,
        // so the new state appears only once the list is rebound with updated models.
        holder.iv_fav.setOnClickListener(view -> {
            if (MyAppUtils.isConnect(mContext)) {
                if (MyAppUtils.getIsLoggedIn(mContext)) {
                    if (dataModelArrayList.get(position).getIs_favourite() != null && dataModelArrayList.get(position).getIs_favourite().equals("1")) {
                        holder.iv_fav.setImageResource(R.drawable.wishlist_fill);
                        remove_from_favourite(dataModelArrayList.get(position).getId());
                    } else if (dataModelArrayList.get(position).getIs_favourite() != null && dataModelArrayList.get(position).getIs_favourite().equals("0")) {
                        holder.iv_fav.setImageResource(R.drawable.wishlist);
                        add_to_favourite(dataModelArrayList.get(position).getId());
                    }
                } else {
                    Toasty.info(mContext, MyAppUtils.please_login_message()).show();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            } else {
                Toasty.info(mContext, MyAppUtils.network_message()).show();
            }
        });


        // Runs after the stock check, so a cell that is both out of stock and order-closed shows
        // both labels; alpha is set, not multiplied, so it stays 0.6. getIs_order_closed must be
        // non-null.
        if (dataModelArrayList.get(position).getIs_order_closed().equals("1")) {
            holder.order_closed_text.setVisibility(View.VISIBLE);
            holder.order_closed_text.setText(dataModelArrayList.get(position).getOrder_closed_text());
            holder.itemView.setAlpha((float) 0.6);
            holder.itemView.setEnabled(false);
            holder.tv_add_to_cart.setEnabled(false);
        } else if (dataModelArrayList.get(position).getIs_order_closed().equals("0")) {
            holder.order_closed_text.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the model as the "currentModel" extra; FLAG_ACTIVITY_NEW_TASK lets startActivity
     * succeed when mContext is not an Activity.
     */
    private void gotoNext(MyModel_product current) {
        Intent intent = new Intent(mContext, VideoViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("currentModel", current);
        mContext.startActivity(intent);
    }

    /**
     * Animates a cell only when its position exceeds every position seen so far: binding 0, 1, 2
     * animates each and leaves lastPosition at 2, so scrolling back to 1 does not animate again.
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

    /**
     * position is used only when the reply has status "1", to pick the product handed to
     * CartActivity together with the whole list.
     */
    private void add_cart(int position, String product_id, String unit_values) {

        progressBar.setMessage("Adding to cart");
        progressBar.show();

        // A new Retrofit and Api are built per request; ScalarsConverterFactory makes the body a
        // raw String, which is parsed below with JSONObject.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        // Arguments go in Api.add_cart's order: unit value, then product id, then the stored auth
        // token.
        Call<String> call = api.add_cart(unit_values, product_id, MyAppUtils.getAuthToken(mContext));
        // enqueue runs the call off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so they can touch dialogs and start activities.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                Log.e("call", "add_cart--> " + call.request().toString());
                Log.e("response", "add_cart--> " + response.toString());

                // A null body, as with a non-2xx HTTP status where the payload sits in errorBody,
                // skips parsing and shows no message; the dialog is still hidden below.
                if (response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        // Status "1" opens CartActivity, and the server message is toasted for
                        // every parsed reply, success or not. A missing status key throws
                        // JSONException before either step, which is caught and printed, so
                        // nothing is shown.
                        if (jsonObject.getString("status").equals("1")) {
                            Intent intent = new Intent(mContext, CartActivity.class);
                            intent.putExtra("dma_current_product", dataModelArrayList.get(position));
                            intent.putExtra("dma_product", dataModelArrayList);
                            mContext.startActivity(intent);
                        }
                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Reached on every response path, including parse failures, because the catch
                // block does not return.
                if (progressBar.isShowing()) {
                    progressBar.hide();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable th) {
                Log.e("call", "add_cart--> " + call.request().toString());
                Log.e("response", "add_cart--> " + th.toString());
                if (progressBar.isShowing()) {
                    progressBar.hide();
                }
                Toast.makeText(mContext, "Connection error", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Sends user id, product id and auth token; any parsed reply toasts its message and then calls
     * refresh.refresh(), whether or not the server reports success, while a missing message key
     * throws first and skips the refresh.
     */
    private void add_to_favourite(String product_id) {
        // The progress dialog is shared; add_cart sets its own message again.
        progressBar.setMessage("Please wait..");
        progressBar.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        Call<String> call = api.add_to_favourite(MyAppUtils.getUserID(mContext), product_id, MyAppUtils.getAuthToken(mContext));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                Log.e("call", "add_to_favourite--> " + call.request().toString());
                Log.e("response", "add_to_favourite--> " + response.toString());

                if (response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        refresh.refresh();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (progressBar.isShowing()) {
                    progressBar.hide();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable th) {
                if (progressBar.isShowing()) {
                    progressBar.hide();
                }
                Log.e("call", "add_to_favourite--> " + call.request().toString());
                Log.e("response", "add_to_favourite--> " + th.toString());
                Toast.makeText(mContext, "Connection error", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Same flow as add_to_favourite but through api.remove_from_favourite, sharing the dialog and
     * refreshing after a parsed reply.
     */
    private void remove_from_favourite(String product_id) {
        progressBar.setMessage("Please wait..");
        progressBar.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        Call<String> call = api.remove_from_favourite(MyAppUtils.getUserID(mContext), product_id, MyAppUtils.getAuthToken(mContext));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                Log.e("call", "remove_from_favourite--> " + call.request().toString());
                Log.e("response", "remove_from_favourite--> " + response.toString());

                if (response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        refresh.refresh();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (progressBar.isShowing()) {
                    progressBar.hide();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable th) {
                if (progressBar.isShowing()) {
                    progressBar.hide();
                }
                Log.e("call", "remove_from_favourite--> " + call.request().toString());
                Log.e("response", "remove_from_favourite--> " + th.toString());
                Toast.makeText(mContext, "Connection error", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Looks up every cell view once per inflated layout; fields are package-private and read
     * directly by onBindViewHolder.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView item, price,txtCount;
        ImageView image, imgAdd, imgMinus;
        TextView product_ml, is_stock, offer_price, available_quantity, order_closed_text;
        ImageView iv_share;
        ImageView iv_fav;
        TextView unit_text;
        TextView tv_add_to_cart;

        public MyViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item);
            image = itemView.findViewById(R.id.image);
            price = itemView.findViewById(R.id.price);
            imgAdd = itemView.findViewById(R.id.imgAdd);
            imgMinus = itemView.findViewById(R.id.imgMinus);
            txtCount = itemView.findViewById(R.id.txtCount);
            tv_add_to_cart = itemView.findViewById(R.id.tv_add_to_cart);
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
}
