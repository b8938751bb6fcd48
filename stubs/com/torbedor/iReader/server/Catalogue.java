// Local stand-in for the app's servers: the catalogue and store that LocalServer answers from (books
// and their chapters, store channels and sections, categories, subjects, comments, users, orders, wait-to-read records),
// kept in memory and seeded from the small table below.
package com.torbedor.iReader.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

public class Catalogue {

    public static class Book {
        public int id, price, popular, categoryId;
        public String name, author, category, audience, tags, description, putAway;
        public double score;
        public boolean free, complete;
        public final List<Chapter> chapters = new ArrayList<>();

        public int wordCount() {
            int n = 0;
            for (Chapter c : chapters) {
                n += c.text.length();
            }
            return n;
        }
    }

    public static class Chapter {
        public int id;
        public String name, text;
    }

    public static class Section {
        public String id, channel, name;
        Predicate<Book> filter;
        Comparator<Book> order;
    }

    public static class Comment {
        public String id, topic, user, nick, content, createTime;
        public int vote, agree;
    }

    public static class User {
        public String name, nick, phone, token;
        /** The session of the last sign-in, the account's own key (SignInHandlers) and its devices. */
        public String session, key;
        public final Set<String> devices = ConcurrentHashMap.newKeySet();
        /** The balance: coins bought, vouchers the daily sign-in's gifts add to. */
        public volatile int coins, vouchers;
        /** Whether the user ever bought coins; when the VIP time bought ends (ms, 0: never subscribed). */
        public volatile boolean recharged;
        public volatile long vipUntil;
        /** The coin packs bought, oldest first: {time (yyyy-MM-dd HH:mm:ss), coins with the bonus}. */
        public final List<String[]> recharges = new CopyOnWriteArrayList<>();
        /** When the user last got each bought book (by id) again from the purchase records (yyyy-MM-dd HH:mm:ss). */
        public final Map<Integer, String> downTimes = new ConcurrentHashMap<>();
    }

    /** A downloadable resource of the font and skin screens: its type (as SourceFetcher asks it), names and file (null: not served). */
    public static class Source {
        public int type;
        public String showName, fileName;
        public byte[] bytes;

