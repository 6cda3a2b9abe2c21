/*
 * Full-screen permission-explanation popup built entirely in its constructor, which closes on one
 * acknowledge tap. The popup is its own click handler. Unlike PermissionHintPop, it notifies the
 * listener before dismissing, so the callback runs while the popup is still showing.
 */
package com.tortezo.hlhht.one.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tortezo.hlhht.one.R;

public class PopPermissionDes extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private IPermissionDesActionListener mActionListener;

    public PopPermissionDes(Context context) {
        super(context);
        this.mContext = context;

        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_permission_des, null);
        setContentView(view);
        setAnimationStyle(R.style.anim_popupWindow);
        // RelativeLayout.LayoutParams.MATCH_PARENT is the same value inherited from
        // ViewGroup.LayoutParams, so this matches the other popups' full-screen sizing.
        setWidth(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        setClippingEnabled(false);

        TextView tvKnow = view.findViewById(R.id.tv_permission_know);

        tvKnow.setOnClickListener(this);
    }

    public void setActionListener(IPermissionDesActionListener listener) {
        mActionListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The shared onClick checks the id. Only tv_permission_know is registered here, so other
        // ids are ignored.
        if (v.getId() == R.id.tv_permission_know) {
            if (mActionListener != null) {
                // The listener is called before dismiss. If it throws, the popup stays open.
                mActionListener.onClickConfirmListener();
            }
            dismiss();
        }
    }

    public interface IPermissionDesActionListener {
        void onClickConfirmListener();
    }
}
