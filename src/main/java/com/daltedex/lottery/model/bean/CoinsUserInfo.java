/*
 * Read-only model of the user center. The top level holds the coin total, check-in, two task
 * groups, the song challenge, the prizes and red-packet rain, each built from a nested static
 * class. Only getters are offered, except CheckinItemInfo.setHint, so once the object is filled
 * the rest of the code can change nothing but hints. Object fields are null when never set, and
 * callers such as UserCoinsInfoManager check groups and lists for null before walking them.
 */
package com.daltedex.lottery.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The coins user center, as the coin/user_center endpoint returns it.
 */
public class CoinsUserInfo {
    private int total_coin_num;
    /**
     * An int, not a boolean; callers compare its value themselves.
     */
    private int has_stage;
    private CheckinInfo signin_info;
    private TaskInfo new_user_task_info;
    private TaskInfo daily_task;
    /**
     * The song challenge reuses the task item shape rather than a type of its own.
     */
    private TaskItemInfo challenge_song;
    private ArrayList<CoinsPrizeInfo> prize_info;
    private RedEnvelope red_packet_rain_info;

    public int getTotal_coin_num() {
        return total_coin_num;
    }

    public int getHas_stage() {
        return has_stage;
    }

    public CheckinInfo getSignin_info() {
        return signin_info;
    }

    public TaskInfo getNew_user_task_info() {
        return new_user_task_info;
    }

    public TaskInfo getDaily_task() {
        return daily_task;
    }

    public TaskItemInfo getChallenge_song() {
        return challenge_song;
    }

    public ArrayList<CoinsPrizeInfo> getPrize_info() {
        return prize_info;
    }

    public RedEnvelope getRed_packet_rain_info() {
        return red_packet_rain_info;
    }

    /**
     * A titled group of task items; new_user_task_info and daily_task both use this shape.
     */
    public static class TaskInfo {
        private String title;
        private List<TaskItemInfo> tasks_detail;

        public String getTitle() {
            return title;
        }

        public List<TaskItemInfo> getTasks_detail() {
            return tasks_detail;
        }
    }

    public static class TaskItemInfo {
        /**
         * UserCoinsInfoManager matches this against CoinTaskManager.KS_WIDGET_TASK to find the
         * widget task.
         */
        private String task_id;
        private String title;
        /**
         * For the widget task, UserCoinsInfoManager parses this text as a whole-number coin count.
         */
        private String sub_title;
        /**
         * current and limit are plain ints; nothing here checks that current stays within limit.
         */
        private int current;
        private int limit;

        public String getTask_id() {
            return task_id;
        }

        public String getTitle() {
            return title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public int getCurrent() {
            return current;
        }

        public int getLimit() {
            return limit;
        }
    }

    public static class CheckinInfo {
        private int day_index;
        private ArrayList<CheckinItemInfo> data_list;

        public int getDay_index() {
            return day_index;
        }

        public ArrayList<CheckinItemInfo> getData_list() {
            return data_list;
        }

        public static class CheckinItemInfo {
            private String icon_src;
            private int coin_num;
            private int signin_status;
            private String hint;

            public String getIcon_src() {
                return icon_src;
            }

            public int getCoin_num() {
                return coin_num;
            }

            public int getSignin_status() {
                return signin_status;
            }

            public String getHint() {
                return hint;
            }

            /**
             * The only setter in this model, so display code can replace a day's hint after the
             * object is filled.
             */
            public void setHint(String hint) {
                this.hint = hint;
            }
        }
    }

    public static class CoinsPrizeInfo {
        private String prize_id;
        private String prize_name;
        private String prize_img;
        private String gift_type;
        private int exchange_min_num;
        private int can_redeem;

        public String getPrize_id() {
            return prize_id;
        }

        public String getPrize_name() {
            return prize_name;
        }

        public String getPrize_img() {
            return prize_img;
        }

        public String getGift_type() {
            return gift_type;
        }

        public int getExchange_min_num() {
            return exchange_min_num;
        }

        /**
         * Returns the raw int despite the is prefix.
         */
        public int isCan_redeem() {
            return can_redeem;
        }
    }

    public static class RedEnvelope {
        /** Seconds until the next rain; null when no rain is scheduled. */
        private Double next_time;

        public Double getNext_time() {
            return next_time;
        }
    }
}
