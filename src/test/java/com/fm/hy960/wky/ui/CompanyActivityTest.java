/*
 * Drives the enterprise branch of the anchor verification flow against the stub server. It picks
 * the licence option from the workbench, uploads an image through the activity result, then
 * submits. The company name is checked before the organisation code, so a submit with only the
 * name must be refused. The second submit passes that check, and the record is written only after
 * its confirmation dialog is accepted.
 */
package com.fm.hy960.wky.ui;

import static com.fm.hy960.wky.ui.DakaActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.R;
import com.fm.hy960.app.customservice.CustomerServiceActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import server.StubServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class CompanyActivityTest {

    @Test
    public void submitsAnEnterpriseVerificationWithTheUploadedLicence() throws IOException {
        StubServer server = TestServer.get();
        long me = TestServer.login("13900000082").getUser().getId();
        CompanyActivity activity = DakaActivityTest.fromMine(R.id.photo_btn, CompanyActivity.class);
        // Feeds the picked image straight into onActivityResult, as the picker would; the upload
        // runs asynchronously, so the toast is polled.
        activity.onActivityResult(188, Activity.RESULT_OK, CustomerServiceActivityTest.pickedImage(server));
        assertTrue(TestServer.waitFor(() -> "上传成功".equals(toast())));
        activity.companyNameEdit.setText("城市之声文化有限公司");
        activity.submitButton.performClick();
        assertEquals("请输入组织机构代码", toast());

        activity.companyNumberEdit.setText("91330100MA2XXXXX0K");
        activity.submitButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_btn).performClick();
        assertTrue(TestServer.waitFor(activity::isFinishing));
        // The stored record carries type 2 for this branch, with the company name kept in
        // truename.
        JSONObject v = server.store().first("verifications", x -> x.getLongValue("user_id") == me);
        assertEquals(2, v.getIntValue("type"));
        assertEquals("城市之声文化有限公司", v.getString("truename"));
        assertTrue(v.getJSONObject("image").getString("image").startsWith("upload/user/"));
    }
}
