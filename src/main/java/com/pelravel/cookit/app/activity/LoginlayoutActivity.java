/*
 * Shows the login layout that holds a Google sign-in button. onCreate only inflates the layout and
 * looks the button up, and pressing back closes the activity. The Facebook callback manager, the
 * Google client and the request code are declared as fields but are not used by the code in this
 * class.
 */
package com.pelravel.cookit.app.activity;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.SignInButton;
import com.pelravel.cookit.R;

public class LoginlayoutActivity extends AppCompatActivity {
    Button _button;
    CallbackManager callbackManager;
    private static final String EMAIL = "email";
    GoogleSignInClient mGoogleSignInClient;
    public static final int RC_SIGN_IN = 9001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginlayout);

        SignInButton signInButton = findViewById(R.id.Googlelogin_button);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
