/*
 * Receives the result of HomeFragment's location permission request: a grant starts a location fix
 * through the fragment's presenter, and a denial does nothing.
 */
package com.fm.hy960.app.home;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.List;

public class PermissionCallback implements PermissionUtils.FullCallback {
    public final HomeFragment homeFragment;

    public PermissionCallback(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onGranted(List<String> list) {
        homeFragment.presenter.startLocation();
    }

    @Override
    public void onDenied(List<String> list, List<String> list1) {
    }
};
