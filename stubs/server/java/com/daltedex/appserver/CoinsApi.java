package com.daltedex.appserver;

import static com.daltedex.appserver.AppServer.Style.INCENTIVE;

import com.daltedex.appserver.AppServer.ApiError;
import com.daltedex.appserver.AppServer.Request;
import com.daltedex.appserver.Store.Prize;
import com.daltedex.appserver.Store.Task;
import com.daltedex.appserver.Store.User;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the coins and lottery paths of the app's server (lottery.model.LotteryService): the coins
 * user center, one check-in a day, tasks credited up to their limits, the guess-song challenges and stage
 * award, the carve-up pool, the coin history, and the lottery: its prizes and the user's share of each, a
 * draw from the prize table that uses one of the day's draws, the doubled award, its sign-in and prize,
 * the winners and their banner, its activity days; the user id and feedback. Shapes as the beans under
 * lottery.model.bean and lottery.bean read them, in IncentiveInterfaceResponse (resultCode, result).
 */
class CoinsApi {
    private static final String GENERAL = "/yellowpage_v3/matrix_general/";
    private static final Random RANDOM = new Random();

    static void register(AppServer server) {
        Store store = server.store;
        server.route("GET", GENERAL + "coin/user_center", INCENTIVE, request -> userCenter(server, store.user(request.token)));
        server.route("POST", GENERAL + "coin/signin", INCENTIVE, request -> {
            User user = store.user(request.token);
            if (!user.checkinDays.add(Store.today())) {
                throw new ApiError(4005, "already checked in today");
            }
            int coins = store.data.coins.signin_coins.get(dayIndex(store, user) - 1);
            user.credit(coins, "每日签到");
            return result("res", true, "coin_num", coins);
        });
        server.route("POST", GENERAL + "coin/finish_task", INCENTIVE, request -> finishTask(store, request));
        server.route("GET", GENERAL + "coin/challenge_info", INCENTIVE, request -> {
            store.user(request.token);
            List<Store.Challenge> all = store.data.coins.challenges;
            int id = request.intParam("challenge_id", 1);
            Store.Challenge challenge = all.get(Math.floorMod(id - 1, all.size()));
            Map<String, Object> answers = new LinkedHashMap<>();
            for (int i = 0; i < challenge.options.size(); i++) {
                answers.put(String.valueOf(i + 1), challenge.options.get(i));
            }
            return result("question", challenge.question, "answer", answers, "true_answer", String.valueOf(challenge.true_answer),
                    "coin_num", challenge.coin_num, "song_name", challenge.song_name);
        });
        server.route("POST", GENERAL + "coin/stage_award", INCENTIVE, request -> {
            User user = store.user(request.token);
            if (user.stageDay == Store.today()) {
                return result("res", false, "coin_num", 0);
            }
            user.stageDay = Store.today();
            user.credit(store.data.coins.stage_award_coins, "猜歌阶段奖励");
            return result("res", true, "coin_num", store.data.coins.stage_award_coins);
        });
        server.route("POST", GENERAL + "coin/act_time", INCENTIVE, request -> {
            store.user(request.token).coinsActivated = true;
            return null;
        });
        server.route("GET", GENERAL + "coin/get_coin_history", INCENTIVE,
                request -> Collections.singletonMap("history", store.user(request.token).history));
        server.route("GET", GENERAL + "coin/get_share_coin_activity_info", INCENTIVE, request -> carveState(store, store.user(request.token)));
        server.route("POST", GENERAL + "coin/signin_share_coin_activity", INCENTIVE, request -> {
            boolean joined = store.user(request.token).carveJoined.add(Store.today());
            if (joined) {
                store.carvePersons.merge(Store.today(), 1, Integer::sum);
            }
            return result("success", joined);
        });
        server.route("POST", GENERAL + "coin/get_share_coins_activity_reward", INCENTIVE, request -> {
            User user = store.user(request.token);
            long yesterday = Store.today() - 1;
            if (!user.carveJoined.contains(yesterday) || !user.carveClaimed.add(yesterday)) {
                return result("success", false);
            }
            user.credit(carveShare(store, yesterday), "瓜分金币");
            return result("success", true);
        });
        server.route("GET", GENERAL + "lottery_v2", INCENTIVE, request -> lotteryInfo(server, store.user(request.token), null));
        server.route("POST", GENERAL + "lottery_v2", INCENTIVE, request -> draw(server, store.user(request.token)));
        server.route("POST", GENERAL + "lottery_v2/extra_award", INCENTIVE, request -> {
            User user = store.user(request.token);
            String[] award = user.awards.get(request.param("scene"));
            if (award == null || award[1] != null) {
                throw new ApiError(4004, "no award to double");
            }
            award[1] = "1";
            win(user, prize(store, award[0]), "奖励翻倍：");
            return null;
        });
        server.route("POST", GENERAL + "lottery/sigin", INCENTIVE, request -> {
            User user = store.user(request.token);
            boolean first = user.lotterySigninDay != Store.today();
            user.lotterySigninDay = Store.today();
            return result("res", first);
        });
        server.route("POST", GENERAL + "lottery/award_sign_prize", INCENTIVE, request -> {
            User user = store.user(request.token);
            if (user.lotterySigninDay != Store.today() || user.lotteryPrizeDay == Store.today()) {
                return result("res", false);
            }
            user.lotteryPrizeDay = Store.today();
            user.credit(store.data.lottery.signin_prize_coins, "抽奖签到奖励");
            return result("res", true);
        });
        server.route("GET", GENERAL + "lottery/show_win_info", INCENTIVE, request -> {
            store.user(request.token);
            int page = request.intParam("page", 1);
            int size = store.data.lottery.win_page_size;
            return result("has_next", page * size < store.winners.size(), "win_info", ShowApi.page(store.winners, page, size));
        });
        server.route("GET", GENERAL + "lottery/show_banner_info", INCENTIVE, request -> {
            store.user(request.token);
            List<String> lines = new ArrayList<>();
            for (Map<String, Object> winner : ShowApi.page(store.winners, 1, request.intParam("win_size", 10))) {
                lines.add(winner.get("nick_name") + " 抽中了 " + winner.get("prize_name"));
            }
            return result("win_info", lines);
        });
        server.route("GET", GENERAL + "act_time", INCENTIVE, request -> {
            User user = store.user(request.token);
            int day = user.lotteryFirstDay < 0 ? 0 : (int) (Store.today() - user.lotteryFirstDay) + 1;
            return result("total_days", store.data.lottery.total_days, "curr_day_num", day);
        });
        server.route("POST", GENERAL + "act_time", INCENTIVE, request -> {
            User user = store.user(request.token);
            if (user.lotteryFirstDay < 0) {
                user.lotteryFirstDay = Store.today();
            }
            return null;
        });
        server.route("GET", GENERAL + "user_id", INCENTIVE, request -> String.valueOf(store.user(request.token).id));
        server.route("POST", GENERAL + "mail/send_feedback", INCENTIVE, request -> {
            User user = store.user(request.token);
            if (request.json().size() == 0) {
                throw new ApiError(4000, "empty feedback");
            }
            user.feedback.add(request.json());
            return null;
        });
    }

