/*
 * Holds one cloned voice as nine private fields that outside code can read through getters but
 * never change, since no setter exists.
 */
package com.briverel.kids_dr.bean.users;

/**
 * A voice cloned by the user. Same fields and types as AgentInfo.Voices, which it is copied into.
 */
public class VoiceResp {

    private String id;
    private String name;
    private String desc;
    private String sample_url;
    private String icon_url;
    private String language;
    /**
     * Unlike the String fields, this int defaults to 0 rather than null when unset.
     */
    private int available_training_times;
    private String create_time;
    private String update_time;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getSample_url() {
        return sample_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getLanguage() {
        return language;
    }

    public int getAvailable_training_times() {
        return available_training_times;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

}
