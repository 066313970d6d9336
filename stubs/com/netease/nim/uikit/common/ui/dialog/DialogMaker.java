// Stand-in for the NIM UI kit's DialogMaker: closes its progress dialog, which the app never opens
// (it calls only dismissProgressDialog), so there is nothing to close.
package com.netease.nim.uikit.common.ui.dialog;

public class DialogMaker {
    public static void dismissProgressDialog() {}
}
