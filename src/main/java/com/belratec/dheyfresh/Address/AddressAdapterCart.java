/*
 * Shows the user's saved addresses as rows on the cart screen. Tapping a row asks for
 * confirmation, then passes the address id and a comma-joined address string to the goto_payment
 * callback that the cart screen supplied. Binding copies AddressModel fields into the row's text
 * views. A tap checks connectivity once before opening the dialog and again when YES is pressed,
 * and payment_method picks the dialog's message.
 */
package com.belratec.dheyfresh.Address;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.dheyfresh.Cart.CartActivity;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.ItemAnimation;
import com.belratec.dheyfresh.Utils.MyAppUtils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class AddressAdapterCart extends RecyclerView.Adapter<AddressAdapterCart.MyViewHolder> {

    private long mLastClickTime = 0;
    /**
     * Highest position animated so far; setAnimation animates only rows past it, so each row
     * animates once as the list is scrolled down. Starting at -1 lets position 0 qualify.
     */
    private int lastPosition = -1;
    private final LayoutInflater inflater;
    private final ArrayList<AddressModel> dataModelArrayList;
    private final Context mContext;
    /**
     * Cart-screen callback that receives the address id and the joined address once the user
     * confirms.
     */
    CartActivity.goto_payment goto_payment;
    /**
     * "1" shows "Go to Checkout ?" and "2" shows "Confirm Order ?"; any other value leaves the
     * dialog with only a title.
     */
    String payment_method;

    public AddressAdapterCart(Context ctx, ArrayList<AddressModel> dataModelArrayList, CartActivity.goto_payment goto_payment, String payment_method){

        inflater = LayoutInflater.from(ctx);
        // The list is stored as given, and getItemCount reads its size on every call.
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
        this.goto_payment=goto_payment;
        this.payment_method=payment_method;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params resolve.
        View view = inflater.inflate(R.layout.address_list_cell_alert, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // House number and street are joined with ", ", e.g. "12" and "Main St" give "12, Main
        // St".
        holder.house_no_street.setText(dataModelArrayList.get(position).getHouse_no()+", "+dataModelArrayList.get(position).getStreet());
        // Holders are recycled, so visibility is set in both branches; otherwise a row could keep
        // another row's shown or hidden landmark.
        if(dataModelArrayList.get(position).getLandmark()!=null&&
                !dataModelArrayList.get(position).getLandmark().equals("")){
            holder.landmark.setText(dataModelArrayList.get(position).getLandmark());
            holder.landmark.setVisibility(View.VISIBLE);
        }else {
            holder.landmark.setVisibility(View.GONE);
        }
        holder.city_pincode.setText(dataModelArrayList.get(position).getCity()+", "+dataModelArrayList.get(position).getPin_code());
        holder.address_type.setText(dataModelArrayList.get(position).getAddress_type());
        // The address handed on uses bare commas and always includes the landmark field, so an
        // empty landmark gives e.g. "12,Main St,,Pune,411001".
        holder.itemView.setOnClickListener(view -> {
            if (MyAppUtils.isConnect(mContext)) {
                showConfirmationAlert(holder.itemView, dataModelArrayList.get(position).getAddress_id(),
                        dataModelArrayList.get(position).getHouse_no()+","+dataModelArrayList.get(position).getStreet()+
                                ","+dataModelArrayList.get(position).getLandmark()+","+
                                dataModelArrayList.get(position).getCity()+","+
                                dataModelArrayList.get(position).getPin_code());
            } else {
                Toasty.info(mContext, MyAppUtils.network_message()).show();
            }
        });
    }

    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            ItemAnimation.animate(viewToAnimate, position , ItemAnimation.LEFT_RIGHT);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    /**
     * Builds the dialog from the row view's context. The negative button only closes it.
     */
    private void showConfirmationAlert(View view, String addressId,String address) {
        AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext());
        alert.setTitle("Confirmation !!");
        if(payment_method.equals("1")) {
            alert.setMessage("Go to Checkout ?");
        }else if(payment_method.equals("2")){
            alert.setMessage("Confirm Order ?");
        }
        alert.setNegativeButton("NO", (dialogInterface, i) -> dialogInterface.dismiss());
        alert.setPositiveButton("YES", (dialogInterface, i) -> {
            // Connectivity is checked again because the dialog can stay open while the network
            // drops.
            if (MyAppUtils.isConnect(view.getContext())) {
                goto_payment.goto_payment(addressId,address);
            } else{
                Toast.makeText(mContext,MyAppUtils.network_message(),Toast.LENGTH_SHORT).show();
            }
            // The dialog closes whether or not the callback ran.
            dialogInterface.dismiss();
        });
        alert.show();
    }

    /**
     * Looks up each row view once, so binding does not search the layout again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_delete;
        TextView house_no_street,landmark,city_pincode,address_type;
        public MyViewHolder(View itemView) {
            super(itemView);
            iv_delete=(ImageView)itemView.findViewById(R.id.iv_delete);
            house_no_street=(TextView)itemView.findViewById(R.id.house_no_street);
            landmark=(TextView)itemView.findViewById(R.id.landmark);
            city_pincode=(TextView)itemView.findViewById(R.id.city_pincode);
            address_type=(TextView)itemView.findViewById(R.id.address_type);
        }
    }
}
