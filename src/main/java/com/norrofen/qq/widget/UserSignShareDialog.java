/*
 * Shows a centered sign-in share dialog built from a DatasBean passed under the "mData" argument.
 * It loads the inner picture as the background, puts the share text on the button and joins the
 * tip lines, highlighting the part between slashes. A button click shows a progress dialog and
 * parses "x,y" size and position strings into int pairs. It then asks the server for a fresh QR
 * code URL, and startShare uses ShareHelper to compose background, QR code and user code into a
 * bitmap, sent through ShareSdk or a saved JPEG and the system chooser. The progressDialog field
 * is shared by onShare, the click handler and every callback, and each exit path that ends the
 * work dismisses it.
 */
package com.norrofen.qq.widget;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrofen.qq.R;
import com.norrofen.qq.activity.main.MainActivity;
import com.norrofen.qq.base.BaseRequest;
import com.norrofen.qq.base.MyApplication;
import com.norrofen.qq.event.ShareResultEvent;
import com.norrofen.qq.net.client.ApiHttpClient;
import com.norrofen.qq.net.client.ApiResponse;
import com.norrofen.qq.net.client.NetworkScheduler;
import com.norrofen.qq.net.request.MineSTRequest;
import com.norrofen.qq.net.response.MineSTResponse;
import com.norrofen.qq.net.response.UserSignShareResponse;
import app.client.main.share.ShareSdk;
import app.util.AppConfig;
import com.norrofen.qq.utils.AppPaths;
import app.util.ImageUtils;
import app.util.ToastUtils;
import com.norrofen.qq.utils.UserUtils;
import com.norrofen.qq.utils.share.ShareCallback;
import com.norrofen.qq.utils.share.ShareHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 功能：用户进行签到分享对话框
 * 描述：包括对话框的所有布局和对话框按钮点击事件处理
 */
public class UserSignShareDialog extends DialogFragment {

    /**
     * Set from getDialog() in onCreateView; it stays null when the fragment is not shown as a
     * dialog, and onStart then skips all window styling.
     */
    public Dialog dialog;
    /**
     * Kept after attach because the background share runnable needs a Context for FileProvider
     * even after the dialog has been dismissed.
     */
    public Context mContext;
    /**
     * Cast from the attach context and cleared in onDestroy; it is not used elsewhere in this
     * class.
     */
    public MainActivity mActivity;
    public View viewRoot;

    public TextView mSignShareContentText;
    public ImageView mSignShareBgImage;
    public LinearLayout mSignShareBtn;
    public TextView mSignShareBtnText;

    /**
     * Replaced by a new instance on every button click, so repeated clicks each get their own
     * spinner while the field points only to the latest one.
     */
    public ProgressDialog progressDialog = null;

