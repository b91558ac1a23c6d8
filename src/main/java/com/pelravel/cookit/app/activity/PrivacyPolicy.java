/*
 * Displays the privacy policy screen. All of its content comes from the activity_privacy_policy
 * layout, with no further logic here.
 */
package com.pelravel.cookit.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelravel.cookit.R;

public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
