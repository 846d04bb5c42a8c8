package com.garsanix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garsanix.util.AppConstants;
import com.garsanix.util.PrefManager;

/**
 * Start screen: a user whose id is stored (VerifyOTPActivity stores it after the OTP check) goes to
 * HomeActivity, anyone else to LoginActivity. Logout clears the stored user before starting it.
 */
public class SplashActivity extends AppCompatActivity {
    Activity activity = SplashActivity.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.initialiseFirebaseApp(activity);
        PrefManager prefManager = new PrefManager(activity);
        if (AppConstants.nullCheckWithoutToast(prefManager.getuserid())) {
            startActivity(new Intent(activity, HomeActivity.class));
        } else {
            startActivity(new Intent(activity, LoginActivity.class));
        }
        finish();
    }
}
