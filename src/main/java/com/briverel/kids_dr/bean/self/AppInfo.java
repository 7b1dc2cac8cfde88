package com.briverel.kids_dr.bean.self;

/**
 * 功能描述：应用信息
 */
public class AppInfo {


    public String appName;
    /**
     * An int resource id, as the constructor doc says, not an image; nothing here checks it.
     */
    public int icon;

    /**
     * @param appName 应用名称
     * @param icon    应用图标id
     */
    public AppInfo(String appName, int icon) {
        this.appName = appName;
        this.icon = icon;
    }
}
