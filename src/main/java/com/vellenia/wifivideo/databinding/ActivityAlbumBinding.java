/*
 * Binds the album screen's LinearLayout to nine typed child views. inflate builds the tree from
 * R.layout.activity_album and passes it to bind. bind looks up each child by ID and returns a
 * binding only when all nine are found; otherwise it throws, naming the missing view. Callers set
 * getRoot() as the content view and then use the public final fields, so no lookup happens after
 * bind.
 */
package com.vellenia.wifivideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;

import com.vellenia.wifivideo.R;

public final class ActivityAlbumBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clBottomAction;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvCheckAll;

  @NonNull
  public final TextView tvSelect;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityAlbumBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clBottomAction,
      @NonNull ImageView ivBack,
      @NonNull ImageView ivDelete,
      @NonNull ImageView ivShare,
      @NonNull TabLayout tabLayout,
      @NonNull TextView tvCancel,
      @NonNull TextView tvCheckAll,
      @NonNull TextView tvSelect,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.clBottomAction = clBottomAction;
    this.ivBack = ivBack;
    this.ivDelete = ivDelete;
    this.ivShare = ivShare;
    this.tabLayout = tabLayout;
    this.tvCancel = tvCancel;
    this.tvCheckAll = tvCheckAll;
    this.tvSelect = tvSelect;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and is not attached; the
    // caller attaches it, for example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the inflater uses parent only to create the
    // root's layout params, and addView below does the attaching. parent must not be null when
    // attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlbumBinding bind(@NonNull View rootView) {
    // id always holds the ID tried last, so after a break the message below names exactly the view
    // that was not found.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first miss; if both iv_back and tv_cancel
      // are absent, only iv_back is reported.
      id = R.id.cl_bottom_action;
      ConstraintLayout clBottomAction = rootView.findViewById(id);
      if (clBottomAction == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = rootView.findViewById(id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = rootView.findViewById(id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_check_all;
      TextView tvCheckAll = rootView.findViewById(id);
      if (tvCheckAll == null) {
        break missingId;
      }

      id = R.id.tv_select;
      TextView tvSelect = rootView.findViewById(id);
      if (tvSelect == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a view of another type throws
      // ClassCastException instead of the missing-view error.
      return new ActivityAlbumBinding((LinearLayout) rootView, clBottomAction, ivBack, ivDelete,
          ivShare, tabLayout, tvCancel, tvCheckAll, tvSelect, viewPager);
    }
    // Reached only through a break; getResourceName turns the int ID into its package:type/entry
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
