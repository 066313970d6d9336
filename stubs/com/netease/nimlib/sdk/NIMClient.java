// Stand-in for NIM's NIMClient: the IM services, all in-process (see chatroom.ChatRoomService).
package com.netease.nimlib.sdk;

import android.content.Context;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.uinfo.UserService;
import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    public static Context context;
    public static SDKOptions options;

    static {
        services.put(AuthService.class, new AuthService());
        services.put(ChatRoomService.class, new ChatRoomService());
        services.put(ChatRoomServiceObserver.class, new ChatRoomServiceObserver());
        services.put(MsgService.class, new MsgService());
        services.put(UserService.class, new UserService());
    }

    /** A stored login, if any, signs in at once. */
    public static void init(Context c, LoginInfo info, SDKOptions o) {
        context = c;
        options = o;
        if (info != null) getService(AuthService.class).login(info);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> c) { return (T) services.get(c); }
}
