/*
 * Carries an agent id and a voice id, which Gson reads and writes under the keys agent_id and
 * voice_id.
 */
package com.briverel.kids_dr.bean;

import com.google.gson.annotations.SerializedName;

public class AgentUpdateRequest {
    @SerializedName("agent_id")
    public String agentId;
    @SerializedName("voice_id")
    public String voiceId;

    public AgentUpdateRequest(String agentId, String voiceId) {
        this.agentId = agentId;
        this.voiceId = voiceId;
    }
}
