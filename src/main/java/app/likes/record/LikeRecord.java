package app.likes.record;

/**
 * One row of tab_small_video_like: whether a user liked a small video ("1") or not ("0").
 */
public class LikeRecord {
    private String likeId;
    private String artId;
    private String userId;
    private String likeSmallVideo;

    public String getLikeId() {
        return likeId;
    }

    public void setLikeId(String likeId) {
        this.likeId = likeId;
    }

    // The feed names the key "id" and the like flag "state".
    public void setId(String id) {
        this.likeId = id;
    }

    public String getArtId() {
        return artId;
    }

    public void setArtId(String artId) {
        this.artId = artId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLikeSmallVideo() {
        return likeSmallVideo;
    }

    public void setLikeSmallVideo(String likeSmallVideo) {
        this.likeSmallVideo = likeSmallVideo;
    }

    public String getState() {
        return likeSmallVideo;
    }

    public void setState(String state) {
        this.likeSmallVideo = state;
    }

    @Override
    public String toString() {
        return "LikeRecord{likeId=" + likeId + ", artId=" + artId + ", userId=" + userId
                + ", likeSmallVideo=" + likeSmallVideo + "}";
    }
}
