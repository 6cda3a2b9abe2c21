/*
 * Full-screen dialog fragment with no title bar that displays the pop_permissiom_dialog2 layout. A
 * listener of an empty interface can be attached before showing, but the fragment itself declares
 * no callbacks through it.
 */
package com.tortezo.hlhht.one.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tortezo.hlhht.one.R;

public class AgreeDialogFragment2 extends DialogFragment {

    private IDialogFragmentListener dialogFragmentListener;

    public void setDialogFragmentListener(IDialogFragmentListener dialogFragmentListener) {
        this.dialogFragmentListener = dialogFragmentListener;
    }

    public static AgreeDialogFragment2 newInstance() {
        AgreeDialogFragment2 fragment = new AgreeDialogFragment2();
        // Attaches an empty argument bundle; no values are passed in.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before the dialog is built, so the no-title style and the full-screen
        // theme apply to it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root element's layout params are not resolved against a
        // container. The dialog hosts the returned view.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_permissiom_dialog2, null);
        return contentView;
    }

    public interface IDialogFragmentListener {

    }
}
