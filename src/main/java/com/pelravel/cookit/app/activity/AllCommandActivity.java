/*
 * Shows the comments for one item in a vertical list and lets the user post a new one. onCreate
 * reads the "id" and "VId" extras and starts the list download. It then wires the adapter over
 * commandList, which the download callback later clears and refills in place. Posting sends the
 * stored user id, VId and the input text. A 200 reply clears the input and starts a fresh
 * download, so the new comment appears once the server returns it. Both requests share pb_loader
 * and report errors with the same toast.
 */
package com.pelravel.cookit.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelravel.cookit.R;
import com.pelravel.cookit.app.Adapter.AllCommendAdapter;
import com.pelravel.cookit.app.Model.CommendDetails;
import com.pelravel.cookit.app.Network.RestManager;
import com.pelravel.cookit.app.utility.MyPreference;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllCommandActivity extends AppCompatActivity {
    String Id = "";

    Context context;
    private RecyclerView rv_all_commend;
    private EditText et_reason;
    private ImageView btn_send;
    /**
     * The adapter keeps this same list object. The callbacks only clear and refill it and never
     * replace it, so notifyDataSetChanged sees the new rows.
     */
    private List<CommendDetails> commandList = new ArrayList<>();
    private AllCommendAdapter mAdapter;
    private View pb_loader;
    private TextView tv_not_found;
    private TextView tv_title;
    private ImageView iv_back;
    private String Title;
    private String Message;
    private int Status;
    private int img;
    /**
     * VId keys both the comment download and the comment post. Id is read from the intent but is
     * not passed to either request.
     */
    String VId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to be called before setContentView, or the platform throws when
        // the feature is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.view_all_comend_dialog);
        Intent intent=getIntent();
        Id = intent.getStringExtra("id");
        VId = intent.getStringExtra("VId");


        rv_all_commend = findViewById(R.id.rv_all_commend);
        et_reason = findViewById(R.id.et_reason);
        btn_send = findViewById(R.id.btn_send);
        pb_loader = findViewById(R.id.pb_loader);
        tv_not_found = findViewById(R.id.tv_not_found);
        iv_back = findViewById(R.id.iv_back);
        tv_not_found.setVisibility(View.GONE);
        // The download starts before mAdapter is assigned. Retrofit's enqueue delivers its
        // callback later on the main thread, so mAdapter is set by the time onResponse runs.
        AllCommendFromServer();

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserComments();
            }
        });


        mAdapter = new AllCommendAdapter(context, commandList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        rv_all_commend.setLayoutManager(mLayoutManager);
        rv_all_commend.setAdapter(mAdapter);
        tv_title=findViewById(R.id.tv_title);
        tv_title.setText("Comments");

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



    }

    /**
     * Posts the comment for VId as the stored user. On a 200 reply the input is cleared, the
     * server's message is shown, and the list is reloaded. On any other reply or a failure the
     * loader is hidden, an error is shown and the text is kept.
     */
    private void UserComments() {
        pb_loader.setVisibility(View.VISIBLE);
        String userId=MyPreference.myPref.read("id");
        // The ""+ prefixes turn a null user id or VId into the text "null" instead of passing null
        // into the service call.
        RestManager.getInstance().getService().user_comment(""+userId,""+VId,""+et_reason.getText().toString()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + response.body());

                // Only status 200 counts as posted. The JSON body's "message" becomes the toast
                // text, and optString yields an empty string when that key is absent.
                if (response != null && response.code() == 200) {
                    pb_loader.setVisibility(View.GONE);
                    try {
                        // string() consumes the body, so it is read once here. The log line above
                        // prints the body object, not its text.
                        String s = response.body().string();
                        JSONObject jsonObject = new JSONObject(s);
                        String success=jsonObject.optString("success");
                        String message=jsonObject.optString("message");
                        // The input is cleared and the list reloaded only after the body parses as
                        // JSON. A parse error is caught and leaves the typed text in place.
                        et_reason.setText("");

                        Toast.makeText(getApplicationContext(), ""+message, Toast.LENGTH_SHORT).show();
                        AllCommendFromServer();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    pb_loader.setVisibility(View.GONE);
                    Toast.makeText(AllCommandActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("Error==>", "" + t.getMessage());
                pb_loader.setVisibility(View.GONE);
                Toast.makeText(AllCommandActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Downloads the comments for VId and replaces commandList with them. The body must be a JSON
     * array: it is parsed with org.json and then re-serialized for Gson, so any other shape throws
     * into the catch and the old list stays. An empty array clears the list and shows
     * tv_not_found. On a non-200 reply only a toast is shown.
     */
    private void AllCommendFromServer() {
        pb_loader.setVisibility(View.VISIBLE);
        tv_not_found.setVisibility(View.GONE);
        RestManager.getInstance().getService().GetCOmmand(VId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + response.body());

                if (response.code()==200){
                    pb_loader.setVisibility(View.GONE);
                    tv_not_found.setVisibility(View.GONE);
                    try {
                        String s = response.body().string();
                        JSONArray jsonArray = new JSONArray(s);

                        // The anonymous TypeToken subclass keeps the generic type
                        // List<CommendDetails>, so Gson builds CommendDetails elements rather than
                        // maps.
                        Type listType = new TypeToken<List<CommendDetails>>() {
                        }.getType();
                        List<CommendDetails> data = new Gson().fromJson(jsonArray.toString(), listType);
                        // Clearing and then adding keeps the adapter's list reference, so one
                        // notifyDataSetChanged redraws every row.
                        commandList.clear();
                        commandList.addAll(data);
                        mAdapter.notifyDataSetChanged();
                        if (commandList.isEmpty()) {
                            tv_not_found.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else {
                    Toast.makeText(AllCommandActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
                }
            }

            // On a transport failure the list stays as it was, the loader is hidden and an error shown.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pb_loader.setVisibility(View.GONE);
                Toast.makeText(AllCommandActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
