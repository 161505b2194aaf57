/*
 * Turns the rv_item_media layout into a typed holder: inflate builds the view tree and hands it to
 * bind, which finds the three ImageViews by ID and keeps them with the root FrameLayout. bind
 * throws an exception naming the first ID it cannot find, so a holder is never built with a null
 * view.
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

public final class RvItemMediaBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final ImageView ivPlayIc;

  private RvItemMediaBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivCheck,
      @NonNull ImageView ivPhoto, @NonNull ImageView ivPlayIc) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.ivPhoto = ivPhoto;
    this.ivPlayIc = ivPlayIc;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, with parent used only for layout parameters;
    // attaching is then done by addView, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.rv_item_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemMediaBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so breaking out at the first miss leaves
    // id on the missing view and the message below names it.
    missingId: {
      id = R.id.iv_check;
      ImageView ivCheck = rootView.findViewById(id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.iv_photo;
      ImageView ivPhoto = rootView.findViewById(id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.iv_play_ic;
      ImageView ivPlayIc = rootView.findViewById(id);
      if (ivPlayIc == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout.
      return new RvItemMediaBinding((FrameLayout) rootView, ivCheck, ivPhoto, ivPlayIc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
