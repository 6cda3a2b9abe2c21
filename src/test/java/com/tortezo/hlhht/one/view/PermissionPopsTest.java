package com.tortezo.hlhht.one.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.tortezo.hlhht.one.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionPopsTest {

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh, fully set-up activity.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void knowButtonCallsBackAndDismisses() {
        View root = activity.getWindow().getDecorView();
        // Counters sit in an array because the lambdas may only capture effectively final locals.
        int[] calls = new int[2];

        PermissionHintPop hint = new PermissionHintPop(activity);
        hint.setClickListener(() -> calls[0]++);
        hint.showAtLocation(root, Gravity.CENTER, 0, 0);
        assertTrue(hint.isShowing());
        // Both pops use the same button id, and a click must call the listener and dismiss the
        // pop.
        hint.getContentView().findViewById(R.id.tv_permission_know).performClick();
        assertFalse(hint.isShowing());

        PopPermissionDes des = new PopPermissionDes(activity);
        des.setActionListener(() -> calls[1]++);
        des.showAtLocation(root, Gravity.CENTER, 0, 0);
        des.getContentView().findViewById(R.id.tv_permission_know).performClick();
        assertFalse(des.isShowing());

        // Each listener ran exactly once, so one click neither skips nor repeats the callback.
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
    }

    @Test
    public void agreeDialog2ShowsItsLayout() {
        AgreeDialogFragment2 dialog = AgreeDialogFragment2.newInstance();
        dialog.show(activity.getSupportFragmentManager(), "agree2");
        // show() commits the fragment transaction later; idling the main looper runs it, so the
        // dialog and its view exist.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.getDialog().isShowing());
        assertTrue(dialog.requireView() instanceof FrameLayout);
        assertTrue(dialog.requireView().isAttachedToWindow());
    }
}
