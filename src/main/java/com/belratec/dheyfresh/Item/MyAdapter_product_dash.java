/*
 * Binds a list of product rows in a RecyclerView and turns taps into server calls. Each row shows
 * the product's image, prices, stock and order-closed state, and a heart icon read from the shared
 * model list. Tapping a row posts an add-to-cart request and, on success, opens the cart screen.
 * Tapping the heart flips the model's favourite flag and calls add or remove, then the host's
 * refresh callback. All three calls first check the network and login, and share one progress
 * dialog.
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
import com.belratec.dheyfresh.Activities.AppHomeActivity;
import com.belratec.dheyfresh.Activities.LoginActivity;
import com.belratec.dheyfresh.Cart.CartActivity;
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

public class MyAdapter_product_dash extends RecyclerView.Adapter<MyAdapter_product_dash.MyViewHolder>{

    /**
     * One dialog is shared by the cart call and both favourite calls. Each call sets its own
     * message before it shows the dialog.
     */
    ProgressDialog progressBar;
    /**
     * Built from the constructor's context and used only to inflate item_list_cell.
     */
    private final LayoutInflater inflater;
    /**
     * Held by reference: the favourite tap writes flags straight into these models, and every
     * position the adapter uses indexes into this list.
     */
    private final ArrayList<MyModel_product> dataModelArrayList;
    /**
     * Invoked after a favourite add or remove gets a response body, so the host can reload its
     * data.
     */
    AppHomeActivity.refresh_list refresh;
    /**
     * Used for Glide, toasts, the login and share helpers, and starting activities.
     */
    private final Context mContext;
    private long mLastClickTime = 0;

    public MyAdapter_product_dash(Context ctx, ArrayList<MyModel_product> dataModelArrayList
            , AppHomeActivity.refresh_list refresh) {

        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;

        // Cancelable and indeterminate; the message set here is overwritten by each call before it
        // shows the dialog.
        progressBar = new ProgressDialog(mContext);
        progressBar.setCancelable(true);
        progressBar.setMessage("Adding to cart");
        progressBar.setIndeterminate(true);
        this.refresh=refresh;

    }


    @Override
    public MyAdapter_product_dash.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the row itself, while parent still
        // supplies layout params.
        View view = inflater.inflate(R.layout.item_list_cell, parent, false);
        MyAdapter_product_dash.MyViewHolder holder = new MyAdapter_product_dash.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyAdapter_product_dash.MyViewHolder holder, final int position) {

        // Branches below hide views or dim and disable the row, and no branch restores them, so
        // holders are kept out of the recycled pool and each bound row starts from a freshly
        // inflated layout.
        holder.setIsRecyclable(false);

        try {
            // Image load errors are caught and logged so a bad URL does not stop the rest of the
            // row from binding.
            Glide.with(mContext)
                    .asBitmap()
                    .optionalCenterCrop()
                    .load(dataModelArrayList.get(position).getImage())
                    .into(holder.image);
        }catch (Exception e){
            Log.e("e--","--"+e.toString());
        }

        holder.item.setText(dataModelArrayList.get(position).getItem());
        // Price is shown with a rupee prefix, e.g. "45" becomes "₹ 45".
        holder.price.setText("₹ "+dataModelArrayList.get(position).getPrice());
        holder.unit_text.setText(dataModelArrayList.get(position).getUnit_text());
        // if stock isn't available
        if (dataModelArrayList.get(position).getIs_stock().equals("0")) {
            holder.is_stock.setVisibility(View.VISIBLE);
            holder.itemView.setAlpha(0.6f);
            // A disabled row no longer fires the click listener set below, so out-of-stock
            // products cannot be added to the cart. A stock value other than "0" or "1" leaves the
            // layout's default label state.
            holder.itemView.setEnabled(false);
        }  else if (dataModelArrayList.get(position).getIs_stock().equals("1")) {
            holder.is_stock.setVisibility(View.GONE);
        }


        // Only a non-null, non-empty offer price is shown, struck through, e.g. "120" shows as "₹
        // 120" with a line through it; otherwise the view is removed from layout.
        if(dataModelArrayList.get(position).getOffer_price() !=null && !dataModelArrayList.get(position).getOffer_price().equals("")){
            holder.offer_price.setText("₹ "+dataModelArrayList.get(position).getOffer_price());
            holder.offer_price.setPaintFlags(holder.offer_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else {
            holder.offer_price.setVisibility(View.GONE);
        }

        // Same null-or-empty rule: "5" shows "Available : 5", and an empty value hides the line.
        if(dataModelArrayList.get(position).getAvailable_quantity() !=null && !dataModelArrayList.get(position).getAvailable_quantity().equals("")){
            holder.available_quantity.setText("Available : "+dataModelArrayList.get(position).getAvailable_quantity());
        }else {
            holder.available_quantity.setVisibility(View.GONE);
        }

        // The text is shown as given; null or empty hides the view.
        if(dataModelArrayList.get(position).getProduct_ml() !=null && !dataModelArrayList.get(position).getProduct_ml().equals("")){
            holder.product_ml.setText(dataModelArrayList.get(position).getProduct_ml());
        }else {
            holder.product_ml.setVisibility(View.GONE);
        }



        // The lambda keeps the position from this bind, which stays valid because holders are not
        // recycled and the list is not reordered here.
        holder.itemView.setOnClickListener(v -> {

            if (MyAppUtils.isConnect(mContext)) {
                // Only a logged-in user reaches add_cart; otherwise the user gets a prompt and is
                // sent to the login screen.
                if(MyAppUtils.getIsLoggedIn(mContext)){ add_cart(position, dataModelArrayList.get(position).getId());  }
                else {
                    Toasty.info(mContext, MyAppUtils.please_login_message()).show();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            } else {
                Toasty.info(mContext, MyAppUtils.network_message()).show();
            }

        });


        // Share does not depend on the product; it shares the app link for any row.
        holder.iv_share.setOnClickListener(v -> {
            MyAppUtils.shareAppPlayStoreLink(mContext);
        });



        // Only the exact string "1" shows the filled heart; null or any other value shows the
        // outline.
        if(dataModelArrayList.get(position).getIs_favourite() !=null  && dataModelArrayList.get(position).getIs_favourite().equals("1")) {
            holder.iv_fav.setImageResource(R.drawable.wishlist_fill);
        }else  {
            holder.iv_fav.setImageResource(R.drawable.wishlist);
        }

        holder.iv_fav.setOnClickListener(v -> {

            if (MyAppUtils.isConnect(mContext)) {
                if(MyAppUtils.getIsLoggedIn(mContext)){

                    // The icon and the model's flag are flipped before the request is sent, so the
                    // row shows the new state at once and a second tap sends the opposite call. If
                    // the flag is neither "0" nor "1", the tap does nothing.
                    if(dataModelArrayList.get(position).getIs_favourite() !=null  && dataModelArrayList.get(position).getIs_favourite().equals("1")){
                        holder.iv_fav.setImageResource(R.drawable.wishlist);
                        dataModelArrayList.get(position).setIs_favourite("0");
                        remove_from_favourite(dataModelArrayList.get(position).getId());
                    }else  if(dataModelArrayList.get(position).getIs_favourite() !=null  && dataModelArrayList.get(position).getIs_favourite().equals("0")){
                        holder.iv_fav.setImageResource(R.drawable.wishlist_fill);
                        dataModelArrayList.get(position).setIs_favourite("1");
                        add_to_favourite(dataModelArrayList.get(position).getId());
                    }
                }
                else {
                    Toasty.info(mContext, MyAppUtils.please_login_message()).show();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            } else {
                Toasty.info(mContext, MyAppUtils.network_message()).show();
            }

        });



        // Checked separately from stock, so a row can be dimmed by either rule; "0" hides the text
        // and other values leave the layout default.
        if (dataModelArrayList.get(position).getIs_order_closed().equals("1")) {
            holder.order_closed_text.setVisibility(View.VISIBLE);
            holder.order_closed_text.setText(dataModelArrayList.get(position).getOrder_closed_text());
            holder.itemView.setAlpha(0.6f);
            holder.itemView.setEnabled(false);
        }  else if (dataModelArrayList.get(position).getIs_order_closed().equals("0")) {
            holder.order_closed_text.setVisibility(View.GONE);
        }


    }



    @Override
    public int getItemCount() {
        // Counts the shared list, so rows added or removed by the host only show after it notifies
        // the adapter.
        return dataModelArrayList.size();
    }



    /**
     * Posts an add-to-cart request for one product and opens the cart screen when the server
     * reports success. The position is used only to pick which model to pass to that screen.
     */
    private void add_cart(final int position, String productID) {

        progressBar.setMessage("Adding to cart");
        progressBar.show();

        // A new Retrofit client is built on every call. The scalars converter returns the body as
        // a raw String, which is then parsed by hand with JSONObject.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api apiInterface = retrofit.create(Api.class);


         // The first argument is always the fixed string "0.5"; the product id and the stored auth
         // token follow.
         apiInterface.add_cart(
                 "0.5",productID,MyAppUtils.getAuthToken(mContext))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Log.e("call", "add_cart--> " + call.request().toString());
                        Log.e("response", "add_cart--> " + response.toString());

                        // A null body, such as an error status with no parsed body, skips parsing
                        // and the toast, but still hides the dialog below.
                        if (response.body() != null) {

                            try {
                                JSONObject object = new JSONObject(response.body());
                                // Only status "1" opens the cart; the server's message is toasted
                                // for any status that parses.
                                if (object.getString("status").equals("1")) {
                                    Intent intent = new Intent(mContext, CartActivity.class);
                                    // The product is passed as Serializable, and the whole list
                                    // alongside it.
                                    intent.putExtra("dma_current_product", dataModelArrayList.get(position));
                                    intent.putExtra("dma_product", dataModelArrayList);
                                    mContext.startActivity(intent);
                                }
                                Toast.makeText(mContext, object.getString("message"), Toast.LENGTH_SHORT).show();

                            } catch (Exception e) {
                                // A body that is not JSON, or lacks "status" or "message", lands
                                // here, and the dialog is still hidden after.
                                e.printStackTrace();
                            }

                        }
                        if (progressBar.isShowing()) progressBar.hide();
                    }


                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // On a transport failure nothing changes in the list; the user sees a
                        // generic toast.
                        if (progressBar.isShowing()) progressBar.hide();
                        Log.e("call", "add_cart--> " + call.request().toString());
                        Log.e("response", "add_cart--> " + t.toString());
                        Toast.makeText(mContext, ("Connection error"), Toast.LENGTH_SHORT).show();
                    }
                });


    }





    /**
     * Sends the user id, product id and token to mark a favourite. The caller has already flipped
     * the icon and flag, and neither callback changes them back.
     */
    private void add_to_favourite(String productID) {

        progressBar.setMessage("Please wait..");
        progressBar.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api apiInterface = retrofit.create(Api.class);


        // The response status is not read; any parsable body just toasts its message.
        apiInterface.add_to_favourite(MyAppUtils.getUserID(mContext),productID,MyAppUtils.getAuthToken(mContext)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call", "add_to_favourite--> " + call.request().toString());
                Log.e("response", "add_to_favourite--> " + response.toString());

                if (response.body() != null) {

                    try {
                        JSONObject object = new JSONObject(response.body());
                        Toast.makeText(mContext, object.getString("message"), Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Outside the try block, so refresh runs for any non-null body, even if
                    // parsing failed.
                    refresh.refresh();
                }
               if (progressBar.isShowing()) progressBar.hide();
            }


            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (progressBar.isShowing()) progressBar.hide();
                Log.e("call", "add_to_favourite--> " + call.request().toString());
                Log.e("response", "add_to_favourite--> " + t.toString());
                Toast.makeText(mContext, ("Connection error"), Toast.LENGTH_SHORT).show();
            }
        });


    }






    /**
     * Mirror of add_to_favourite for unmarking, with the same pre-flipped icon and flag.
     */
    private void remove_from_favourite(String productID) {

        progressBar.setMessage("Please wait..");
        progressBar.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api apiInterface = retrofit.create(Api.class);


        apiInterface.remove_from_favourite(MyAppUtils.getUserID(mContext),productID,MyAppUtils.getAuthToken(mContext)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call", "remove_from_favourite--> " + call.request().toString());
                Log.e("response", "remove_from_favourite--> " + response.toString());

                if (response.body() != null) {

                    try {
                        JSONObject object = new JSONObject(response.body());
                        Toast.makeText(mContext, object.getString("message"), Toast.LENGTH_SHORT).show();
                        // Inside the try block, so unlike the add path, refresh runs only when the
                        // body parses and has a "message" field.
                        refresh.refresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (progressBar.isShowing()) progressBar.hide();
            }


            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The icon and model flag keep the value the tap gave them; only the dialog and
                // toast react.
                if (progressBar.isShowing()) progressBar.hide();
                Log.e("call", "remove_from_favourite--> " + call.request().toString());
                Log.e("response", "remove_from_favourite--> " + t.toString());
                Toast.makeText(mContext, ("Connection error"), Toast.LENGTH_SHORT).show();
            }
        });


    }







    /**
     * Looks up each child view once per inflated row, so binding only sets values.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {


        TextView item,price,unit_text,is_stock,offer_price,available_quantity;
        ImageView image,iv_share,iv_fav;
        TextView product_ml;
        TextView order_closed_text;



        public MyViewHolder(View itemView) {
            super(itemView);

            // Every id must exist in item_list_cell; a missing one leaves its field null, and
            // binding would throw when it uses that field.
            item = itemView.findViewById(R.id.item);
            image = itemView.findViewById(R.id.image);
            price = itemView.findViewById(R.id.price);
            unit_text = itemView.findViewById(R.id.unit_text);
            is_stock = itemView.findViewById(R.id.is_stock);
            offer_price = itemView.findViewById(R.id.offer_price);
            available_quantity = itemView.findViewById(R.id.available_quantity);

            iv_share = itemView.findViewById(R.id.iv_share);
            iv_fav = itemView.findViewById(R.id.iv_fav);


            product_ml = itemView.findViewById(R.id.product_ml);

            order_closed_text = itemView.findViewById(R.id.order_closed_text);

        }

    }

}
