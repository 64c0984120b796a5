/*
 * Reply type for first-level comments. Its item bean inherits every field of
 * ArticalCommentTwoResponse.DatasBean and adds commentCount, which reads 0 when absent.
 */
package com.norrofen.qq.net.response;

public class ArticalCommentOneResponse extends BaseResponse {

    /** A first-level comment: a reply's fields plus its reply count. */
    public static class DatasBean extends ArticalCommentTwoResponse.DatasBean {
        private int commentCount;

        public int getCommentCount() { return commentCount; }
        public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
    }
}
