/*
 * Binds a list of MenuModel entries to RecyclerView rows built from the menu_cell layout. On each
 * bind, the row's thumbnail name is resolved to a drawable resource and loaded into the image with
 * Glide, the menu text is set, and the image slides in from the left. A tap on any row is ignored
 * if it comes within one second of the last accepted tap. An accepted tap plays a pulse on the row
 * and shows a toast when the device is offline. The adapter keeps the caller's list by reference.
 */
package com.belratec.dheyfresh.Adapters;

import android.content.Context;
import android.os.SystemClock;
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
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.belratec.dheyfresh.Models.MenuModel;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.ItemAnimation;
import com.belratec.dheyfresh.Utils.NetworkCheck;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MyViewHolder> {

    private final ArrayList<MenuModel> dataModelArrayList;
    private final LayoutInflater inflater;
    private final Context mContext;
    /**
     * One timestamp is shared by all rows, so a tap on a second row within a second of a tap on
     * the first is also ignored.
     */
    long mLastClickTime = 0;
    private int lastPosition = -1;
    private boolean on_attach = true;


    public MenuAdapter(Context ctx, ArrayList<MenuModel> dataModelArrayList) {

        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        mContext = ctx;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        final View view = inflater.inflate(R.layout.menu_cell, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        try {
            // The thumbnail is a drawable name, not a URL, and getImage turns it into a resource
            // id. An exception thrown while the load is set up is logged, and the text below is
            // still set.
            Glide.with(mContext)
                    .asBitmap().load(getImage(dataModelArrayList.get(position).getThumbnail()))
                    .into(holder.iv);
        } catch (Exception e) {
            Log.e("EXCEPTITON--", "" + e.toString());
        }
        holder.subject.setText(dataModelArrayList.get(position).getMenu());


        holder.itemView.setOnClickListener(view -> {
            // For example, if a tap was accepted at 5000 ms, a tap at 5800 ms returns here and a
            // tap at 6000 ms goes through.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            try {
                YoYo.with(Techniques.Pulse)
                        .duration(500)
                        .playOn(holder.itemView);

            } catch (Exception ex) {
                Log.e("Exception--", "-->" + ex.toString());
            }

            // Offline is the only case with visible feedback beyond the pulse animation.
            if (!NetworkCheck.isConnect(mContext)) {
                Toast.makeText(mContext, NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }
        });

        try {
            // This runs on every bind, so a recycled row replays the slide-in each time it scrolls
            // back into view.
            YoYo.with(Techniques.SlideInLeft)
                    .duration(500)
                    .playOn(holder.iv);

        } catch (Exception ex) {
            Log.e("Exception--", "-->" + ex.toString());
        }


    }

    private void setAnimation(View viewToAnimate, int position) {

        // Only positions above the highest one animated so far are animated, so scrolling back up
        // does not replay the effect. When on_attach is false, -1 is passed instead of the
        // position.
        if (position > lastPosition) {
            ItemAnimation.animate(viewToAnimate, on_attach ? position : -1, ItemAnimation.LEFT_RIGHT);
            lastPosition = position;
        }
    }


    public int getImage(String imageName) {
        // getIdentifier returns 0 when the app package has no drawable with that name.
        int drawableResourceId = mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
        return drawableResourceId;
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView subject;
        ImageView iv;

        public MyViewHolder(View itemView) {
            super(itemView);

            subject = itemView.findViewById(R.id.subject);
            iv = itemView.findViewById(R.id.image_view);
        }
    }
}
