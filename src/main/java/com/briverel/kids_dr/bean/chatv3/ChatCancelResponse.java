/*
 * Reply to cancelling a chat: data carries the chat state, timing, usage, last error and any
 * pending tool calls, and detail carries the log id. Tool calls are reached through
 * required_action, then submit_tool_outputs, then tool_calls.
 */
package com.briverel.kids_dr.bean.chatv3;

import java.util.List;

public class ChatCancelResponse {
    public ChatCancelData data;
    public Detail detail;

    public static class ChatCancelData {
        public String bot_id;
        public String conversation_id;
        public long created_at;
        public long completed_at;
        /**
         * Typed Object, so it takes whatever JSON form arrives, including null.
         */
        public Object failed_at;
        public String id;
        public RequiredAction required_action;
        public Object meta_data;
        public String section_id;
        public String status;
        public Usage usage;
        public LastError last_error;
    }

    public static class RequiredAction {
        public String type;
        public SubmitToolOutputs submit_tool_outputs;
    }

    public static class SubmitToolOutputs {
        public List<ToolCall> tool_calls;
    }

    public static class ToolCall {
        public String id;
        public String type;
        public Function function;
    }

    public static class Function {
        public String name;
        /**
         * Kept as a raw string, so any structure inside it has to be parsed separately.
         */
        public String arguments;
    }

    public static class Usage {
        /**
         * Keys here are output_tokens and input_tokens, not the output_count and input_count used
         * by ChatEvent, so the two usage classes cannot read each other's JSON.
         */
        public int token_count;
        public int output_tokens;
        public int input_tokens;
    }

    public static class LastError {
        public String code;
        public String msg;
    }

    public static class Detail {
        public String logid;
    }
}
