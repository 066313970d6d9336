package net.ellazo;

/**
 * 网络请求常用默认值
 */
public class RequestDefaults {
    /**
     * 默认请求超时时间
     */
    public static final int DEFAULT_TIMEOUT_SECONDS = 30;

    /**
     * 默认分页每页个数
     */
    public static final int DEFAULT_PAGE_SIZE = 20;
}
