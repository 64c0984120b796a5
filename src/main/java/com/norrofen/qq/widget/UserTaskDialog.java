/*
 * Shows a full-width, centered ad dialog with one picture and a transparent background. Its
 * picture URL and link are the first entries of the "picList" and "linkList" string-list
 * arguments. Tapping the picture opens the link through ArticleRouter when it is not empty, then
 * closes; the button and close image just close it. The host must be MainActivity because onAttach
 * casts the context.
 */
package com.norrofen.qq.widget;

import androidx.fragment.app.DialogFragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrofen.qq.R;
import com.norrofen.qq.activity.main.MainActivity;
import app.util.ArticleRouter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 功能：用户任务广告图对话框
 * 描述：包括对话框的所有布局和对话框按钮点击事件处理
 */
public class UserTaskDialog extends DialogFragment {

    public Dialog dialog;
    public Context mContext;
    public MainActivity mActivity;
    public View viewRoot;

    //广告图URL和链接
    public String linkUrl = "";
    /**
     * Both start as "" but become null in onCreate when their list is missing or empty.
     */
    public String picUrl = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Turning off showsDialog when there is no dialog or activity keeps the base class from
        // placing the view into a missing dialog.
        if (getDialog() == null || getActivity() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Callers pass parallel lists; the dialog shows the first picture and opens its link.
            ArrayList<String> links = bundle.getStringArrayList("linkList");
            ArrayList<String> pics = bundle.getStringArrayList("picList");
            // For links ["u1", "u2"] this keeps "u1" and ignores the rest; the two lists are read
            // by index 0 alone and never checked against each other.
            linkUrl = links == null || links.isEmpty() ? null : links.get(0);
            picUrl = pics == null || pics.isEmpty() ? null : pics.get(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialog = getDialog();
        if (null != dialog) {
            // Must be requested before the dialog's content is set, which is why it comes before
            // inflation.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        viewRoot = inflater.inflate(R.layout.dialog_user_task_layout, container, false);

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
                // Unlike the sign-in dialog, this one spans the full screen width.
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化组件
        LinearLayout mClickLayout = view.findViewById(R.id.dialog_user_task_btn);
        ImageView mImg = view.findViewById(R.id.dialog_user_task_img);
        ImageView mCloseImg = view.findViewById(R.id.dialog_user_task_close_btn);

        //广告图
        Glide.with(this).load(picUrl).into(mImg);

        //初始化事件
        mClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss avoids the exception a plain dismiss would throw after
                // the activity's state has been saved.
                dismissAllowingStateLoss();
            }
        });
        //点击图片跳转url
        mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty covers both null and "", so a missing link still closes the
                // dialog without opening anything.
                if (!TextUtils.isEmpty(linkUrl)) {
                    ArticleRouter.INSTANCE.openUrl(mActivity, linkUrl);
                }
                dismissAllowingStateLoss();
            }
        });
        //关闭按钮
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close image behaves like the button: it only closes the dialog.
                dismissAllowingStateLoss();
            }
        });
    }

}
