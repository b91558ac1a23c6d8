/*
 * Lists contests in a vertical RecyclerView, with a back button that closes the screen. onCreate
 * starts the download and then builds the adapter over ComList. The callback later clears and
 * refills ComList and notifies the adapter, so both share one list object throughout. A body that
 * is not a JSON array, or fails to map to ContestList, is printed and leaves the list as it was.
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
import com.pelravel.cookit.app.Adapter.ContestAdapter;
import com.pelravel.cookit.app.Model.ContestList;
import com.pelravel.cookit.app.Network.RestManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContestActivity extends AppCompatActivity {
    private RecyclerView rv_contest;
    ContestAdapter mContestAdapter;
    private View pb_loader;
    /**
     * The adapter holds this exact list. It is only cleared and refilled, never reassigned, so
     * notifying the adapter is enough to show new data.
     */
    private List<ContestList> ComList = new ArrayList<>();
    private ImageView iv_back;
    private TextView tv_title;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contest);
        rv_contest = findViewById(R.id.rv_contest);
        pb_loader = findViewById(R.id.pb_loader);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);

        // The request starts before mContestAdapter exists. The callback arrives later on the main
        // thread, after onCreate has assigned the adapter.
        ContestFromUser();

        mContestAdapter = new ContestAdapter(ContestActivity.this, ComList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ContestActivity.this, RecyclerView.VERTICAL, false);
        rv_contest.setLayoutManager(mLayoutManager);
        rv_contest.setAdapter(mContestAdapter);
        tv_title.setText("Contest");

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    /**
     * Requests contests with an empty argument and expects a JSON array body. The loader is hidden
     * on a 200 reply and on a transport failure.
     */
    private void ContestFromUser() {
        pb_loader.setVisibility(View.VISIBLE);
        RestManager.getInstance().getService().GetContest("").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + response.body());
                // Any status other than 200 only shows a toast. The body is not read in that case.
                if (response.code()==200){
                    pb_loader.setVisibility(View.GONE);
                    try {
                        String s = response.body().string();
                        // The text goes through org.json first, so a body that is not an array
                        // throws here and the catch leaves ComList untouched.
                        JSONArray jsonArray = new JSONArray(s);

                        Type listType = new TypeToken<List<ContestList>>() {
                        }.getType();
                        List<ContestList> data = new Gson().fromJson(jsonArray.toString(), listType);
                        // The contents are replaced rather than appended, so a repeated load shows
                        // each contest once.
                        ComList.clear();
                        ComList.addAll(data);
                        mContestAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else {
                    Toast.makeText(ContestActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
                }
            }

            // A transport failure hides the loader, shows an error and leaves the list as it was.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pb_loader.setVisibility(View.GONE);
                Toast.makeText(ContestActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Defers to the default behaviour, which finishes the activity just as the back icon does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
