// Part of the stand-in for the app's backend, which can't be reached from here.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.function.Supplier;

/**
 * The server's in-memory state, loaded from the {@code <seed>/*.json} files. Every public method is
 * synchronized on the store; code that changes a {@link User}'s fields directly should hold the
 * store's lock too.
 *
 * <p>seed.json sections read here (all optional):
 * <ul>
 * <li>{@code users}: [{user_id, nickname, head_img_url, sex, generation, company, profession,
 *     tel_phone, open_id, union_id}]</li>
 * <li>{@code use_time}: [{user_id, date "yyyy-MM-dd" or days_ago, minutes}]</li>
 * <li>{@code ad}: {cover_img, cover_url, to_url, video_url}</li>
 * <li>{@code app_version}: {app_versioncode, app_versionname, splash_url, update_expla,
 *     upgrade_url, force_upgrade}</li>
 * </ul>
 * Other areas read their own sections from {@link #seed()} and keep their state with
 * {@link #state(String, Supplier)}.
 */
public final class Store {

    /** A user account. Image fields may hold a "file:NAME" placeholder (see StubServer). */
    public static final class User {
        public int userId;
        public String nickname;
        public String headImgUrl;
        public int sex;
        public int generation;
        public String company;
        public String profession;
        public String telPhone;
        public String openId;
        public String unionId;

