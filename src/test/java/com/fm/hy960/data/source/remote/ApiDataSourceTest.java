/*
 * Drives `ApiDataSource` against the shared stub server: a login yields a token that later signed
 * calls carry, a call without a token fails through `BaseSubscriber.onFailure`, a comment written
 * is returned by the next read, and an object put into the OSS bucket comes back through the app's
 * file loader. Results from subscribers land in a two-slot array that the assertions read right
 * after `subscribe`.
 */
package com.fm.hy960.data.source.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.CommentBean;
import com.fm.hy960.bean.LoginBean;
import com.fm.hy960.bean.UserInfoBean;
import com.fm.hy960.data.GlobalDataRepository;

import net.ellazo.BaseSubscriber;
import net.ellazo.OssClientManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import server.StubServer;
import server.TestServer;

/** ApiDataSource against the server: signed requests and BaseSubscriber's routing, writes seen by later reads, uploads served back. */
@RunWith(RobolectricTestRunner.class)
public class ApiDataSourceTest {
    /**
     * One shared server instance from `TestServer.get()`; its store is used to issue SMS codes and
     * holds the comments read back.
     */
    private final StubServer server = TestServer.get();
    /**
     * Slot 0 holds what a success callback extracted, slot 1 the failure code; a slot stays null
     * if its callback never ran.
     */
    private final String[] answer = new String[2];

    /**
     * Builds a subscriber that stores `read`'s result or the failure code in `answer`. The
     * assertions read `answer` right after `subscribe`, so they hold only if the callback has
     * already run by then.
     */
    private <T extends BaseResponse> BaseSubscriber<T> into(java.util.function.Function<T, String> read) {
        return new BaseSubscriber<T>() {
            @Override
            public void onSuccess(T response) {
                answer[0] = read.apply(response);
            }

            @Override
            public void onFailure(String code, String msg) {
                answer[1] = code;
            }
        };
    }

    @Test
    public void loginThenASignedCallCarriesTheToken() {
        // The store hands out a valid SMS code for the number, so the login succeeds without a
        // real message.
        String code = server.store().newSmsCode("13800000004");
        ApiDataSource.INSTANCE.loginByMobile("13800000004", code)
                .subscribe(this.<BaseResponse<LoginBean>>into(r -> r.getData().getToken()));
        // The token must be in the repository before the next call, since that call is signed from
        // it.
        GlobalDataRepository.INSTANCE.setUserToken(answer[0]);

        // The server knows the caller only from the token SignInterceptor adds to the body.
        ApiDataSource.INSTANCE.getNowShenhe()
                .subscribe(this.<BaseResponse<UserInfoBean>>into(r -> r.getData().getNickname()));

        // `answer[0]` was overwritten by the second call, so it holds the nickname the server
        // found from the token, not the token itself.
        assertEquals("阿花", answer[0]);
    }

    @Test
    public void withoutTokenTheServerRefusesAndTheFailureIsRouted() {
        GlobalDataRepository.INSTANCE.setUserToken("");
        ApiDataSource.INSTANCE.getNowShenhe()
                .subscribe(this.<BaseResponse<UserInfoBean>>into(r -> "unexpected"));

        // The server's refusal code "1005" arrives as the `code` argument of `onFailure`, not as
        // an exception.
        assertEquals("1005", answer[1]);
    }

    /**
     * `blockingFirst` waits for the answer, so the list reflects the server's state at the moment
     * of the call.
     */
    private static List<String> comments() {
        return ApiDataSource.INSTANCE.getCommentList("article", 2, 1).blockingFirst().getData().stream()
                .map(CommentBean::getContent).collect(Collectors.toList());
    }

    @Test
    public void aWrittenCommentIsInTheNextRead() {
        TestServer.login("13800000005");
        List<String> before = comments();
        ApiDataSource.INSTANCE.sendComment("article", 2, "写进去了").blockingFirst();
        List<String> after = comments();
        // Exactly one more comment proves the write was stored and no duplicate was created.
        assertEquals(before.size() + 1, after.size());
        assertTrue(after.contains("写进去了"));
    }

    @Test
    public void anUploadedFileIsServedAtItsAppUrl() throws Exception {
        byte[] bytes = {7, 8, 9};
        // Writes the bytes straight into the bucket under the same key `loadFile` is then given,
        // so the two paths must address the same object.
        OssClientManager.getInstance().getOss().putObject(new PutObjectRequest(OssClientManager.BUCKET_NAME, "upload/user/t.png", bytes));
        File got = ApiDataSource.INSTANCE.loadFile("upload/user/t.png").blockingFirst();
        assertArrayEquals(bytes, Files.readAllBytes(got.toPath()));
    }
}
