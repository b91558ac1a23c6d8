/*
 * Lists recipe cards in a RecyclerView from a list of DashDetails, showing title, description, a
 * reformatted date and an image for each. Tapping a card opens ProductDetailsActivity with the
 * item's video id, owner id and comment count as extras. The time and serving views in the card
 * layout are hidden on every bind.
 */
package com.pelravel.cookit.app.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelravel.cookit.R;
import com.pelravel.cookit.app.Model.DashDetails;
import com.pelravel.cookit.app.activity.ProductDetailsActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class MoreRecipeAdapter extends RecyclerView.Adapter<MoreRecipeAdapter.MyViewHolder> {
    private Context context;
    private List<DashDetails> itemsList;
    private String Title;
    private String Message;
    private int Status;
    private int img;
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/M/yyyy");
    OnClickItemData clickItemData;

    public MoreRecipeAdapter(Context context, List<DashDetails> itemsList) {
        this.context = context;
        this.itemsList = itemsList;
    }

    public void setOnItemClickListener(OnClickItemData clickItemData) {
        this.clickItemData = clickItemData;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.more_recepe_adapter_cell, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final DashDetails item = itemsList.get(position);
        // Concatenating with "" turns a null title into the text "null" instead of throwing.
        holder.tv_item_name.setText("" + item.getTitle());
        // Hidden on each bind, so recycled holders never show these fields.
        holder.tv_time.setVisibility(View.GONE);
        holder.tv_serve.setVisibility(View.GONE);
        holder.tv_desc.setText("" + item.getDescription());
        // Parses the stored date as yyyy-MM-dd and rewrites it as day, short month name and year;
        // a null or differently shaped date throws and lands in the catch.
        try {
            DateFormat date = new SimpleDateFormat("yyyy-MM-dd");
            String str = new SimpleDateFormat("dd MMM yyyy").format(date.parse(item.getDate()));
            holder.tv_date.setText(""+str);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Clearing the text matters for recycled holders, which would otherwise keep the
            // previous row's date.
            holder.tv_date.setText("");
        }
        // The placeholder covers loading time and items with no image URL.
        Glide.with(context)
                .load(item.getImage())
                .centerCrop()
                .placeholder(R.drawable.ic_profile2)
                .into(holder.video);

        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ProductDetailsActivity.class);
                // item is final so the listener reads this row's data, not whatever the holder is
                // bound to later.
                intent.putExtra("Videoid", item.getId());
                intent.putExtra("user_id", item.getUser_id());
                intent.putExtra("comment_count", item.getComment());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_main;
        private TextView tv_item_name, tv_time, tv_serve, tv_desc,tv_date;
        private ImageView video;
        public MyViewHolder(View view) {
            super(view);
            tv_item_name = view.findViewById(R.id.tv_item_name);
            video = view.findViewById(R.id.video);
            tv_time = view.findViewById(R.id.tv_time);
            tv_serve = view.findViewById(R.id.tv_serve);
            tv_desc = view.findViewById(R.id.tv_desc);
            tv_date = view.findViewById(R.id.tv_date);
            ll_main = view.findViewById(R.id.ll_main);
        }
    }

    public interface OnClickItemData {
        void OnClick(String value);
    }
}
