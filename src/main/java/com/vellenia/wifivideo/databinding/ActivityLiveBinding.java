/*
 * Binds the live screen's layout, rooted at a FrameLayout, to seventeen typed children: the
 * container flContainer plus ImageViews and TextViews. inflate builds the tree from
 * R.layout.activity_live and passes it to bind. bind finds each child by ID in a fixed order and
 * returns a binding only if all seventeen are present; otherwise it throws, naming the first one
 * missing. Callers keep the binding and reach the views through its public final fields, using
 * getRoot() as the content view.
 */
package com.vellenia.wifivideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellenia.wifivideo.R;

/**
 * All fields are final and set only by the private constructor, so one binding always refers to
 * the views found in one bind call.
 */
public final class ActivityLiveBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A child FrameLayout looked up by fl_container; it is a different view from the root, although
   * both are FrameLayouts.
   */
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageView ivAlbum;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBattery;

  @NonNull
  public final ImageView ivEar;

  @NonNull
  public final ImageView ivFrames;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final ImageView ivOverturn;

  @NonNull
  public final ImageView ivRecordVideo;

  @NonNull
  public final ImageView ivTakePhoto;

  @NonNull
  public final TextView tvAblum;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvCamera;

  @NonNull
  public final TextView tvEar;

  @NonNull
  public final TextView tvOverturn;

  @NonNull
  public final TextView tvRecordTime;

  @NonNull
  public final TextView tvRecordVideo;

  /**
   * Private, so every instance comes from bind after all seventeen lookups have returned non-null
   * views.
   */
  private ActivityLiveBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flContainer,
      @NonNull ImageView ivAlbum,
      @NonNull ImageView ivBack,
      @NonNull ImageView ivBattery,
      @NonNull ImageView ivEar,
      @NonNull ImageView ivFrames,
      @NonNull ImageView ivLock,
      @NonNull ImageView ivOverturn,
      @NonNull ImageView ivRecordVideo,
      @NonNull ImageView ivTakePhoto,
      @NonNull TextView tvAblum,
      @NonNull TextView tvBack,
      @NonNull TextView tvCamera,
      @NonNull TextView tvEar,
      @NonNull TextView tvOverturn,
      @NonNull TextView tvRecordTime,
      @NonNull TextView tvRecordVideo) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.ivAlbum = ivAlbum;
    this.ivBack = ivBack;
    this.ivBattery = ivBattery;
    this.ivEar = ivEar;
    this.ivFrames = ivFrames;
    this.ivLock = ivLock;
    this.ivOverturn = ivOverturn;
    this.ivRecordVideo = ivRecordVideo;
    this.ivTakePhoto = ivTakePhoto;
    this.tvAblum = tvAblum;
    this.tvBack = tvBack;
    this.tvCamera = tvCamera;
    this.tvEar = tvEar;
    this.tvOverturn = tvOverturn;
    this.tvRecordTime = tvRecordTime;
    this.tvRecordVideo = tvRecordVideo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches (false), and parent only shapes the layout params; addView does
    // the attaching, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so when the block is left early it holds the ID that
    // failed, and the exception names that view.
    int id;
    missingId: {
      // The first missing view ends the search; views after it are not checked, so only one
      // missing ID is ever reported.
      id = R.id.fl_container;
      FrameLayout flContainer = rootView.findViewById(id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.iv_album;
      ImageView ivAlbum = rootView.findViewById(id);
      if (ivAlbum == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_battery;
      ImageView ivBattery = rootView.findViewById(id);
      if (ivBattery == null) {
        break missingId;
      }

      id = R.id.iv_ear;
      ImageView ivEar = rootView.findViewById(id);
      if (ivEar == null) {
        break missingId;
      }

      id = R.id.iv_frames;
      ImageView ivFrames = rootView.findViewById(id);
      if (ivFrames == null) {
        break missingId;
      }

      id = R.id.iv_lock;
      ImageView ivLock = rootView.findViewById(id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.iv_overturn;
      ImageView ivOverturn = rootView.findViewById(id);
      if (ivOverturn == null) {
        break missingId;
      }

      id = R.id.iv_record_video;
      ImageView ivRecordVideo = rootView.findViewById(id);
      if (ivRecordVideo == null) {
        break missingId;
      }

      id = R.id.iv_take_photo;
      ImageView ivTakePhoto = rootView.findViewById(id);
      if (ivTakePhoto == null) {
        break missingId;
      }

      id = R.id.tv_ablum;
      TextView tvAblum = rootView.findViewById(id);
      if (tvAblum == null) {
        break missingId;
      }

      id = R.id.tv_back;
      TextView tvBack = rootView.findViewById(id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tv_camera;
      TextView tvCamera = rootView.findViewById(id);
      if (tvCamera == null) {
        break missingId;
      }

      id = R.id.tv_ear;
      TextView tvEar = rootView.findViewById(id);
      if (tvEar == null) {
        break missingId;
      }

      id = R.id.tv_overturn;
      TextView tvOverturn = rootView.findViewById(id);
      if (tvOverturn == null) {
        break missingId;
      }

      id = R.id.tv_record_time;
      TextView tvRecordTime = rootView.findViewById(id);
      if (tvRecordTime == null) {
        break missingId;
      }

      id = R.id.tv_record_video;
      TextView tvRecordVideo = rootView.findViewById(id);
      if (tvRecordVideo == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a layout with another root type throws
      // ClassCastException here instead of the missing-view error.
      return new ActivityLiveBinding((FrameLayout) rootView, flContainer, ivAlbum, ivBack,
          ivBattery, ivEar, ivFrames, ivLock, ivOverturn, ivRecordVideo, ivTakePhoto, tvAblum,
          tvBack, tvCamera, tvEar, tvOverturn, tvRecordTime, tvRecordVideo);
    }
    // Only reached through a break; getResourceName gives the package:type/entry name of the
    // failed ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
