/*
 * Resets a password using an OTP. The email arrives as the "e" intent extra and is shown
 * read-only. A tap on send checks that email, new password and OTP are non-empty, in that order,
 * and then posts them. A response with success "true" opens the login screen; otherwise the
 * server's message is shown as a toast.
 */
package com.pelravel.cookit.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelravel.cookit.R;
import com.pelravel.cookit.app.Network.RestManager;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPasswordActivity extends AppCompatActivity {

    private EditText edittxt_new_password,edittxt_Email,edittxt_otp;
    private LinearLayout btn_send;
    Context context = this;
    View pb_loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        edittxt_new_password = findViewById(R.id.edittxt_new_password);
        edittxt_Email = findViewById(R.id.edittxt_Email);
        edittxt_otp = findViewById(R.id.edittxt_otp);
        pb_loader = findViewById(R.id.pb_loader);


        btn_send = findViewById(R.id.btn_send);

        Intent intent = getIntent();
        String e = intent.getStringExtra("e");

        edittxt_Email.setText(e);
        // The email is fixed by the caller, so the field is disabled and only the password and OTP
        // can be edited.
        edittxt_Email.setEnabled(false);

        btn_send.setOnClickListener(v -> {
            String email = edittxt_Email.getText().toString();
            String pass = edittxt_new_password.getText().toString();
            String otp = edittxt_otp.getText().toString();

            // Only the first empty field gets an error and focus. Content is not checked beyond
            // length.
            if (email.length() == 0) {
                edittxt_Email.setError("Check Email id");
                edittxt_Email.requestFocus();
            } else if (pass.length() == 0) {
                edittxt_new_password.setError("Enter Your new Password");
                edittxt_new_password.requestFocus();

            } else if (otp.length() == 0) {
                edittxt_otp.setError("Enter Correct OTP");
                edittxt_otp.requestFocus();

            } else {
                forgotPassword("" + email, "" + pass, otp);
            }
        });
    }

    /**
     * Shows the loader and sends the email, new password and OTP asynchronously. The callback
     * hides the loader on the non-200 and failure paths, and before parsing a 200 reply.
     */
    private void forgotPassword(String email, String newpassword, String otp) {
        pb_loader.setVisibility(View.VISIBLE);
        RestManager.getInstance().getService().ForgotPasswordApi("" + email, "" + newpassword, otp).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + response.body());
                if (response != null) {
                    if (response.code() == 200) {
                        pb_loader.setVisibility(View.GONE);
                        try {
                            String Responce = response.body().string();
                            // The reply must be a JSON object. optString yields "" for a missing
                            // key, so a reply without success is treated as a failure and shows
                            // its message, which may be empty.
                            JSONObject jsonObject = new JSONObject(Responce);
                            String msg = jsonObject.optString("message");
                            String status = jsonObject.optString("success");
                            if (status.equals("true")) {
                                Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
                                // Opens login and finishes this screen, so Back does not return to
                                // the reset form.
                                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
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
                } else
                    Toast.makeText(context, "Please Enter Correct Data", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pb_loader.setVisibility(View.GONE);
                Toast.makeText(context, "Please Check Internet", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
