/*
 * Holds a list of FeatureScore entries, each pairing a feature's id, name and description with a
 * double score, all reached through plain getters and setters.
 */
package com.briverel.kids_dr.bean;

import java.util.List;

public class FeatureScoreListResponse {
    private List<FeatureScore> feature_score_list; // 特征分数列表

    // Getter 方法
    public List<FeatureScore> getFeature_score_list() {
        // Returns the stored list itself, so it is null until set and edits to the returned list
        // change this response.
        return feature_score_list;
    }

    // Setter 方法
    public void setFeature_score_list(List<FeatureScore> feature_score_list) {
        this.feature_score_list = feature_score_list;
    }

    // 特征分数子类
    public static class FeatureScore {
        private String feature_desc;  // 特征描述
        private String feature_id;    // 特征 ID
        private String feature_name;  // 特征名称
        private double score;         // 特征分数

        // Getter / Setter 方法
        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public String getFeature_name() {
            return feature_name;
        }

        public void setFeature_name(String feature_name) {
            this.feature_name = feature_name;
        }

        public String getFeature_desc() {
            return feature_desc;
        }

        public void setFeature_desc(String feature_desc) {
            this.feature_desc = feature_desc;
        }

        public String getFeature_id() {
            return feature_id;
        }

        public void setFeature_id(String feature_id) {
            this.feature_id = feature_id;
        }

        /**
         * The explicit no-argument constructor lets an entry be created empty and filled through
         * the setters; until then score reads 0.0 and the strings read null.
         */
        public FeatureScore() {
        }

    }
}
