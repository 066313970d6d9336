// Stand-in for the NIM UI kit's BaseAction: an input-panel action (the app adds none).
package com.netease.nim.uikit.session.actions;

import java.io.Serializable;

public abstract class BaseAction implements Serializable {
}
