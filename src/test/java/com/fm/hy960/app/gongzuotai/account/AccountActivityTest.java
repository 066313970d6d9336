/*
 * Walks the withdrawal-account form reached from the profit page. It checks the field checks in
 * order, the account stored on the server, the profit page updating, and the form turning
 * read-only once an account exists. The profit page and the form share the logged-in user's stored
 * record, which the test reads to prove what was saved.
 */
package com.fm.hy960.app.gongzuotai.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.app.gongzuotai.profit.MyProfitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    @Test
    public void setsTheWithdrawalAccountOnceEveryFieldIsValid() {
        StubServer server = TestServer.get();
        // The user id is kept to read that user's `withdraw_account` from the stub store
        // afterwards.
        long me = TestServer.login("13900000021").getUser().getId();
        MyProfitActivity profit = Robolectric.buildActivity(MyProfitActivity.class).setup().get();
        // Waits for the profit page to load and show that no account is set yet, before the form
        // is opened from it.
        assertTrue(TestServer.waitFor(() -> "尚未设置".contentEquals(profit.isSetAccountView.getText())));
        profit.findViewById(R.id.account_view).performClick();
        AccountActivity activity = Screens.started(profit, AccountActivity.class);

        activity.mobileText.setText("12345");
        activity.alipayAccountText.setText("me@example.com");
        activity.findViewById(R.id.tijiao).performClick();
        // The name is checked before the phone number: with the name empty, only the name message
        // shows, though "12345" is also invalid.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        activity.truenameText.setText("王五");
        activity.findViewById(R.id.tijiao).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Neither rejected submit reaches the server, so no account is stored yet.
        assertNull(server.store().user(me).get("withdraw_account"));

        activity.mobileText.setText("13900000021");
        activity.findViewById(R.id.tijiao).performClick();
        // The form closes only after the server accepts the account, so the test polls for
        // `isFinishing`.
        assertTrue(TestServer.waitFor(activity::isFinishing));
        assertEquals("", profit.isSetAccountView.getText().toString()); // the profit page hears it is set
        JSONObject account = server.store().user(me).getJSONObject("withdraw_account");
        assertEquals("王五", account.getString("truename"));
        assertEquals("me@example.com", account.getString("alipay_account"));

        profit.findViewById(R.id.account_view).performClick(); // once set, the account is shown and cannot be sent again
        AccountActivity again = Screens.started(profit, AccountActivity.class);
        // The saved account is loaded asynchronously into the reopened form.
        assertTrue(TestServer.waitFor(() -> "王五".contentEquals(again.truenameText.getText())));
        assertEquals(View.GONE, again.findViewById(R.id.tijiao).getVisibility());
    }
}
