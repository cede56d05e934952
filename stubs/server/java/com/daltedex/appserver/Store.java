package com.daltedex.appserver;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The data of the stand-in of the app's server: what stubs/server/server_data.json gives at start, and the
 * users, likes, coins, draws and the rest that requests add and change, kept in memory while it runs.
 * Callers hold its lock (AppServer serves one request at a time on it).
 */
class Store {
    /** server_data.json, as Gson reads it. */
    static class Data {
        int page_size;
        List<Category> categories;
        List<Tag> tags;
        List<Show> shows;
        LinkedHashMap<String, Integer> hot_words;
        int ringtone_page_size;
        List<Ring> ringtones;
        JsonObject flash_config;
        Protocol protocol;
        Map<String, String> controller;
        Coins coins;
        Lottery lottery;
    }

    static class Category {
        int cat_id;
        String cat_name;
    }

    static class Tag {
        int tag_id;
        String tag_name;
    }

    static class Show {
        int show_id;
        String title;
        int cat_id;
        List<Integer> tags = new ArrayList<>();
        int like_count;
        int share_count;
        /** A user's own show: its kind (the app's "type") and its given media. */
        int type;
        String url;
        String url_img;
        String url_audio;
    }

    static class Ring {
        String show_id;
        String name;
        String author;
        int cat_id;
        int type_id;
        int duration;
        long play_count;
        String ring_desc;
    }

    static class Protocol {
        int version;
        String change_text;
    }

    static class Coins {
        List<Integer> signin_coins;
        TaskGroup new_user_tasks;
        TaskGroup daily_tasks;
        Task challenge_task;
        List<Challenge> challenges;
        int stage_award_coins;
        List<Map<String, Object>> store;
        List<Integer> rain_hours;
        int carve_pool;
    }

    static class TaskGroup {
        String title;
        List<Task> tasks;
    }

    static class Task {
        String task_id;
        String title;
        String sub_title;
        int coin_num;
        int limit;
    }

    static class Challenge {
        String question;
        List<String> options;
        int true_answer;
        String song_name;
        int coin_num;
    }

    static class Lottery {
        int daily_draws;
        int total_days;
        int signin_prize_coins;
        int win_page_size;
        List<Prize> prizes;
    }

    static class Prize {
        String prize_id;
        String prize_name;
        int weight;
        double amount;
        int exchange_min_num;
        int coins;
    }

    /** One user of a token: an install that activated, or a token the server had not seen before. */
    static class User {
        int id;
        String token;
        long firstDay = today();
        int coins;
        /** Newest first: title, coin_num, time. */
        final List<Map<String, Object>> history = new ArrayList<>();
        /** Task id to {day of the last count, count that day, count ever}. */
        final Map<String, long[]> tasks = new HashMap<>();
        final Set<Long> checkinDays = new HashSet<>();
        long lotterySigninDay = -1;
        long lotteryPrizeDay = -1;
        long drawDay = -1;
        int drawsOfDay;
        final Map<String, Double> prizeCounts = new HashMap<>();
        /** Award id to {prize id, doubled ("1") or not}. */
        final Map<String, String[]> awards = new HashMap<>();
        final Set<Integer> likes = new HashSet<>();
        final List<Show> own = new ArrayList<>();
        int protocolRead;
        long lotteryFirstDay = -1;
        boolean coinsActivated;
        long stageDay = -1;
        int challengesDone;
        final Set<Long> carveJoined = new HashSet<>();
        final Set<Long> carveClaimed = new HashSet<>();
        final List<JsonObject> feedback = new ArrayList<>();
        int usageRecords;

        String nick() {
            return "用户" + id;
        }

        void credit(int amount, String title) {
            coins += amount;
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("title", title);
            line.put("coin_num", amount);
            line.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            history.add(0, line);
        }
    }

    final Data data;
    final Map<String, User> users = new HashMap<>();
    final Set<String> cancelled = new HashSet<>();
    final Map<String, Integer> searches = new HashMap<>();
    /** Newest first: nick_name, prize_name, win_time. */
    final List<Map<String, Object>> winners = new ArrayList<>();
    final Map<Long, Integer> carvePersons = new HashMap<>();
    private int nextUserId = 1001;
    private int nextShowId = 100001;
    private int nextAwardId = 1;

    Store(File dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = AppServer.GSON.fromJson(reader, Data.class);
        }
    }

    static long today() {
        return LocalDate.now().toEpochDay();
    }

    /** A new user with a fresh token; an install that activates has read the terms it accepted. */
    User activate() {
        User user = create(UUID.randomUUID().toString().replace("-", ""));
        user.protocolRead = data.protocol.version;
        return user;
    }

    private User create(String token) {
        User user = new User();
        user.id = nextUserId++;
        user.token = token;
        users.put(token, user);
        return user;
    }

    /** The user of a token; a token never seen is a new anonymous user, a cancelled one is refused. */
    User user(String token) throws AppServer.ApiError {
        if (token == null || token.isEmpty()) {
            throw new AppServer.ApiError(4001, "no token");
        }
        if (cancelled.contains(token)) {
            throw new AppServer.ApiError(4003, "account cancelled");
        }
        User user = users.get(token);
        return user != null ? user : create(token);
    }

    /** The user of a token, or null when the request has none (lists that any visitor may see). */
    User visitor(String token) throws AppServer.ApiError {
        return token == null || token.isEmpty() ? null : user(token);
    }

    void cancel(User user) {
        users.remove(user.token);
        cancelled.add(user.token);
    }

    int newShowId() {
        return nextShowId++;
    }

    String newAwardId() {
        return "A" + nextAwardId++;
    }

    Show show(int id) {
        for (Show show : data.shows) {
            if (show.show_id == id) {
                return show;
            }
        }
        for (User user : users.values()) {
            for (Show show : user.own) {
                if (show.show_id == id) {
                    return show;
                }
            }
        }
        return null;
    }

    Tag tag(int id) {
        for (Tag tag : data.tags) {
            if (tag.tag_id == id) {
                return tag;
            }
        }
        return null;
    }
}
