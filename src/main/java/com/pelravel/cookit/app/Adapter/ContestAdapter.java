/*
 * Shows a RecyclerView of ContestList entries as image cards. Each row loads its entry's image
 * with Glide, showing the profile drawable until the load finishes. Its button opens
 * ContestDetailsActivity with the entry's id under the "id" extra. Only the image and button views
 * of each cell are looked up.
 */
package com.pelravel.cookit.app.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelravel.cookit.R;
import com.pelravel.cookit.app.Model.ContestList;
import com.pelravel.cookit.app.activity.ContestDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class ContestAdapter extends RecyclerView.Adapter<ContestAdapter.MyViewHolder> {
    private Context context;
    private List<ContestList> ComList = new ArrayList<>();

    public ContestAdapter(Context context, List<ContestList> ComList) {
        this.context = context;
        this.ComList = ComList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contest_adapter_cell, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final ContestList list = ComList.get(position);
        // Glide ties the request to the target ImageView, so a recycled row's earlier load is
        // replaced rather than drawn over the new image.
        Glide.with(context).load(list.getImage()).placeholder(R.drawable.ic_profile).into(holder.iv_coupon);

        holder.bt_more_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures this row's list item, so each click sends the id that was
                // bound at that time; the activity is started from the adapter's context.
                Intent intent = new Intent(context, ContestDetailsActivity.class);
                intent.putExtra("id", list.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ComList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title,tv_more_details,tv_start_date,tv_enddate;
        Button bt_more_details;
        ImageView iv_coupon;

        public MyViewHolder(View v) {
            super(v);
            bt_more_details = v.findViewById(R.id.bt_more_details);
            iv_coupon = v.findViewById(R.id.iv_coupon);

        }
    }
}
