/*
 * Shows the user's coupons and point balance and lets the user buy a coupon with points. onCreate
 * starts two requests. myDetails fetches the profile and puts the balance into Strpoint and
 * tv_my_points, and ShowRewordList fetches the coupons into ComList, which CouponAdapter displays.
 * Tapping a coupon stores its ids and cost, then either calls myUnlockImage to buy it or shows the
 * customview_dialog2 dialog. A successful purchase reloads the list. Every request takes the user
 * id from MyPreference, where LoginActivity wrote it.
 */
package com.pelravel.cookit.app.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelravel.cookit.R;
import com.pelravel.cookit.app.Adapter.CouponAdapter;
import com.pelravel.cookit.app.Model.MyCouponList;
import com.pelravel.cookit.app.Network.RestManager;
import com.pelravel.cookit.app.utility.MyPreference;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCouponActivity extends AppCompatActivity {
    private TextView tv_my_points;
    View pb_loader;
    private ImageView iv_back;
    private TextView tv_title;
    RecyclerView rv_reword;
    CouponAdapter mAdapter;
    /**
     * The adapter receives this same list object. It is therefore cleared and refilled in place,
     * never replaced, and notifyDataSetChanged then redraws the rows.
     */
    private List<MyCouponList> ComList = new ArrayList<>();
    /**
     * Hold the ids of the last tapped coupon. Only Id is sent by myUnlockImage.
     */
    String ConId="";
    String Id="";
    /**
     * Strpoint is the user's balance from myDetails and stays 0 until that reply parses. Point is
     * the cost of the last tapped coupon.
     */
    int Strpoint=0;
    int Point=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reward);

        tv_my_points = (TextView) findViewById(R.id.tv_my_points);
        pb_loader = (View) findViewById(R.id.pb_loader);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rv_reword = (RecyclerView) findViewById(R.id.rv_reword);
        tv_title.setText("Coupons");

        // myDetails and ShowRewordList run at the same time and share the single pb_loader, so
        // whichever reply arrives first hides it while the other may still be pending.
        myDetails();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // This runs before mAdapter is assigned. Its reply is delivered on the main thread only
        // after onCreate returns, so mAdapter is set by the time the callback uses it.
        ShowRewordList();
        mAdapter = new CouponAdapter(this, ComList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_reword.setLayoutManager(linearLayoutManager);
        rv_reword.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new CouponAdapter.OnClickItemData() {
            @Override
            public void OnClick(String couponid, String conId, String rawpoint) {
                Id =couponid;
                ConId = conId;
                // parseInt throws NumberFormatException for non-numeric text, and nothing in this
                // handler catches it.
                Point =Integer.parseInt(rawpoint);
                System.out.println(rawpoint+">>>>>"+Id);

                // The comparison is strict. With 100 points, a coupon costing 50 is bought, but
                // one costing exactly 100 takes the dialog branch, as does any non-negative cost
                // while Strpoint is still 0.
                if (Strpoint >Point)
                {
                    myUnlockImage();
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyCouponActivity.this);
                    // The content view is passed only so inflate can resolve the layout params.
                    // With attachToRoot set to false, attaching the view is left to the dialog.
                    ViewGroup viewGroup = findViewById(android.R.id.content);
                    View dialogView = LayoutInflater.from(MyCouponActivity.this).inflate(R.layout.customview_dialog2, viewGroup, false);
                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                    Button buttonOk = dialogView.findViewById(R.id.buttonOk);
                    buttonOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                }


            }
        });

    }

    /**
     * Sends the tapped coupon's Id and the user id to PurchaseApi. Any 200 reply shows
     * customview_dialog and reloads the coupons. The body is read but its content is not checked.
     */
    private void myUnlockImage() {

        pb_loader.setVisibility(View.VISIBLE);
        // Defaults to an empty string when no id has been stored.
        String Id2 =MyPreference.myPref.read("id","");
        Call<ResponseBody> call = RestManager.getInstance().getService().PurchaseApi("" + Id, "" + Id2);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + String.valueOf(response.body()));
                if (response.code() == 200) {

                    pb_loader.setVisibility(View.GONE);
                    try {
                        String results = response.body().string();
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyCouponActivity.this);
                        ViewGroup viewGroup = findViewById(android.R.id.content);
                        View dialogView = LayoutInflater.from(MyCouponActivity.this).inflate(R.layout.customview_dialog, viewGroup, false);
                        builder.setView(dialogView);
                        final AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
                        buttonOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        // Reloads the coupons so the list reflects the purchase. Strpoint and
                        // tv_my_points are not refetched here, so the balance keeps the value from
                        // myDetails.
                        ShowRewordList();

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                else {
                    Toast.makeText(MyCouponActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
                    pb_loader.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pb_loader.setVisibility(View.GONE);
            }
        });


    }



    /**
     * Expects the reply to be a JSON array and lets Gson map each element onto MyCouponList by
     * field name. The id is read with the one-argument read and cast to String.
     */
    private void ShowRewordList() {
        pb_loader.setVisibility(View.VISIBLE);
        String  Id =(String)MyPreference.myPref.read("id");
        Call<ResponseBody> call = RestManager.getInstance().getService().GeMyrewordListApi(""+Id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + String.valueOf(response.body()));
                if (response.code() == 200) {
                    pb_loader.setVisibility(View.GONE);
                    try {
                        String results = response.body().string();

                        // Parsing into JSONArray first means a malformed reply throws here, before
                        // the list is touched.
                        JSONArray ja = new JSONArray(results);
                        Gson gson = new Gson();
                        List<MyCouponList> posts = gson.fromJson(ja.toString(), new TypeToken<List<MyCouponList>>() {
                        }.getType());
                        // The clear and addAll run only after Gson succeeds, so a failed parse
                        // keeps the previously shown coupons.
                        ComList.clear();
                        ComList.addAll(posts);
                        mAdapter.notifyDataSetChanged();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                else {
                    Toast.makeText(MyCouponActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pb_loader.setVisibility(View.GONE);
            }
        });

    }


    /**
     * Reads the first object of the profile array. points must be integer text. Otherwise parseInt
     * throws, the catch logs the error, Strpoint keeps its old value and tv_my_points is left
     * unchanged, because setText comes after the parse.
     */
    private void myDetails() {
        pb_loader.setVisibility(View.VISIBLE);
        String Id =MyPreference.myPref.read("id","");
        Call<ResponseBody> call = RestManager.getInstance().getService().user_profile(Id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + String.valueOf(response.body()));
                if (response.code() == 200) {
                    pb_loader.setVisibility(View.GONE);
                    try {
                        String results = response.body().string();
                        JSONArray jsonArray = new JSONArray(results);
                        JSONObject jsonObject = jsonArray.optJSONObject(0);
                        String name = jsonObject.optString("username");
                        Strpoint = Integer.parseInt(jsonObject.optString("points"));
                        tv_my_points.setText(""+jsonObject.optString("points"));


                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                else {
                    Toast.makeText(MyCouponActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pb_loader.setVisibility(View.GONE);
            }
        });

    }

}
