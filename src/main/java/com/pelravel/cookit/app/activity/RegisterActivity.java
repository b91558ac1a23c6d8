/*
 * Runs the sign-up screen. onCreate binds the form, underlines the terms link and sends register
 * clicks to checkValidation. checkValidation stops at the first rule that fails and calls
 * registerUser only when every rule passes. registerUser shows the loader and enqueues the
 * RegisterApi call. Its callback hides the loader on every path; when the JSON body has success
 * "true" it stores the returned email and user id in MyPreference and opens OTPVerification.
 */
package com.pelravel.cookit.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.pelravel.cookit.R;
import com.pelravel.cookit.app.Network.RestManager;
import com.pelravel.cookit.app.utility.MyPreference;

import io.paperdb.Paper;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends Activity {
    private LinearLayout btn_register;
    Context mContext;

    private LinearLayout ll_login;
    private EditText edittxt_name, edtCountryCode, edittxt_email, edittxt_add, edittxt_city, edittxt_pincode, edittxt_state, edittxt_password, edittxt_confirmpassword, edittxt_phone;
    private CheckBox terms_conditions;
    TextView tv_tearcondition;
    View view_tarmcondi, pb_loader;
    EditText edittxt_country;
    Dialog settingsDialog;
    String MobilePattern = "[0-9]{10}";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        mContext = this;
        // Paper needs a context before its storage is used, so it is set up here in case the user
        // reaches this screen directly.
        Paper.init(this);

        terms_conditions = findViewById(R.id.terms_conditions);

        pb_loader = findViewById(R.id.pb_loader);
        edtCountryCode = findViewById(R.id.edtCountryCode);
        edittxt_name = findViewById(R.id.edittxt_name);
        edittxt_phone = findViewById(R.id.edittxt_phone);
        edittxt_email = findViewById(R.id.edittxt_email);
        edittxt_add = findViewById(R.id.edittxt_map);
        edittxt_city = findViewById(R.id.edittxt_city);
        edittxt_pincode = findViewById(R.id.edittxt_pincode);
        edittxt_state = findViewById(R.id.edittxt_state);
        edittxt_password = findViewById(R.id.edittxt_password);
        edittxt_confirmpassword = findViewById(R.id.edittxt_confirmpassword);
        btn_register = findViewById(R.id.btn_register);
        view_tarmcondi = findViewById(R.id.view_tarmcondi);

        ll_login = findViewById(R.id.ll_login);
        tv_tearcondition = findViewById(R.id.tv_tearcondition);

        edittxt_country = findViewById(R.id.edittxt_country);


        // The network call is reached only through this validation step, never straight from the
        // click.
        btn_register.setOnClickListener(v -> checkValidation());
        // Finishing after starting LoginActivity takes this form off the back stack, so Back does
        // not return to it.
        ll_login.setOnClickListener(v -> {
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();
        });


        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();


        // The phrase must appear in the label's text from the layout, or the search finds nothing
        // and no underline is applied.
        setUnderLineText(tv_tearcondition, "Terms and Conditions");
        tv_tearcondition.setOnClickListener(v -> {
            showTermsConditions();
        });
    }

    /**
     * Android requires window features to be requested before content is set, so FEATURE_NO_TITLE
     * comes before setContentView.
     */
    public void showTermsConditions() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.terms_condition);
        ImageButton dismiss = dialog.findViewById(R.id.dismiss_tc);
        dismiss.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Searches the label's current text for finalString and places an UnderlineSpan over each
     * match. For example, "Accept Terms and Conditions" with "Terms and Conditions": the first
     * indexOf returns 7, the span covers 7 to 27, the next search from 8 returns -1 and the loop
     * ends. If the text has no match, the early -1 check leaves the label unchanged.
     */
    public void setUnderLineText(TextView tv, String finalString) {
        int beginIndex = 0, endIndex;
        String txtViewString = tv.getText().toString();
        endIndex = txtViewString.indexOf(finalString, beginIndex);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        SpannableString spanString = new SpannableString(tv.getText());
        // Each pass starts the next search one character past the last match, so it cannot find
        // the same match twice.
        for (int i = 0; i < txtViewString.length(); i = endIndex + 1) {
            if (endIndex == -1) {
                break;
            }
            endIndex = txtViewString.indexOf(finalString, i);
            if (endIndex == -1) {
                break;
            }
            spanString.setSpan(underlineSpan, endIndex, endIndex + finalString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(spanString, TextView.BufferType.SPANNABLE);

        }
    }

    /**
     * Reads every field, but only the name, email, password, confirmation and terms box are
     * checked, in that order. Only the first failure gets an error and focus.
     */
    private void checkValidation() {
        // Get all edittext texts
        String getFullName = edittxt_name.getText().toString();
        String getEmailId = edittxt_email.getText().toString();
        String getMapAdd = edittxt_add.getText().toString();
        String getCity = edittxt_city.getText().toString();
        String getPincode = edittxt_pincode.getText().toString();
        String getState = edittxt_state.getText().toString();
        String getPassword = edittxt_password.getText().toString();
        edtCountryCode.getText().toString().trim();
        String getPhone = edittxt_phone.getText().toString().trim();
        String country = edittxt_country.getText().toString().trim();

        // Check the required fields
        if (getFullName.length() == 0) {
            edittxt_name.setError("Eneter Your Name");
            edittxt_name.requestFocus();
        } else if (getEmailId.length() == 0) {
            edittxt_email.setError("Eneter Your Email");
            edittxt_email.requestFocus();
        } else if (getPassword.length() < 6) {
            edittxt_password.setError("Eneter 6 digit Password");
            edittxt_password.requestFocus();
        } else if (!getPassword.equals(edittxt_confirmpassword.getText().toString())) {
            edittxt_confirmpassword.setError("Password does not match");
            edittxt_confirmpassword.requestFocus();
        } else if (!terms_conditions.isChecked()) {
            Toast.makeText(mContext, "Please select Terms and Conditions.", Toast.LENGTH_SHORT).show();
        } else {
            // Phone, address, city, pincode, state and country are passed as typed, even if empty.
            registerUser(getFullName, getPhone, getEmailId, getMapAdd, getCity, getPincode, getState, getPassword, country);

        }
    }

    private void registerUser(String getFullName, String getPhone, String getEmailId, String getMapAdd, String getCity, String getPincode, String getState, String getPassword, String country) {
        pb_loader.setVisibility(View.VISIBLE);
        // The argument order differs from this method's parameters. The service receives email,
        // two empty strings, name, phone, address, city, state, pincode, password and then
        // country, with state placed before pincode.
        Call<ResponseBody> call = RestManager.getInstance().getService().RegisterApi(
                "" + getEmailId, "", "", "" + getFullName, "" + getPhone, "" + getMapAdd, "" + getCity, "" + getState, "" + getPincode, "" + getPassword,country
        );
        // On Android, Retrofit runs enqueue callbacks on the main thread, so they can change views
        // and show toasts directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + response.body());
                if (response != null) {
                    // Only HTTP 200 is parsed. Any other status hides the loader and shows a
                    // generic toast.
                    if (response.code() == 200) {
                        try {
                            // A ResponseBody stream can be read only once, so the text is kept in
                            // response1 and used for both parsing and logging.
                            String response1 = response.body().string();
                            JSONObject rObj = new JSONObject(response1);
                            Log.i("TAG", "onResponse: registration obj " + rObj);
                            String message = rObj.optString("message");
                            // optString returns an empty string for a missing key. A reply without
                            // "success" therefore goes to the else branch and shows its message,
                            // which may be empty.
                            String result = rObj.optString("success");
                            String user_id = rObj.optString("user_id");
                            String email = rObj.optString("email");
                            Log.i("TAG", "onResponse: all value " + response1);
                            if (result.equals("true")) {
                                pb_loader.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "Please check your mail.", Toast.LENGTH_LONG).show();
                                // The email and id are written before the next screen starts, so
                                // OTPVerification can read them from MyPreference.
                                MyPreference.myPref.write("email", email);
                                MyPreference.myPref.write("id", user_id);
                                Intent intent = new Intent(RegisterActivity.this, OTPVerification.class);
                                startActivity(intent);
                                finish();
                            } else {
                                pb_loader.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            pb_loader.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                    } else {
                        pb_loader.setVisibility(View.GONE);
                        Toast.makeText(RegisterActivity.this, "Please Check Details...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    pb_loader.setVisibility(View.GONE);
                    Toast.makeText(RegisterActivity.this, "Please Enter Correct Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the loader is hidden and the form stays as filled, so the
                // user can tap register again.
                pb_loader.setVisibility(View.GONE);

            }
        });
    }
}
