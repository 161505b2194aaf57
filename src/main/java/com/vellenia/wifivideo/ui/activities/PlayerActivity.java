/*
 * Plays one video full screen: it takes the Media passed by actionStart under the key "MEDIA",
 * turns its absolute path into a content URI through the app's FileProvider authority, and starts
 * playback in the layout's video view with a standard MediaController.
 */
package com.vellenia.wifivideo.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.vellenia.wifivideo.Base.BaseActivity;
import com.vellenia.wifivideo.databinding.ActivityPlayerBinding;
import com.vellenia.wifivideo.model.Media;
import com.vellenia.wifivideo.util.StatusBarUtils;

import java.io.File;

public class PlayerActivity extends BaseActivity {

    private ActivityPlayerBinding mPlayerBinding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlayerBinding = ActivityPlayerBinding.inflate(getLayoutInflater());
        setContentView(mPlayerBinding.getRoot());
        StatusBarUtils.fitSystemBar(this, false);
        // Without the "MEDIA" extra, media is null and the next line throws.
        Media media = getIntent().getParcelableExtra("MEDIA");
        // The authority must match a declared FileProvider, and the file must lie under one of its
        // configured paths, or getUriForFile throws IllegalArgumentException.
        Uri fileUri = FileProvider.getUriForFile(this, "com.vellenia.wifivideo.fileprovider", new File(media.getAbsolutePath()));
        mPlayerBinding.videoPlayer.setVideoURI(fileUri);
        mPlayerBinding.videoPlayer.setMediaController(new MediaController(this));
        mPlayerBinding.videoPlayer.start();
        mPlayerBinding.ivClose.setOnClickListener(v -> finish());
    }

    /**
     * Uses the same key that onCreate reads.
     */
    public static void actionStart(Context context, Media media) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("MEDIA", media);
        context.startActivity(intent);
    }


}
