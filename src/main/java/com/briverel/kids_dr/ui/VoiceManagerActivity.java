/*
 * Shows two tab pages in a ViewPager2 linked to a TabLayout: position 0 is MyVoiceFragment and
 * every other position is CopyVoiceFragment, titled from tabTitles. An intent extra "mode" equal
 * to 1 opens the second page; any other value, or no extra, opens the first. Window setup matches
 * the call screen: drawn under a transparent status bar with dark icons.
 */
package com.briverel.kids_dr.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayoutMediator;
import com.briverel.kids_dr.R;
import com.briverel.kids_dr.databinding.ActivityVoiceManagerBinding;
import com.briverel.kids_dr.ui.base.BaseActivity;
import com.briverel.kids_dr.ui.fragment.CopyVoiceFragment;
import com.briverel.kids_dr.ui.fragment.MyVoiceFragment;

/**
 * @desc 音色管理
 */
public class VoiceManagerActivity extends BaseActivity {

    public ActivityVoiceManagerBinding binding;

    /**
     * The page count is this array's length, so adding a title adds a page, and createFragment
     * fills any position past 0 with CopyVoiceFragment.
     */
    private final String[] tabTitles = new String[]{"我的音色", "音色克隆"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();

        // 去除旧的透明标志
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // 让内容延伸到状态栏下方
        View decorView = window.getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(option);

        // 接下来添加新的标志以设置透明状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_voice_manager);

        // Replaces the flag set applied above, which is why it repeats the layout flags along with
        // the light-status-bar one.
        setStatusBarFontColor(Color.parseColor("#F5F5F5")); // 设置状态栏字体颜色

        initData();
        binding.ivBack.setOnClickListener(view -> finish());
    }

    private void initData() {

        binding.viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                if (position == 0) {
                    return new MyVoiceFragment();
                } else {
                    return new CopyVoiceFragment();
                }
            }

            @Override
            public int getItemCount() {
                return tabTitles.length;
            }
        });

        // Must follow setAdapter, since the mediator requires the pager to already have an adapter
        // when attached; each tab takes its title by position.
        new TabLayoutMediator(binding.tabLayout, binding.viewPager, (tab, position) -> tab.setText(tabTitles[position])).attach();

        // false jumps straight to the page with no smooth scroll; a missing "mode" extra reads as
        // 0.
        if (getIntent().getIntExtra("mode", 0) == 1) {
            binding.viewPager.setCurrentItem(1, false);
        } else {
            binding.viewPager.setCurrentItem(0, false);
        }
    }


    // 设置状态栏字体颜色
    private void setStatusBarFontColor(int statusBarColor) {
        View decorView = getWindow().getDecorView();
        if (isColorLight(statusBarColor)) {
            // 如果状态栏颜色是浅色，设置字体颜色为深色
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            // 如果状态栏颜色是深色，设置字体颜色为白色
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    // 判断颜色是否为浅色
    private boolean isColorLight(int color) {
        // Same test as the call screen: #F5F5F5 gives darkness ≈ 0.04 (< 0.5), so it is light and
        // the icons turn dark.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.5; // 如果暗度小于 0.5，则认为是浅色
    }


}
