/*
 * Pages through images in a ViewPager, one page per URL in the supplied list, each loaded into
 * slidingimages_layout by Picasso.
 */
package com.pelravel.cookit.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.pelravel.cookit.R;

import java.util.List;

public class SlidingImage_Adapter extends PagerAdapter {


    List<String> url_list;
    private Context context;
    private List<String> colorName;
    private List<Integer> color;

    public SlidingImage_Adapter(Context context, List<String> url_list) {
        this.context = context;
        this.url_list = url_list;

    }

    @Override
    public int getCount() {
        return url_list.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so a view matches only its own
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then attached to the pager at index 0 by hand.
        View view = inflater.inflate(R.layout.slidingimages_layout, null);
        ImageView imageView = view.findViewById(R.id.image);
        // Picasso loads asynchronously, so the page may appear blank until the image arrives.
        Picasso.get().load(url_list.get(position)).into(imageView);
        ((ViewPager) container).addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

}
