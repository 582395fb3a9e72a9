package com.star.livecloud.bean;

/**
 * Reply of class_statistics: the finished live's watch, like and reward totals in rs.
 */
public class ClassStatisticsBean {

    public int errcode;
    public String msg;
    private RsBean rs;

    public RsBean getRs() {
        return rs;
    }

    /** The totals, as text. */
    public static class RsBean {
        private String read_num;
        private String zan_num;
        private String reward_money;

        public String getRead_num() {
            return read_num;
        }

        public String getZan_num() {
            return zan_num;
        }

        public String getReward_money() {
            return reward_money;
        }
    }
}
