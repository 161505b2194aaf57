/*
 * Inflates the Fqa layout through view binding, sets it as the content view and closes the
 * activity when the back icon is tapped. actionStart opens it from any Context with an explicit
 * intent that carries no extras.
 */
package com.vellenia.wifivideo.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vellenia.wifivideo.Base.BaseActivity;
import com.vellenia.wifivideo.databinding.ActivityFqaBinding;

public class FqaActivity extends BaseActivity {

    private ActivityFqaBinding mFqaBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFqaBinding = ActivityFqaBinding.inflate(getLayoutInflater());
        setContentView(mFqaBinding.getRoot());

        mFqaBinding.ivBack.setOnClickListener(v -> finish());
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, FqaActivity.class);
        context.startActivity(intent);
    }
}
