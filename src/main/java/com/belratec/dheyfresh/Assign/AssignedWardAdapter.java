/*
 * Shows each ward assigned to a DDP as a row with its ward name and panchayat title, read from the
 * Ward package's MyModel list that AssignWardDDPActivity hands in. Tapping a row's delete first
 * checks for a connection and then passes that row's id back to the activity. With no connection
 * it only shows the network message. The adapter never changes the list itself.
 */
package com.belratec.dheyfresh.Assign;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.MyAppUtils;
import com.belratec.dheyfresh.Ward.MyModel;

import java.util.ArrayList;

/**
 * Lists the wards assigned to a DDP; a row's delete asks AssignWardDDPActivity to remove that
 * assignment.
 */
public class AssignedWardAdapter extends RecyclerView.Adapter<AssignedWardAdapter.MyViewHolder> {
    private final AssignWardDDPActivity activity;
    /**
     * The adapter keeps the caller's list by reference and does not copy it, so the rows follow
     * that list once the caller notifies this adapter of a change.
     */
    private final ArrayList<MyModel> dataModelArrayList;

    public AssignedWardAdapter(AssignWardDDPActivity activity, ArrayList<MyModel> dataModelArrayList) {
        this.activity = activity;
        this.dataModelArrayList = dataModelArrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.assigned_ward_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        MyModel model = dataModelArrayList.get(position);
        holder.ward.setText(model.getWard());
        holder.panchayat.setText("Panchayat : " + model.getTitle());
        // The listener is set on every bind because holders are recycled; the lambda captures this
        // position's model, so a reused row deletes the ward it now shows.
        holder.tv_delete.setOnClickListener(v -> {
            if (MyAppUtils.isConnect(activity)) {
                activity.delete_assign_ward(model.getId());
            } else {
                Toast.makeText(activity, MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView ward;
        TextView panchayat;
        TextView tv_delete;

        public MyViewHolder(View itemView) {
            super(itemView);
            ward = itemView.findViewById(R.id.ward);
            panchayat = itemView.findViewById(R.id.panchayat);
            tv_delete = itemView.findViewById(R.id.tv_delete);
        }
    }
}
