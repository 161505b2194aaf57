/*
 * Turns the rv_item_preview layout into a typed holder: inflate builds the view tree and passes it
 * to bind, which finds both ImageViews by ID and keeps them with the root FrameLayout. A missing
 * view makes bind throw with that view's resource name, so no holder is built with a null field.
 */
package com.vellenia.wifivideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellenia.wifivideo.R;

public final class RvItemPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivPvPlayIc;

  @NonNull
  public final ImageView ivPvPlayPhoto;

  private RvItemPreviewBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivPvPlayIc,
      @NonNull ImageView ivPvPlayPhoto) {
    this.rootView = rootView;
    this.ivPvPlayIc = ivPvPlayIc;
    this.ivPvPlayPhoto = ivPvPlayPhoto;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; addView does it afterwards, so a null parent is only
    // usable with attachToParent false.
    View root = inflater.inflate(R.layout.rv_item_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemPreviewBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out at the first miss leaves id on the view that
    // was not found for the message below.
    missingId: {
      id = R.id.iv_pv_play_ic;
      ImageView ivPvPlayIc = rootView.findViewById(id);
      if (ivPvPlayIc == null) {
        break missingId;
      }

      id = R.id.iv_pv_play_photo;
      ImageView ivPvPlayPhoto = rootView.findViewById(id);
      if (ivPvPlayPhoto == null) {
        break missingId;
      }

      return new RvItemPreviewBinding((FrameLayout) rootView, ivPvPlayIc, ivPvPlayPhoto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
