/*
 * Gives typed access to the 27 views of the activity_center layout, plus static ways to create a
 * binding for it. Inflating calls ViewDataBinding.inflateInternal and binding an inflated view
 * calls ViewDataBinding.bind, each keyed by R.layout.activity_center. The overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent() to the deprecated ones that take
 * it.
 */
package com.briverel.kids_dr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.briverel.kids_dr.R;
import com.makeramen.roundedimageview.RoundedImageView;

public abstract class ActivityCenterBinding extends ViewDataBinding {
  /**
   * Seven ConstraintLayout fields share one type, so only their names tell them apart in code.
   */
  @NonNull
  public final ConstraintLayout clAbout;

  @NonNull
  public final ConstraintLayout clBuy;

  @NonNull
  public final ConstraintLayout clCopyTimbreBuy;

  @NonNull
  public final ConstraintLayout clDeleteHistory;

  @NonNull
  public final ConstraintLayout clMemberBuy;

  @NonNull
  public final ConstraintLayout clTimbre;

  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final ImageView ivBack;

  /**
   * The only field of the RoundedImageView library type; the other image fields are plain
   * ImageView.
   */
  @NonNull
  public final RoundedImageView ivLogo;

  @NonNull
  public final ImageView ivUpdateUserInfo;

  /**
   * The RelativeLayout fields start here; like all the others they are final and set once.
   */
  @NonNull
  public final RelativeLayout rlAbout;

  @NonNull
  public final RelativeLayout rlCopyTimbreBuy;

  @NonNull
  public final RelativeLayout rlIconDelete;

  @NonNull
  public final RelativeLayout rlMemberBuy;

  @NonNull
  public final RelativeLayout rlTimbre;

  /**
   * Nine TextView fields follow. No setter or variable in this class writes their text, so that is
   * left to callers through these references.
   */
  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvAge;

  @NonNull
  public final TextView tvCopyTimbreBuy;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvMemberBuy;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTimbre;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVipTime;

  /**
   * Typed as plain View, so only View methods such as setVisibility are reachable without a cast.
   */
  @NonNull
  public final View vLine1;

  @NonNull
  public final View vLine2;

  @NonNull
  public final View vLine3;

  /**
   * All 27 views are passed in field-name order. With up to nine parameters of one type, a
   * misordered call still compiles and wires views to the wrong fields.
   */
  protected ActivityCenterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clAbout, ConstraintLayout clBuy, ConstraintLayout clCopyTimbreBuy,
      ConstraintLayout clDeleteHistory, ConstraintLayout clMemberBuy, ConstraintLayout clTimbre,
      ConstraintLayout clTitle, ImageView ivBack, RoundedImageView ivLogo,
      ImageView ivUpdateUserInfo, RelativeLayout rlAbout, RelativeLayout rlCopyTimbreBuy,
      RelativeLayout rlIconDelete, RelativeLayout rlMemberBuy, RelativeLayout rlTimbre,
      TextView tvAbout, TextView tvAge, TextView tvCopyTimbreBuy, TextView tvDelete,
      TextView tvMemberBuy, TextView tvName, TextView tvTimbre, TextView tvTitle,
      TextView tvVipTime, View vLine1, View vLine2, View vLine3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clAbout = clAbout;
    this.clBuy = clBuy;
    this.clCopyTimbreBuy = clCopyTimbreBuy;
    this.clDeleteHistory = clDeleteHistory;
    this.clMemberBuy = clMemberBuy;
    this.clTimbre = clTimbre;
    this.clTitle = clTitle;
    this.ivBack = ivBack;
    this.ivLogo = ivLogo;
    this.ivUpdateUserInfo = ivUpdateUserInfo;
    this.rlAbout = rlAbout;
    this.rlCopyTimbreBuy = rlCopyTimbreBuy;
    this.rlIconDelete = rlIconDelete;
    this.rlMemberBuy = rlMemberBuy;
    this.rlTimbre = rlTimbre;
    this.tvAbout = tvAbout;
    this.tvAge = tvAge;
    this.tvCopyTimbreBuy = tvCopyTimbreBuy;
    this.tvDelete = tvDelete;
    this.tvMemberBuy = tvMemberBuy;
    this.tvName = tvName;
    this.tvTimbre = tvTimbre;
    this.tvTitle = tvTitle;
    this.tvVipTime = tvVipTime;
    this.vLine1 = vLine1;
    this.vLine2 = vLine2;
    this.vLine3 = vLine3;
  }

  @NonNull
  public static ActivityCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. attachToRoot true adds the inflated root to root; false only
    // uses root for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("deprecation")
  public static ActivityCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCenterBinding>inflateInternal(inflater, R.layout.activity_center, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false through the overload below, so the caller
    // must attach getRoot() itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("deprecation")
  public static ActivityCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Deprecated path that takes an explicit binding component instead of the default.
    return ViewDataBinding.<ActivityCenterBinding>inflateInternal(inflater, R.layout.activity_center, null, false, component);
  }

  public static ActivityCenterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCenterBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the library's result for layout activity_center, so the view should be the root of
    // that layout.
    return (ActivityCenterBinding)bind(component, view, R.layout.activity_center);
  }
}
