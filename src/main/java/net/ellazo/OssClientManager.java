/*
 * Builds one shared OSS client from the static key, bucket and endpoint fields. getInstance
 * creates the instance on its first call, and the constructor runs initClient, which pairs a
 * plain-text key credential with a client configuration and the application context. The static
 * fields are read only inside initClient, so changing them later affects the shared client only if
 * initClient runs again.
 */
package net.ellazo;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.fm.hy960.app.HyApplication;

public class OssClientManager {

    public static String ACCESS_KEY_ID = "YOUR_ACCESS_KEY_ID";
    public static String ACCESS_KEY_SECRET = "YOUR_ACCESS_KEY_SECRET";

    public static String BUCKET_NAME= "hy960";
    // The system property hy960.oss points uploads elsewhere (a local stand-in).
    public static String ENDPOINT = System.getProperty("hy960.oss", "https://oss-cn-hangzhou.aliyuncs.com");

    public OSS oss;

    public OssClientManager() {
        initClient();
    }


    public static OssClientManager getInstance() {
        if (instance == null)
            instance = new OssClientManager();
        return instance;
    }

    public static OssClientManager instance;

    public final void initClient() {
        OSSPlainTextAKSKCredentialProvider credentialProvider =
                new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET);
        ClientConfiguration conf = new ClientConfiguration();
        // Timeouts are in milliseconds: 15 * 1000 gives 15 seconds both for connecting and for
        // socket reads.
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(8); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        // A local stand-in is reached by IP: path-style keys, and its address as the Host header.
        if (System.getProperty("hy960.oss") != null) conf.setIpWithHeader(android.net.Uri.parse(ENDPOINT).getAuthority());
        oss = new OSSClient(HyApplication.getInstance(), ENDPOINT, credentialProvider, conf);
    }

    public OSS getOss() {
        return oss;
    }
}
