/*
 * Binds a list of products into cards in a RecyclerView and sends each card's cart and favourite
 * actions to the server. onBindViewHolder fills a card from its MyModel_product and attaches click
 * listeners. The listeners check connectivity and login, then call add_cart_ddp_ph,
 * add_to_favourite or remove_from_favourite. Each of those shows the shared progress dialog,
 * enqueues an asynchronous Retrofit call, parses the raw String reply as JSON, toasts the reply's
 * message and hides the dialog. The adapter never writes to the model objects, so after a
 * favourite change it asks the owning screen, through the refresh callback, to reload.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belratec.dheyfresh.Activities.LoginActivity;
import com.belratec.dheyfresh.Activities.VideoViewActivity;
import com.belratec.dheyfresh.Cart.CartActivity;
import com.belratec.dheyfresh.EndUser.EndUserModel;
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

public class MyAdapter_product_list_DDP_PH extends RecyclerView.Adapter<MyAdapter_product_list_DDP_PH.MyViewHolder> {
    private long mLastClickTime = 0;
    ProgressDialog progressBar;
    private final LayoutInflater inflater;
    /**
     * Held by reference, not copied, so every bind and click reads the caller's list; any change
     * to its contents must be followed by a RecyclerView notify call.
     */
    private final ArrayList<MyModel_product> dataModelArrayList;
    final double[] count = {0};
    private final Context mContext;
    /**
     * Callback from the owning screen; in this adapter its refresh() is the only way new
     * is_favourite values can reach the rows.
     */
    ProductListActivity_DDP_PH.refresh_list refresh;
    /**
     * Highest position animated so far by setAnimation; it starts at -1 so that row 0 also
     * animates.
     */
    private int lastPosition = -1;
    /**
     * Supplies the user id for add-to-cart; the favourite calls take the id from
     * MyAppUtils.getUserID instead.
     */
    EndUserModel endUserModel;

    public MyAdapter_product_list_DDP_PH(Context ctx, ArrayList<MyModel_product> dataModelArrayList, ProductListActivity_DDP_PH.refresh_list refresh,EndUserModel endUserModel) {
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
        // One dialog is shared by the cart and favourite calls; each sets its own message before
        // it shows the dialog.
        progressBar = new ProgressDialog(ctx);
        progressBar.setCancelable(true);
        progressBar.setMessage("Adding to cart");
        progressBar.setIndeterminate(true);
        this.refresh = refresh;
        this.endUserModel = endUserModel;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself; parent is passed
        // only so the layout params from the XML apply.
        View view = inflater.inflate(R.layout.item_list_cell_list_ddp_ph, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Binding only hides or disables views and never restores them, so holders are kept out of
        // reuse; a reused holder would carry a hidden offer price or a disabled button into
        // another row.
        holder.setIsRecyclable(false);
        try {

            // Glide loads asynchronously; the try only catches errors raised while the request is
            // built, and logs them so that the text fields below are still bound.
            Glide.with(mContext)
                    .asBitmap()
                    .optionalCenterCrop()
                    .load(dataModelArrayList.get(position).getImage())
                    .into(holder.image);

        } catch (Exception e) {
            Log.e("e--", "--" + e.toString());
        }
        holder.item.setText(dataModelArrayList.get(position).getItem());
        // The price is shown as the raw string after a rupee sign, with no number formatting.
        holder.price.setText("₹ " + dataModelArrayList.get(position).getPrice());
        holder.unit_text.setText(dataModelArrayList.get(position).getUnit_text());
        // position is captured when the row is bound, and the click reads the list at that index
        // when it fires.
        holder.tv_add_to_cart.setOnClickListener(v -> {

            // Connectivity is checked before login, so offline users get the network toast and are
            // never sent to the login screen.
            if (MyAppUtils.isConnect(mContext)) {
                if (MyAppUtils.getIsLoggedIn(mContext)) {
                    add_cart_ddp_ph(position, dataModelArrayList.get(position).getId(), dataModelArrayList.get(position).getUnit_value());
                } else {
                    Toasty.info(mContext, MyAppUtils.please_login_message()).show();
                    Intent i = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(i);
                }
            } else {
                Toasty.info(mContext, MyAppUtils.network_message()).show();
            }
        });

        // Compared as "0"/"1" strings; a null is_stock throws here. Any other value leaves the
        // stock label at its layout default. Out-of-stock rows are dimmed and the row view
        // disabled; the add-to-cart listener is on a child view, so that view is disabled too.
        if (dataModelArrayList.get(position).getIs_stock().equals("0")){
            holder.is_stock.setVisibility(View.VISIBLE);

            holder.itemView.setAlpha(0.6f);
            holder.itemView.setEnabled(false);
            holder.tv_add_to_cart.setEnabled(false);
        } else if (dataModelArrayList.get(position).getIs_stock().equals("1")){
            holder.is_stock.setVisibility(View.GONE);
        }

        // Null and empty both hide the view; a non-empty value is drawn struck through, and the
        // strike flag is OR-ed in so the other paint flags stay set.
        if (dataModelArrayList.get(position).getOffer_price() != null && !dataModelArrayList.get(position).getOffer_price().equals("")) {
            holder.offer_price.setText("₹ "+dataModelArrayList.get(position).getOffer_price());
            holder.offer_price.setPaintFlags(holder.offer_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.offer_price.setVisibility(View.GONE);
        }

        // Same rule for available quantity and product_ml: null or empty hides the view, otherwise
        // the text is set, with an "Available : " prefix for quantity.
        if (dataModelArrayList.get(position).getAvailable_quantity() != null && !dataModelArrayList.get(position).getAvailable_quantity().equals("")) {
            holder.available_quantity.setText("Available : "+dataModelArrayList.get(position).getAvailable_quantity());
        } else {
            holder.available_quantity.setVisibility(View.GONE);
        }

        if (dataModelArrayList.get(position).getProduct_ml() != null && !dataModelArrayList.get(position).getProduct_ml().equals("")) {
            holder.product_ml.setText(dataModelArrayList.get(position).getProduct_ml());
        } else {
            holder.product_ml.setVisibility(View.GONE);
        }
        holder.iv_share.setOnClickListener(v -> {
            MyAppUtils.shareAppPlayStoreLink(mContext);
        });

        // Only the exact string "1" counts as a favourite; null or any other value shows the empty
        // heart.
        if (dataModelArrayList.get(position).getIs_favourite() != null && dataModelArrayList.get(position).getIs_favourite().equals("1")){
            holder.iv_fav.setImageResource(R.drawable.wishlist_fill);
        } else {
            holder.iv_fav.setImageResource(R.drawable.wishlist);
        }

        holder.iv_fav.setOnClickListener(v -> {
            if (MyAppUtils.isConnect(mContext)) {
                if (MyAppUtils.getIsLoggedIn(mContext)) {
                    // The icon flips before the request is sent, so the change shows at once; an
                    // is_favourite other than "0" or "1", null included, makes the click do
                    // nothing.
                    if (dataModelArrayList.get(position).getIs_favourite() != null && dataModelArrayList.get(position).getIs_favourite().equals("1")){
                        holder.iv_fav.setImageResource(R.drawable.wishlist);
                        remove_from_favourite(dataModelArrayList.get(position).getId());
                    } else if (dataModelArrayList.get(position).getIs_favourite() != null && dataModelArrayList.get(position).getIs_favourite().equals("0")) {
                        holder.iv_fav.setImageResource(R.drawable.wishlist_fill);
                        add_to_favourite(dataModelArrayList.get(position).getId());
                    }
                } else {
                    Toasty.info(mContext, MyAppUtils.please_login_message()).show();
                    Intent i = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(i);
                }
            } else {
                Toasty.info(mContext, MyAppUtils.network_message()).show();
            }
        });

        // Same pattern as is_stock: a null value throws, and a closed order dims and disables the
        // row. A row that is both out of stock and closed shows both labels.
        if (dataModelArrayList.get(position).getIs_order_closed().equals("1")){
            holder.order_closed_text.setVisibility(View.VISIBLE);
            holder.order_closed_text.setText(dataModelArrayList.get(position).getOrder_closed_text());


            holder.itemView.setAlpha(0.6f);
            holder.itemView.setEnabled(false);
            holder.tv_add_to_cart.setEnabled(false);
        } else if (dataModelArrayList.get(position).getIs_order_closed().equals("0")){
            holder.order_closed_text.setVisibility(View.GONE);
        }

    }

    /**
     * Starts the video screen with the whole model as a Serializable extra; FLAG_ACTIVITY_NEW_TASK
     * lets the start work when mContext is not an Activity.
     */
    private void gotoNext(MyModel_product model) {
        Intent intent = new Intent(mContext, VideoViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("currentModel", model);
        mContext.startActivity(intent);
    }

    /**
     * Animates a row only when a higher position is first reached, so scrolling back does not
     * replay it. For example, after rows 0 to 5 animate, lastPosition is 5, and binding row 3
     * again does nothing.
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
     * Sends one add-to-cart request for the product and unit value. A new Retrofit instance is
     * built on each call, and the scalars converter returns the body as a String, which is then
     * parsed with JSONObject.
     */
    private void add_cart_ddp_ph(int position,String productId, String unitValue) {
        progressBar.setMessage("Adding to cart");
        progressBar.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<String> call = api.add_cart_ddp_ph(endUserModel.getId(), unitValue, productId,MyAppUtils.getAuthToken(mContext));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call", "add_cart_ddp_ph--> " + call.request().toString());
                Log.e("response", "add_cart_ddp_ph--> " + response.toString());
                // A null body skips parsing and only hides the dialog; Retrofit returns one for
                // non-2xx replies. A reply without "status" or "message" throws inside the try, is
                // printed, and shows no toast.
                if (response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.getString("status").equals("1")) {
                            Intent intent = new Intent(mContext, CartActivity.class);
                            intent.putExtra("dma_current_product", dataModelArrayList.get(position));
                            intent.putExtra("dma_product", dataModelArrayList);
                        }

                        // The server's message is toasted whatever the status value is.
                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Placed after the try so that an unparsable reply still closes the dialog.
                if (progressBar.isShowing()) {
                    progressBar.hide();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("call", "add_cart_ddp_ph--> " + call.request().toString());
                Log.e("response", "add_cart_ddp_ph--> " + t.toString());
                if (progressBar.isShowing()) {
                    progressBar.hide();
                }
                // The cart click changed nothing on screen beforehand, so on failure there is
                // nothing to revert; only the toast is shown.
                Toast.makeText(mContext, "Connection error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Marks productId as a favourite for the stored user id; the click handler has already drawn
     * the filled heart.
     */
    private void add_to_favourite(String productId) {
        progressBar.setMessage("Please wait..");
        progressBar.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<String> call = api.add_to_favourite(MyAppUtils.getUserID(mContext), productId, MyAppUtils.getAuthToken(mContext));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call", "add_to_favourite--> " + call.request().toString());
                Log.e("response", "add_to_favourite--> " + response.toString());
                if (response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());

                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        // The list is refreshed only when the body parses as JSON. On an HTTP
                        // error with a null body the optimistic icon change stays until the next
                        // rebind; on failure the rows are rebound from the unchanged list.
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
            public void onFailure(Call<String> call, Throwable t) {
                if (progressBar.isShowing()) {
                    progressBar.hide();
                }
                Log.e("call", "add_to_favourite--> " + call.request().toString());
                Log.e("response", "add_to_favourite--> " + t.toString());
                Toast.makeText(mContext, "Connection error", Toast.LENGTH_SHORT).show();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Mirror of add_to_favourite against the remove endpoint; the click handler has already drawn
     * the empty heart.
     */
    private void remove_from_favourite(String productId) {
        progressBar.setMessage("Please wait..");
        progressBar.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<String> call = api.remove_from_favourite(MyAppUtils.getUserID(mContext), productId, MyAppUtils.getAuthToken(mContext));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call", "remove_from_favourite--> " + call.request().toString());
                Log.e("response", "remove_from_favourite--> " + response.toString());
                if (response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());

                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        // Same refresh rule as add_to_favourite. A removal whose reply does not
                        // parse leaves the icon showing "not favourite".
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
            public void onFailure(Call<String> call, Throwable t) {
                if (progressBar.isShowing()) {
                    progressBar.hide();
                }
                Log.e("call", "remove_from_favourite--> " + call.request().toString());
                Log.e("response", "remove_from_favourite--> " + t.toString());
                Toast.makeText(mContext, "Connection error", Toast.LENGTH_SHORT).show();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Looks up each child view once per holder, so that onBindViewHolder only sets values.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView item, price, txtCount,tv_add_to_cart,unit_text,is_stock,offer_price,available_quantity,order_closed_text,product_ml;
        ImageView image,imgAdd,imgMinus,iv_share,iv_fav;

        public MyViewHolder(@NonNull View v) {
            super(v);
            item = v.findViewById(R.id.item);
            image = v.findViewById(R.id.image);
            price = v.findViewById(R.id.price);
            imgAdd = v.findViewById(R.id.imgAdd);
            imgMinus = v.findViewById(R.id.imgMinus);
            txtCount = v.findViewById(R.id.txtCount);
            tv_add_to_cart = v.findViewById(R.id.tv_add_to_cart);
            unit_text = v.findViewById(R.id.unit_text);
            is_stock = v.findViewById(R.id.is_stock);
            offer_price = v.findViewById(R.id.offer_price);
            available_quantity = v.findViewById(R.id.available_quantity);
            iv_share = v.findViewById(R.id.iv_share);
            iv_fav = v.findViewById(R.id.iv_fav);
            order_closed_text = v.findViewById(R.id.order_closed_text);
            product_ml = v.findViewById(R.id.product_ml);
        }
    }
}
