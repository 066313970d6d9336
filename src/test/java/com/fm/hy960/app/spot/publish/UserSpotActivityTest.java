/*
 * Covers the signed-in user's spot list and the add dialog. Spots are written straight into the
 * stub store with a status; the list must show both, but only the passed one opens its detail
 * screen. Sharing builds an h5/pca link from the spot id, and deleting through the edit dialog
 * removes the row from the store. The second test checks that the add dialog needs a login and
 * that its choices lead to the creation and video-preview screens. It ends by checking that a
 * posted "spot_create_success" bus event makes the list reload.
 */
package com.fm.hy960.app.spot.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.spot.SpotDetailActivity;
import com.fm.hy960.app.spot.SpotTestEnv;
import com.fm.hy960.widget.dialog.DialogSpotAdd;
import com.fm.hy960.widget.dialog.DialogSpotEdit;
import com.fm.hy960.widget.dialog.ShareDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import server.StubServer;

/** My spots, one in review neither opened nor shared, a passed one opened and shared, a deleted one gone; the add dialog's forms. */
@RunWith(RobolectricTestRunner.class)
public class UserSpotActivityTest {

    /**
     * Writes a spot row straight into the shared stub store and returns the id the store gives it.
     * In these tests, status 0 means in review and 1 means passed.
     */
    private static long insert(long userId, String name, int status) {
        JSONObject spot = new JSONObject();
        spot.put("user_id", userId);
        spot.put("name", name);
        spot.put("status", status);
        return SpotTestEnv.server().store().insert("spots", spot).getLongValue("id");
    }

    /**
     * Builds a bare View carrying only the given id, for calling the adapter's listeners directly.
     */
    private static View view(Activity activity, int id) {
        View view = new View(activity);
        view.setId(id);
        return view;
    }

    @Test
    public void listsMySpotsSharesAndDeletes() {
        StubServer server = SpotTestEnv.server();
        // Both spots are inserted before login and before the activity is built, so the first load
        // already contains them.
        long pendingId = insert(5, "待审景点", 0);
        long passedId = insert(5, "运河夜游", 1);
        SpotTestEnv.login(5);

        UserSpotActivity activity = Robolectric.buildActivity(UserSpotActivity.class).setup().get();
        SpotTestEnv.waitFor(() -> activity.adapter.getData().size() == 2);
        // The spot inserted later, 运河夜游, comes first.
        assertEquals("运河夜游", activity.adapter.getItem(0).getName());
        View more = view(activity, R.id.iv_spot_more);
        // Position 1 is the spot in review, and clicking it starts no activity.
        activity.adapter.getOnItemClickListener().onItemClick(activity.adapter, more, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.adapter.getOnItemClickListener().onItemClick(activity.adapter, more, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpotDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the passed spot's store id as spot_id.
        assertEquals(passedId, detail.getLongExtra("spot_id", 0));

        activity.adapter.getOnItemChildClickListener().onItemChildClick(activity.adapter, view(activity, R.id.iv_share), 0);
        // Running pending transactions makes the "share" dialog findable by its tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        ((ShareDialog) activity.getSupportFragmentManager().findFragmentByTag("share")).rootView.findViewById(R.id.iv_wechat).performClick();
        // For a passed spot with id 2, the shared link would be baseUrl + "h5/pca/2".
        assertEquals(server.baseUrl() + "h5/pca/" + passedId, ShareAction.last.media.url);

        // The more button on the spot in review opens the "edit" dialog. In that dialog, the
        // v_add_video view deletes the spot.
        activity.adapter.getOnItemChildClickListener().onItemChildClick(activity.adapter, more, 1);
        activity.getSupportFragmentManager().executePendingTransactions();
        DialogSpotEdit dialog = (DialogSpotEdit) activity.getSupportFragmentManager().findFragmentByTag("edit");
        dialog.rootView.findViewById(R.id.v_add_video).performClick();
        SpotTestEnv.waitFor(() -> activity.adapter.getData().size() == 1);
        // The list drops to one row and the store no longer holds the pending spot.
        assertNull(server.store().byId("spots", pendingId));
    }

    @Test
    public void addDialogNeedsLoginThenOpensTheForms() {
        SpotTestEnv.server();
        SpotTestEnv.logout();
        UserSpotActivity activity = Robolectric.buildActivity(UserSpotActivity.class).setup().get();
        // While logged out, the add button shows no "add" dialog.
        activity.findViewById(R.id.iv_more).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("add"));

        SpotTestEnv.login(6);
        activity.findViewById(R.id.iv_more).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        ((DialogSpotAdd) activity.getSupportFragmentManager().findFragmentByTag("add")).rootView.findViewById(R.id.v_add_spot).performClick();
        // The dialog's v_add_spot entry opens AddSpotActivity.
        assertEquals(AddSpotActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        LocalMedia video = new LocalMedia();
        video.setPath("/sdcard/DCIM/clip.mp4");
        // A video picked through onActivityResult goes straight to VideoViewActivity, with the
        // same LocalMedia under "video".
        activity.onActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(video))));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/clip.mp4", ((LocalMedia) preview.getParcelableExtra("video")).getPath());

        // A spot created elsewhere shows up.
        insert(6, "新建景点", 0);
        // The bus event triggers a reload, and the new spot must appear at position 0.
        BusUtils.post("spot_create_success");
        SpotTestEnv.waitFor(() -> activity.adapter.getData().size() >= 1 && "新建景点".equals(activity.adapter.getItem(0).getName()));
    }
}
