/*
 * Shows a full-screen dialog with no title bar, filled with a title and a message. newInstance
 * puts both strings into the arguments Bundle under "title" and "message", and onCreateView reads
 * them back into the two TextViews of the inflated layout. Build it through newInstance, because
 * onCreateView calls getArguments() without checking for null.
 */
package com.tortezo.cutecatblast.one.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.qq.e.R;

public class AgreeDialogFragment extends DialogFragment {

    private IDialogFragmentListener dialogFragmentListener;

    public interface IDialogFragmentListener {
    }

    public void setDialogFragmentListener(IDialogFragmentListener listener) {
        this.dialogFragmentListener = listener;
    }

    /**
     * The text lives in the arguments Bundle, which a recreated fragment gets back, so the dialog
     * keeps its text after a configuration change.
     */
    public static AgreeDialogFragment newInstance(String title, String message) {
        AgreeDialogFragment dialogFragment = new AgreeDialogFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is built. STYLE_NO_TITLE removes the
        // window title.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getContext()).inflate(com.tortezo.hlhht.one.R.layout.pop_permissiom_dialog, null);
        final String title = getArguments().getString("title");
        final String message = getArguments().getString("message");
        // The text is set only when both strings are non-empty. If either one is empty, neither
        // view is touched and the layout's default text stays.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
            final TextView titleTextView = view.findViewById(com.qq.ads.R.id.title);
            final TextView messageTextView = view.findViewById(com.qq.ads.R.id.message);
            titleTextView.setText(title);
            messageTextView.setText(message);
        }
        return view;
    }
}
