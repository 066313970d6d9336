/*
 * A dialog fragment that only shows a spinner.
 */
package cn.ixtatia.base.ui.widget.loding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

/** A spinner shown while a request runs. */
public class LoadingDialog extends DialogFragment {
    public static LoadingDialog newInstance() {
        return new LoadingDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole content is a bare ProgressBar with no layout file, so it carries no text or
        // styling.
        return new ProgressBar(getContext());
    }
}
