/*
 * Drives the spot-creation screen against the stub server. A confirm tap with no cover must not
 * start an upload. Each form field is then fed through onActivityResult the way its picker would
 * return it, and a second confirm uploads the cover and saves the spot. The stored row is read
 * back from the server's store to check the owner, the city, the longitude and the uploaded file
 * key.
 */
package com.fm.hy960.app.spot.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.R;
import com.fm.hy960.app.spot.SpotTestEnv;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import server.StubServer;

/** Creating a spot (cover, name, description, city, point): refused while the cover is missing, then uploaded and stored. */
@RunWith(RobolectricTestRunner.class)
public class AddSpotActivityTest {

    @Test
    public void coverIsRequiredThenTheSpotIsCreated() throws Exception {
        StubServer server = SpotTestEnv.server();
        SpotTestEnv.login(6);
        AddSpotActivity activity = Robolectric.buildActivity(AddSpotActivity.class).setup().get();
        activity.findViewById(R.id.tv_confirm).performClick();
        // Checked right after the click: with no cover chosen, confirm must leave uploading false
        // instead of starting a request.
        assertFalse(activity.uploading);

        File cover = File.createTempFile("cover", ".png");
        // The cover only needs to exist with some bytes; the test later checks that a file is
        // stored under the returned key, not what the file contains.
        Files.write(cover.toPath(), new byte[]{1, 2, 3});
        LocalMedia image = new LocalMedia();
        image.setCutPath(cover.getPath());
        activity.onActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(image))));
        activity.onActivityResult(AddSpotActivity.REQUEST_NAME, Activity.RESULT_OK, new Intent().putExtra("edit_text", "故宫"));
        activity.onActivityResult(AddSpotActivity.REQUEST_DESCRIPTION, Activity.RESULT_OK, new Intent().putExtra("edit_text", "明清皇宫"));
        activity.onActivityResult(AddSpotActivity.REQUEST_CITY, Activity.RESULT_OK, new Intent().putExtra("edit_city", "北京"));
        activity.onActivityResult(AddSpotActivity.REQUEST_LOCATION, Activity.RESULT_OK,
                new Intent().putExtra("spot", new Tip("故宫", "景山前街4号", new LatLonPoint(39.91633, 116.39715))));
        activity.findViewById(R.id.tv_confirm).performClick();
        // Upload and save run in the background, and the activity finishes only after both
        // succeed. Waiting here keeps the store lookups below from running too early.
        SpotTestEnv.waitFor(activity::isFinishing);

        JSONObject spot = server.store().first("spots", x -> "故宫".equals(x.getString("name")));
        assertNotNull(spot);
        assertEquals(6, spot.getLongValue("user_id"));
        assertEquals("北京", spot.getString("city"));
        // The longitude is compared with the Tip's LatLonPoint value to 1e-9, so it must reach the
        // store exactly as picked.
        assertEquals(116.39715, spot.getDoubleValue("longitude"), 1e-9);
        String key = spot.getJSONObject("image").getString("image");
        // The stored image key has the upload/spot/ prefix, and a file must exist under that exact
        // key.
        assertTrue(key.startsWith("upload/spot/"));
        assertNotNull(server.store().file(key));
    }
}
