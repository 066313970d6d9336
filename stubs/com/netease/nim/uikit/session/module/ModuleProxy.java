// Stand-in for the NIM UI kit's ModuleProxy: what the session screen does for its panels.
package com.netease.nim.uikit.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ModuleProxy {
    boolean sendMessage(IMMessage msg);
    void onInputPanelExpand();
    void shouldCollapseInputPanel();
    boolean isLongClickEnabled();
    void messageClick(IMMessage msg);
}
