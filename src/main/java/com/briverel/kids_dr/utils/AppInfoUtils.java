/*
 * Holds a fixed table from package name to an AppInfo of display name and icon, filled once by a
 * static initializer when the class first loads. getAppName looks a package up in that table, and
 * callers get null for any package not listed.
 */
package com.briverel.kids_dr.utils;

import com.briverel.kids_dr.R;
import com.briverel.kids_dr.bean.self.AppInfo;

import java.util.HashMap;

public class AppInfoUtils {

    /**
     * Public and static, so the table is shared by every caller in the process. A put with a key
     * already present replaces the earlier entry rather than adding a second one.
     */
    public static HashMap<String, AppInfo> map = new HashMap<>();

    static{
        //所有包名和对象名Map映射

        map.put("com.briverel.kids_dr", new AppInfo("孩博士", R.drawable.ic_launcher));
        map.put("com.briverel.story_mom", new AppInfo("故事妈妈", R.drawable.ic_launcher));
        map.put("com.briverel.science_mom", new AppInfo("科学妈妈", R.drawable.ic_launcher));
        map.put("com.briverel.int_mom", new AppInfo("益智妈妈", R.drawable.ic_launcher));
        map.put("com.briverel.code_mom", new AppInfo("编程妈妈", R.drawable.ic_launcher));
        map.put("com.briverel.psy_mom", new AppInfo("心理妈妈", R.drawable.ic_launcher));
        map.put("com.briverel.chinese_mom", new AppInfo("语文妈妈", R.drawable.ic_launcher));
        map.put("com.briverel.math_mom", new AppInfo("数学妈妈", R.drawable.ic_launcher));
        map.put("com.briverel.eng_mom", new AppInfo("英语妈妈", R.drawable.ic_launcher));
        map.put("com.briverel.safe_mom", new AppInfo("安全妈妈", R.drawable.ic_launcher));

        // Every entry in both groups uses the same R.drawable.ic_launcher icon; only the display
        // name differs between packages.
        map.put("com.briverel.edward", new AppInfo("Edward", R.drawable.ic_launcher));
        map.put("com.briverel.entran", new AppInfo("En翻译官", R.drawable.ic_launcher));
        map.put("com.briverel.pinkpig", new AppInfo("小粉猪", R.drawable.ic_launcher));
        map.put("com.briverel.helen", new AppInfo("Helen", R.drawable.ic_launcher));
        map.put("com.briverel.spanish", new AppInfo("西语老师", R.drawable.ic_launcher));
        map.put("com.briverel.wukong", new AppInfo("孙悟空", R.drawable.ic_launcher));
        map.put("com.briverel.cantonese", new AppInfo("粤语老师", R.drawable.ic_launcher));
        map.put("com.briverel.lucas", new AppInfo("Lucas", R.drawable.ic_launcher));
        map.put("com.briverel.paladin", new AppInfo("圣骑士", R.drawable.ic_launcher));
        map.put("com.briverel.japanese", new AppInfo("日语老师", R.drawable.ic_launcher));
        map.put("com.briverel.zhuge", new AppInfo("诸葛亮", R.drawable.ic_launcher));
        map.put("com.briverel.david", new AppInfo("David", R.drawable.ic_launcher));
        map.put("com.briverel.felix", new AppInfo("Felix", R.drawable.ic_launcher));
        map.put("com.briverel.jake", new AppInfo("Jake", R.drawable.ic_launcher));
        map.put("com.briverel.james", new AppInfo("James", R.drawable.ic_launcher));
        map.put("com.briverel.leo", new AppInfo("Leo", R.drawable.ic_launcher));
        map.put("com.briverel.linda", new AppInfo("Linda", R.drawable.ic_launcher));
        map.put("com.briverel.lisa", new AppInfo("Lisa", R.drawable.ic_launcher));
        map.put("com.briverel.lucy", new AppInfo("Lucy", R.drawable.ic_launcher));
        map.put("com.briverel.mark", new AppInfo("Mark", R.drawable.ic_launcher));
        map.put("com.briverel.mary", new AppInfo("Mary", R.drawable.ic_launcher));
        map.put("com.briverel.nancy", new AppInfo("Nancy", R.drawable.ic_launcher));
        map.put("com.briverel.steven", new AppInfo("Steven", R.drawable.ic_launcher));


    }

    /**
     * Plain lookup on the shared map: returns the matching AppInfo, or null when the package was
     * never registered, including a null argument.
     */
    public static AppInfo getAppName(String packageName) {
        return map.get(packageName);
    }


}
