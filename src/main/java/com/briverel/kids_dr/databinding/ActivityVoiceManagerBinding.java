/*
 * Gives typed, final access to the back button, TabLayout and ViewPager2 of
 * R.layout.activity_voice_manager. The inflate overloads fill in the default component when none
 * is passed and hand the layout id to ViewDataBinding.inflateInternal. bind wraps a view that is
 * already inflated.
 */
package com.briverel.kids_dr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.briverel.kids_dr.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Typed handle to the back button, tabs and pages of activity_voice_manager.
 */
public abstract class ActivityVoiceManagerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Each view is stored as given, and a subclass must pass the views in this parameter order.
   */
  protected ActivityVoiceManagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack, TabLayout tabLayout, ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityVoiceManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVoiceManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the layout to root; false uses root only for layout parameters.
    return ViewDataBinding.<ActivityVoiceManagerBinding>inflateInternal(inflater, R.layout.activity_voice_manager, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVoiceManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVoiceManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the root view is inflated without parent layout parameters.
    return ViewDataBinding.<ActivityVoiceManagerBinding>inflateInternal(inflater, R.layout.activity_voice_manager, null, false, component);
  }

  public static ActivityVoiceManagerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVoiceManagerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of activity_voice_manager.
    return (ActivityVoiceManagerBinding)bind(component, view, R.layout.activity_voice_manager);
  }
}
