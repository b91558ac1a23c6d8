/*
 * Shows the signed-in user's profile and account links. onCreate binds the views and wires links
 * to the privacy page, the terms dialog, a share chooser, the edit screen and sign-out. It then
 * calls UserProfile, which fetches the profile for the id saved in MyPreference and fills the
 * counts, contact fields and photo. Sign-out sets the Paper LOGIN_STATUS flag to 0, the flag
 * LoginActivity sets to 1, and returns to LoginActivity.
 */
package com.pelravel.cookit.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.pelravel.cookit.R;
import com.pelravel.cookit.app.Model.ProfileUser;
import com.pelravel.cookit.app.Network.RestManager;
import com.pelravel.cookit.app.utility.MyPreference;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyProfileActivity extends AppCompatActivity {

    private EditText et_email, et_phone;
    Context mContext;
    Button bt_more_video;
    private ImageView iv_back;
    RelativeLayout ll_back;
    private TextView tv_tearms_service;
    private TextView tv_name;
    private View pb_loader;
    private TextView tv_privice_police;
    private TextView tv_feedback;
    private TextView tv_sign_out;
    private TextView tv_edit_profile;
    private TextView tv_title;
    private TextView tv_invite;
    private ImageView iv_profile;
    private TextView tv_aboutas;
    private ImageView iv_edit_email;
    private ImageView iv_save_email;
    private ImageView iv_edit_phone;
    private ImageView iv_save_phone;
    private TextView tv_loc;
    private TextView tv_following_count;
    private TextView tv_follower_count;
    private TextView tv_video_count;
    private TextView tv_like_count;
    private TextView tv_point_count;
    private List<ProfileUser> profileUsers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        mContext = this;
        // Initialised here so the sign-out handler can write LOGIN_STATUS through Paper.book().
        Paper.init(this);
        tv_sign_out = findViewById(R.id.tv_sign_out);
        tv_edit_profile = findViewById(R.id.tv_edit_profile);
        ll_back = findViewById(R.id.ll_back);
        et_phone = findViewById(R.id.et_phone);
        et_email = findViewById(R.id.et_email);
        iv_edit_email = findViewById(R.id.iv_edit_email);
        iv_save_email = findViewById(R.id.iv_save_email);
        iv_edit_phone = findViewById(R.id.iv_edit_phone);
        iv_save_phone = findViewById(R.id.iv_save_phone);
        // Disabled fields still show the fetched email and phone but cannot be typed into.
        et_phone.setEnabled(false);
        et_email.setEnabled(false);
        tv_name = findViewById(R.id.tv_name);
        pb_loader = findViewById(R.id.pb_loader);
        iv_profile = findViewById(R.id.iv_profile);
        iv_back = findViewById(R.id.iv_back);
        tv_invite = findViewById(R.id.tv_invite);
        tv_privice_police = findViewById(R.id.tv_privice_police);
        tv_tearms_service = findViewById(R.id.tv_tearms_service);
        tv_feedback = findViewById(R.id.tv_feedback);
        tv_aboutas = findViewById(R.id.tv_aboutas);
        tv_title = findViewById(R.id.tv_title);
        tv_follower_count = findViewById(R.id.tv_follower_count);
        tv_following_count = findViewById(R.id.tv_following_count);
        tv_video_count = findViewById(R.id.tv_video_count);
        tv_like_count = findViewById(R.id.tv_like_count);
        tv_point_count = findViewById(R.id.tv_point_count);
        tv_title.setText("My Profile");


        // Privacy opens a separate PrivacyPolicy activity, while the terms link below uses an
        // in-place dialog.
        tv_privice_police.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyProfileActivity.this, PrivacyPolicy.class));
            }
        });

        tv_tearms_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTermsConditions();
            }
        });

        // All views used by the callback are bound before this call. The reply is delivered on the
        // main thread only after onCreate returns, so the listeners set later are already in place
        // by then.
        UserProfile();


        tv_sign_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes. The profile fields stored in MyPreference at login stay
                // in place.
                Paper.book().write("LOGIN_STATUS", 0);

                Intent intent = new Intent(MyProfileActivity.this, LoginActivity.class);
                startActivity(intent);
                // Finishing keeps the profile screen off the back stack behind the login screen.
                finish();


            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        tv_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ACTION_SEND text/plain intent wrapped in a chooser lets the user pick any app
                // that shares text. Any exception thrown while starting it is caught and ignored.
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "CookIt");
                    String sAux = "\nLet me recommend you this application\n\n";
                    // The shared text is a store listing link built from the app's package name.
                    sAux = sAux + "https://play.google.com/store/apps/details?id=" + "com.pelravel.cookit" + "\n\n";
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(i, "choose one"));


                } catch (Exception e) {
                }

            }
        });
        tv_edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyProfileActivity.this, EditProfileActivity.class));
                // Finishing here means that reaching the profile again requires starting this
                // activity anew, and its onCreate then refetches the profile.
                finish();
            }
        });
    }

    /**
     * Shows the loader and fetches the profile for the stored id. A 200 reply is parsed as a JSON
     * array, and its first object is copied into the views. A missing key gives an empty string
     * from optString, so that count or field shows blank. Any other status shows "Please Check
     * Network".
     */
    private void UserProfile() {

        pb_loader.setVisibility(View.VISIBLE);
        String Id =MyPreference.myPref.read("id","");
        Call<ResponseBody> call = RestManager.getInstance().getService().user_profile(Id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + response.body());
                if (response.code() == 200) {
                    pb_loader.setVisibility(View.GONE);
                    try {
                        String results = response.body().string();
                        JSONArray jsonArray = new JSONArray(results);
                        JSONObject jsonObject = jsonArray.optJSONObject(0);
                        String name = jsonObject.optString("username");
                        tv_name.setText(""+name);
                        et_email.setText(""+jsonObject.optString("email"));
                        et_phone.setText(""+jsonObject.optString("phone_number"));
                        tv_video_count.setText(""+jsonObject.optString("uploaded_video"));
                        tv_like_count.setText(""+jsonObject.optString("like"));
                        tv_point_count.setText(""+jsonObject.optString("points"));
                        tv_follower_count.setText(""+jsonObject.optString("followers"));
                        tv_following_count.setText(""+jsonObject.optString("following"));
                        // Glide loads the image URL into iv_profile, cropped to fill it, and shows
                        // ic_profile2 while loading. Because the context is the activity, Glide
                        // ties the request to this activity's lifecycle.
                        Glide.with(mContext)
                                .load(jsonObject.optString("image"))
                                .centerCrop()
                                .placeholder(R.drawable.ic_profile2)
                                .into(iv_profile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(MyProfileActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pb_loader.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Builds a title-less dialog from the terms_condition layout, closed by its dismiss_tc button.
     * requestFeature has to come before setContentView, because Android rejects window features
     * requested after content has been added.
     */
    public void showTermsConditions(){
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.terms_condition);
        ImageButton Dismiss = dialog.findViewById(R.id.dismiss_tc);
        Dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });



        dialog.show();
    }

    /**
     * Builds a similar title-less dialog from R.layout.dialog. The dismiss_tc button and the
     * terms_conditions view both close it. The same requestFeature-before-setContentView order
     * applies.
     */
    public void showPrivacy(){
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        ImageButton Dismiss = dialog.findViewById(R.id.dismiss_tc);
        Dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });



        dialog.findViewById(R.id.terms_conditions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
