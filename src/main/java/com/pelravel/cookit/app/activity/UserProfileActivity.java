/*
 * Shows another user's profile from the "id" intent extra. UserProfile sets the follow button from
 * the current user's stored id, ProfileDetails fills the name, counts, address, email and photo,
 * and MoreRecepiFromUser loads that user's recipes into the list. onResume repeats the first two,
 * and a tap on the follow button calls UserFollowing, which re-runs both when it gets a 200. Every
 * request shows the shared pb_loader spinner when it starts, and its callbacks hide it.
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
import com.pelravel.cookit.app.utility.PaperConstant;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfileActivity extends AppCompatActivity {

    private MoreRecipeAdapter mAdapter;
    View pb_loader;
    private ImageView iv_back;
    private TextView tv_title, tv_name, tv_location, tv_email, tv_follow, tv_follower_count, tv_following_count;
    private ImageView iv_profile;
    private RecyclerView rv_recepe;
    /**
     * The adapter is built with this list object, and MoreRecepiFromUser clears and refills this
     * same object, so the field must keep pointing at it.
     */
    private List<DashDetails> itemsList = new ArrayList<>();
    /**
     * Id of the profile being viewed. If the extra is absent it stays null, and the `"" + id`
     * concatenations below then send the text "null".
     */
    private String id;
    RecyclerView rv_list;
    /**
     * Activity context that Glide uses to load the profile photo.
     */
    Context mContext = UserProfileActivity.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_details);

        rv_recepe = findViewById(R.id.rv_recepe);
        pb_loader = findViewById(R.id.pb_loader);
        tv_follower_count = findViewById(R.id.tv_follower_count);
        tv_following_count = findViewById(R.id.tv_following_count);
        tv_follow = findViewById(R.id.tv_follow);
        iv_back = findViewById(R.id.iv_back);
        iv_profile = findViewById(R.id.iv_profile);
        tv_name = findViewById(R.id.tv_name);
        tv_location = findViewById(R.id.tv_location);
        tv_email = findViewById(R.id.tv_email);
        tv_title = findViewById(R.id.tv_title);

        tv_title.setText("User Profile");

        id = getIntent().getStringExtra("id");

        // These requests are queued before mAdapter exists. Retrofit on Android posts callbacks to
        // the main thread, which is still running onCreate, so the adapter is set before any
        // onResponse can touch it.
        UserProfile();
        ProfileDetails();
        MoreRecepiFromUser(id);
        // The RecyclerView is used only as a view whose system UI flags can be read and changed.
        whiteNotificationBar(rv_recepe);

        mAdapter = new MoreRecipeAdapter(UserProfileActivity.this, itemsList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(UserProfileActivity.this, LinearLayoutManager.VERTICAL, false);
        rv_recepe.setLayoutManager(linearLayoutManager);
        rv_recepe.setAdapter(mAdapter);


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserFollowing();
            }
        });
    }


    /**
     * On API 23 and up, adds the light-status-bar flag so status icons draw dark, and paints the
     * bar white. OR-ing keeps the view's other flags. Older versions are left unchanged.
     */
    private void whiteNotificationBar(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = view.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches the follow state and counts each time the screen comes back, so changes made
        // elsewhere show up.
        UserProfile();
        ProfileDetails();
    }

    /**
     * Sends a follow request for the viewed profile on behalf of the stored user, then refreshes
     * the screen from the server's reply.
     */
    private void UserFollowing() {
        pb_loader.setVisibility(View.VISIBLE);

        String StrUserId = MyPreference.myPref.read(PaperConstant.USER_id);
        // Argument order here is viewed id, then current user id. usersApi takes them the other
        // way round.
        RestManager.getInstance().getService().GetfollowingAPi("" + id, "" + StrUserId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + response.body());
                if (response != null) {
                    if (response.code() == 200) {
                        pb_loader.setVisibility(View.GONE);
                        try {
                            String response1 = response.body().string();
                            // The body must parse as a JSON array. Otherwise the exception is
                            // caught, and the colour change and refresh below are skipped.
                            JSONArray jsonArray1 = new JSONArray(response1);
                            JSONObject jsonObject1 = jsonArray1.optJSONObject(0);
                            // This interim colour lasts only until the UserProfile reply repaints
                            // the button from the server's follow flag.
                            tv_follow.setBackgroundColor(Color.parseColor("#00FFFF"));
                            UserProfile();
                            ProfileDetails();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("Error==>", "" + t.getMessage());
                pb_loader.setVisibility(View.GONE);
                Toast.makeText(UserProfileActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void ProfileDetails() {
        pb_loader.setVisibility(View.VISIBLE);
        // Requests the viewed user's public details by id alone, with no current-user id.
        RestManager.getInstance().getService().user_profile(id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + response.body());
                if (response.code() == 200) {
                    pb_loader.setVisibility(View.GONE);
                    try {
                        String response1 = response.body().string();
                        JSONArray jsonArray = new JSONArray(response1);
                        // Only the first array element is read. An empty array yields null here,
                        // the next call throws, the catch logs it, and the views stay as they
                        // were.
                        JSONObject jsonObject = jsonArray.optJSONObject(0);
                        String name = jsonObject.optString("username");
                        tv_name.setText("" + name);

                        // optString returns "" for a missing key, so absent counts show as blank
                        // text rather than failing.
                        tv_follower_count.setText("" + jsonObject.optString("followers"));
                        tv_following_count.setText("" + jsonObject.optString("following"));

                        tv_name.setText(jsonObject.optString("username"));
                        tv_location.setText(jsonObject.optString("address"));
                        tv_email.setText(jsonObject.optString("email"));

                        // The placeholder shows while the image loads.
                        Glide.with(mContext).load(jsonObject.optString("image")).placeholder(R.drawable.ic_profile2).into(iv_profile);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(UserProfileActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pb_loader.setVisibility(View.GONE);
                Toast.makeText(UserProfileActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void UserProfile() {
        pb_loader.setVisibility(View.VISIBLE);
        // The "" default means no stored id is sent as an empty string.
        String StrUserId = MyPreference.myPref.read(PaperConstant.USER_id, "");
        Log.i("TAG", "UserProfile: id-- " + id + "StrUserId-- " + StrUserId);
        RestManager.getInstance().getService().usersApi("" + StrUserId, "" + id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + response.body());
                if (response.code() == 200) {
                    pb_loader.setVisibility(View.GONE);
                    try {
                        String response1 = response.body().string();
                        JSONArray jsonArray = new JSONArray(response1);
                        JSONObject jsonObject = jsonArray.optJSONObject(0);
                        // A missing or non-numeric "follow" makes parseInt throw. The catch then
                        // leaves the button in its current state. For example, "0" gives FOLLOW
                        // and "1" gives UNFOLLOW.
                        int follow = Integer.parseInt(jsonObject.optString("follow"));
                        // 1 shows UNFOLLOW. Any other value restores the layout's FOLLOW look and
                        // text.
                        if (follow == 1) {
                            tv_follow.setBackgroundColor(Color.parseColor("#008080"));
                            tv_follow.setTextColor(Color.parseColor("#ffffff"));
                            tv_follow.setText("UNFOLLOW");
                        } else {
                            tv_follow.setBackgroundResource(R.color.primary);
                            tv_follow.setTextColor(getResources().getColor(R.color.on_primary));
                            tv_follow.setText("FOLLOW");
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(UserProfileActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pb_loader.setVisibility(View.GONE);
                Toast.makeText(UserProfileActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void MoreRecepiFromUser(String id) {
        pb_loader.setVisibility(View.VISIBLE);
        // The parameter shadows the field, but onCreate passes the field, so both hold the same
        // value.
        RestManager.getInstance().getService().GetUserDetails(id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + response.body());
                if (response.code() == 200) {
                    pb_loader.setVisibility(View.GONE);
                    try {
                        String response1 = response.body().string();
                        // Parsing into a JSONArray first rejects a non-array body before Gson
                        // runs. Gson then maps each element to one DashDetails.
                        JSONArray jsonArray = new JSONArray(response1);
                        List<DashDetails> items = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<DashDetails>>() {
                        }.getType());
                        // The list is cleared and refilled in place, and the adapter is told
                        // afterwards, so the list it holds now shows the new items.
                        itemsList.clear();
                        itemsList.addAll(items);
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(UserProfileActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pb_loader.setVisibility(View.GONE);
                Toast.makeText(UserProfileActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
