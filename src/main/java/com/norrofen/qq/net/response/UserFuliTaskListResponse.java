/*
 * Defines TaskListBean, one task row with a name and four int counters: reward, rewardtype,
 * successnum and turnindex. The outer response adds no fields of its own.
 */
package com.norrofen.qq.net.response;

public class UserFuliTaskListResponse extends BaseResponse {

    public static class TaskListBean {
        private String name;
        /**
         * The int fields default to 0 rather than null, so a reward that is never set reads as 0.
         */
        private int reward;
        private int rewardtype;
        private int successnum;
        private int turnindex;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getReward() { return reward; }
        public void setReward(int reward) { this.reward = reward; }
        public int getRewardtype() { return rewardtype; }
        public void setRewardtype(int rewardtype) { this.rewardtype = rewardtype; }
        public int getSuccessnum() { return successnum; }
        public void setSuccessnum(int successnum) { this.successnum = successnum; }
        public int getTurnindex() { return turnindex; }
        public void setTurnindex(int turnindex) { this.turnindex = turnindex; }
    }
}
