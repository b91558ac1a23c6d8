/*
 * Supplies Categories titles to an AdapterView through BaseAdapter, inflating categoriesrow rows
 * and reusing them through a ViewHolder stored in each view's tag; item ids are simply the
 * positions.
 */
package com.pelravel.cookit.app.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelravel.cookit.R;
import com.pelravel.cookit.app.Model.Categories;

import java.util.List;

public class CategoryAdapterrDash extends BaseAdapter {
    private Context context;
    private List<Categories> arrayList;
    private LayoutInflater inflater;


    public CategoryAdapterrDash(Context context, List<Categories> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        // Created once here so getView does not obtain an inflater for every row.
        inflater = LayoutInflater.from(context);
        Log.i("TAG", "CategoriesAdapter: arrayList " + arrayList);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {


        // A null view means no recycled row is available, so a new one is inflated and its
        // TextView cached in the tag; otherwise the cached holder is read back, avoiding another
        // findViewById.
        if (view == null) {
            // Get new View
            view = inflater.inflate(R.layout.categoriesrow, null);
            holder = new ViewHolder();

            holder.tv_categories = view.findViewById(R.id.tv_categories);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_categories.setText(arrayList.get(position).getTitle());
        Log.i("TAG", "getView: categoriesID title 1 " + arrayList.get(position).getTitle());


        return view;
    }


    /**
     * A single field reused across getView calls; it only ever points at the holder of the row
     * currently being bound.
     */
    ViewHolder holder;

    public class ViewHolder {
        TextView tv_categories;

    }
}
