// Stand-in for the chat platform's WebSockets (ws.coze.cn): v1/chat (realtime voice chat with a
// server VAD), v1/audio/speech (text to speech) and v1/audio/transcriptions (speech to text). Speech
// comes out as PCM tones; transcripts tell how much loud audio was heard. Audio is 24000 Hz 16-bit
// mono PCM, base64 in the events.
package stubs;

import static stubs.StubServer.map;
import static stubs.StubServer.obj;
import static stubs.StubServer.str;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.*;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

class CozeSockets {
    static final int RATE = 24000, FRAME_BYTES = 960, LOUD_RMS = 800, QUIET_MS = 500;

    abstract static class Sock extends WebSocketListener {
        final StubServer srv;
        private final String created;
        private WebSocket ws;

        Sock(StubServer srv, String created) {
            this.srv = srv;
            this.created = created;
        }

        @Override
        public void onOpen(WebSocket ws, Response response) {
            this.ws = ws;
            send(created, null);
        }

        @Override
        public synchronized void onMessage(WebSocket ws, String text) {
            try {
                JsonObject e = JsonParser.parseString(text).getAsJsonObject();
                if (!on(str(e, "event_type"), obj(e, "data"))) send("error", map("code", 4000, "msg", "unsupported event: " + str(e, "event_type")));
            } catch (RuntimeException ex) {
                send("error", map("code", 4000, "msg", "invalid event: " + ex.getMessage()));
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(code, null); // completes the closing handshake
        }

        /** Handles one event from the app; false if this socket does not take it. */
        abstract boolean on(String type, JsonObject data);

        void send(String type, Object data) {
            ws.send(srv.gson.toJson(map("id", srv.id(), "event_type", type, "data", data == null ? map() : data,
                    "detail", map("logid", srv.id()))));
        }
    }

    /** Milliseconds per 20 ms frame of the base64 PCM, negative where the frame is quiet. */
    static List<Double> frames(String base64) {
        byte[] b = Base64.getDecoder().decode(base64);
        List<Double> l = new ArrayList<>();
        for (int i = 0; i < b.length; i += FRAME_BYTES) {
            double sum = 0;
            int to = Math.min(b.length, i + FRAME_BYTES);
            for (int j = i; j + 1 < to; j += 2) {
                short s = (short) ((b[j] & 0xff) | (b[j + 1] << 8));
                sum += s * s;
            }
            l.add((Math.sqrt(sum / Math.max(1, (to - i) / 2)) > LOUD_RMS ? 1 : -1) * (to - i) / 48.0);
        }
        return l;
    }

    static String heard(double ms) {
        return String.format(Locale.ROOT, "I heard %.1f seconds of speech", ms / 1000);
    }

    /** A sine tone in 200 ms base64 chunks; its pitch follows the voice id. */
    static List<String> tone(int ms, String voice) {
        double hz = 220 + Math.floorMod(String.valueOf(voice).hashCode(), 220);
        byte[] b = new byte[RATE * ms / 1000 * 2];
        for (int i = 0; i < b.length / 2; i++) {
            short s = (short) (6000 * Math.sin(2 * Math.PI * hz * i / RATE));
            b[2 * i] = (byte) s;
            b[2 * i + 1] = (byte) (s >> 8);
        }
        List<String> chunks = new ArrayList<>();
        for (int i = 0; i < b.length; i += RATE * 2 / 5) {
            chunks.add(Base64.getEncoder().encodeToString(Arrays.copyOfRange(b, i, Math.min(b.length, i + RATE * 2 / 5))));
        }
        return chunks;
    }

    /** v1/chat: server VAD on the appended audio; after ~500 ms of quiet the utterance is answered with audio. */
    static class Chat extends Sock {
        private String conv, voice;
        private boolean speaking, answering;
        private double speechMs, quietMs;
        private int turn;

        Chat(StubServer srv) {
            super(srv, "chat.created");
        }

        @Override
        public void onOpen(WebSocket ws, Response response) {
            srv.chats.add(ws);
            super.onOpen(ws, response);
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            srv.chats.remove(ws);
            ws.close(code, null);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            srv.chats.remove(ws);
        }

