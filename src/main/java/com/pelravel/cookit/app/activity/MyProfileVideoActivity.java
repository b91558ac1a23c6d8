/*
 * Shows the signed-in user's profile header and a vertical list of that user's recipe posts.
 * onCreate binds the views and starts two Retrofit requests: user_profile for name, address, email
 * and image, and GetUserDetails for the post list. It then builds the adapter over the shared
 * itemsList. Callbacks are delivered on the main thread after onCreate returns, so the adapter
 * already exists when the list callback refills itemsList and notifies it. onResume asks for the
 * profile again but not the list, and both requests share one pb_loader.
 */
package com.pelravel.cookit.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelravel.cookit.R;
import com.pelravel.cookit.app.Adapter.MoreRecipeAdapter;
import com.pelravel.cookit.app.Model.DashDetails;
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

public class MyProfileVideoActivity extends AppCompatActivity {
    private RecyclerView rv_recepe;
    private MoreRecipeAdapter mAdapter;
    /**
     * One list instance is shared with mAdapter. The callback clears and refills it in place, so
     * the adapter keeps the same reference and only needs a notify.
     */
    private List<DashDetails> itemsList = new ArrayList<>();
    View pb_loader;
    private ImageView iv_back;
    private ImageView iv_profile;
    private TextView tv_name;
    private TextView tv_location;
    private TextView tv_email;
    private TextView tv_title;
    private TextView tv_following_count, tv_follower_count, tv_vid_count, tv_follow;
    private String id;
    RecyclerView rv_list;
    /**
     * Captured when the activity is constructed and used as the Glide context, so image loading is
     * tied to this activity's lifecycle.
     */
    Context mContext = MyProfileVideoActivity.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile_video);

        rv_recepe = findViewById(R.id.rv_recepe);
        pb_loader = findViewById(R.id.pb_loader);
        iv_back = findViewById(R.id.iv_back);
        iv_profile = findViewById(R.id.iv_profile);
        tv_name = findViewById(R.id.tv_name);
        tv_location = findViewById(R.id.tv_location);
        tv_email = findViewById(R.id.tv_email);
        tv_title = findViewById(R.id.tv_title);
        tv_vid_count = findViewById(R.id.tv_vid_count);
        tv_title.setText("My Videos");


        // On a first start onResume runs right after onCreate and calls UserProfile too, so the
        // profile is requested twice before the user sees the screen.
        id = getIntent().getStringExtra("id");
        UserProfile();
        MoreRecepiFromUser(id);
        whiteNotificationBar(rv_recepe);
        // The adapter is created after both requests are enqueued. This works because their
        // callbacks cannot run on the main thread until onCreate has finished.
        mAdapter = new MoreRecipeAdapter(MyProfileVideoActivity.this, itemsList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(MyProfileVideoActivity.this, RecyclerView.VERTICAL, false);
        rv_recepe.setLayoutManager(mLayoutManager);
        rv_recepe.setAdapter(mAdapter);

        iv_back.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();

                    }
                });


    }

    /**
     * On API 23 and above, it ORs the light-status-bar flag into the view's existing system UI
     * flags, which gives dark icons, and paints the status bar white. Older versions keep the
     * theme's bar unchanged.
     */
    private void whiteNotificationBar(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = view.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    /**
     * Refreshes only the profile header each time the activity comes back to the foreground. The
     * post list and its count keep what was loaded in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UserProfile();
    }

    /**
     * Reads the stored "id", or an empty string if none is stored, and requests user_profile. The
     * reply is expected to be a JSON array whose first element holds the user's fields.
     */
    private void UserProfile() {
        pb_loader.setVisibility(View.VISIBLE);
        String id = MyPreference.myPref.read("id", "");
        RestManager.getInstance().getService().user_profile(id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + response.body());
                // Only a 200 reply hides the loader here. Any other code shows a toast but leaves
                // pb_loader visible.
                if (response.code() == 200) {
                    pb_loader.setVisibility(View.GONE);
                    try {

                        String responseBodyString = response.body().string();
                        JSONArray jsonArray = new JSONArray(responseBodyString);
                        // optJSONObject(0) returns null for an empty array. The following
                        // optString then throws, the catch below takes it, and the header keeps
                        // its previous text.
                        JSONObject object = jsonArray.optJSONObject(0);

                        String username = object.optString("username");


                        tv_name.setText("" + username);
                        tv_name.setText(object.optString("username"));
                        // optString returns an empty string for a missing key, so absent fields
                        // show as blank text rather than failing.
                        tv_location.setText(object.optString("address"));
                        tv_email.setText(object.optString("email"));

                        // Loads the image URL center-cropped into iv_profile, with ic_profile2
                        // shown as the placeholder until the image arrives.
                        Glide.with(mContext).load(object.optString("image")).
                                centerCrop().
                                placeholder(R.drawable.ic_profile2).
                                into(iv_profile);


                    } catch (Exception e) {
                        // Read or parse errors are only printed. The views keep whatever they
                        // showed before.
                        e.printStackTrace();
                    }

                } else {

                    Toast.makeText(MyProfileVideoActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pb_loader.setVisibility(View.GONE);
                Toast.makeText(MyProfileVideoActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Requests GetUserDetails with the stored preference id and expects a JSON array of posts.
     * Gson maps it to DashDetails objects that fill the list and the count.
     */
    private void MoreRecepiFromUser(String user_id) {
        pb_loader.setVisibility(View.VISIBLE);
        String id = MyPreference.myPref.read("id", "");
        RestManager.getInstance().getService().GetUserDetails(id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + response.body());
                if (response.code() == 200) {
                    pb_loader.setVisibility(View.GONE);
                    try {
                        String responseBodyString = response.body().string();
                        JSONArray jsonArray = new JSONArray(responseBodyString);
                        Gson gson = new Gson();
                        // The array is turned back into text for Gson, and the TypeToken carries
                        // the generic List<DashDetails> type, which plain Class literals cannot
                        // express.
                        List<DashDetails> postData = gson.fromJson(jsonArray.toString(), new TypeToken<List<DashDetails>>() {
                        }.getType());

                        // Clearing before adding replaces the content instead of appending. If 5
                        // posts were shown and the reply holds 3, the list ends with 3 and
                        // tv_vid_count reads "3".
                        itemsList.clear();
                        itemsList.addAll(postData);
                        tv_vid_count.setText("" + itemsList.size());


                        // Must follow the list change so the RecyclerView rebinds its rows.
                        // Without it the old rows would stay on screen.
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {

                    Toast.makeText(MyProfileVideoActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pb_loader.setVisibility(View.GONE);
                Toast.makeText(MyProfileVideoActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
