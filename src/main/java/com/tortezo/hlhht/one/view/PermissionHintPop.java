/*
 * Full-screen popup holding a single acknowledge text. Tapping it dismisses the popup first and
 * then notifies the optional listener. Outside taps are not set to dismiss it, so in this code the
 * acknowledge tap is what closes it.
 */
package com.tortezo.hlhht.one.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortezo.hlhht.one.R;

public class PermissionHintPop extends PopupWindow {
    private Context mContext;

    /**
     * The lookup result is cast to ConstraintLayout, so root_pop in pop_permission_hint must be
     * one or construction throws ClassCastException.
     */
    private ConstraintLayout mRootPopView;

    private IPermissionHintListener listener;

    public PermissionHintPop(Context context) {
        this.mContext = context;
        setOutsideTouchable(false);
        setClippingEnabled(false);
        setAnimationStyle(R.style.anim_popupWindow);
        initView();
    }


    private void initView() {
        View view = View.inflate(mContext, R.layout.pop_permission_hint, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        mRootPopView = view.findViewById(R.id.root_pop);
        TextView tvPermissionKnow = view.findViewById(R.id.tv_permission_know);
        tvPermissionKnow.setOnClickListener(v -> {
            // Dismissal comes first, so the popup is already gone when onClickTvKnow runs.
            dismiss();
            if (listener != null) {
                listener.onClickTvKnow();
            }
        });
    }

    public interface IPermissionHintListener {
        void onClickTvKnow();
    }

    /**
     * Optional. With no listener set, the tap only dismisses the popup.
     */
    public void setClickListener(IPermissionHintListener listener) {
        this.listener = listener;
    }
}
