/*
 * Reply type whose DatasBean is also the base of first-level comment items, so a field added or
 * renamed here changes both.
 */
package com.norrofen.qq.net.response;

public class ArticalCommentTwoResponse extends BaseResponse {

    public static class DatasBean {
        private String headImg;
        private String userName;
        private String content;
        /**
         * time is kept as the server's string; nothing here parses it.
         */
        private String time;
        /**
         * isZan and upCount are ints. Gson leaves them at 0 when the keys are missing and throws
         * on a non-numeric value.
         */
        private int isZan;
        private int upCount;

        public String getHeadImg() { return headImg; }
        public void setHeadImg(String headImg) { this.headImg = headImg; }
        public String getUserName() { return userName; }
        public void setUserName(String userName) { this.userName = userName; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getTime() { return time; }
        public void setTime(String time) { this.time = time; }
        public int getIsZan() { return isZan; }
        public void setIsZan(int isZan) { this.isZan = isZan; }
        public int getUpCount() { return upCount; }
        public void setUpCount(int upCount) { this.upCount = upCount; }
    }
}
