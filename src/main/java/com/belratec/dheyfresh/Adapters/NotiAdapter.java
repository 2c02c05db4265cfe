/*
 * Shows a list of Noti items as rows of the noti_list_cell layout. Each row copies the item's id,
 * title and description strings into three text views. The list passed to the constructor is kept
 * by reference, so the caller must call the adapter's notify methods after it changes the list.
 */
package com.belratec.dheyfresh.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belratec.dheyfresh.Models.Noti;
import com.belratec.dheyfresh.R;

import java.io.Serializable;
import java.util.ArrayList;

public class NotiAdapter extends RecyclerView.Adapter<NotiAdapter.ViewHolder> implements Serializable {

    private static final String TAG = "NotiAdapter";
    /**
     * The empty list is replaced in the constructor by the caller's list, and that same instance
     * is read on every bind and count.
     */
    private ArrayList<Noti> mNoti = new ArrayList<>();
    private Context mContext;


    public NotiAdapter(Context context, ArrayList<Noti> noti) {
        this.mNoti = noti;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.noti_list_cell, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Each getter's string is shown exactly as returned, with no null or empty handling.
        Noti m = mNoti.get(position);

        String id = m.getId();
        holder.id.setText(id);

        String title = m.getTitle();
        holder.title.setText(title);

        String description = m.getDescription();
        holder.description.setText(description);

    }


    @Override
    public int getItemCount() {
        return mNoti.size();
    }

    /**
     * As a non-static inner class, each holder keeps a reference to its enclosing adapter
     * instance.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView id;
        TextView title;
        TextView description;


        public ViewHolder(View itemView) {
            super(itemView);
            id = itemView.findViewById(R.id.id);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);

        }
    }

}
