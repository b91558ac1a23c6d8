/*
 * Binds MyCouponList entries to reward_adapter_cell rows showing title, a "Points" label, contest
 * title and an image, and reports purchase button taps to an OnClickItemData listener set through
 * setOnItemClickListener. The image is a lock icon when the entry has no contest id and an empty
 * purchased value, or when its image string is empty. Otherwise Picasso loads it and hides the
 * progress bar on success.
 */
package com.pelravel.cookit.app.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.pelravel.cookit.R;
import com.pelravel.cookit.app.Model.MyCouponList;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.MyViewHolder> {
    private Context context;
    private List<MyCouponList> ComList;
    /**
     * Null until setOnItemClickListener is called; taps before then do nothing.
     */
    CouponAdapter.OnClickItemData clickItemData;

    public void setOnItemClickListener(CouponAdapter.OnClickItemData clickItemData) {
        this.clickItemData = clickItemData;
    }

    public CouponAdapter(Context context, List<MyCouponList> ComList) {
        this.context = context;
        this.ComList = ComList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reward_adapter_cell, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final MyCouponList  model = ComList.get(position);

        holder.tv_title.setText("" + model.getTitle());
        holder.tv_point.setText("Points " + model.getPoints());
        holder.tv_contest_title.setText("" + model.getContest_title());
        String id = model.getContest_id();
        String image = model.getImage();

        Log.i("TAG", "onBindViewHolder: item.getImage()- " + model.getImage());

        // Both conditions must hold. For example, a null contest id with purchased "" shows the
        // lock, but a null contest id with a non-empty purchased value falls through to loading
        // the image. Cancelling first stops a pending Picasso load for a recycled row from
        // replacing the lock icon.
        if (id == null&&model.getPurchased().length()<=0) {
            holder.pb_loader.setVisibility(View.GONE);
            Picasso.get().cancelRequest(holder.iv_reword);
            holder.iv_reword.setImageResource(R.drawable.ic_lock);
        }
        else if (model.getImage().length() != 0) {

            Picasso.get().load(model.getImage())
                    .into(holder.iv_reword, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.pb_loader.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            Log.d("Error : ", "" + e.getMessage());
                        }
                    });
        }
        // Checked after the branches above, so an empty image shows the lock even when the first
        // condition did not match. The loader is hidden because no load will finish.
        if (image.isEmpty()) {
            holder.pb_loader.setVisibility(View.GONE);
            Picasso.get().cancelRequest(holder.iv_reword);
            holder.iv_reword.setImageResource(R.drawable.ic_lock);
        }

        holder.bt_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickItemData != null) {
                    // The three values go in the listener's parameter order: id as strCoupon_Id,
                    // contest id as strQty, points as strDiscount.
                    String id = model.getId();
                    String  strQty = model.getContest_id();
                    String  strDiscount = model.getPoints();
                    clickItemData.OnClick(id,strQty,strDiscount);
                    // Rebinds every row after the listener returns, so any change the listener
                    // made to the list becomes visible.
                    notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return ComList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title, tv_contest_title, tv_point;
        ImageView iv_reword;
        ProgressBar pb_loader;
        Button bt_purchase;

        public MyViewHolder(View v) {
            super(v);
            pb_loader = v.findViewById(R.id.pb_loader);
            tv_title = v.findViewById(R.id.tv_title);
            tv_point = v.findViewById(R.id.tv_point);
            iv_reword = v.findViewById(R.id.iv_reword);
            bt_purchase = v.findViewById(R.id.bt_purchase);
            tv_contest_title = v.findViewById(R.id.tv_contest_title);


        }
    }


    public interface OnClickItemData {

        void OnClick(String strCoupon_Id, String strQty, String strDiscount);
    }
}
