/*
 * The interceptor proceeds with the original request, so each inflation result is whatever the
 * chain returns.
 */
package viewinterceptor;

import io.github.inflationx.viewpump.Interceptor;

/** The app's ViewPump interceptor: inflation passes through unchanged. */
public final class ViewInterceptors {
    public static Interceptor create() {
        return chain -> chain.proceed(chain.request());
    }
}
