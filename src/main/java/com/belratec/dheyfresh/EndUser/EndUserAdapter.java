package com.belratec.dheyfresh.EndUser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belratec.dheyfresh.R;

import java.util.ArrayList;

public class EndUserAdapter extends RecyclerView.Adapter<EndUserAdapter.MyViewHolder> {

    private final LayoutInflater inflater;
    private final ArrayList<EndUserModel> dataModelArrayList;
    Context mContext;
    ProgressBar progressBar;
    EndUserHomeListActivity.refresh_list refresh;

    public EndUserAdapter(Context ctx, ArrayList<EndUserModel> dataModelArrayList, ProgressBar progressBar, EndUserHomeListActivity.refresh_list refresh) {
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
        this.progressBar = progressBar;
        this.refresh = refresh;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.end_user_list_cell, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tv_name.setText(dataModelArrayList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
