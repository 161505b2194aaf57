/*
 * Binds the player screen's FrameLayout to two children, the close ImageView iv_close and the
 * VideoView video_player. inflate builds the tree from R.layout.activity_player and passes it to
 * bind, which checks iv_close first, then video_player, and throws naming the first one missing.
 */
package com.vellenia.wifivideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellenia.wifivideo.R;

public final class ActivityPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final VideoView videoPlayer;

  private ActivityPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivClose,
      @NonNull VideoView videoPlayer) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, and parent only provides layout params; with attachToParent
    // true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up, so the error message names whichever of the two views was not
    // found.
    int id;
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.video_player;
      VideoView videoPlayer = rootView.findViewById(id);
      if (videoPlayer == null) {
        break missingId;
      }

      // Casting the root to FrameLayout throws ClassCastException if the layout's root has another
      // type.
      return new ActivityPlayerBinding((FrameLayout) rootView, ivClose, videoPlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