        @Override
        boolean on(String type, JsonObject d) {
            switch (type) {
                case "chat.update":
                    conv = obj(d, "chat_config").has("conversation_id") ? str(obj(d, "chat_config"), "conversation_id") : conv;
                    voice = obj(d, "output_audio").has("voice_id") ? str(obj(d, "output_audio"), "voice_id") : voice;
                    send("chat.updated", d);
                    return true;
                case "input_audio_buffer.append":
                    for (double ms : frames(str(d, "delta"))) {
                        if (ms > 0) {
                            if (!speaking) send("input_audio_buffer.speech_started", null);
                            speaking = true;
                            quietMs = 0;
                            speechMs += ms;
                        } else if (speaking && (quietMs -= ms) >= QUIET_MS) {
                            speaking = false;
                            send("input_audio_buffer.speech_stopped", null);
                            answer();
                        }
                    }
                    return true;
                case "input_audio_buffer.complete":
                    send("input_audio_buffer.completed", null);
                    speaking = false;
                    if (speechMs > 0) answer();
                    return true;
                case "input_audio_buffer.clear":
                    speaking = false;
                    speechMs = quietMs = 0;
                    send("input_audio_buffer.cleared", null);
                    return true;
                case "conversation.chat.cancel":
                    if (answering) {
                        answering = false;
                        turn++;
                        send("conversation.chat.canceled", null);
                    }
                    return true;
                default:
                    return false;
            }
        }

        /** Answers what was heard; the audio follows in 200 ms chunks every 100 ms unless cancelled. */
        private void answer() {
            // The platform transcribes the words spoken. Here the question is only a count of the
            // loud seconds heard, and the reply quotes it.
            String q = heard(speechMs), a = StubServer.answer(q), chatId = srv.id();
            speechMs = quietMs = 0;
            int mine = ++turn;
            answering = true;
            Map<String, Object> msg = srv.turn(conv, chatId, q, a, true);
            Map<String, Object> chat = map("id", chatId, "conversation_id", conv, "bot_id", StubServer.BOT_ID, "status", "created");
            send("conversation.chat.created", chat);
            send("conversation.audio_transcript.completed", map("content", q));
            send("conversation.message.delta", msg);
            // The reply is a tone, not speech of the answer: 800 ms plus 20 ms per answer
            // character, capped at 4 s. For example, 100 characters give 2800 ms, sent as fourteen
            // 200 ms chunks.
            List<String> audio = tone(Math.min(4000, 800 + 20 * a.length()), voice);
            for (int i = 0; i <= audio.size(); i++) {
                int k = i;
                srv.timer.schedule(() -> {
                    synchronized (this) {
                        if (turn != mine) return;
                        if (k < audio.size()) {
                            Map<String, Object> delta = new LinkedHashMap<>(msg);
                            delta.putAll(map("content", audio.get(k), "content_type", "audio"));
                            send("conversation.audio.delta", delta);
                            return;
                        }
                        answering = false;
                        send("conversation.message.completed", msg);
                        send("conversation.audio.completed", map("id", msg.get("id"), "conversation_id", conv, "chat_id", chatId));
                        chat.put("status", "completed");
                        send("conversation.chat.completed", chat);
                    }
                }, 100L * (i + 1), TimeUnit.MILLISECONDS);
            }
        }
    }

    /** v1/audio/speech: the text appended is spoken as a tone whose length follows the text. */
    static class Speech extends Sock {
        private String voice;
        private final StringBuilder text = new StringBuilder();

        Speech(StubServer srv) {
            super(srv, "speech.created");
        }

        @Override
        boolean on(String type, JsonObject d) {
            if (type.equals("speech.update")) {
                voice = obj(d, "output_audio").has("voice_id") ? str(obj(d, "output_audio"), "voice_id") : voice;
                send("speech.updated", d);
            } else if (type.equals("input_text_buffer.append")) {
                text.append(str(d, "delta"));
            } else if (type.equals("input_text_buffer.complete")) {
                send("input_text_buffer.completed", null);
                // A tone stands in for the spoken text: 300 ms plus 60 ms per character, capped at
                // 10 s. For example, 20 characters give 1500 ms, sent as eight chunks with the
                // last one 100 ms.
                for (String chunk : tone(Math.min(10000, 300 + 60 * text.length()), voice)) send("speech.audio.update", map("delta", chunk));
                send("speech.audio.completed", null);
                text.setLength(0);
            } else {
                return false;
            }
            return true;
        }
    }

    /** v1/audio/transcriptions: the transcript tells how much loud audio was heard (empty for silence). */
    static class Transcriptions extends Sock {
        private double heardMs;

        Transcriptions(StubServer srv) {
            super(srv, "transcriptions.created");
        }

        @Override
        boolean on(String type, JsonObject d) {
            if (type.equals("transcriptions.update")) {
                send("transcriptions.updated", d);
            } else if (type.equals("input_audio_buffer.append")) {
                for (double ms : frames(str(d, "delta"))) heardMs += Math.max(0, ms);
            } else if (type.equals("input_audio_buffer.complete")) {
                send("input_audio_buffer.completed", null);
                send("transcriptions.message.update", map("content", heardMs > 0 ? heard(heardMs) : ""));
                send("transcriptions.message.completed", null);
                heardMs = 0;
            } else if (type.equals("input_audio_buffer.clear")) {
                heardMs = 0;
                send("input_audio_buffer.cleared", null);
            } else {
                return false;
            }
            return true;
        }
    }
}
