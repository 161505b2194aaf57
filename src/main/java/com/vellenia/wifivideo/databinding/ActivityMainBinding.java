/*
 * Binds the main screen's layout, whose root is a DrawerLayout, to its menu, battery, connection
 * and version views. inflate builds the tree from R.layout.activity_main and passes it to bind.
 * bind looks up twelve children by ID and returns a binding only when all are found; otherwise it
 * throws, naming the first missing one. The drawerLayout field is not looked up by ID but is the
 * root view itself.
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
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.vellenia.wifivideo.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Always the same object as rootView, because bind sets both from the root.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView ivBattery;

  @NonNull
  public final ImageView ivGotoSettings;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final LinearLayout llAlbum;

  @NonNull
  public final LinearLayout llFeedback;

  @NonNull
  public final LinearLayout llFqa;

  @NonNull
  public final LinearLayout llPrivacyPolicy;

  @NonNull
  public final LinearLayout llStart;

  @NonNull
  public final TextView tvBatteryState;

  @NonNull
  public final TextView tvConnectState;

  @NonNull
  public final TextView tvConnectWifi;

  @NonNull
  public final TextView tvVersionName;

  /**
   * Private; bind is the only caller, and it passes the root twice, once as rootView and once as
   * drawerLayout.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout,
      @NonNull ImageView ivBattery,
      @NonNull ImageView ivGotoSettings,
      @NonNull ImageView ivMenu,
      @NonNull LinearLayout llAlbum,
      @NonNull LinearLayout llFeedback,
      @NonNull LinearLayout llFqa,
      @NonNull LinearLayout llPrivacyPolicy,
      @NonNull LinearLayout llStart,
      @NonNull TextView tvBatteryState,
      @NonNull TextView tvConnectState,
      @NonNull TextView tvConnectWifi,
      @NonNull TextView tvVersionName) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.ivBattery = ivBattery;
    this.ivGotoSettings = ivGotoSettings;
    this.ivMenu = ivMenu;
    this.llAlbum = llAlbum;
    this.llFeedback = llFeedback;
    this.llFqa = llFqa;
    this.llPrivacyPolicy = llPrivacyPolicy;
    this.llStart = llStart;
    this.tvBatteryState = tvBatteryState;
    this.tvConnectState = tvConnectState;
    this.tvConnectWifi = tvConnectWifi;
    this.tvVersionName = tvVersionName;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is neither attached nor given parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params, and addView attaches below;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Holds the ID of the last attempted lookup, so the exception after a break names the view
    // that is actually missing.
    int id;
    missingId: {
      // Lookups go in this order and stop at the first null; if iv_menu and ll_start are both
      // absent, only iv_menu is reported.
      id = R.id.iv_battery;
      ImageView ivBattery = rootView.findViewById(id);
      if (ivBattery == null) {
        break missingId;
      }

      id = R.id.iv_goto_settings;
      ImageView ivGotoSettings = rootView.findViewById(id);
      if (ivGotoSettings == null) {
        break missingId;
      }

      id = R.id.iv_menu;
      ImageView ivMenu = rootView.findViewById(id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.ll_album;
      LinearLayout llAlbum = rootView.findViewById(id);
      if (llAlbum == null) {
        break missingId;
      }

      id = R.id.ll_feedback;
      LinearLayout llFeedback = rootView.findViewById(id);
      if (llFeedback == null) {
        break missingId;
      }

      id = R.id.ll_fqa;
      LinearLayout llFqa = rootView.findViewById(id);
      if (llFqa == null) {
        break missingId;
      }

      id = R.id.ll_privacy_policy;
      LinearLayout llPrivacyPolicy = rootView.findViewById(id);
      if (llPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.ll_start;
      LinearLayout llStart = rootView.findViewById(id);
      if (llStart == null) {
        break missingId;
      }

      id = R.id.tv_battery_state;
      TextView tvBatteryState = rootView.findViewById(id);
      if (tvBatteryState == null) {
        break missingId;
      }

      id = R.id.tv_connect_state;
      TextView tvConnectState = rootView.findViewById(id);
      if (tvConnectState == null) {
        break missingId;
      }

      id = R.id.tv_connect_wifi;
      TextView tvConnectWifi = rootView.findViewById(id);
      if (tvConnectWifi == null) {
        break missingId;
      }

      id = R.id.tv_version_name;
      TextView tvVersionName = rootView.findViewById(id);
      if (tvVersionName == null) {
        break missingId;
      }

      // By this point all twelve lookups have succeeded; the cast throws ClassCastException if the
      // layout's root is not a DrawerLayout.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      return new ActivityMainBinding((DrawerLayout) rootView, drawerLayout, ivBattery,
          ivGotoSettings, ivMenu, llAlbum, llFeedback, llFqa, llPrivacyPolicy, llStart,
          tvBatteryState, tvConnectState, tvConnectWifi, tvVersionName);
    }
    // Reached only through a break; getResourceName turns the failed ID into its
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
