/*
 * Shows the user's saved addresses as tappable rows for the CartActivity_DDP_PH cart screen. After
 * a confirmation dialog, it hands the chosen address id and a comma-joined address string to that
 * screen's goto_payment callback. Binding fills the row from AddressModel. A tap needs
 * connectivity both to open the dialog and again when YES is pressed. payment_method decides the
 * dialog's message text.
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

import com.belratec.dheyfresh.Cart.CartActivity_DDP_PH;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.ItemAnimation;
import com.belratec.dheyfresh.Utils.MyAppUtils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class AddressAdapterCart_DDP_PH extends RecyclerView.Adapter<AddressAdapterCart_DDP_PH.MyViewHolder> {

    private long mLastClickTime = 0;
    /**
     * Highest position animated so far. setAnimation only animates a row whose position exceeds it
     * and then raises it, so each row animates once; -1 lets row 0 qualify.
     */
    private int lastPosition = -1;
    private final LayoutInflater inflater;
    private final ArrayList<AddressModel> dataModelArrayList;
    private final Context mContext;
    /**
     * Callback on CartActivity_DDP_PH that receives the address id and joined address when the
     * user presses YES.
     */
    CartActivity_DDP_PH.goto_payment goto_payment;
    /**
     * Compared with "1" (checkout message) and "2" (order message); other values show a dialog
     * with a title but no message.
     */
    String payment_method;

    public AddressAdapterCart_DDP_PH(Context ctx, ArrayList<AddressModel> dataModelArrayList, CartActivity_DDP_PH.goto_payment goto_payment, String payment_method){

        inflater = LayoutInflater.from(ctx);
        // The list is kept as passed, and getItemCount reads its current size each time.
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
        this.goto_payment = goto_payment;
        this.payment_method = payment_method;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for layout params but not attached, because
        // RecyclerView adds it itself.
        View view = inflater.inflate(R.layout.address_list_cell_alert, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Shows house number and street separated by ", ", e.g. "7" and "Lake Rd" become "7, Lake
        // Rd".
        holder.house_no_street.setText(dataModelArrayList.get(position).getHouse_no()+", "+
                dataModelArrayList.get(position).getStreet());
        // Recycled holders may carry the previous row's landmark state, so the view is explicitly
        // shown or hidden on each bind.
        if(dataModelArrayList.get(position).getLandmark()!=null&&
                !dataModelArrayList.get(position).getLandmark().equals("")){
            holder.landmark.setText(dataModelArrayList.get(position).getLandmark());
            holder.landmark.setVisibility(View.VISIBLE);
        }else {
            holder.landmark.setVisibility(View.GONE);
        }
        holder.city_pincode.setText(dataModelArrayList.get(position).getCity()+", "+dataModelArrayList.get(position).getPin_code());
        holder.address_type.setText(dataModelArrayList.get(position).getAddress_type());
        // When offline, only a toast appears. Otherwise the dialog receives the address joined by
        // bare commas, with the landmark slot kept even when empty, e.g. "7,Lake Rd,,Pune,411001".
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
     * Creates the confirmation dialog using the tapped row's context. NO just dismisses it.
     */
    private void showConfirmationAlert(View view, String addressId, String address) {
        AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext());
        alert.setTitle("Confirmation");
        if(payment_method.equals("1")) {
            alert.setMessage("Go to Checkout ?");
        }else if(payment_method.equals("2")){
            alert.setMessage("Confirm Order ?");
        }
        alert.setNegativeButton("NO", (dialogInterface, i) -> dialogInterface.dismiss());
        alert.setPositiveButton("YES", (dialogInterface, i) -> {
            // Connectivity is rechecked on YES since time may pass between opening the dialog and
            // confirming.
            if (MyAppUtils.isConnect(view.getContext())) {
                goto_payment.goto_payment(addressId,address);
            } else{
                Toast.makeText(mContext,MyAppUtils.network_message(),Toast.LENGTH_SHORT).show();
            }
            // Dismissed in both branches, so the dialog never stays open after YES.
            dialogInterface.dismiss();
        });
        alert.show();
    }

    /**
     * Caches the row's views found once at creation for reuse on each bind.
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
