/*
 * Builds the turn-detection JSON object with its type set to server-side voice detection.
 */
package com.briverel.kids_dr.bean.chatv1;

import org.json.JSONException;
import org.json.JSONObject;

public class TurnDetectionBuilder {

    public String type = "server_vad";

    /**
     * Writes its own literal, so editing the type field does not change this result.
     */
    public static JSONObject buildTurnDetection() {
        JSONObject turnDetection = new JSONObject();
        try {
            turnDetection.put("type", "server_vad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return turnDetection;
    }
}
