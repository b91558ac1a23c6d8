/*
 * Shows the splash layout, sets up Paper storage, then after 3000 ms opens DashboardActivity.
 * Finishing itself removes the splash from the back stack, so Back from the dashboard does not
 * return to it.
 */
package com.pelravel.cookit.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.pelravel.cookit.R;

import io.paperdb.Paper;

public class SplashActivity extends Activity {

    ImageView text_home;
    Handler handler;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        text_home = findViewById(R.id.text_home);
        handler = new Handler();
        context = SplashActivity.this;
        Paper.init(this);

        // A Handler created on the main thread runs the Runnable on that thread, so starting an
        // activity there is allowed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                startActivity(intent);
                finish();

            }
        }, 3000);
    }
}
