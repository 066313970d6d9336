/*
 * Pairs the view and presenter interfaces for the profile editor: the presenter loads the
 * logged-in user, uploads a chosen avatar and saves edits, and it reports back through
 * showUserInfo.
 */
package com.fm.hy960.app.user;

import com.fm.hy960.bean.UserInfoBean;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import mvp.BasePresenter;
import mvp.BaseView;

public class UserInfoContract {

    public interface UserInfoView extends BaseView {

        void showUserInfo(UserInfoBean userInfo);
    }


    public interface UserInfoPresenter extends BasePresenter {

        void uploadAvatar(List<LocalMedia> selectList);

        void saveUserInfo(String nickName, int sex, String birthday, String profile, String msglikes);

        void start();
    }
}
