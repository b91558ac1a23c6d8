/*
 * Shows one contest's title, description, formatted date range and image, along with an
 * auto-advancing banner pager. A button opens UploadRecipeActivity for this contest. The "id"
 * extra drives the details request, and the banner request sends the stored user id. When banners
 * arrive, their image URLs feed a SlidingImage_Adapter and a Timer starts SliderTimer, which moves
 * the pager on the UI thread. onDestroy cancels that timer.
 */
package com.pelravel.cookit.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.pelravel.cookit.R;
import com.pelravel.cookit.app.Adapter.SlidingImage_Adapter;
import com.pelravel.cookit.app.Model.BannerList;
import com.pelravel.cookit.app.Network.RestManager;
import com.pelravel.cookit.app.utility.MyPreference;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContestDetailsActivity extends AppCompatActivity {

    TextView product_title;
    TextView product_desc;
    TextView tv_start_date;
    ImageView product_image;
    private ProgressBar progressbar;
    private View pb_loader;
    String Id;
    private ImageView iv_back;
    private LinearLayout ll_create_video;
    private TextView tv_title;
    private static final Integer[] IMAGES = {R.drawable.ic_slider1, R.drawable.ic_slider2, R.drawable.ic_slider3, R.drawable.ic_slider4};
    private ArrayList<Integer> ImagesArray = new ArrayList<>();
    /**
     * mPager and url_list are assigned only when a banner reply parses. The timer is scheduled
     * after both are set, so SliderTimer finds them in place.
     */
    private static ViewPager mPager;
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    List<BannerList> bannerLis = new ArrayList<>();
    List<String> url_list;
    /**
     * swipeTimer is created inside the banner callback and cancelled in onDestroy. It stays null
     * if no banner reply was parsed, hence the null check there.
     */
    private Timer swipeTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contest_details);
        Id = getIntent().getStringExtra("id");
        pb_loader = findViewById(R.id.pb_loader);
        product_title = findViewById(R.id.product_title);
        product_desc = findViewById(R.id.product_desc);
        tv_start_date = findViewById(R.id.tv_start_date);
        product_image = findViewById(R.id.product_image);
        progressbar = findViewById(R.id.progressbar);
        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);
        ll_create_video = findViewById(R.id.ll_create_video);
        tv_title.setText("Contest Details");

        // Both requests run at the same time and share pb_loader. The first 200 reply to arrive, or
        // a failure of the details request, hides it.
        ContestDetails(Id);
        GetBannerFromServer();

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_create_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(ContestDetailsActivity.this, UploadRecipeActivity.class);
                // The contest id travels as "contest_id". finish then removes this screen, so back
                // from the upload screen does not return here.
                intent.putExtra("contest_id",Id);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * ""+id turns a null id into the text "null" before the request is built.
     */
    private void ContestDetails(String id) {
        pb_loader.setVisibility(View.VISIBLE);
        RestManager.getInstance().getService().GetContestDetails("" + id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + response.body());
                if (response.code() == 200) {
                    pb_loader.setVisibility(View.GONE);
                    try {
                        String s = response.body().string();
                        JSONObject object = new JSONObject(s);
                        product_title.setText("" + object.optString("title"));
                        product_desc.setText("" + object.optString("description"));

                        try {
                            // Turns year-month-day text into day, short month name and year. Month
                            // names come from the device's default locale.
                            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                            DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");

                            // A ParseException on either date is caught by this inner block only.
                            // tv_start_date then keeps its layout text, while the image below
                            // still loads.
                            String startdate = outputFormat.format(inputFormat.parse(object.optString("start_date")));
                            String enddate = outputFormat.format(inputFormat.parse(object.optString("end_date")));
                            tv_start_date.setText("Start day: "+startdate+"\n End day : "+enddate);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // progressbar is hidden only when the image loads. On error a log line is
                        // written and the progress bar keeps its state.
                        Picasso.get().load("" + object.optString("image")).into(product_image, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                progressbar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                Log.d("Error : ", "" + e.getMessage());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ContestDetailsActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pb_loader.setVisibility(View.GONE);
                Toast.makeText(ContestDetailsActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Downloads banners and starts the slider. Non-200 replies and transport failures do nothing
     * here, so the pager stays without an adapter. pb_loader then depends on the details request
     * to be hidden.
     */
    private void GetBannerFromServer() {
        pb_loader.setVisibility(View.VISIBLE);
        String userId = MyPreference.myPref.read("id");
        RestManager.getInstance().getService().GetBanner(userId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + response.body());

                if (response != null && response.code() == 200) {
                    pb_loader.setVisibility(View.GONE);
                    try {
                        String s = response.body().string();
                        JSONArray jsonArray = new JSONArray(s);
                        Type listType = new TypeToken<List<BannerList>>() {
                        }.getType();
                        List<BannerList> data = new Gson().fromJson(jsonArray.toString(), listType);
                        bannerLis.clear();
                        bannerLis.addAll(data);
                        // url_list is rebuilt on each reply with one URL per banner, in server
                        // order. It is both the adapter's data and the bound SliderTimer wraps at.
                        url_list = new ArrayList<String>();
                        Log.i("TAG", "onResponse: bannerLis - "+bannerLis);
                        for (int i = 0; i < bannerLis.size(); i++) {
                            url_list.add(bannerLis.get(i).getImage());
                        }
                        mPager = findViewById(R.id.pager);
                        mPager.setAdapter(new SlidingImage_Adapter(ContestDetailsActivity.this, url_list));
                        swipeTimer = new Timer();
                        // The first advance comes after 4 seconds, then one every 6 seconds. The
                        // task runs on the Timer's own background thread.
                        swipeTimer.scheduleAtFixedRate(new SliderTimer(), 4000, 6000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Cancelling stops further scheduled runs, so no page changes are posted after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
    }

    // Advances the banner pager one page, wrapping back to the first page
    private class SliderTimer extends TimerTask {

        @Override
        public void run() {
            // TimerTask.run is called on the Timer thread, and ViewPager must be changed on the
            // main thread, hence the hand-off.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With 3 URLs the items go 0, 1, 2, then back to 0. With an empty list, size
                    // minus 1 is -1, so the check fails and setCurrentItem(0) runs each tick.
                    if (mPager.getCurrentItem() < url_list.size() - 1) {
                        mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                    } else {
                        mPager.setCurrentItem(0);
                    }
                }
            });

        }
    }
}
