/*
 * Lists point history entries in a RecyclerView, one history_row per HistoryModel, showing the
 * reason, the points and the date.
 */
package com.pelravel.cookit.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravel.cookit.R;
import com.pelravel.cookit.app.Model.HistoryModel;

import java.util.List;

public class MywalletAdapter extends RecyclerView.Adapter<MywalletAdapter.MyViewHolder> {
    private List<HistoryModel> ComList;
    private Context context;

    public MywalletAdapter(Context context, List<HistoryModel> ComList) {
        this.context = context;
        this.ComList = ComList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.history_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Rows are bound straight from the list the adapter was given, so changes to that list
        // show only after the owner calls a notify method.
        final HistoryModel model = ComList.get(position);
        holder.tv_title.setText("" + model.getReason());
        // Prefixes the number, so 10 points is shown as "Point 10".
        holder.tv_point.setText("Point " + model.getPoint());
        // Adds no separator, so the text is "Date" run straight into the date value.
        holder.resons.setText("Date" + model.getDate());
    }
    @Override
    public int getItemCount() {
        // An empty list simply shows no rows.
        return ComList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_point, resons;
        ImageView iv_reword;
        ProgressBar pb_loader;
        public MyViewHolder(View view) {
            super(view);
            pb_loader = view.findViewById(R.id.pb_loader);
            tv_title = view.findViewById(R.id.tv_title);
            tv_point = view.findViewById(R.id.tv_point);
            resons = view.findViewById(R.id.resons);
            iv_reword = view.findViewById(R.id.iv_reword);
        }
    }
}
