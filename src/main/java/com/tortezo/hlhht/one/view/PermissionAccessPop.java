/*
 * Full-screen popup shown around permission requests. It shows the privacy text with two tappable
 * policy links, an allow button and a reject text, and forwards the two choices to a listener. The
 * constructor inflates and wires every view. Handlers read the listener field at click time, so
 * setClickListener may be called after construction. A hidden tip layout can be revealed with
 * showPermissionTip, and an info panel is opened and closed by two icons.
 */
package com.tortezo.hlhht.one.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tapque.ads.KKApplication;
import com.tortezo.hlhht.one.R;

public class PermissionAccessPop extends PopupWindow {

    /**
     * Used for inflation and for starting the activities that open the policy links.
     */
    private Context mContext;

    private View mRootPopView;

    PermissionConfig config;
    private IPermissionAccessListener listener;

    ConstraintLayout tipLayout;

    public PermissionAccessPop(Context context, PermissionConfig config) {
        this.mContext = context;
        this.config = config;
        // Outside taps don't dismiss the popup. Disabling clipping lets the window extend beyond
        // the screen bounds, for example under the system bars.
        setOutsideTouchable(false);
        setClippingEnabled(false);
        setAnimationStyle(R.style.anim_popupWindow);
        initView();
    }

    /**
     * Does nothing when the inflated layout has no tv_permission_layout view, because the lookup
     * then returned null.
     */
    public void showPermissionTip(){
        if(this.tipLayout != null){
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.pop_permission_access_splash, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // The info-panel views below are looked up through this root, so they must sit inside
        // root_pop.
        mRootPopView = view.findViewById(R.id.root_pop);
        Button btnAllow = view.findViewById(R.id.btn_allow);
        TextView tvReject = view.findViewById(R.id.tv_reject);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tipLayout = view.findViewById(R.id.tv_permission_layout);
        // These labels override whatever text the layout defines.
        btnAllow.setText("同意并前往授权");
        tvReject.setText("拒绝");

        // Taps made before a listener is set do nothing.
        tvReject.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickReject();
            }
        });
        initTvContent(tvContent);
        btnAllow.setOnClickListener(v -> {
            // Disabled on the first tap, so onClickAllow fires at most once. Nothing in this class
            // makes it clickable again.
            btnAllow.setClickable(false);
            if (listener != null) {
                listener.onClickAllow();
            }
        });
        RelativeLayout rlFcmTips = mRootPopView.findViewById(R.id.rl_fcm_tp);
        // An empty handler still consumes taps on the panel, so they don't fall through to views
        // beneath it.
        rlFcmTips.setOnClickListener((v) -> {
        });
        mRootPopView.findViewById(R.id.iv_fcm_close).setOnClickListener((v) -> rlFcmTips.setVisibility(View.GONE));
        mRootPopView.findViewById(R.id.iv_fcm_tips).setOnClickListener((v) -> rlFcmTips.setVisibility(View.VISIBLE));
    }


    /**
     * Returns 0 when the package lookup throws.
     */
    public int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns "" for a null context or when the lookup throws. Returns null when metadata exists
     * but has no CHANNEL_NAME key, since Bundle.getString gives null for a missing key.
     */
    private static String getAppChannelNAME(Context context) {
        if (context == null) {
            return "";
        }
        String channelName = "";
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo.metaData != null) {
                    channelName = appInfo.metaData.getString("CHANNEL_NAME");
                }
            }
        } catch (Exception e) {
            // 渠道信息错误
        }
        return channelName;
    }

    public View getPopContentView() {
        return mRootPopView;
    }

    /**
     * Link ranges are fixed character offsets into the text. Any edit before or inside the two
     * bracketed titles moves the links onto the wrong characters. Span ends are exclusive, so 47
     * to 53 covers six characters.
     */
    private void initTvContent(TextView tvContent) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        SpannableString spannableString = new SpannableString("欢迎使用欢乐合合糖，我们非常重视您的个人隐私和隐私保护，在您使用我们的产品前，请务必阅读并理解《隐私政策》和《服务协议》,我们将严格按照经您同意的各项条款使用您的个人信息，以便更好的为您服务。" +
                "另外，欢乐合合糖需要您授权以下权限来保证应用正常使用：储存空间权限，方便保存您喜欢的图片；部分手机会需要获取设备信息权限，以及应用安装列表，用于为您推荐最合适的内容。我们需要使用电话权限（手机号、通话状态、移动网络信息等），用来与您联系或帮助您解决问题。\n\n");
        // 47..53 is 《隐私政策》, 54..60 is 《服务协议》
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Any exception from opening the link, such as no app able to view it, is caught
                // and only logged.
                try {
                    KKApplication.getChannelName(mContext, "CHANNEL_NAME");
                    Uri uri = Uri.parse("http://docs.example/app/privacy.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (mContext != null) {
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Removes the default underline while keeping the span clickable. The link color
                // comes from the separate ForegroundColorSpan.
                ds.setUnderlineText(false);
            }
        }, 47, 53, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3F77FD")), 47, 53, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    KKApplication.getChannelName(mContext, "CHANNEL_NAME");

                    Uri uri = Uri.parse("http://docs.example/app/terms.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (mContext != null) {
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 54, 60, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3F77FD")), 54, 60, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spannableStringBuilder.append(spannableString);

        tvContent.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans, and
        // their onClick would never run.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * A non-static inner class, so each instance needs an enclosing PermissionAccessPop. It holds
     * plain int fields with no behaviour.
     */
    public class PermissionConfig {

        public int promission;
        public int huawei_new;
        public int xiaomi_new;
        public int oppo_new;
        public int vivo_new;
        public int yingyongbao_new;

    }

    /**
     * Reject comes from the reject text. Allow comes from the allow button, which disables itself
     * after the first tap.
     */
    public interface IPermissionAccessListener {
        void onClickReject();

        void onClickAllow();
    }

    /**
     * Can be set any time before a tap, since each handler reads the field when clicked.
     */
    public void setClickListener(IPermissionAccessListener listener) {
        this.listener = listener;
    }

}
