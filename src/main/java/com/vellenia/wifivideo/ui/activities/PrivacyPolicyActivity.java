/*
 * Inflates ActivityPrivacyPolicyBinding and sets its root as the content view before wiring
 * ivBack, which exists only after inflation. actionStart builds the explicit Intent that opens
 * this screen.
 */
package com.vellenia.wifivideo.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vellenia.wifivideo.Base.BaseActivity;
import com.vellenia.wifivideo.databinding.ActivityPrivacyPolicyBinding;

/**
 * Shows the privacy policy text; the back icon closes the screen.
 */
public class PrivacyPolicyActivity extends BaseActivity {

    private ActivityPrivacyPolicyBinding mPrivacyPolicyBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrivacyPolicyBinding = ActivityPrivacyPolicyBinding.inflate(getLayoutInflater());
        setContentView(mPrivacyPolicyBinding.getRoot());
        mPrivacyPolicyBinding.ivBack.setOnClickListener(v -> finish());
    }

    /**
     * Adds no FLAG_ACTIVITY_NEW_TASK, so the context passed in is expected to be an Activity.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        context.startActivity(intent);
    }
}
