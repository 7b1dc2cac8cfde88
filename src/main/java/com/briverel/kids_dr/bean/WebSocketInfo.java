/*
 * Describes a websocket session setup as a tree of plain holders. WebSocketInfo carries a token
 * quota, a platform type and a Coze_websocket. Coze_websocket holds the endpoint domain, an access
 * token with its expiry, bot, voice, user and conversation ids, and a Config that groups chat,
 * speech recognition and audio output settings. Every level is only fields with getters and
 * setters, and the snake_case field names match the keys they hold.
 */
package com.briverel.kids_dr.bean;

public class WebSocketInfo {
    /**
     * token_quota is stored as received and nothing here decrements or enforces it; int fields
     * read 0 and object fields null until set.
     */
    private int token_quota;
    /**
     * platform_type is a raw int, and this class defines no named values for it.
     */
    private int platform_type;
    private Coze_websocket coze_websocket;

    public int getPlatform_type() {
        return platform_type;
    }

    public void setPlatform_type(int platform_type) {
        this.platform_type = platform_type;
    }

    public int getToken_quota() {
        return token_quota;
    }

    public void setToken_quota(int token_quota) {
        this.token_quota = token_quota;
    }

    public Coze_websocket getCoze_websocket() {
        return coze_websocket;
    }

    public void setCoze_websocket(Coze_websocket coze_websocket) {
        this.coze_websocket = coze_websocket;
    }

    /**
     * Non-static inner class, as are all classes nested below it, so creating one directly needs
     * an enclosing instance, for example info.new Coze_websocket().
     */
    public class Coze_websocket {
        private String api_domain;

        /**
         * expires_in is stored as given with no unit or clock attached; nothing in this class
         * compares it with the current time.
         */
        private int expires_in;
        private String access_token;
        private String bot_id;
        /**
         * voice_id, user_id and conv_id each have a counterpart inside Config
         * (Output_audio.voice_id, Chat_config.user_id and Chat_config.conversation_id); this class
         * does not keep the two copies equal.
         */
        private String voice_id;
        private String voice_lang;
        private String user_id;
        private String conv_id;
        /**
         * Config is the nested block of per-chat settings and stays null unless set.
         */
        private Config config;

        public String getApi_domain() {
            return api_domain;
        }

        public void setApi_domain(String api_domain) {
            this.api_domain = api_domain;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public int getExpires_in() {
            return expires_in;
        }

        public void setExpires_in(int expires_in) {
            this.expires_in = expires_in;
        }

        public String getBot_id() {
            return bot_id;
        }

        public void setBot_id(String bot_id) {
            this.bot_id = bot_id;
        }

        public String getVoice_id() {
            return voice_id;
        }

        public void setVoice_id(String voice_id) {
            this.voice_id = voice_id;
        }

        public String getVoice_lang() {
            return voice_lang;
        }

        public void setVoice_lang(String voice_lang) {
            this.voice_lang = voice_lang;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getConv_id() {
            return conv_id;
        }

        public void setConv_id(String conv_id) {
            this.conv_id = conv_id;
        }

        public Config getConfig() {
            return config;
        }

        public void setConfig(Config config) {
            this.config = config;
        }

        public class Config {
            /**
             * Each of the three sections may be null independently, so reads through chained
             * getters need null checks at every step.
             */
            private Chat_config chat_config;
            private Asr_config asr_config;
            private Output_audio output_audio;

            public Chat_config getChat_config() {
                return chat_config;
            }

            public void setChat_config(Chat_config chat_config) {
                this.chat_config = chat_config;
            }

            public Asr_config getAsr_config() {
                return asr_config;
            }

            public void setAsr_config(Asr_config asr_config) {
                this.asr_config = asr_config;
            }

            public Output_audio getOutput_audio() {
                return output_audio;
            }

            public void setOutput_audio(Output_audio output_audio) {
                this.output_audio = output_audio;
            }

            public class Chat_config {
                /**
                 * Primitive boolean, so an unset value reads as false.
                 */
                private boolean auto_save_history;
                private String conversation_id;
                private String user_id;
                /**
                 * Parameters groups client_id and client_ip as free strings; neither is parsed or
                 * checked for format.
                 */
                private Parameters parameters;

                public boolean isAuto_save_history() {
                    return auto_save_history;
                }

                public void setAuto_save_history(boolean auto_save_history) {
                    this.auto_save_history = auto_save_history;
                }

                public String getConversation_id() {
                    return conversation_id;
                }

                public void setConversation_id(String conversation_id) {
                    this.conversation_id = conversation_id;
                }

                public String getUser_id() {
                    return user_id;
                }

                public void setUser_id(String user_id) {
                    this.user_id = user_id;
                }

                public Parameters getParameters() {
                    return parameters;
                }

                public void setParameters(Parameters parameters) {
                    this.parameters = parameters;
                }

                public class Parameters {
                    private String client_id;
                    private String client_ip;
                    public void setClient_id(String client_id){ this.client_id = client_id;}
                    public String getClient_id(){ return client_id;}
                    public void setClient_ip(String client_ip){ this.client_ip = client_ip;}
                    public String getClient_ip(){ return client_ip;}
                }
            }

            /**
             * Carries the recognition language as a plain string, with no check against any list
             * of languages.
             */
            public class Asr_config {
                private String user_language;
                public void setUser_language(String user_language){ this.user_language = user_language;}
                public String getUser_language(){ return user_language;}
            }

            /**
             * Separate from Coze_websocket.voice_id; setting one leaves the other unchanged.
             */
            public class Output_audio {
                private String voice_id;
                public void setVoice_id(String voice_id){ this.voice_id = voice_id;}
                public String getVoice_id(){ return voice_id;}
            }
        }
    }
}
