// Stand-in for the part of the vivo push SDK the project lacks: the bodies of subscribe and
// unsubscribe messages (topics with the app's key, package and versions), sent as JSON bytes.
package com.vivo.push.core.proto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class MqttPayload {
    public static class SubscribeTopic {
        final JSONObject json = new JSONObject();

        public static Builder newBuilder() { return new Builder(); }

        public static class Builder {
            private final SubscribeTopic topic = new SubscribeTopic();

            public Builder setTopicName(String v) { return put("topic", v); }
            public Builder setAppKey(String v) { return put("appKey", v); }
            public Builder setAppPkgname(String v) { return put("pkgName", v); }
            public Builder setAppVersion(String v) { return put("appVersion", v); }
            public Builder setSdkVersion(String v) { return put("sdkVersion", v); }

            private Builder put(String k, String v) {
                try { topic.json.put(k, v); } catch (JSONException ignored) { }
                return this;
            }

            public SubscribeTopic build() { return topic; }
        }
    }

    public static class UnSubscribeTopic {
        final JSONObject json = new JSONObject();

        public static Builder newBuilder() { return new Builder(); }

        public static class Builder {
            private final UnSubscribeTopic topic = new UnSubscribeTopic();

            public Builder setTopicName(String v) { return put("topic", v); }
            public Builder setAppKey(String v) { return put("appKey", v); }

            private Builder put(String k, String v) {
                try { topic.json.put(k, v); } catch (JSONException ignored) { }
                return this;
            }

            public UnSubscribeTopic build() { return topic; }
        }
    }

    public static class SubscribePayload {
        private final List<SubscribeTopic> topics = new ArrayList<>();

        public static Builder newBuilder() { return new Builder(); }

        public byte[] toByteArray() {
            JSONArray a = new JSONArray();
            for (SubscribeTopic t : topics) a.put(t.json);
            return a.toString().getBytes(StandardCharsets.UTF_8);
        }

        public static class Builder {
            private final SubscribePayload payload = new SubscribePayload();

            public Builder addTopics(SubscribeTopic t) { payload.topics.add(t); return this; }

            public SubscribePayload build() { return payload; }
        }
    }

    public static class UnSubscribePayload {
        private final List<UnSubscribeTopic> topics = new ArrayList<>();

        public static Builder newBuilder() { return new Builder(); }

        public byte[] toByteArray() {
            JSONArray a = new JSONArray();
            for (UnSubscribeTopic t : topics) a.put(t.json);
            return a.toString().getBytes(StandardCharsets.UTF_8);
        }

        public static class Builder {
            private final UnSubscribePayload payload = new UnSubscribePayload();

            public Builder addTopics(UnSubscribeTopic t) { payload.topics.add(t); return this; }

            public UnSubscribePayload build() { return payload; }
        }
    }
}
