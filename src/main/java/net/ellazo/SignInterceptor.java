/*
 * An OkHttp interceptor that rebuilds the body of every non-GET request so that it carries fixed
 * client fields, the device code, the user token, a millisecond timestamp and a signature.
 * Multipart bodies are rebuilt as multipart form data and form bodies as forms. Any other body is
 * replaced by a form that holds only the added fields. The added fields come first and the
 * original parts or pairs follow in order, while the URL, headers and method are kept.
 */
package net.ellazo;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fm.hy960.data.GlobalDataRepository;

import crypto.HashUtils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {

    public static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    public static final String UNION_KEY = "union";
    public static final String PLATFORM_KEY = "platform";
    public static final String DEVICE_KEY = "device";
    public static final String TOKEN_KEY = "token";
    public static final String TIME_KEY = "time";
    public static final String SIGN_KEY = "sign";
    public static final String DEBUG_KEY = "debug";

    @Override
    @NonNull
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        //GET请求无需签名
        if (request.method().equals("GET")) {
            return chain.proceed(chain.request());
        }

        // A single timestamp feeds both the time field and computeSign, so the two always agree.
        String time = String.valueOf(System.currentTimeMillis());
        // The full URL string, query included, is what gets signed.
        String targetUrl = request.url().toString();

        if (request.body() instanceof MultipartBody) {
            // okhttp的MultipartBody

            MultipartBody oldBody = (MultipartBody) request.body();
            // The rebuilt body is always FORM type, whatever type the original multipart body had.
            MultipartBody.Builder newBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
            newBody.addFormDataPart(UNION_KEY, "huawei");
            newBody.addFormDataPart(PLATFORM_KEY, "Android");
            GlobalDataRepository repository = GlobalDataRepository.INSTANCE;
            // The device field is left out when the device code is null or empty, while the token
            // is always added as returned.
            if (!TextUtils.isEmpty(repository.getDeviceCode())) {
                newBody.addFormDataPart(DEVICE_KEY, repository.getDeviceCode());
            }
            newBody.addFormDataPart(TOKEN_KEY, repository.getUserToken());
            newBody.addFormDataPart(TIME_KEY, time);
            newBody.addFormDataPart(SIGN_KEY, computeSign(targetUrl, time));
            newBody.addFormDataPart(DEBUG_KEY, "1");

            if (oldBody != null) {
                // Original parts are copied as whole Part objects after the added fields, so they
                // keep their own headers and bodies.
                for (int i = 0, size = oldBody.parts().size(); i < size; i++) {
                    MultipartBody.Part multipartItem = oldBody.parts().get(i);
                    newBody.addPart(multipartItem);
                }
            }

            return chain.proceed(request.newBuilder()
                    .url(request.url())
                    .headers(request.headers())
                    .method(request.method(), newBody.build())
                    .build()
            );
        } else if (request.body() instanceof FormBody) {
            // okhttp的FormBody

            FormBody oldBody = (FormBody) request.body();
            FormBody.Builder newBody = new FormBody.Builder();
            newBody.add(UNION_KEY, "huawei");
            newBody.add(PLATFORM_KEY, "Android");
            GlobalDataRepository repository = GlobalDataRepository
                    .INSTANCE;
            if (!TextUtils.isEmpty(repository.getDeviceCode())) {
                newBody.add(DEVICE_KEY, repository.getDeviceCode());
            }
            newBody.add(TOKEN_KEY, repository.getUserToken());
            newBody.add(TIME_KEY, time);
            newBody.add(SIGN_KEY, computeSign(targetUrl, time));
            newBody.add(DEBUG_KEY, "1");
            if (oldBody != null) {
                int bodySize = oldBody.size();
                for (int i = 0; i < bodySize; i++) {
                    // Original pairs follow the added ones in order; a caller field with the same
                    // name as an added field is sent twice rather than replaced.
                    newBody.add(oldBody.name(i), oldBody.value(i));
                }
            }

            return chain.proceed(request.newBuilder()
                    .url(request.url())
                    .headers(request.headers())
                    .method(request.method(), newBody.build())
                    .build()
            );
        } else {
            // Any other body, whether null or of another type such as JSON, is dropped and
            // replaced by a form that holds only the added fields.
            FormBody.Builder newBody = new FormBody.Builder();
            newBody.add(UNION_KEY, "huawei");
            newBody.add(PLATFORM_KEY, "Android");
            GlobalDataRepository repository = GlobalDataRepository
                    .INSTANCE;
            if (!TextUtils.isEmpty(repository.getDeviceCode())) {
                newBody.add(DEVICE_KEY, repository.getDeviceCode());
            }
            newBody.add(TOKEN_KEY, repository.getUserToken());
            newBody.add(TIME_KEY, time);
            newBody.add(SIGN_KEY, computeSign(targetUrl, time));
            newBody.add(DEBUG_KEY, "1");
            return chain.proceed(request.newBuilder()
                    .url(request.url())
                    .headers(request.headers())
                    .method(request.method(), newBody.build())
                    .build()
            );
        }
    }

    /**
     * Joins the URL, the timestamp and the secret with no separators before hashing; for URL u and
     * time t, the string hashed is u, then t, then the secret.
     */
    public final String computeSign(String url, String time) {
        return HashUtils.hash(url + time + SIGN_SECRET);
    }
}