        public Source(int type, String showName, String fileName, byte[] bytes) {
            this.type = type;
            this.showName = showName;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    public static class Order {
        public String id, user;
        public int bookId, chapterId, price;
    }

    /** A wait-to-read record: a user's chapter that unlocks after a wait; when it was made, unlocks and expires (ms). */
    public static class Delay {
        public final int bookId, chapterId;
        public final long created = System.currentTimeMillis(), unlockTime, expireTime;

        public Delay(int bookId, int chapterId, long unlockTime, long expireTime) {
            this.bookId = bookId;
            this.chapterId = chapterId;
            this.unlockTime = unlockTime;
            this.expireTime = expireTime;
        }
    }

    /** id|name|author|category|audience|free or price a chapter|score|popular|put away|complete|tags|description|chapters (title~text;...) */
    private static final String[] SEED = {
            "1|The Lantern Keeper|Mara Quill|Fantasy|female|0|9.2|5400|2026-03-02|1|fantasy,lighthouse,magic|On a storm-bound island a girl inherits a lighthouse whose lamp shows the way to places on no map.|"
                    + "The Last Ferry~The last ferry of autumn left Ada on the quay with a trunk, a letter and a key too large for any door.;"
                    + "The Lamp Room~The lamp room smelled of oil and salt, and the great lens turned by itself although no one wound the clock.;"
                    + "A Light for the Drowned~On the third night the lamp shone green, and a boat with no crew turned towards the rocks.",
            "2|River of Glass|Tomas Reyne|Mystery|male|5|8.7|7300|2026-05-18|0|mystery,detective,city|A retired river pilot is drawn back to the city he left when a body surfaces beneath the glassworks bridge.|"
                    + "Low Water~The river was lower than Piet had ever seen it, and the mud gave up bottles, a bicycle and a hand.;"
                    + "The Glassworks~The furnaces had been cold for ten years, yet someone had swept the floor of the blowing hall that morning.;"
                    + "What the Current Carried~The pilot's logbook listed every barge that had passed the bridge, and one of them did not exist.",
            "3|Orchard Summers|Lena Hart|Romance|female|0|8.9|6100|2026-01-11|1|romance,countryside,family|Three summers on her grandmother's apple farm change what a young architect wants to build.|"
                    + "Blossom Week~Nora arrived in blossom week, when the whole valley smelled of honey and the bees were too busy to mind her.;"
                    + "The Cider Barn~The barn roof leaked in nine places, and Sam from the next farm knew every one of them by name.;"
                    + "Harvest Moon~By the harvest moon the plans on her desk no longer showed a glass tower but a long low house among trees.",
            "4|Iron Meridian|Kemi Adebayo|Science fiction|male|8|9.0|8800|2026-06-30|0|sci-fi,space,engineering|An engineer on a failing orbital ring has forty days to find out who is stealing its momentum.|"
                    + "Spin Down~The ring lost a metre a second of spin every day, and the station chief called it a rounding error.;"
                    + "Counterweight~Deep in the counterweight tunnels Ife found fresh welds on a hatch that the plans said was never built.;"
                    + "Meridian~At the meridian docks a ship with its transponder dark was taking on something heavier than cargo.",
            "5|The Quiet Ledger|Ruth Ames|History|male|0|8.4|3200|2025-11-04|1|history,trade,merchants|The account books of a small port merchant tell the story of a century of trade, war and weather.|"
                    + "Opening Balance~The first entry, in brown ink, records six barrels of herring and a debt that would take forty years to clear.;"
                    + "The Blockade Years~In the blockade years the ledger grows thin, and its margins fill with prices of bread instead of cloth.;"
                    + "Closing the Books~The last hand in the ledger is a child's, copying sums beneath her father's careful columns.",
            "6|Wind over Salt|Ivo Brandt|Adventure|male|6|8.6|4700|2026-04-21|0|adventure,desert,travel|Two surveyors cross a salt desert to map a road that the old caravans swore could not be built.|"
                    + "The White Plain~From the last well the salt ran to the horizon, flat as a table and bright enough to blind a careless man.;"
                    + "Mirage Camp~On the fourth day they found a camp that matched their own in every detail, down to the dent in the kettle.;"
                    + "The Far Cairn~The cairn at the end of the map was older than any caravan, and someone had left fresh water beside it.",
    };

    public final Map<Integer, Book> books = new LinkedHashMap<>();
    public final List<String> categories = new ArrayList<>();
    public final List<Section> sections = new ArrayList<>();
    /** channel id, name */
    public final Map<String, String> channels = new LinkedHashMap<>();
    /** subject id, {title, labels, content, book ids} */
    public final Map<String, String[]> subjects = new LinkedHashMap<>();
    public final List<Comment> comments = new CopyOnWriteArrayList<>();
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** The user each device (its p1) last signed in as. */
    public final Map<String, User> devices = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** The purchase tokens credited (AccountHandlers.paid): each credits once. */
    public final Set<String> credited = ConcurrentHashMap.newKeySet();
    /** The days (yyyy-mm-dd) each user signed in on; the books asked for ({phone, message}). */
    public final Map<String, Set<String>> signDays = new ConcurrentHashMap<>();
    /** The signed days on which each user drew the day's card. */
    public final Map<String, Set<String>> giftDays = new ConcurrentHashMap<>();
    public final List<String[]> bookRequests = new CopyOnWriteArrayList<>();
    /** The reader's error reports ({user, book id, chapter, types, text}); the online books each user has the update notice on for. */
    public final List<String[]> errorReports = new CopyOnWriteArrayList<>();
    public final Map<String, Set<String>> updateNotices = new ConcurrentHashMap<>();
    /** Each user's wait-to-read records. */
    public final Map<String, List<Delay>> delays = new ConcurrentHashMap<>();
    /** The comic: a store book of type 2 (search finds it, its detail reads it in the comic reader); each chapter's text is its page count. */
    public final Book comic = new Book();
    /** The audio book (album) the player plays (not in the store's lists); each chapter's text is its length in seconds. */
    public final Book audio = new Book();
    /** The newest app build the update service offers (as the manifest gives it: code, name) and what it changes. */
    public volatile int appVersion = 1;
    public volatile String appVersionName = "1.0";
    public final List<String> appChanges = new CopyOnWriteArrayList<>(List.of("Faster page turning", "Fixes for the book shelf"));
    /** That build's package, served at the download address the update checks give (none: not served). */
    public volatile byte[] appPackage;
    /** The fonts and skins offered for download (SourceHandlers). */
    public final List<Source> sources = new CopyOnWriteArrayList<>();
    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();
    private final Map<String, String> keys = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    public Catalogue() {
        for (String line : SEED) {
            String[] f = line.split("\\|");
            Book b = new Book();
            b.id = Integer.parseInt(f[0]);
            b.name = f[1];
            b.author = f[2];
            b.category = f[3];
            b.audience = f[4];
            b.price = Integer.parseInt(f[5]);
            b.free = b.price == 0;
            b.score = Double.parseDouble(f[6]);
            b.popular = Integer.parseInt(f[7]);
            b.putAway = f[8];
            b.complete = "1".equals(f[9]);
            b.tags = f[10];
            b.description = f[11];
            String[] chapters = f[12].split(";");
            for (int i = 0; i < chapters.length; i++) {
                String[] c = chapters[i].split("~");
                Chapter ch = new Chapter();
                ch.id = i + 1;
                ch.name = c[0];
                ch.text = c[1];
                b.chapters.add(ch);
            }
            if (!categories.contains(b.category)) {
                categories.add(b.category);
            }
            b.categoryId = 101 + categories.indexOf(b.category);
            books.put(b.id, b);
        }
        comic.id = 7001;
        comic.name = "Harbour Lights";
        comic.author = "Ann Reed";
        comic.category = "Comics";
        comic.tags = "comic,harbour,fog";
        comic.description = "A harbour town's night watch, in pictures: ships, fog and the lights that bring them in.";
        comic.putAway = "2026-02-14";
        comic.free = true;
        comic.score = 8.8;
        comic.popular = 2900;
        String[] parts = {"The Quay", "Fog Bell", "Low Tide"};
        for (int i = 0; i < parts.length; i++) {
            Chapter ch = new Chapter();
            ch.id = i + 1;
            ch.name = parts[i];
            ch.text = String.valueOf(3 + i);
            comic.chapters.add(ch);
        }
        audio.id = 8001;
        audio.name = "Tide Tables";
        audio.author = "Jon Marsh";
        audio.putAway = "2026-02-14";
        audio.free = true;
        String[] tracks = {"High Water", "Slack Tide", "The Ebb"};
        for (int i = 0; i < tracks.length; i++) {
            Chapter ch = new Chapter();
            ch.id = i + 1;
            ch.name = tracks[i];
            ch.text = String.valueOf(30 + 10 * i);
            audio.chapters.add(ch);
        }
        // The font the font screen's tab (type 7) offers: the project's own font file (001_com's asset), read from the project folder.
        try {
            sources.add(new Source(7, "Cherry DIN", "CherryDin", java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("001_com/src/main/assets/CherryDin.OTF"))));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        channels.put("featured", "Featured");
        channels.put("free", "Free");
        channels.put("new", "New");
        section("featured_popular", "featured", "Most read", b -> true, Comparator.comparingInt((Book b) -> -b.popular));
        section("featured_rated", "featured", "Top rated", b -> true, Comparator.comparingDouble((Book b) -> -b.score));
        section("free_all", "free", "Free to read", b -> b.free, Comparator.comparingInt((Book b) -> -b.popular));
        section("new_releases", "new", "New releases", b -> true, Comparator.comparing((Book b) -> b.putAway).reversed());
        section("new_complete", "new", "Completed", b -> b.complete, Comparator.comparing((Book b) -> b.putAway).reversed());
        subjects.put("1", new String[]{"Stories of the sea", "sea,islands", "Lighthouses, ports and the people who keep them.", "1,5"});
        subjects.put("2", new String[]{"Page-turners", "mystery,sci-fi", "Books that are hard to put down.", "2,4,6"});
        addComment("1", "reader01", "Reader One", "The lighthouse chapters are wonderful.", 5);
        addComment("2", "reader02", "Reader Two", "A slow start, then I could not stop.", 4);
        // The skin (type 2): the resource package build/prepare.py compiles from server/skin/res, beside this class.
        try (java.io.InputStream skin = Catalogue.class.getResourceAsStream("skin.apk")) {
            sources.add(new Source(2, "Deep Sea", "deep_sea.skin", skin.readAllBytes()));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private void section(String id, String channel, String name, Predicate<Book> filter, Comparator<Book> order) {
        Section s = new Section();
        s.id = id;
        s.channel = channel;
        s.name = name;
        s.filter = filter;
        s.order = order;
        sections.add(s);
    }

    public List<Book> sectionBooks(Section s) {
        List<Book> out = new ArrayList<>();
        for (Book b : books.values()) {
            if (s.filter.test(b)) {
                out.add(b);
            }
        }
        out.sort(s.order);
        return out;
    }

    public Section section(String id) {
        for (Section s : sections) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    public Book book(String id) {
        try {
            int n = Integer.parseInt(id.trim());
            return n == comic.id ? comic : books.get(n);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Chapter chapter(Book b, String id) {
        for (Chapter c : b.chapters) {
            if (String.valueOf(c.id).equals(id == null ? "" : id.trim())) {
                return c;
            }
        }
        return null;
    }

    /** Books and the comic whose name, author, category or tags hold every word of the keyword (any case). */
    public List<Book> search(String keyword) {
        List<Book> out = new ArrayList<>();
        String[] words = keyword == null ? new String[0] : keyword.toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<Book> stock = new ArrayList<>(books.values());
        stock.add(comic);
        for (Book b : stock) {
            String hay = (b.name + " " + b.author + " " + b.category + " " + b.tags).toLowerCase(Locale.ROOT);
            boolean all = words.length > 0 && !words[0].isEmpty();
            for (String w : words) {
                all &= hay.contains(w);
            }
            if (all) {
                out.add(b);
            }
        }
        out.sort(Comparator.comparingInt((Book b) -> -b.popular));
        return out;
    }

    /** Tags and names that start with or hold the word, for search suggestions. */
    public List<String> suggest(String word) {
        Set<String> out = new LinkedHashSet<>();
        String w = word == null ? "" : word.toLowerCase(Locale.ROOT).trim();
        if (w.isEmpty()) {
            return new ArrayList<>(out);
        }
        for (Book b : books.values()) {
            if (b.name.toLowerCase(Locale.ROOT).contains(w)) {
                out.add(b.name);
            }
            if (b.author.toLowerCase(Locale.ROOT).contains(w)) {
                out.add(b.author);
            }
            for (String t : b.tags.split(",")) {
                if (t.startsWith(w)) {
                    out.add(t);
                }
            }
        }
        return new ArrayList<>(out);
    }

    public List<Comment> comments(String topic) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) {
            if (c.topic.equals(topic)) {
                out.add(c);
            }
        }
        return out;
    }

    public Comment addComment(String topic, String user, String nick, String content, int vote) {
        Comment c = new Comment();
        c.id = String.valueOf(ids.incrementAndGet());
        c.topic = topic;
        c.user = user;
        c.nick = nick;
        c.content = content;
        c.vote = vote;
        c.createTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new java.util.Date());
        comments.add(c);
        return c;
    }

    /** The user signed in with this phone (or account), made on first sign-in; the session answer is SignInHandlers'. */
    public User signIn(String account) {
        User u = users.computeIfAbsent(account, a -> {
            User n = new User();
            n.phone = a;
            n.name = "u" + Math.abs(a.hashCode());
            n.nick = "Reader " + (a.length() > 4 ? a.substring(a.length() - 4) : a);
            return n;
        });
        return u;
    }

    /** A chapter is readable when it is the first one, its book is free, the user paid for the book, or the user's
     *  wait-to-read record for it has unlocked and not yet expired. */
    public boolean canRead(String user, Book b, Chapter c) {
        long now = System.currentTimeMillis();
        return b.free || c.id == 1 || PAID.contains(user + ":" + b.id) || delays.getOrDefault(user, List.of()).stream()
                .anyMatch(d -> d.bookId == b.id && d.chapterId == c.id && d.unlockTime <= now && now < d.expireTime);
    }

    /** The key the server keeps for a chapter's file (made once, Base64), handed to readers allowed to read it. */
    public String chapterKey(Book b, Chapter c) {
        return keys.computeIfAbsent(b.id + ":" + c.id, k -> java.util.Base64.getEncoder().encodeToString(UUID.randomUUID().toString().getBytes()));
    }

    /** The unpaid order for a chapter the user can't read yet (one per user and chapter). */
    public Order order(String user, Book b, Chapter c) {
        String key = user + ":" + b.id + ":" + c.id;
        return orders.computeIfAbsent(key, k -> {
            Order o = new Order();
            o.id = "o" + ids.incrementAndGet();
            o.user = user;
            o.bookId = b.id;
            o.chapterId = c.id;
            o.price = b.price;
            return o;
        });
    }

    /** The books the user paid for: what the user's cloud shelf holds. */
    public List<Book> paidBooks(String user) {
        List<Book> ret = new ArrayList<>();
        for (Book b : books.values()) {
            if (PAID.contains(user + ":" + b.id)) {
                ret.add(b);
            }
        }
        return ret;
    }

    /** Whether the user paid for the book (or the audio book). */
    public boolean paid(String user, int bookId) {
        return PAID.contains(user + ":" + bookId);
    }

    /** Marks the user's purchase of the book paid (or not): the order page's buy (/packorder/buy, with coins) and tests. */
    public static void setPaid(String user, int bookId, boolean paid) {
        if (paid) {
            PAID.add(user + ":" + bookId);
        } else {
            PAID.remove(user + ":" + bookId);
        }
    }
}
