/*
 * Lists wallet transactions in RecyclerView rows built from the wallet_transactions_list_cell
 * layout. Each row gets the order number, reward type, date-time and amount strings as the model
 * returns them. A left-to-right entry animation plays only the first time each position is bound;
 * the highest animated position is stored so that scrolling back does not replay it.
 */
package com.belratec.dheyfresh.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daasuu.cat.CountAnimationTextView;
import com.belratec.dheyfresh.Models.WalletTransactionModel;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.ItemAnimation;

import java.util.ArrayList;

public class WalletTransactionAdapter extends RecyclerView.Adapter<WalletTransactionAdapter.MyViewHolder> {

    private final ArrayList<WalletTransactionModel> dataModelArrayList;
    private final LayoutInflater inflater;
    private final Context mContext;
    private long mLastClickTime = 0;
    private int lastPosition = -1;

    public WalletTransactionAdapter(Context ctx, ArrayList<WalletTransactionModel> dataModelArrayList) {

        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        mContext = ctx;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        final View view = inflater.inflate(R.layout.wallet_transactions_list_cell, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // Every field is read from the model at the bound position and set as text with no
        // formatting or null handling.
        holder.order_no.setText(dataModelArrayList.get(position).getOrder_no());
        holder.reward_type.setText(dataModelArrayList.get(position).getReward_type());
        holder.datetime.setText(dataModelArrayList.get(position).getDatetime());
        holder.amount.setText(dataModelArrayList.get(position).getAmount());

        // This is called after the texts are set, so the animation plays on a row that already
        // shows its data.
        setAnimation(holder.itemView, position);

    }

    private void setAnimation(View viewToAnimate, int position) {

        // For example, binding positions 0, 1 and 2 animates each one and leaves lastPosition at
        // 2; rebinding position 1 after scrolling up does nothing. lastPosition is never reset, so
        // after new data arrives, positions up to the old maximum stay unanimated.
        if (position > lastPosition) {
            ItemAnimation.animate(viewToAnimate, position, ItemAnimation.LEFT_RIGHT);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        CountAnimationTextView amount;
        TextView order_no;
        TextView reward_type;
        TextView datetime;

        public MyViewHolder(View itemView) {
            super(itemView);

            amount = itemView.findViewById(R.id.amount);
            order_no = itemView.findViewById(R.id.order_no);
            reward_type = itemView.findViewById(R.id.reward_type);
            datetime = itemView.findViewById(R.id.datetime);
        }
    }
}
