/*
 * Holds an agent's id, its current voice id and its list of voices. The outer class has getters
 * only. The nested Voices type has a setter for each of its nine fields but a getter only for id
 * and name, so code can build a Voices entry field by field yet read back just those two.
 */
package com.briverel.kids_dr.bean;

import java.util.List;

/**
 * The device's agent: its id, the id of its current voice and the voices it offers.
 */
public class AgentInfo {

    private String agent_id;
    private String voice_id;
    /**
     * getVoices returns this stored list itself, not a copy, so changes made through it show up
     * here; it is null when never set.
     */
    private List<Voices> voices;

    public String getAgent_id() {
        return agent_id;
    }

    public String getVoice_id() {
        return voice_id;
    }

    public List<Voices> getVoices() {
        return voices;
    }

    /**
     * Static, so callers create one with new AgentInfo.Voices(). Stored under VOICES as JSON.
     */
    public static class Voices {

        private String id;
        private String name;
        private String desc;
        private String sample_url;
        private String icon_url;
        private String language;
        /**
         * An int, so it reads 0 when unset while the String fields stay null.
         */
        private int available_training_times;
        private String create_time;
        private String update_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setSample_url(String sample_url) {
            this.sample_url = sample_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setAvailable_training_times(int available_training_times) {
            this.available_training_times = available_training_times;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

    }
}
