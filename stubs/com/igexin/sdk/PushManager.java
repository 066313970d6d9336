// Stand-in for Getui's PushManager: initialize gives a client id; deliver() hands a message to the
// GTIntentService subclass the manifest declares (no push cloud here).
package com.igexin.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import com.igexin.sdk.message.GTTransmitMessage;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private String clientId;
    private GTIntentService service;

    public static PushManager getInstance() { return INSTANCE; }

    public void initialize(Context context) {
        if (clientId != null) return;
        // A random id made locally and handed over before initialize returns, unlike Getui, which
        // gets its client id from its servers and reports it later.
        clientId = UUID.randomUUID().toString().replace("-", "");
        GTIntentService s = service(context);
        if (s != null) s.onReceiveClientId(context, clientId);
    }

    public String getClientid(Context context) { return clientId; }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        // Nothing is sent: this gives true only once initialized and with both ids present, unlike
        // Getui, which reports the action to its servers.
        return clientId != null && taskId != null && messageId != null;
    }

    /** A push message arriving: delivered to the registered GTIntentService subclass. */
    public boolean deliver(Context context, GTTransmitMessage msg) {
        GTIntentService s = service(context);
        if (s == null) return false;
        msg.clientId = clientId;
        s.onReceiveMessageData(context, msg);
        return true;
    }

    private GTIntentService service(Context context) {
        if (service != null) return service;
        ServiceInfo[] all;
        try {
            all = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        for (ServiceInfo si : all == null ? new ServiceInfo[0] : all) {
            try {
                Class<?> c = Class.forName(si.name);
                if (!GTIntentService.class.isAssignableFrom(c)) continue;
                service = (GTIntentService) c.getDeclaredConstructor().newInstance();
                service.attach(context);
                return service;
            } catch (ReflectiveOperationException | LinkageError e) {
                // a declared service this build lacks: not the push receiver
            }
        }
        return null;
    }
}
