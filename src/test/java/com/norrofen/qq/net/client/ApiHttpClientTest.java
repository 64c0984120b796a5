package com.norrofen.qq.net.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.norrofen.qq.base.BaseRequest;
import com.norrofen.qq.net.AppUrl;
import com.norrofen.qq.net.request.NewArtListRequest;
import com.norrofen.qq.net.request.SmallVideoLikeRequest;
import com.norrofen.qq.net.response.ArtVideoListResponse;
import com.norrofen.qq.testutil.ApiStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import io.reactivex.Observable;

/** The network layer against the API stand-in (stubs/apistub), and the stand-in's rules. */
@RunWith(RobolectricTestRunner.class)
public class ApiHttpClientTest {
    /**
     * A static initializer, so it runs before the instance field below creates the client.
     */
    private static final String HOST = ApiStub.host(); // before AppUrl loads

    private final IApiServices api = ApiHttpClient.getInstance().getApiService();

    @Test
    public void hostSettingMovesAppUrl() {
        assertEquals(HOST, AppUrl.HOST);
        // APP_URL is the host plus "minfo/call.action".
        assertEquals(HOST + "minfo/call.action", AppUrl.APP_URL);
    }

    @Test
    public void callReachesOnReqSuccessOnMainThreadWithBeansFilled() throws Exception {
        // await returns Object because failures come back as strings; this cast fails unless the
        // response reached the main thread.
        ArtVideoListResponse r = (ArtVideoListResponse) await(api.getArticleListsData("ART_LIST", list("1", 1)));
        assertEquals("ok", r.getRet());
        ArtVideoListResponse.DatasBean first = r.getDatas().get(0);
        assertEquals("a1", first.getArt_id());
        assertEquals("推荐", first.getArt_typename());
        assertTrue(first.getArt_pic().get(0).startsWith(HOST.replace("zfb/", "")));
        assertEquals("M_TT_PB1", r.getTopNotify().get(0).getPic_mode());
        assertEquals("v1", r.getLast_req().get(0).getFilter_id());
        assertEquals("为您推荐了5条内容", r.getTip());
    }

    @Test
    public void unreachableServerReachesOnReqFailed() throws Exception {
        int port;
        // Binding port 0 gives a free port, and closing it leaves nothing listening there.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // A separate client built for that URL, so the shared instance is untouched.
        IApiServices dead = new ApiHttpClient("http://127.0.0.1:" + port + "/zfb/").getApiService();
        // String.valueOf also covers a null result, which fails the startsWith.
        assertTrue(String.valueOf(await(dead.getBottomMenuData("BOTTOM_MENU", "{}"))).startsWith("failed: "));
    }

    @Test
    public void articleListPagesAndFiltersByCategory() {
        ArtVideoListResponse p1 = api.getArticleListsData("ART_LIST", list("1", 1)).blockingFirst();
        ArtVideoListResponse p2 = api.getArticleListsData("ART_LIST", list("1", 2)).blockingFirst();
        ArtVideoListResponse tech = api.getArticleListsData("ART_LIST", list("2", 1)).blockingFirst();
        // Category "1" has six items at five per page: five on page 1 and one on page 2.
        assertEquals("[a1, a2, a3, a9, v1]", ids(p1));
        assertEquals("[v6]", ids(p2));
        assertEquals(ids(p1), ids(api.getArticleListsData("ART_LIST", list("1", 3)).blockingFirst())); // past the last page: the first again
        // A category with no items gives an empty list, whatever the page.
        assertEquals("[]", ids(api.getArticleListsData("ART_LIST", list("9", 2)).blockingFirst()));
        assertEquals("[a4, a5, a6]", ids(tech));
        assertEquals("科技", tech.getDatas().get(2).getArt_typename());
    }

    @Test
    public void likeAndDislikeChangeTheLcOfLaterAnswers() {
        int before = lc("v4");
        // A "like" raises the video's lc by one and a "dislike" lowers it by one.
        api.smallVideoLike("SMALL_VIDEO", new Gson().toJson(new BaseRequest<>(new SmallVideoLikeRequest("v4", "like")))).blockingFirst();
        assertEquals(before + 1, lc("v4"));
        api.smallVideoLike("SMALL_VIDEO", new Gson().toJson(new BaseRequest<>(new SmallVideoLikeRequest("v4", "dislike")))).blockingFirst();
        assertEquals(before, lc("v4"));
    }

    @Test
    public void unknownOpttypeAndBadJdataFailWithAMessage() {
        // An unknown opttype still yields a parsed response, with ret "fail" and a message that
        // names it.
        ArtVideoListResponse unknown = api.getArticleListsData("NO_SUCH", list("1", 1)).blockingFirst();
        assertEquals("fail", unknown.getRet());
        assertEquals("unknown opttype: NO_SUCH", unknown.getReturn_msg());
        // This jdata holds the request under "data", as BaseRequest does, but without art_type.
        ArtVideoListResponse bad = api.getArticleListsData("ART_LIST", "{\"data\":{\"page\":1}}").blockingFirst();
        assertEquals("fail", bad.getRet());
        assertEquals("bad jdata: art_type missing", bad.getReturn_msg());
    }

    private static String list(String type, int page) {
        NewArtListRequest request = new NewArtListRequest();
        request.setArt_type(type);
        request.setPage(page);
        request.setTouch_action("down");
        // The request is wrapped in BaseRequest, which places it under "data" in the JSON.
        return new Gson().toJson(new BaseRequest<>(request));
    }

    /**
     * Renders the ids like a list's toString, e.g. "[a1, a2]", so they can be compared with a
     * literal.
     */
    private static String ids(ArtVideoListResponse r) {
        StringBuilder sb = new StringBuilder();
        for (ArtVideoListResponse.DatasBean d : r.getDatas()) {
            sb.append(sb.length() == 0 ? "" : ", ").append(d.getArt_id());
        }
        return "[" + sb + "]";
    }

    private int lc(String id) {
        // Like counts come from category "4" in VIDEO_LIST_V2; an id missing from page 1 throws an
        // AssertionError naming it.
        for (ArtVideoListResponse.DatasBean d : api.getVideoListsData("VIDEO_LIST_V2", list("4", 1)).blockingFirst().getDatas()) {
            if (id.equals(d.getArt_id())) {
                return Integer.parseInt(Uri.parse(d.getVideo_source()).getQueryParameter("lc"));
            }
        }
        throw new AssertionError(id);
    }

    /** Runs the call the way the app does and returns what reached the ApiResponse on the main thread. */
    private static <T> Object await(Observable<T> call) throws InterruptedException {
        // A one-element array, so the anonymous subscriber can write the result back.
        Object[] got = new Object[1];
        call.compose(NetworkScheduler.compose()).subscribe(new ApiResponse<T>() {
            @Override
            public void onReqSuccess(T response) {
                // A response delivered off the main thread is replaced by a string, so the
                // caller's cast fails.
                got[0] = Looper.myLooper() == Looper.getMainLooper() ? response : "off the main thread";
            }

            @Override
            public void onReqFailed(String errorMsg) {
                got[0] = "failed: " + errorMsg;
            }

            @Override
            public void onReqComplete() {
            }
        });
        // Polls up to 500 times at 10 ms and stops at the first result; null comes back if nothing
        // arrived.
        for (int i = 0; i < 500 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got[0];
    }
}
