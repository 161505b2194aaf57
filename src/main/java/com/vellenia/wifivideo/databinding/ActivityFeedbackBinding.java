/*
 * Binds the feedback screen's LinearLayout, whose only required child is the ImageView iv_fback.
 * inflate builds the tree from R.layout.activity_feedback and hands it to bind, which returns the
 * binding or throws a NullPointerException that names iv_fback.
 */
package com.vellenia.wifivideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellenia.wifivideo.R;

public final class ActivityFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFback;

  private ActivityFeedbackBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivFback) {
    this.rootView = rootView;
    this.ivFback = ivFback;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only supplies the root's layout params; when
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_fback;
      ImageView ivFback = rootView.findViewById(id);
      if (ivFback == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of any other type fails with
      // ClassCastException.
      return new ActivityFeedbackBinding((LinearLayout) rootView, ivFback);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
