package com.norrofen.qq.net.client;

import app.data.ShareInfoData;

import com.norrofen.qq.net.response.AddArtVideoCommentResponse;
import com.norrofen.qq.net.response.AppStoreCommentResponse;
import com.norrofen.qq.net.response.ArtVideoDetailInfoResponse;
import com.norrofen.qq.net.response.ArtVideoListResponse;
import com.norrofen.qq.net.response.ArticleVideoTypeResponse;
import com.norrofen.qq.net.response.BaseResponse;
import com.norrofen.qq.net.response.BottomMenuDataResponse;
import com.norrofen.qq.net.response.ExitAppResponse;
import com.norrofen.qq.net.response.ExitDialogResponse;
import com.norrofen.qq.net.response.HuDongAdResponse;
import com.norrofen.qq.net.response.LoginMBResponse;
import com.norrofen.qq.net.response.MineInfoResponse;
import com.norrofen.qq.net.response.MineSTResponse;
import com.norrofen.qq.net.response.OtherArtShareInfoResponse;
import com.norrofen.qq.net.response.PermissionDialogResponse;
import com.norrofen.qq.net.response.ScreenAdResponse;
import com.norrofen.qq.net.response.SearchHotKeyResponse;
import com.norrofen.qq.net.response.ShareInfoResponse;
import com.norrofen.qq.net.response.SharePkgWxIdResponse;
import com.norrofen.qq.net.response.SmallVideoShareResponse;
import com.norrofen.qq.net.response.UserSignShareResponse;
import com.norrofen.qq.net.response.UserSignSucResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 接口请求api服务
 */
public interface IApiServices {
//登录获取信息
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<LoginMBResponse> loginByMB(@Field("opttype") String opttype, @Field("jdata") String jdata);
//登录获取信息
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<LoginMBResponse> loginByWX(@Field("opttype") String opttype, @Field("jdata") String jdata);
//获取底部Menu item数据
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<BottomMenuDataResponse> getBottomMenuData(@Field("opttype") String opttype, @Field("jdata") String jdata);

//开屏广告
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<ScreenAdResponse> getSplashADData(@Field("opttype") String opttype, @Field("jdata") String jdata);

//提示用户 升级
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<String> checkAppUpdate(@Field("opttype") String opttype, @Field("jdata") String jdata);


//获取小视频数据
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<ArtVideoListResponse> getVideoListsData(@Field("opttype") String opttype, @Field("jdata") String jdata);
//小视频  喜欢
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<BaseResponse> smallVideoLike(@Field("opttype") String opttype, @Field("jdata") String jdata);
//小视频  分享
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<SmallVideoShareResponse> smallVideoShare(@Field("opttype") String opttype, @Field("jdata") String jdata);


//上传广告点击信息
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<BaseResponse> uploadAdClickInfoData(@Field("opttype") String opttype, @Field("jdata") String jdata);

//上传设备信息
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<BaseResponse> uploadDevInfoData(@Field("opttype") String opttype, @Field("jdata") String jdata);

//用户签到
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<UserSignSucResponse> userSignShareJifeiData(@Field("opttype") String opttype, @Field("jdata") String jdata);

//奖品分享 获取分享数据
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<UserSignShareResponse> userSignShareData(@Field("opttype") String opttype, @Field("jdata") String jdata);
//获取搜索热词
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<SearchHotKeyResponse> getSearchHotKeyData(@Field("opttype") String opttype, @Field("jdata") String jdata);

//获取搜索结果数据
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<ArtVideoListResponse> getSearchResultListData(@Field("opttype") String opttype, @Field("jdata") String jdata);

//获取文章所属分类数据
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<ArticleVideoTypeResponse> getArticleVideoTitleTypeData(@Field("opttype") String opttype, @Field("jdata") String jdata);
//获取分类文章或视频列表数据
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<ArtVideoListResponse> getArticleListsData(@Field("opttype") String opttype, @Field("jdata") String jdata);
//添加文章或视频到收藏夹操作
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<BaseResponse> addArtVideoToCollectData(@Field("opttype") String opttype, @Field("jdata") String jdata);
//获取收藏列表
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<ArtVideoListResponse> getCollectListData(@Field("opttype") String opttype, @Field("jdata") String jdata);
//获取当前文章或视频详情内容
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<ArtVideoDetailInfoResponse> getArtVideoDetailData(@Field("opttype") String opttype, @Field("jdata") String jdata);
//发送文章或视频评论
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<AddArtVideoCommentResponse> addArtVideoCommentData(@Field("opttype") String opttype, @Field("jdata") String jdata);

//发送应用评论
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<AppStoreCommentResponse> appStoreCommentData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    //获取退出弹窗数据
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<ExitDialogResponse> getExitDialogData(@Field("opttype") String opttype, @Field("jdata") String jdata);
    //获取权限弹窗数据
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<PermissionDialogResponse> getPermissionUserData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    //绑定手机号
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<BaseResponse> getBindPhoneData(@Field("opttype") String opttype, @Field("jdata") String jdata);
    //获取验证码接口
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<BaseResponse> getVerifyCodeData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    //获取页面中需要分享数据
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<ShareInfoData> getShareInfoData(@Field("opttype") String opttype, @Field("jdata") String jdata);
//获取个人中心我的积分数据
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<MineSTResponse> getMineSTInfoData(@Field("opttype") String opttype, @Field("jdata") String jdata);
//获取个人中心数据
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<MineInfoResponse> getMineInfoData(@Field("opttype") String opttype, @Field("jdata") String jdata);

//获取其他文章分享数据
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<OtherArtShareInfoResponse> getOtherArtShareData(@Field("opttype") String opttype, @Field("jdata") String jdata);

//存储分享数据
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<BaseResponse> saveOtherArtShareData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    //获取退出应用信息
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<ExitAppResponse> getExitAppInfoData(@Field("opttype") String opttype, @Field("jdata") String jdata);

//互动广告奖励数据
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<HuDongAdResponse> getHuDongRewardData(@Field("opttype") String opttype, @Field("jdata") String jdata);

//获取微信包名接口：
    @FormUrlEncoded
    @POST("mobile/call.action")
    Observable<SharePkgWxIdResponse> getSharePkgWxIdData(@Field("input") String jdata);

//获取分享数据
    @FormUrlEncoded
    @POST("mobile/call.action")
    Observable<ShareInfoResponse> getShareInfoData(@Field("input") String jdata);


}
