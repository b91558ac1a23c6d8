/*
 * Feeds a RecyclerView from a list of CommendDetails, one inflated commend_adapter_cell row per
 * entry showing its comment text and user name.
 */
package com.pelravel.cookit.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravel.cookit.R;
import com.pelravel.cookit.app.Model.CommendDetails;

import java.util.List;

public class AllCommendAdapter extends RecyclerView.Adapter<AllCommendAdapter.MyViewHolder> {
    private Context context;
    /**
     * Held by reference, so changes the caller makes to this list appear only after the caller
     * notifies the adapter.
     */
    private List<CommendDetails> ComList;

    public AllCommendAdapter(Context context, List<CommendDetails> ComList) {
        this.context = context;
        this.ComList = ComList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commend_adapter_cell, parent, false);

        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        CommendDetails model = ComList.get(position);

        // The empty-string prefix turns a null value into the text "null" instead of passing null
        // to setText.
        holder.tv_commend.setText("" + model.getComment());
        holder.tv_user_name.setText("" + model.getUser_name());

    }

    @Override
    public int getItemCount() {
        return ComList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_commend, tv_user_name;

        /**
         * Looks up both TextViews once per holder, so binding a recycled row does not search the
         * view tree again.
         */
        public MyViewHolder(View v) {
            super(v);

            tv_commend = v.findViewById(R.id.tv_commend);
            tv_user_name = v.findViewById(R.id.tv_user_name);

        }
    }
}
