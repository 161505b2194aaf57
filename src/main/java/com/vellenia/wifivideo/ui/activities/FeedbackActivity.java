/*
 * Shows the feedback screen from its view binding and wires the back icon to close it. actionStart
 * is the entry point other code uses to open it with an explicit intent. Unlike the other two
 * screens, it extends AppCompatActivity directly instead of BaseActivity.
 */
package com.vellenia.wifivideo.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.vellenia.wifivideo.databinding.ActivityFeedbackBinding;

public class FeedbackActivity extends AppCompatActivity {

    private ActivityFeedbackBinding mFeedbackBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFeedbackBinding = ActivityFeedbackBinding.inflate(getLayoutInflater());
        setContentView(mFeedbackBinding.getRoot());
        initListener();
    }

    private void initListener() {
        mFeedbackBinding.ivFback.setOnClickListener(v -> finish());
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }
}
