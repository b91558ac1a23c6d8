/*
 * Collects an OTP and sends it with the stored user id to activeUser. When the JSON reply's
 * "success" is "true", it shows a points dialog and, four seconds later, writes LOGIN_STATUS 1 to
 * Paper, opens DashboardActivity and finishes. Empty input, or a reply whose "success" is anything
 * else, writes LOGIN_STATUS 0 and shows a toast. HTTP or network failures only hide the loader and
 * toast.
 */
package com.pelravel.cookit.app.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelravel.cookit.R;
import com.pelravel.cookit.app.Network.RestManager;
import com.pelravel.cookit.app.utility.MyPreference;

import io.paperdb.Paper;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OTPVerification extends AppCompatActivity {

    Dialog settingsDialog;
    EditText edittxt_otp;
    View pb_loader;
    LinearLayout btn_verifyotp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_o_t_p_verification);


        edittxt_otp = findViewById(R.id.edittxt_name);

        btn_verifyotp = findViewById(R.id.btn_verifyotp);
        pb_loader = findViewById(R.id.pb_loader);

        btn_verifyotp.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Only the empty string is rejected. Spaces count as input and are sent to
                        // the server as the OTP.
                        if (!edittxt_otp.getText().toString().equals("")) {
                            activeUserr(edittxt_otp.getText().toString());
                        } else {
                            // Marks the user as not logged in even though no request was made.
                            Paper.book().write("LOGIN_STATUS", 0);
                            Toast.makeText(getApplicationContext(), "please enter otp.", Toast.LENGTH_LONG).show();
                        }

                    }
                }
        );

    }

    private void activeUserr(String otp) {
        pb_loader.setVisibility(View.VISIBLE);
        // Initializes Paper before any callback below writes LOGIN_STATUS.
        Paper.init(OTPVerification.this);
        String id = MyPreference.myPref.read("id", "");
        RestManager.getInstance().getService().activeUser(id, otp).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + response.body());
                if (response.code() == 200) {
                    pb_loader.setVisibility(View.GONE);
                    try {
                        JSONObject reply = new JSONObject(response.body().string());
                        // optString turns a JSON boolean true into "true", so both a boolean and a
                        // string reply pass. A missing key gives "", which fails, writes status 0
                        // and shows the server's message.
                        if (!reply.optString("success").equals("true")) {
                            Paper.book().write("LOGIN_STATUS", 0);
                            Toast.makeText(getApplicationContext(), reply.optString("message"), Toast.LENGTH_LONG).show();
                            return;
                        }

                        settingsDialog = new Dialog(OTPVerification.this);
                        // requestFeature must be called before setContentView, or the dialog
                        // throws.
                        settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        LayoutInflater inflate = getLayoutInflater();
                        @SuppressLint("InflateParams") View view = inflate.inflate(R.layout.dialog_point, null); // Custom layout created with Android resources.
                        settingsDialog.setContentView(view);
                        settingsDialog.show();


                        // The Handler is created on the main thread, so the runnable runs there
                        // after 4000 ms. Login status is set to 1 only at that point, not when the
                        // reply arrives.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                settingsDialog.dismiss();
                                Paper.book().write("LOGIN_STATUS", 1);
                                startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
                                finish();
                            }
                        }, 4000);

                        // This button only closes the dialog. The delayed runnable still fires,
                        // dismisses again, and moves on to the dashboard.
                        settingsDialog.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                settingsDialog.dismiss();
                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();

                        // The success path already hid the loader above, so this matters only if
                        // something fails while building the dialog.
                        pb_loader.setVisibility(View.GONE);

                    }


                } else {
                    pb_loader.setVisibility(View.GONE);
                    // Any non-200 code gets this toast without any change to LOGIN_STATUS.
                    Toast.makeText(OTPVerification.this, "Please Check Details...", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pb_loader.setVisibility(View.GONE);
                Toast.makeText(OTPVerification.this, "Please Check Network", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
