/*
 * Shows a login form, checks that both fields are filled, and sends the credentials through
 * RestManager's service. On a "success" reply it stores the returned profile fields in
 * MyPreference, sets the Paper LOGIN_STATUS flag to 1 and moves to DashboardActivity. Control runs
 * from the login button through checkValidation to login, whose asynchronous callback chooses
 * between navigating on and showing a toast. The other links open RegisterActivity or OtpActivity.
 * pb_loader is shown while a request is in flight and is hidden when a reply with a status code
 * arrives or the call fails.
 */
package com.pelravel.cookit.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelravel.cookit.R;
import com.pelravel.cookit.app.Network.RestManager;
import com.pelravel.cookit.app.utility.MyPreference;

import io.paperdb.Paper;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends Activity {
    private EditText edittxt_email;
    private EditText edittxt_password;
    private LinearLayout btn_login;
    private TextView tvSignUp;
    /**
     * Holds this activity so the anonymous listeners and the Retrofit callback can build toasts
     * and intents without qualifying the outer class.
     */
    Context context;
    View pb_loader;
    private TextView txtview_forgot;
    private LinearLayout ll_rigter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        // Paper has to be initialised before login's success path calls Paper.book() to write
        // LOGIN_STATUS.
        Paper.init(this);
        pb_loader = findViewById(R.id.pb_loader);
        edittxt_email = findViewById(R.id.edittxt_email);
        edittxt_password = findViewById(R.id.edittxt_password);
        btn_login = findViewById(R.id.btn_login);
        tvSignUp = findViewById(R.id.tvSignUp);
        txtview_forgot = findViewById(R.id.txtview_forgot);
        ll_rigter = findViewById(R.id.ll_rigter);
        // Starts RegisterActivity but keeps this activity on the back stack, unlike the ll_rigter
        // handler below.
        tvSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                startActivity(intent);
            }
        });


        // OtpActivity opens on top of the login screen, so pressing back from it returns here.
        txtview_forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), OtpActivity.class);
                startActivity(intent);
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkValidation();

            }
        });

        // Also opens RegisterActivity, but it finishes this activity, so pressing back from
        // registration does not come back to this screen.
        ll_rigter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RegisterActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

        /**
         * Reads the raw text without trimming and rejects only empty fields, so a value of just
         * spaces still reaches login. Example: email "a@b" with an empty password shows "Enter
         * both credentials." and sends no request.
         */
        private void checkValidation() {
// Get email id and password
            String getEmailId = edittxt_email.getText().toString();
            String getPassword = edittxt_password.getText().toString();
            // The equals("") and length() != 0 tests both reject exactly the empty string. A
            // string of blanks passes both.
            if (!getEmailId.equals("") && getEmailId.length() != 0
                    && !getPassword.equals("") && getPassword.length() != 0) {

                login(getEmailId, getPassword);

            } else {
                Toast.makeText(context, "Enter both credentials."
                        , Toast.LENGTH_SHORT).show();

            }

        }


        /**
         * Shows the loader, then enqueues the call so the network work runs off the main thread.
         * Retrofit on Android delivers onResponse and onFailure on the main thread, so the
         * callbacks can touch views and show toasts directly.
         */
        private void login(String getEmailId, String getPassword) {
            // The loader is hidden on every reply and on failure. A status other than 200 shows a
            // toast.
            pb_loader.setVisibility(View.VISIBLE);
            Call<ResponseBody> call = RestManager.getInstance().getService().LoginApi("" + getEmailId, "" + getPassword);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.d("Response :=>", "" + response.body());
                    if (response != null) {
                        // Only status 200 is parsed. Any other code shows "Please Check
                        // Details..." without reading the body.
                        if (response.code() == 200) {
                            pb_loader.setVisibility(View.GONE);
                            try {
                                // string() consumes the body stream, so the body can be read only
                                // once. Reading it inside the try means a read or JSON error ends
                                // in the "Please Enter Correct Data" toast.
                                String results = response.body().string();
                                JSONArray jsonArray = new JSONArray(results);
                                // The reply is a JSON array whose first object carries both the
                                // status message and the profile. An empty array gives null here,
                                // so the next line throws and the catch below says so.
                                JSONObject jsonObject = jsonArray.optJSONObject(0);
                                String msg = jsonObject.optString("message");
                                // optString returns an empty string for a missing key, so absent
                                // profile fields are stored as "" rather than causing an error.
                                String id = jsonObject.optString("id");
                                String name = jsonObject.optString("username");
                                String email = jsonObject.optString("email");
                                String phone = jsonObject.optString("phone_number");
                                String address = jsonObject.optString("address");
                                String video = jsonObject.optString("uploaded_video");
                                String like = jsonObject.optString("like");
                                String point = jsonObject.optString("points");


                                // Only the exact message "success" logs the user in. Any other
                                // message, e.g. "invalid password", is shown as a toast and the
                                // user stays on this screen.
                                if (msg.equals("success")) {
                                    Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
                                    MyPreference.myPref.write("email", email);
                                    MyPreference.myPref.write("id", id);
                                    MyPreference.myPref.write("username", name);
                                    MyPreference.myPref.write("phone_number", phone);
                                    MyPreference.myPref.write("address", address);
                                    MyPreference.myPref.write("uploaded_video", video);
                                    MyPreference.myPref.write("like", like);
                                    MyPreference.myPref.write("points", point);
                                    // MyProfileActivity resets this same flag to 0 on sign-out.
                                    Paper.book().write("LOGIN_STATUS", 1);

                                    startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
                                    // Finishing removes the login screen from the back stack, so
                                    // pressing back on the dashboard does not return here.
                                    finish();
                                } else {
                                    Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Please Enter Correct Data", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            pb_loader.setVisibility(View.GONE);
                            Toast.makeText(context, "Please Check Details...", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Please Enter Correct Data", Toast.LENGTH_SHORT).show();
                    }
                }


                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    // On a network failure the loader is hidden, but no message is shown.
                    pb_loader.setVisibility(View.GONE);
                }
            });
        }


        @Override
        public void onBackPressed() {
            super.onBackPressed();
            finish();
        }

    }