    //签到分享数据
    public UserSignShareResponse.DatasBean mDatas;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Turning off showsDialog before the base call keeps DialogFragment from trying to put the
        // view into a dialog that does not exist.
        if (getDialog() == null || getActivity() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast throws ClassCastException if the host is anything other than MainActivity, so
        // this dialog can only be shown from there.
        mActivity = (MainActivity) context;
        Log.i("TYTY","onAttach: mActivity = "+mActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Stays null when the key is missing, in which case initData and onShare both return
            // at once and the dialog shows only its layout.
            mDatas = (UserSignShareResponse.DatasBean) bundle.getSerializable("mData");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialog = getDialog();
        if (null != dialog) {
            // Android requires window features to be requested before content is set, so this must
            // run here, before the dialog receives the inflated view.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        viewRoot = inflater.inflate(R.layout.dialog_user_sign_share_layout, container, false);

        return viewRoot;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mActivity != null) {
            mActivity = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (null != dialog) {
            Window window = dialog.getWindow();
            if (null != window) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.CENTER;
                // Wrap width with a transparent background lets the layout's own shape and size
                // define the visible dialog.
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化组件
        mSignShareBgImage = view.findViewById(R.id.user_sign_share_bg_img);
        mSignShareBtn = view.findViewById(R.id.user_sign_share_dialog_btn);
        mSignShareContentText = view.findViewById(R.id.user_sign_share_content_text);
        // These four views must be found before initData runs, because it writes into the image
        // and both text views.
        mSignShareBtnText = view.findViewById(R.id.user_sign_share_btn_text);

        //初始化数据
        initData();

        //初始化事件
        mSignShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Catches exceptions from onShare, e.g. NumberFormatException from
                // Integer.parseInt on the size or position strings, and closes the progress
                // dialog that onShare showed.
                try {
                    onShare();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (mDatas == null) {
            return;
        }
        // String concatenation turns a null URL into the text "null" instead of passing null to
        // Glide.
        String inPicUrl = "" + mDatas.getInPicUrl();
        //背景大图
        Glide.with(MyApplication.Companion.getMappContext())
                .asBitmap()
                .load(inPicUrl)
                .into(mSignShareBgImage);

        // The same concatenation shows "null" as the button label if no share text was sent.
        mSignShareBtnText.setText("" + mDatas.getShareContent());

        List<String> tipContent = mDatas.getTipContent();
        // With no tip lines the content text keeps whatever the layout gave it, since the method
        // returns before touching it.
        if (tipContent == null || tipContent.size() <= 0) {
            return;
        }
        // The newline goes between lines only, so ["a", "b"] becomes "a\nb" with no trailing
        // break.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < tipContent.size(); i++) {
            if (i == tipContent.size() - 1) {
                sb.append(tipContent.get(i));
            } else {
                sb.append(tipContent.get(i))
                        .append("\n");
            }
        }

        String content = sb.toString();
        // The first and last "/" mark the highlighted part, and every "/" is removed from the
        // shown text. A single "/" marks nothing.
        if (content.contains("/")) {
            //表示要加大并加红 字符 以第一个"/"和第二个"/"为界限
            int first = content.indexOf("/");
            // Only the outermost pair counts, so for "a/b/c/d" the span covers "bc", the text
            // between the first and last slash once all slashes are gone.
            int last = content.lastIndexOf("/");

            String str = content.replace("/", "");
            // Removing every slash before the last one moves it left by their count. For "ab/cd/e":
            // first = 2, last = 5 - 1 = 4, str = "abcde", span [2, 4) = "cd". For "ab/c": first =
            // last = 2, an empty span.
            last = last - (content.length() - str.length() - 1);

            SpannableString spannableString = new SpannableString(str);

            ForegroundColorSpan redColorSpan = new ForegroundColorSpan(Color.parseColor("#ff0000"));
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
            // INCLUSIVE_EXCLUSIVE on both spans gives the same range red colour and 1.5 times text
            // size.
            spannableString.setSpan(redColorSpan, first, last, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(sizeSpan, first, last, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            mSignShareContentText.setText(spannableString);

        } else {

            // Without any slash the joined text is shown plain, keeping its line breaks.
            mSignShareContentText.setText(content);

        }

    }

    /**
     * 开始进行分享背景图片
     */
    private void onShare() {
        // With no data there is nothing to share, and no progress dialog has been shown yet, so
        // returning here leaves nothing open.
        if (mDatas == null) {
            return;
        }

        //显示进度条
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("提示");
        progressDialog.setMessage("正在生成图片...请稍等");
        // Cancelable only hides the spinner; the request and the image work below keep running and
        // can still dismiss or share afterwards.
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        //底下的所有数据都是为了初始化ShareHelper

        //userCode
        String userCode = UserUtils.INSTANCE.getUserCode();
        //userCodeSize
        int userCodeFontSize = Integer.parseInt(mDatas.getUsercodeFontSize());
        //userCodeColor
        String userCodeFontColor = mDatas.getUsercodeColor();
        //usercodePosition
        String usercodePosition = mDatas.getUsercodePosition();
        // Stays {0, 0} unless the string has exactly two comma-separated parts: "120,340" gives
        // {120, 340}, but "12," splits to one part because split drops trailing empties, and
        // "1,2,3" gives three, so both keep zeros.
        int mmUserCodeSelfPositions[] = {0, 0};
        if (usercodePosition.contains(",")) {
            String parts[] = usercodePosition.split(",");
            if (parts != null && parts.length == 2) {
                mmUserCodeSelfPositions[0] = Integer.parseInt(parts[0]);
                mmUserCodeSelfPositions[1] = Integer.parseInt(parts[1]);
            }
        }

        //背景图
        String mShareOutBgImg = "" + mDatas.getOutPicUrl();

        //图片size
        String picSize = "" + mDatas.getPicSize();
        // Width goes in index 0 and height in index 1; startShare passes them in that order to
        // setBackground.
        int ShareOutSizes[] = {0, 0};
        if (picSize.contains(",")) {
            String parts[] = picSize.split(",");
            if (parts != null && parts.length == 2) {
                ShareOutSizes[0] = Integer.parseInt(parts[0]);
                ShareOutSizes[1] = Integer.parseInt(parts[1]);
            }
        }
        //二维码大小
        String qrcodeSize = mDatas.getQrcodeSize();
        // Parsed by the same two-part rule; index 0 and 1 become the QR code width and height in
        // setQrCode.
        int mQrCodeSizes[] = {0, 0};
        if (qrcodeSize.contains(",")) {
            String parts[] = qrcodeSize.split(",");
            if (parts != null && parts.length == 2) {
                mQrCodeSizes[0] = Integer.parseInt(parts[0]);
                mQrCodeSizes[1] = Integer.parseInt(parts[1]);
            }
        }
        //二维码位置
        String qrcodePosition = mDatas.getQrcodePosition();
        // Parsed like the other pairs; a non-numeric part throws NumberFormatException, which the
        // click handler catches.
        int mQrQrCodePositions[] = {0, 0};
        if (qrcodePosition.contains(",")) {
            String parts[] = qrcodePosition.split(",");
            if (parts != null && parts.length == 2) {
                mQrQrCodePositions[0] = Integer.parseInt(parts[0]);
                mQrQrCodePositions[1] = Integer.parseInt(parts[1]);
            }
        }
        //接口请求获取最新的二维码的分享地址
        MineSTRequest mineSTRequest = new MineSTRequest(UserUtils.INSTANCE.getUserId(),
                "weixintmline");
        // The request is wrapped in BaseRequest and serialized with Gson, and the JSON string is
        // sent as a parameter next to the AppConfig option type.
        BaseRequest<MineSTRequest> baseRequest = new BaseRequest(mineSTRequest);
        Gson gson = new Gson();
        String pageInfoData = gson.toJson(baseRequest);
        ApiHttpClient.getInstance().getApiService()
                .getMineSTInfoData(AppConfig.mineShareOptType(), pageInfoData)
                .compose(NetworkScheduler.compose())
                .subscribe(new ApiResponse<MineSTResponse>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        // A failed request ends the flow here, so the spinner is closed and the
                        // error text is shown.
                        progressDialog.dismiss();
                        ToastUtils.show("获取收徒二维码失败,请稍后再试!onReqFailed:"+errorMsg);
                    }

                    @Override
                    public void onReqSuccess(MineSTResponse result) {
                        if (result != null) {
                            //收徒二维码相关的业务
                            if (result.getRet().equals("ok")) {
                                //获取收徒二维码成功
                                if (result.getDatas() != null) {
                                    // This URL is what the QR code encodes; concatenation again
                                    // turns a null URL into "null".
                                    String shareCodeUrl = "" + result.getDatas().getUrl();

                                    try {
                                        // The spinner stays up here and is closed only by the
                                        // ShareCallback once the image is ready or has failed.
                                        startShare(mShareOutBgImg,
                                                ShareOutSizes, shareCodeUrl,
                                                mQrQrCodePositions, mQrCodeSizes, userCode,
                                                userCodeFontSize, userCodeFontColor, mmUserCodeSelfPositions);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    // A reply of "ok" with no data closes the spinner silently,
                                    // without a toast.
                                    progressDialog.dismiss();
                                }
                            } else {
                                progressDialog.dismiss();
                                ToastUtils.show("获取收徒二维码失败,请稍后再试");
                            }

                        }
                    }

                    // Nothing happens on completion; each result path above already handles the
                    // spinner.
                    @Override
                    public void onReqComplete() {

                    }
                });

    }

    /**
     * 生成收徒分享图片并分享出去
     *
     * @param mShareOutBgImg       收徒二维码背景图url
     * @param ShareOutSizes        收徒二维码背景图尺寸
     * @param shareCodeUrl         收徒二维码url地址
     * @param mQrQrCodePositions   收徒二维码放置位置
     * @param mQrCodeSizes         收徒二维码大小
     * @param usercode             用户的usercode
     * @param mUserCodeFontSize    usercode的字体大小
     * @param userCodeFontColor    usercode的字体颜色
     * @param mmUserCodePositions  usercode的位置
     */
    private void startShare(String mShareOutBgImg, int[] ShareOutSizes,
                            String shareCodeUrl, int[] mQrQrCodePositions,
                            int[] mQrCodeSizes, String usercode,
                            int mUserCodeFontSize, String userCodeFontColor,
                            int[] mmUserCodePositions) {
        //创建分享img对象
        ShareHelper helper = ShareHelper.create(getActivity());

        //设置背景和大小
        helper.setBackground(mShareOutBgImg, ShareOutSizes[0], ShareOutSizes[1]);

        //设置二维码大小和位置
        helper.setQrCode(shareCodeUrl, mQrQrCodePositions[0], mQrQrCodePositions[1], mQrCodeSizes[0], mQrCodeSizes[1]);

        //设置ucer_code 位置 大小 字体颜色
        helper.setUserCode(usercode, mUserCodeFontSize, userCodeFontColor, mmUserCodePositions[0], mmUserCodePositions[1]);

        // ShareHelper renders the background, QR code and user code into one bitmap and reports
        // the result once through this callback.
        helper.share(new ShareCallback() {

            @Override
            public void callBack(boolean isSuccess, Bitmap bitmap, String errorInfo) {
                Log.i("哈哈","callBack = isSuccess = "+isSuccess+",errorInfo = "+errorInfo);
                // 关闭进度条展示
                if (progressDialog != null && progressDialog.isShowing()) {
                    // Closed first in every case, since both the success and the failure paths end
                    // the dialog's work.
                    progressDialog.dismiss();
                }

                if (isSuccess) {
                    // A success with a null bitmap only closes the spinner, leaving the dialog
                    // open and posting no event.
                    if (bitmap != null) {
                        ToastUtils.show("正在拉起微信...稍等");
                        //微信分享出去
                        if (ImageUtils.isWeixinInstalled()) {
                            // 分享到微信
                            ShareSdk.shareBitmap(bitmap);
                        } else {
                            //保存图片后通过系统分享
                            File file = new File(AppPaths.ROOT_PATH+"ShareImage/abcd.jpg");
                            // The posted runnable runs after this callback returns, by which point
                            // dismissAllowingStateLoss has been called and the fragment may be
                            // detached; this is why getActivity is checked before starting the
                            // chooser.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Each share overwrites the same JPEG at full quality; if
                                        // the ShareImage folder does not exist, FileOutputStream
                                        // throws an IOException, which the catch below only logs.
                                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream
                                                (new FileOutputStream(file));
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
                                        bufferedOutputStream.flush();
                                        bufferedOutputStream.close();

                                        Uri fileUri = null;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            // 由于nougat中uri的变化，以前直接拿uri地址打开图片文件变为通过FileProvider获得
                                            // 的uri
                                            fileUri = FileProvider.getUriForFile(mContext,
                                                    "com.norrofen.qq.zxsx_file_provider", file);
                                        } else {
                                            // 直接获得图片文件的uri
                                            fileUri = Uri.fromFile(file);
                                        }

                                        // 选择分享
                                        Intent shareIntent = new Intent("android.intent.action.SEND");
                                        // 纯图片
                                        shareIntent.setType("image/*");
                                        // 将uri添加到intent中
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                                        // Skipping this when detached means the image is saved but
                                        // no chooser appears.
                                        if (getActivity() != null) {
                                            getActivity().startActivity(Intent.createChooser(shareIntent, "分享"));

                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }

                        //关闭弹框
                        EventBus.getDefault().post(new ShareResultEvent("suc"));
                        // The result event is posted and the dialog closed as soon as sharing has
                        // been started, not when the other app finishes.
                        dismissAllowingStateLoss();
                    }

                } else {
                    ToastUtils.show("生成图片失败:" + errorInfo);
                    // A failed render closes the dialog after showing the error text from
                    // ShareHelper.
                    dismissAllowingStateLoss();
                }
            }
        });
    }

}
