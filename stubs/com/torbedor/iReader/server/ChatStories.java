// Local stand-in for the app's servers: the chat stories (stories told as chat messages, chapter by
// chapter) that ChatStoryHandlers answers from, with their likes and who read them, kept in memory
// and seeded from the small table below.
package com.torbedor.iReader.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ChatStories {

    public static class Story {
        public int id, bookId, readUv;
        public String name, author, authorUser, des, putAway;
        public final List<Chapter> chapters = new ArrayList<>();
        public final Set<String> voters = ConcurrentHashMap.newKeySet();
        public final Set<String> readers = ConcurrentHashMap.newKeySet();
    }

    public static class Chapter {
        public String name;
        /** Each message: {role, text, side}; side 0 narration, 1 another role, 2 the main role. */
        public final List<String[]> messages = new ArrayList<>();
    }

    /** id|name|author|author's user|related book|read uv|put away|description|chapters (title~role:side:text/...;...) */
    private static final String[] SEED = {
            "101|Messages from the Lighthouse|Mara Quill|u_mara|1|1200|2026-04-02|Ada texts her brother from the island where the lamp turns by itself.|"
                    + "The Key~:0:Friday, 23:10/Ada:2:I'm on the island. The ferry has gone./Tom:1:Already? Did you find the keeper's house?/Ada:2:The key is too large for every door here./Tom:1:Try the lighthouse.;"
                    + "Green Light~:0:Saturday, 02:41/Ada:2:Tom, the lamp just turned green./Tom:1:Lamps don't do that./Ada:2:A boat is turning towards the rocks. Nobody is on it./Tom:1:Ada, get inside.;"
                    + "The Log~Tom:1:Are you there?/Ada:2:I found the keeper's log. Every green night is written down./Ada:2:The last entry is tonight's date.",
            "102|Group Chat: Glassworks|Tomas Reyne|u_tomas|2|860|2026-05-20|Five former glassblowers, one group chat, and a bridge that keeps its secrets.|"
                    + "Low Water~Piet:1:Who else saw the news about the bridge?/Marta:1:The river is so low you can see the mud./Piet:1:And what was in it./Joris:2:Stop. Not in the chat.;"
                    + "The Swept Floor~Marta:1:Someone swept the blowing hall this morning./Joris:2:The furnaces have been cold for ten years./Marta:1:I know. That's why I'm asking.",
            "103|Orchard Notes|Lena Hart|u_lena|3|2300|2026-02-14|Nora and Sam, neighbours on two apple farms, and a summer of messages about a barn roof.|"
                    + "Blossom Week~:0:Blossom week/Nora:2:Is it always this loud with bees?/Sam:1:Only in blossom week. You'll get used to it./Nora:2:The barn roof leaks./Sam:1:In nine places. I can show you each one."
    };

    public final Map<Integer, Story> stories = new LinkedHashMap<>();

    public ChatStories() {
        for (String row : SEED) {
            String[] f = row.split("\\|", -1);
            Story s = new Story();
            s.id = Integer.parseInt(f[0]);
            s.name = f[1];
            s.author = f[2];
            s.authorUser = f[3];
            s.bookId = Integer.parseInt(f[4]);
            s.readUv = Integer.parseInt(f[5]);
            s.putAway = f[6];
            s.des = f[7];
            for (String ch : f[8].split(";")) {
                String[] parts = ch.split("~", 2);
                Chapter c = new Chapter();
                c.name = parts[0];
                for (String m : parts[1].split("/")) {
                    c.messages.add(m.split(":", 3));
                }
                s.chapters.add(c);
            }
            stories.put(s.id, s);
        }
    }

    public Story story(String id) {
        try {
            return stories.get(Integer.parseInt(id.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