        /** The shape fm-verify-code and fm-wx-login answer with. */
        public Map<String, Object> toData() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user_id", userId);
            m.put("nickname", nickname);
            m.put("head_img_url", headImgUrl);
            m.put("sex", sex);
            m.put("generation", generation);
            m.put("company", company);
            m.put("profession", profession);
            return m;
        }
    }

    /** What a user token was issued for. */
    public static final class TokenInfo {
        public final String machineCode;
        public final int userId;

        TokenInfo(String machineCode, int userId) {
            this.machineCode = machineCode;
            this.userId = userId;
        }
    }

    /** The placeholder avatar given to users who have none. */
    public static final String DEFAULT_AVATAR = "file:avatar.png";

    private final Path seedDir;
    private final JsonObject seed;
    private final Map<Integer, User> users = new TreeMap<>();
    private int nextUserId = 1;
    private final Map<String, TokenInfo> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<Integer, TreeMap<String, Integer>> useMinutes = new HashMap<>();
    private JsonObject ad;
    private JsonObject appVersion;
    private final Map<String, Object> areaState = new HashMap<>();
    private final Random random = new SecureRandom();

    /**
     * Loads every {@code <seedDir>/*.json} (seed.json and one file per area), merging their
     * top-level sections; no file gives an empty store.
     */
    public static Store load(Path seedDir) {
        JsonObject seed = new JsonObject();
        try (java.util.stream.Stream<Path> files = Files.list(seedDir)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json")).sorted()::iterator) {
                try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    JsonObject parsed = new Gson().fromJson(in, JsonObject.class);
                    if (parsed != null) parsed.entrySet().forEach(e -> seed.add(e.getKey(), e.getValue()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + seedDir, e);
        }
        return new Store(seedDir, seed);
    }

    public Store(Path seedDir, JsonObject seed) {
        this.seedDir = seedDir;
        this.seed = seed;
        for (JsonElement e : array("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.userId = intOf(o, "user_id", 0);
            u.nickname = str(o, "nickname");
            u.headImgUrl = str(o, "head_img_url");
            u.sex = intOf(o, "sex", 0);
            u.generation = intOf(o, "generation", 0);
            u.company = str(o, "company");
            u.profession = str(o, "profession");
            u.telPhone = str(o, "tel_phone");
            u.openId = str(o, "open_id");
            u.unionId = str(o, "union_id");
            users.put(u.userId, u);
            nextUserId = Math.max(nextUserId, u.userId + 1);
        }
        for (JsonElement e : array("use_time")) {
            JsonObject o = e.getAsJsonObject();
            String day = o.has("date") ? str(o, "date")
                    : LocalDate.now().minusDays(intOf(o, "days_ago", 0)).toString();
            addMinutes(intOf(o, "user_id", 0), day, intOf(o, "minutes", 0));
        }
        ad = seed.has("ad") && seed.get("ad").isJsonObject() ? seed.getAsJsonObject("ad").deepCopy() : null;
        appVersion = seed.has("app_version") && seed.get("app_version").isJsonObject()
                ? seed.getAsJsonObject("app_version").deepCopy() : new JsonObject();
    }

    /** The seed folder (its files/ subfolder is served under /files/). */
    public Path seedDir() { return seedDir; }

    /** The whole parsed seed.json, for areas that read their own sections. Treat it as read-only. */
    public JsonObject seed() { return seed; }

    /** A seed section that is an array, or an empty array. */
    public JsonArray array(String section) {
        JsonElement e = seed.get(section);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Per-area state: returns the object kept under {@code key}, making it first with {@code make}. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T state(String key, Supplier<T> make) {
        return (T) areaState.computeIfAbsent(key, k -> make.get());
    }

    // ---------------------------------------------------------------- users

    public synchronized User user(int userId) { return users.get(userId); }

    public synchronized List<User> users() { return new ArrayList<>(users.values()); }

    public synchronized User userByPhone(String telPhone) {
        if (isEmpty(telPhone)) return null;
        for (User u : users.values()) {
            if (telPhone.equals(u.telPhone)) return u;
        }
        return null;
    }

    /** The user with this union_id, else with this open_id; empty ids never match. */
    public synchronized User userByWx(String unionId, String openId) {
        for (User u : users.values()) {
            if (!isEmpty(unionId) && unionId.equals(u.unionId)) return u;
        }
        for (User u : users.values()) {
            if (!isEmpty(openId) && openId.equals(u.openId)) return u;
        }
        return null;
    }

    /** Adds a user with the next free user_id; an empty avatar becomes {@link #DEFAULT_AVATAR}. */
    public synchronized User createUser(String telPhone, String nickname, String headImgUrl, int sex) {
        User u = new User();
        u.userId = nextUserId++;
        u.telPhone = telPhone;
        u.nickname = nickname;
        u.headImgUrl = isEmpty(headImgUrl) ? DEFAULT_AVATAR : headImgUrl;
        u.sex = sex;
        u.generation = 0;
        users.put(u.userId, u);
        return u;
    }

    /** The user's data map (see {@link User#toData()}), or null for an unknown user. */
    public synchronized Map<String, Object> userData(int userId) {
        User u = users.get(userId);
        return u == null ? null : u.toData();
    }

    // ---------------------------------------------------------------- user tokens

    /** The token for this device and user, remembered; the same pair always gets the same token. */
    public synchronized String issueToken(String machineCode, int userId) {
        String mc = machineCode == null ? "" : machineCode;
        String token = sha1(mc + "|" + userId);
        tokens.put(token, new TokenInfo(mc, userId));
        return token;
    }

    /** What the token was issued for, or null. */
    public synchronized TokenInfo token(String token) { return tokens.get(token); }

    /** Forgets the tokens issued for a known user (its login); false for an unknown user. */
    public synchronized boolean logOut(int userId) {
        if (!users.containsKey(userId)) return false;
        tokens.values().removeIf(t -> t.userId == userId);
        return true;
    }

    // ---------------------------------------------------------------- sms codes

    /** Makes, stores and returns a fresh random 6-digit code for the mobile. */
    public synchronized String issueCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        return code;
    }

    /** The code waiting for this mobile, or null. */
    public synchronized String lastCode(String mobile) { return smsCodes.get(mobile); }

    /** True if {@code code} is the mobile's waiting code; the code is then used up. */
    public synchronized boolean useCode(String mobile, String code) {
        String want = mobile == null ? null : smsCodes.get(mobile);
        if (want == null || !want.equals(code)) return false;
        smsCodes.remove(mobile);
        return true;
    }

    // ---------------------------------------------------------------- use time

    public synchronized void addMinutes(int userId, String day, int minutes) {
        useMinutes.computeIfAbsent(userId, k -> new TreeMap<>()).merge(day, minutes, Integer::sum);
    }

    public synchronized int minutesOn(int userId, String day) {
        TreeMap<String, Integer> days = useMinutes.get(userId);
        Integer m = days == null ? null : days.get(day);
        return m == null ? 0 : m;
    }

    public synchronized int minutesToday(int userId) {
        return minutesOn(userId, today());
    }

    /** A copy of the user's minutes by day ("yyyy-MM-dd"), oldest first. */
    public synchronized TreeMap<String, Integer> useDays(int userId) {
        TreeMap<String, Integer> days = useMinutes.get(userId);
        return days == null ? new TreeMap<>() : new TreeMap<>(days);
    }

    /** Today as "yyyy-MM-dd" in the machine's time zone. */
    public static String today() { return LocalDate.now().toString(); }

    // ---------------------------------------------------------------- splash ad and app version

    /** A copy of the splash ad, or null when there is none. */
    public synchronized JsonObject ad() { return ad == null ? null : ad.deepCopy(); }

    public synchronized void setAd(JsonObject ad) { this.ad = ad == null ? null : ad.deepCopy(); }

    /** A copy of the version record fm-get-app-version answers with. */
    public synchronized JsonObject appVersion() { return appVersion.deepCopy(); }

    /** Replaces the version record; {@code upgradeUrl} may be a real URL, a "file:" placeholder or null. */
    public synchronized void setAppVersion(String code, String name, boolean force, String expla, String upgradeUrl) {
        JsonObject v = new JsonObject();
        v.addProperty("app_versioncode", code);
        v.addProperty("app_versionname", name);
        if (appVersion.has("splash_url")) v.add("splash_url", appVersion.get("splash_url"));
        v.addProperty("update_expla", expla);
        v.addProperty("upgrade_url", upgradeUrl);
        v.addProperty("force_upgrade", force);
        appVersion = v;
    }

    // ---------------------------------------------------------------- helpers

    public static boolean isEmpty(String s) { return s == null || s.isEmpty(); }

    /** A string member, or null when absent or JSON null. */
    public static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** An int member, or {@code def} when absent or JSON null. */
    public static int intOf(JsonObject o, String name, int def) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    private static String sha1(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
