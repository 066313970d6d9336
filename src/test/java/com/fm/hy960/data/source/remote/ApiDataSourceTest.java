package com.fm.hy960.data.source.remote;

import static org.junit.Assert.assertEquals;

import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.LoginBean;
import com.fm.hy960.bean.UserInfoBean;
import com.fm.hy960.data.GlobalDataRepository;

import net.ellazo.BaseSubscriber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;
import server.TestServer;

/** A request goes through ApiDataSource, RetrofitHolder and its signing to the server and back through BaseSubscriber. */
@RunWith(RobolectricTestRunner.class)
public class ApiDataSourceTest {
    private final StubServer server = TestServer.get();
    private final String[] answer = new String[2];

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
        String code = server.store().newSmsCode("13800000004");
        ApiDataSource.INSTANCE.loginByMobile("13800000004", code)
                .subscribe(this.<BaseResponse<LoginBean>>into(r -> r.getData().getToken()));
        GlobalDataRepository.INSTANCE.setUserToken(answer[0]);

        // The server knows the caller only from the token SignInterceptor adds to the body.
        ApiDataSource.INSTANCE.getNowShenhe()
                .subscribe(this.<BaseResponse<UserInfoBean>>into(r -> r.getData().getNickname()));

        assertEquals("阿花", answer[0]);
    }

    @Test
    public void withoutTokenTheServerRefusesAndTheFailureIsRouted() {
        GlobalDataRepository.INSTANCE.setUserToken("");
        ApiDataSource.INSTANCE.getNowShenhe()
                .subscribe(this.<BaseResponse<UserInfoBean>>into(r -> "unexpected"));

        assertEquals("1005", answer[1]);
    }
}
