/*
 * Binds the layout's views to typed fields once, at construction. mapBindings walks the root view
 * and fills a 28-slot array, with the root in slot 0 and each view listed in sViewsWithIds in its
 * mapped slot. The constructor then casts those slots into the parent's fields. No expressions or
 * variables are bound, so the dirty-flag methods only track whether a scheduled rebind is still
 * pending, and executeBindings just clears the flag.
 */
package com.briverel.kids_dr.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverel.kids_dr.R;

public class ActivityCenterBindingImpl extends ActivityCenterBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Maps a view id to its slot in the bindings array. Slots run 1 to 27, with 0 kept for the
        // root, so adding a view means adding an entry here and raising the 28 passed to
        // mapBindings.
        sViewsWithIds.put(R.id.cl_title, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.iv_logo, 4);
        sViewsWithIds.put(R.id.tv_name, 5);
        sViewsWithIds.put(R.id.tv_age, 6);
        sViewsWithIds.put(R.id.iv_update_user_info, 7);
        sViewsWithIds.put(R.id.tv_vip_time, 8);
        sViewsWithIds.put(R.id.cl_buy, 9);
        sViewsWithIds.put(R.id.cl_member_buy, 10);
        sViewsWithIds.put(R.id.rl_member_buy, 11);
        sViewsWithIds.put(R.id.tv_member_buy, 12);
        sViewsWithIds.put(R.id.v_line_1, 13);
        sViewsWithIds.put(R.id.cl_copy_timbre_buy, 14);
        sViewsWithIds.put(R.id.rl_copy_timbre_buy, 15);
        sViewsWithIds.put(R.id.tv_copy_timbre_buy, 16);
        sViewsWithIds.put(R.id.cl_timbre, 17);
        sViewsWithIds.put(R.id.rl_timbre, 18);
        sViewsWithIds.put(R.id.tv_timbre, 19);
        sViewsWithIds.put(R.id.v_line_2, 20);
        sViewsWithIds.put(R.id.cl_delete_history, 21);
        sViewsWithIds.put(R.id.rl_icon_delete, 22);
        sViewsWithIds.put(R.id.tv_delete, 23);
        sViewsWithIds.put(R.id.v_line_3, 24);
        sViewsWithIds.put(R.id.cl_about, 25);
        sViewsWithIds.put(R.id.rl_about, 26);
        sViewsWithIds.put(R.id.tv_about, 27);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityCenterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private ActivityCenterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views go to the parent in the order of its constructor parameters, which is alphabetical
        // by view id, not by slot: first slot 25 (cl_about), then slot 9 (cl_buy). A cast throws
        // ClassCastException at construction if the layout holds a different view type for that
        // id. The 0 means no local fields are observed.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.RelativeLayout) bindings[26]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[20]
            , (android.view.View) bindings[24]
            );
        // Slot 0 is the layout root, which must be a ConstraintLayout for this cast.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root view after the root's own tag was cleared, so the view
        // can be matched back to this binding.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value marks a pending rebind; requestRebind schedules
                // executeBindings, which sets it back to 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Stores nothing and returns true for every variable id.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Reports no change for any field, so nothing observed can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
