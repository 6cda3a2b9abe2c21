package com.tortezo.hlhht.one.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tortezo.hlhht.one.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** WeChat answers as its SDK delivers a SendAuth.Resp (WeChat itself adds the token key). */
    private static String answerLogin(int errCode, String code) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + WXEntryActivity.APP_ID;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        // The answer is not really started; Robolectric records the intent that send() built, and
        // the entry activity is then created with it.
        Intent delivered = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");

        // Only messages logged by this entry activity may count, as the check below expects
        // exactly one.
        ShadowLog.clear();
        // Only create() is run; the entry must finish within onCreate.
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, delivered).create().get();
        assertTrue(entry.isFinishing());
        List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
        assertEquals(1, unity.size());
        return unity.get(0).msg;
    }

    @Test
    public void loginCodeReachesLoginPanelAndAFailedLoginSendsEmpty() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();

        assertEquals("LoginPanel.LoginFun: wx-code-1", answerLogin(BaseResp.ErrCode.ERR_OK, "wx-code-1"));
        // A cancelled login still calls LoginPanel.LoginFun, but with an empty code, never the
        // code in the answer.
        assertEquals("LoginPanel.LoginFun: ", answerLogin(BaseResp.ErrCode.ERR_USER_CANCEL, "wx-code-2"));
    }
}
