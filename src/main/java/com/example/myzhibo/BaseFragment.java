/*
 * Adds generic lookups so callers skip casts; the caller picks the type, so a wrong type fails
 * with ClassCastException where the result is assigned.
 */
package com.example.myzhibo;

import android.view.View;

import androidx.fragment.app.Fragment;

/** Fragment with typed view lookups in its own view (valid from onViewCreated). */
public class BaseFragment extends Fragment {

    public <T extends View> T findView(int id) {
        return (T) getView().findViewById(id);
    }

    public <T extends View> T getViewById(int id) {
        return findView(id);
    }
}
