package com.tortezo.hlhht.one.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

/**
 * Robolectric grants no runtime permission until a test does, so each check below starts with
 * READ_PHONE_STATE denied.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    @Test
    public void phoneStateDeniedListRequestAndText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String phone = Manifest.permission.READ_PHONE_STATE;

        assertTrue(PermissionUtil.isHaveDeniedPermissions(activity));
        // permissionList is rebuilt on each isHaveDeniedPermissions call: here it holds only the
        // denied phone permission, and after the grant it is empty.
        assertEquals(Collections.singletonList(phone), PermissionUtil.permissionList);

        PermissionUtil.requestPermissions(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionUtil.PERMISSIONS_REQUEST_CODE, request.requestCode);
        assertArrayEquals(new String[]{phone}, request.requestedPermissions);

        // Granting on the shadow application makes the next permission check for this app succeed.
        shadowOf(activity.getApplication()).grantPermissions(phone);
        assertFalse(PermissionUtil.isHaveDeniedPermissions(activity));
        assertTrue(PermissionUtil.permissionList.isEmpty());

        assertEquals("需要读取手机状态权限才可以继续哦", PermissionUtil.getMappingText(phone));
        // A permission with no mapping text still gives the sentence, with nothing filled in,
        // rather than null.
        assertEquals("需要才可以继续哦", PermissionUtil.getMappingText(Manifest.permission.CAMERA));
    }
}
