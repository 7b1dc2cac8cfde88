/*
 * Exposes the id-carrying views of R.layout.activity_main as public final fields, set once by a
 * subclass constructor from the mapped views. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout, filling in the default component when none is
 * given. The bind overloads wrap an already inflated view the same way. A caller inflates or binds
 * once, then reaches the views through the fields.
 */
package com.briverel.kids_dr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briverel.kids_dr.R;
import com.briverel.kids_dr.view.VoiceWaveView;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Typed handle to the views of activity_main that MainActivity uses.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView chatRecyclerView;

  @NonNull
  public final EditText edtInput;

  @NonNull
  public final ImageView ivCall;

  @NonNull
  public final ImageView ivCenter;

  @NonNull
  public final ImageView ivInput;

  @NonNull
  public final RoundedImageView ivLogo;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvTalk;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final VoiceWaveView waveformView;

  /**
   * Parameters are in alphabetical order of field name. A subclass must pass its views in exactly
   * this order, since neighbouring ImageView and TextView parameters would accept a swapped view
   * without error.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView chatRecyclerView, EditText edtInput, ImageView ivCall, ImageView ivCenter,
      ImageView ivInput, RoundedImageView ivLogo, SwipeRefreshLayout swipeRefreshLayout,
      TextView tvTalk, TextView tvTitle, VoiceWaveView waveformView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatRecyclerView = chatRecyclerView;
    this.edtInput = edtInput;
    this.ivCall = ivCall;
    this.ivCenter = ivCenter;
    this.ivInput = ivInput;
    this.ivLogo = ivLogo;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvTalk = tvTalk;
    this.tvTitle = tvTitle;
    this.waveformView = waveformView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and does not attach, so the root view gets no parent layout parameters.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view being the root of activity_main.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
