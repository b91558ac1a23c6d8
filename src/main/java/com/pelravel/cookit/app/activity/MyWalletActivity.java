/*
 * Shows the user's points balance and a list of history entries. onCreate enqueues getHistoryList
 * and user_profile, both keyed by the stored "id", then builds the adapter over the shared
 * itemsList. Callbacks arrive on the main thread after onCreate returns, so the adapter exists
 * when the history callback refreshes it. The balance is taken from the "points" field of the
 * first object in the user_profile array. Both requests toggle the same pb_loader, so whichever
 * reply arrives first hides it.
 */
package com.pelravel.cookit.app.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelravel.cookit.R;
import com.pelravel.cookit.app.Adapter.MywalletAdapter;
import com.pelravel.cookit.app.Model.HistoryModel;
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

public class MyWalletActivity extends AppCompatActivity {
    private RecyclerView rv_wallet;
    MywalletAdapter mywalletAdapter;
    private TextView tv_my_points;
    private ImageView iv_back;
    TextView tv_title;
    /**
     * Owned by this activity and handed to MywalletAdapter. The history callback replaces its
     * contents in place and then notifies the adapter.
     */
    private List<HistoryModel> itemsList = new ArrayList<>();
    View pb_loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);

        tv_my_points = findViewById(R.id.tv_my_points);
        rv_wallet = findViewById(R.id.rv_wallet);
        pb_loader = findViewById(R.id.pb_loader);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        // The requests are enqueued before the adapter exists. That is fine because their
        // callbacks run only after onCreate completes.
        MyWalletList();
        myDetails();

        mywalletAdapter = new MywalletAdapter(this, itemsList);
        // Built with the application context. Vertical orientation is then set explicitly on the
        // manager.
        LinearLayoutManager hLayoutManager = new LinearLayoutManager(getApplicationContext());
        hLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_wallet.setLayoutManager(hLayoutManager);
        rv_wallet.setAdapter(mywalletAdapter);

        tv_title.setText("My Wallet");
        iv_back.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();

                    }
                });


    }

    /**
     * Uses the one-argument read for "id", so what is sent when no id is stored depends on
     * MyPreference's default. The reply is a JSON array of history entries.
     */
    private void MyWalletList() {
        pb_loader.setVisibility(View.VISIBLE);
        String id = MyPreference.myPref.read("id");
        RestManager.getInstance().getService().getHistoryList(
                id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + response.body());
                // Only a 200 reply hides the loader. Other codes toast and leave pb_loader
                // showing.
                if (response.code() == 200) {
                    pb_loader.setVisibility(View.GONE);
                    try {
                        String responseBodyString = response.body().string();
                        JSONArray jsonArray = new JSONArray(responseBodyString);
                        Gson gson = new Gson();
                        // Gson needs the TypeToken to keep the element type HistoryModel for the
                        // generic list at runtime.
                        List<HistoryModel> historyModelList = gson.fromJson(jsonArray.toString(), new TypeToken<List<HistoryModel>>() {
                        }.getType());

                        // Clearing before adding keeps the list equal to the latest reply. Two
                        // loads of 4 entries show 4, not 8.
                        itemsList.clear();
                        itemsList.addAll(historyModelList);
                        mywalletAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // A bad body is only printed, and the list keeps its earlier rows.
                        e.printStackTrace();
                    }


                } else {

                    Toast.makeText(MyWalletActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pb_loader.setVisibility(View.GONE);
                Toast.makeText(MyWalletActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Fetches the profile only for its "points" field. It reads the stored id with an empty-string
     * default.
     */
    private void myDetails() {
        pb_loader.setVisibility(View.VISIBLE);
        String id = MyPreference.myPref.read("id", "");
        RestManager.getInstance().getService().user_profile(id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + response.body());
                if (response.code() == 200) {
                    pb_loader.setVisibility(View.GONE);
                    try {

                        String responseBodyString = response.body().string();
                        JSONArray jsonArray = new JSONArray(responseBodyString);
                        JSONObject object = jsonArray.optJSONObject(0);
                        // optString gives an empty string when "points" is missing, so the balance
                        // shows blank. An empty array makes object null, and the catch below
                        // handles that.
                        tv_my_points.setText("" + object.optString("points"));


                    } catch (Exception e) {
                        // Parse errors leave the previous balance on screen.
                        e.printStackTrace();
                    }

                } else {

                    Toast.makeText(MyWalletActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pb_loader.setVisibility(View.GONE);
                Toast.makeText(MyWalletActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