    private static Map<String, Object> result(Object... keysAndValues) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            result.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return result;
    }

    /** Today's place in the check-in cycle (1-based), counted from the user's first day. */
    private static int dayIndex(Store store, User user) {
        return (int) ((Store.today() - user.firstDay) % store.data.coins.signin_coins.size()) + 1;
    }

    private static Object userCenter(AppServer server, User user) {
        Store.Coins coins = server.store.data.coins;
        int dayIndex = dayIndex(server.store, user);
        List<Object> days = new ArrayList<>();
        for (int i = 1; i <= coins.signin_coins.size(); i++) {
            days.add(result("icon_src", server.base() + Media.PREFIX + "img/checkin_" + i + ".png",
                    "coin_num", coins.signin_coins.get(i - 1),
                    "signin_status", user.checkinDays.contains(Store.today() - dayIndex + i) ? 1 : 0));
        }
        List<Object> store = new ArrayList<>();
        for (Map<String, Object> prize : coins.store) {
            Map<String, Object> item = new LinkedHashMap<>(prize);
            item.put("prize_img", server.base() + Media.PREFIX + "img/" + prize.get("prize_id") + ".png");
            item.put("can_redeem", user.coins >= ((Number) prize.get("exchange_min_num")).intValue() ? 1 : 0);
            store.add(item);
        }
        Map<String, Object> center = new LinkedHashMap<>();
        center.put("total_coin_num", user.coins);
        center.put("has_stage", user.stageDay == Store.today() ? 1 : 0);
        center.put("signin_info", result("day_index", dayIndex, "data_list", days));
        center.put("new_user_task_info", taskGroup(coins.new_user_tasks, user, false));
        center.put("daily_task", taskGroup(coins.daily_tasks, user, true));
        center.put("challenge_song", taskItem(coins.challenge_task, user.challengesDone, coins.challenges.size()));
        center.put("prize_info", store);
        LocalDateTime now = LocalDateTime.now();
        for (int hour : coins.rain_hours) {
            if (now.getHour() < hour) {
                long seconds = java.time.Duration.between(now, now.toLocalDate().atTime(hour, 0)).getSeconds();
                center.put("red_packet_rain_info", result("next_time", (double) seconds));
                break;
            }
        }
        if (!center.containsKey("red_packet_rain_info")) {
            center.put("red_packet_rain_info", result());
        }
        return center;
    }

    private static Object taskGroup(Store.TaskGroup group, User user, boolean daily) {
        List<Object> tasks = new ArrayList<>();
        for (Task task : group.tasks) {
            tasks.add(taskItem(task, done(user, task.task_id, daily), task.limit));
        }
        return result("title", group.title, "tasks_detail", tasks);
    }

    private static Object taskItem(Task task, int current, int limit) {
        return result("task_id", task.task_id, "title", task.title, "sub_title", task.sub_title, "current", current, "limit", limit);
    }

    /** How often the user finished a task today (daily tasks) or ever. */
    private static int done(User user, String taskId, boolean daily) {
        long[] count = user.tasks.get(taskId);
        if (count == null) {
            return 0;
        }
        return (int) (daily ? (count[0] == Store.today() ? count[1] : 0) : count[2]);
    }

    /** Credits a finished task up to its limit (a day's for daily tasks); past it, res is false. */
    private static Object finishTask(Store store, Request request) throws ApiError {
        User user = store.user(request.token);
        String taskId = request.field("task_id");
        Store.Coins coins = store.data.coins;
        if (coins.challenge_task.task_id.equals(taskId)) {
            if (user.challengesDone >= coins.challenges.size()) {
                return result("res", false, "task_id", taskId, "current", user.challengesDone, "limit", coins.challenges.size());
            }
            int coinNum = coins.challenges.get(user.challengesDone).coin_num;
            user.challengesDone++;
            user.credit(coinNum, coins.challenge_task.title);
            return result("res", true, "task_id", taskId, "coin_num", coinNum, "current", user.challengesDone, "limit", coins.challenges.size());
        }
        boolean daily = false;
        Task found = null;
        for (Task task : coins.new_user_tasks.tasks) {
            found = task.task_id.equals(taskId) ? task : found;
        }
        for (Task task : coins.daily_tasks.tasks) {
            if (task.task_id.equals(taskId)) {
                found = task;
                daily = true;
            }
        }
        if (found == null) {
            throw new ApiError(4004, "no such task: " + taskId);
        }
        int current = done(user, taskId, daily);
        if (current >= found.limit) {
            return result("res", false, "task_id", taskId, "coin_num", 0, "current", current, "limit", found.limit);
        }
        long[] count = user.tasks.computeIfAbsent(taskId, id -> new long[3]);
        count[1] = count[0] == Store.today() ? count[1] + 1 : 1;
        count[0] = Store.today();
        count[2]++;
        user.credit(found.coin_num, found.title);
        return result("res", true, "task_id", taskId, "coin_num", found.coin_num, "current", current + 1, "limit", found.limit);
    }

    /** Each day is a period of the pool: running today; the last period's share while it is unclaimed. */
    private static Object carveState(Store store, User user) {
        long today = Store.today();
        long yesterday = today - 1;
        DateTimeFormatter period = DateTimeFormatter.BASIC_ISO_DATE;
        Map<String, Object> state = result("cur_period", LocalDate.ofEpochDay(today).format(period),
                "cur_persons", store.carvePersons.getOrDefault(today, 0), "totalCoins", store.data.coins.carve_pool,
                "last_period", LocalDate.ofEpochDay(yesterday).format(period), "show_activity", true);
        boolean unclaimed = user.carveJoined.contains(yesterday) && !user.carveClaimed.contains(yesterday);
        state.put("cur_state", unclaimed ? 2 : 1);
        state.put("last_coins", unclaimed ? carveShare(store, yesterday) : 0);
        state.put("time_left", java.time.Duration.between(LocalTime.now(), LocalTime.MAX).getSeconds());
        return state;
    }

    private static int carveShare(Store store, long day) {
        return store.data.coins.carve_pool / Math.max(1, store.carvePersons.getOrDefault(day, 1));
    }

    /** The prizes with the user's share of each (prize_count), and the award of a draw. */
    private static Object lotteryInfo(AppServer server, User user, Map<String, Object> award) {
        List<Object> prizes = new ArrayList<>();
        for (Prize prize : server.store.data.lottery.prizes) {
            prizes.add(result("prize_id", prize.prize_id, "prize_name", prize.prize_name,
                    "prize_count", user.prizeCounts.getOrDefault(prize.prize_id, 0d), "exchange_min_num", prize.exchange_min_num));
        }
        return result("prize_info", prizes, "award_info", award);
    }

    /** Picks a prize by the table's weights, using one of the user's draws of the day. */
    private static Object draw(AppServer server, User user) throws ApiError {
        Store.Lottery lottery = server.store.data.lottery;
        if (user.drawDay != Store.today()) {
            user.drawDay = Store.today();
            user.drawsOfDay = 0;
        }
        if (user.drawsOfDay >= lottery.daily_draws) {
            throw new ApiError(4005, "no draws left today");
        }
        user.drawsOfDay++;
        int total = 0;
        for (Prize prize : lottery.prizes) {
            total += prize.weight;
        }
        int pick = RANDOM.nextInt(total);
        Prize won = lottery.prizes.get(0);
        for (Prize prize : lottery.prizes) {
            if (pick < prize.weight) {
                won = prize;
                break;
            }
            pick -= prize.weight;
        }
        String awardId = server.store.newAwardId();
        user.awards.put(awardId, new String[]{won.prize_id, null});
        win(user, won, "抽奖：");
        Map<String, Object> winner = result("nick_name", user.nick(), "prize_name", won.prize_name,
                "win_time", new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
        server.store.winners.add(0, winner);
        return lotteryInfo(server, user, result("award_id", awardId, "award_name", won.prize_name,
                "img", server.base() + Media.PREFIX + "img/prize_" + won.prize_id + ".png"));
    }

    private static void win(User user, Prize prize, String title) {
        user.prizeCounts.merge(prize.prize_id, prize.amount, Double::sum);
        if (prize.coins > 0) {
            user.credit(prize.coins, title + prize.prize_name);
        }
    }

    private static Prize prize(Store store, String id) {
        for (Prize prize : store.data.lottery.prizes) {
            if (prize.prize_id.equals(id)) {
                return prize;
            }
        }
        throw new IllegalStateException("no prize " + id);
    }
}
