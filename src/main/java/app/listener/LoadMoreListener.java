package app.listener;

public interface LoadMoreListener {
    void onLoadMore();
}
