/*
 * Holds the prize list and the award of a draw, each as a nested class with getters only.
 * award_info is null until set, so a plain prize listing carries no award.
 */
package com.daltedex.lottery.model.bean;

import java.util.ArrayList;

/**
 * The lottery: its prizes and, after a draw, the award won.
 */
public class LotteryInfoBean {
    private ArrayList<PrizeInfo> prize_info;
    private AwardInfo award_info;

    public ArrayList<PrizeInfo> getPrize_info() {
        return prize_info;
    }

    public AwardInfo getAward_info() {
        return award_info;
    }

    public static class PrizeInfo {
        private String prize_id;
        private String prize_name;
        /**
         * A float, so counts need not be whole numbers.
         */
        private float prize_count;
        private int exchange_min_num;

        public String getPrize_id() {
            return prize_id;
        }

        public String getPrize_name() {
            return prize_name;
        }

        public float getPrize_count() {
            return prize_count;
        }

        public int getExchange_min_num() {
            return exchange_min_num;
        }
    }

    /**
     * Unlike PrizeInfo, an award carries an img string and no counts.
     */
    public static class AwardInfo {
        private String award_id;
        private String award_name;
        private String img;

        public String getAward_id() {
            return award_id;
        }

        public String getAward_name() {
            return award_name;
        }

        public String getImg() {
            return img;
        }
    }
}
