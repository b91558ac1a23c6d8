/*
 * Shows a RecyclerView of DashDetails items as single-line rows, binding only each item's title
 * into product_menu_adapter_cell; other item fields are not displayed.
 */
package com.pelravel.cookit.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravel.cookit.R;
import com.pelravel.cookit.app.Model.DashDetails;

import java.util.List;

public class ProductMenuAdapter extends RecyclerView.Adapter<ProductMenuAdapter.MyViewHolder> {
    private Context context;
    private List<DashDetails> itemsList;
    private String Title;
    private String Message;
    private int Status;
    private int img;
    OnClickItemData clickItemData;

    /**
     * Stores the callback only; onBindViewHolder sets no click handler on the rows.
     */
    public void setOnItemClickListener(OnClickItemData clickItemData) {
        this.clickItemData = clickItemData;
    }

    public ProductMenuAdapter(Context context, List<DashDetails> itemsList) {
        this.context = context;
        this.itemsList = itemsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_menu_adapter_cell, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final DashDetails item = itemsList.get(position);
        // Concatenating with "" shows "null" for a missing title instead of throwing.
        holder.tv_item_title.setText("" + item.getTitle());
    }

    @Override
    public int getItemCount() {
        // Row count follows the supplied list, so an empty list gives no rows.
        return itemsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_item_title;
        public MyViewHolder(View view) {
            super(view);
            tv_item_title = view.findViewById(R.id.tv_item_title);
        }
    }

    public interface OnClickItemData {
        void OnClick(String value);
    }
}
