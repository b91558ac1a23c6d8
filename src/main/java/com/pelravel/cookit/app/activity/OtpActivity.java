/*
 * Requests a password-reset code for the entered email through ForgotOtpPasswordApi. The JSON
 * reply's "message" is shown as a toast. When "success" is "true", the email is passed as extra
 * "e" to ForgetPasswordActivity and this screen finishes; otherwise the user stays here to retry.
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

public class OtpActivity extends AppCompatActivity {
    private EditText edittxt_Email;
    View pb_loader;
    /**
     * Set when the activity is constructed and used for every toast in the callbacks.
     */
    Context context = OtpActivity.this;
    private LinearLayout btn_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        edittxt_Email = findViewById(R.id.edittxt_Email);
        pb_loader = findViewById(R.id.pb_loader);
        btn_send = findViewById(R.id.btn_send);
        btn_send.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String email = edittxt_Email.getText().toString();

                        // Only an empty field is rejected. No format check is done, so any text,
                        // including spaces, is sent.
                        if (email.length() == 0) {
                            edittxt_Email.setError("Enter your emailId");
                            edittxt_Email.requestFocus();
                        } else {
                            forgotPassword("" + email);

                        }
                    }
                }
        );
    }

    private void forgotPassword(String email) {
        pb_loader.setVisibility(View.VISIBLE);
        RestManager.getInstance().getService().ForgotOtpPasswordApi("" + email).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + response.body());
                if (response != null) {
                    if (response.code() == 200) {
                        pb_loader.setVisibility(View.GONE);
                        try {
                            String responseBodyString = response.body().string();
                            JSONObject object = new JSONObject(responseBodyString);
                            String message = object.optString("message");
                            String success = object.optString("success");
                            // optString yields "" for a missing field, so a reply without
                            // "success" is treated as a failure, and its message, or an empty
                            // toast, is shown.
                            if (success.equals("true")) {
                                Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getApplicationContext(), ForgetPasswordActivity.class);
                                // Reads the field again at reply time, so any text typed while the
                                // request was pending is what gets forwarded.
                                intent.putExtra("e", edittxt_Email.getText().toString());
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Reached when the body cannot be read or is not a JSON object. The
                            // loader was already hidden above.
                            Toast.makeText(context, "Please Enter Correct Data", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        pb_loader.setVisibility(View.GONE);
                        // Non-200 codes hide the loader and show a generic toast without reading
                        // the body.
                        Toast.makeText(context, "Please Check Details...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Please Enter Correct Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pb_loader.setVisibility(View.GONE);
                Toast.makeText(context, "Please Check Internet", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
