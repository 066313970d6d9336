package com.example.myzhibo;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base of the live-room fragments: view lookups in the fragment's view (after onViewCreated).
 */
public class BaseFragment extends Fragment {

    public <T extends View> T findView(int id) {
        return getView().findViewById(id);
    }

    public <T extends View> T getViewById(int id) {
        return findView(id);
    }
}
