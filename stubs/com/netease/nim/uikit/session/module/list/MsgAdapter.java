// Stand-in for the NIM UI kit's MsgAdapter: only its row-event listener type is used.
package com.netease.nim.uikit.session.module.list;

public class MsgAdapter {
    public interface ViewHolderEventListener {
    }
}
