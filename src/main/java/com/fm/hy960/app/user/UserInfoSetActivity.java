/*
 * Screen where the user edits nickname, sex, birthday, profile text, interest keywords and avatar.
 * On creation it wires the click handlers, finds the views, then asks the presenter to start,
 * which calls back into showUserInfo to fill the views and seed the sex, profile, keywords and
 * birthday fields. Each row opens a child editor, a picker dialog or the image cropper. Text
 * results come back through onActivityResult, while picker results are written straight into the
 * fields. Save hands the name text and the stored fields to the presenter, which adds the avatar
 * key from any completed upload.
 */
package com.fm.hy960.app.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.chat.dialog.UploadDialog;

import com.fm.hy960.R;
import com.fm.hy960.app.allkey.TvAllKeyActivity;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.text.EditTextActivity;
import com.fm.hy960.bean.PhotoBean;
import com.fm.hy960.bean.UserInfoBean;
import com.fm.hy960.wky.tool.ShowDataDialog;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.luck.picture.lib.PictureSelector;

import com.blankj.utilcode.util.TimeUtils;
import app.media2.PictureHelper;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class UserInfoSetActivity extends HyBaseActivity implements View.OnClickListener, UserInfoContract.UserInfoView {

    public static final int REQUEST_EDIT_NAME = 1;
    public static final int REQUEST_EDIT_INFO = 2;
    public static final int REQUEST_EDIT_LIKE = 3;
    /**
     * Filled only by results for request code 16; nothing else in this class reads it.
     */
    public ArrayList<PhotoBean> selectedPhotos = new ArrayList<>();

    public ImageView ivAvatar;
    public TextView tvName, tvInfo, tvSex, tvBirthday, tvLike;
    /**
     * Shared with the birthday picker, so each time it opens it starts from the last chosen date.
     */
    public Calendar calendar;

    public UserInfoPresenterImpl presenter;

    /**
     * Edited values sent on save, kept here rather than read back from the views; for sex, the sex
     * dialog writes 1 for 男 and 2 for 女.
     */
    public int sex = 0;
    public String profile = "";
    public String keywords = "";
    public String birthday = "";

    /**
     * 个人中心编辑用户需信息跳转
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_set);
        // The presenter keeps this activity as its view.
        presenter = new UserInfoPresenterImpl(this);

        calendar = Calendar.getInstance();
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);

        findViewById(R.id.v_name).setOnClickListener(this);
        findViewById(R.id.v_info).setOnClickListener(this);
        findViewById(R.id.v_sex).setOnClickListener(this);
        findViewById(R.id.v_avatar).setOnClickListener(this);
        findViewById(R.id.v_birthday).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.v_like).setOnClickListener(this);


        tvName = (TextView) findViewById(R.id.tv_name);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvBirthday = (TextView) findViewById(R.id.v_birthday_text);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        tvLike = (TextView) findViewById(R.id.tv_like);

        // Must come after the views are found, because start calls showUserInfo directly and that
        // method writes to them.
        presenter.start();

    }

    @Override
    public void showUserInfo(UserInfoBean userInfo) {
        ImageLoader.loadCircleAvatar(ivAvatar, ImageUrlHelper.getFullUrl(userInfo.getAvatar()));
        tvName.setText(TextUtils.isEmpty(userInfo.getNickname()) ? "" : userInfo.getNickname());
        // Sex 0 shows blank, 1 shows 男, and any other value shows 女.
        tvSex.setText(userInfo.getSex() == 0 ? "" : (userInfo.getSex() == 1 ? "男" : "女"));
        tvBirthday.setText(TextUtils.isEmpty(userInfo.getBirthday()) ? "" : userInfo.getBirthday());

        tvInfo.setText(TextUtils.isEmpty(userInfo.getProfile()) ? "" : userInfo.getProfile());

        tvLike.setText(TextUtils.isEmpty(userInfo.getKeywords()) ? "" : userInfo.getKeywords());

        // Copies the loaded values into the fields so that a save without edits resends them
        // unchanged; the nickname is not copied because save reads it from tvName.
        sex=userInfo.getSex();
        profile=userInfo.getProfile();
        keywords=userInfo.getKeywords();
        birthday=userInfo.getBirthday();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored and leave all fields as they were.
        if (resultCode == Activity.RESULT_OK) {//运行结果是对的
            if (requestCode == REQUEST_EDIT_NAME) {
                if (data != null && data.hasExtra("edit_text")) {
                    String text = data.getStringExtra("edit_text");
                    // Only the view changes here, because save later reads the name back from
                    // tvName.
                    tvName.setText(text);
                }
            } else if (requestCode == REQUEST_EDIT_INFO) {
                if (data != null && data.hasExtra("edit_text")) {
                    String text = data.getStringExtra("edit_text");
                    tvInfo.setText(text);
                    profile = text;
                }
            } else if (requestCode == 16) {
                if (data != null && data.hasExtra("selected")) {
                    ArrayList<PhotoBean> selectedPhotoList = (ArrayList<PhotoBean>) data.getSerializableExtra("selected");
                    if (selectedPhotoList != null) {
                        selectedPhotos.clear();
                        selectedPhotos.addAll(selectedPhotoList);
                    }
                }
            }else if (requestCode==188){

                // Shows the cropped file of the first result at once, while the presenter uploads
                // the compressed file of that same result.
                PictureHelper.loadRoundedImageFitView(this,PictureSelector.obtainMultipleResult(data).get(0).getCutPath(),ivAvatar,40,40,360);
                presenter.uploadAvatar(PictureSelector.obtainMultipleResult(data));
            }else if(requestCode==REQUEST_EDIT_LIKE){
                if (data != null && data.hasExtra("key_like")) {
                    String text = data.getStringExtra("key_like");
                    tvLike.setText(text);
                    keywords = text;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {



        switch (view.getId()) {
            case R.id.v_name:
                // The current text is handed over so the editor opens prefilled; the edited text
                // returns in the edit_text extra.
                EditTextActivity.startSingleLine(this, tvName.getText().toString(), getString(R.string.user_info_name_set), REQUEST_EDIT_NAME);
                break;
            case R.id.v_info:
                EditTextActivity.startMultiLine(this, tvInfo.getText().toString(), getString(R.string.user_info_info_set), REQUEST_EDIT_INFO);
                break;
            case R.id.v_sex:
                // The dialog's two buttons are reused for the two sexes: the image listener sets 男
                // (1) and the photo listener sets 女 (2).
                UploadDialog dialogsex = new UploadDialog(this, R.style.BottomDialog, "选择性别", "男", "女");
                dialogsex.show();
                dialogsex.setImageListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tvSex.setText("男");
                        sex = 1;
                        dialogsex.dismiss();
                    }
                });

                dialogsex.setPhotoListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tvSex.setText("女");
                        sex = 2;
                        dialogsex.dismiss();
                    }
                });
                break;
            case R.id.v_avatar:
                // Both options run PictureHelper.checkPermissionsThenCropImage with the same
                // arguments and then close the dialog.
                UploadDialog dialog = new UploadDialog(this, R.style.BottomDialog, "上传封面", "相册中选择", "拍摄照片");
                dialog.show();
                dialog.setImageListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PictureHelper.checkPermissionsThenCropImage(UserInfoSetActivity.this,"",40,40);
                        dialog.dismiss();
                    }
                });

                dialog.setPhotoListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PictureHelper.checkPermissionsThenCropImage(UserInfoSetActivity.this,"",40,40);
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.v_birthday:
                // The picked date updates calendar and is stored as yyyy-MM-dd, the same text
                // shown in tvBirthday; for example, 3 May 1990 becomes 1990-05-03.
                ShowDataDialog.INSTANCE.CreatDialog(this,calendar,"请选择出生日期",true,true,true,false,false,false, (OnTimeSelectListener) (date, v) -> {
                    calendar.setTime(date);
                    tvBirthday.setText(TimeUtils.date2String(date, "yyyy-MM-dd"));
                    String str = TimeUtils.date2String(date, "yyyy-MM-dd");
                    birthday=str;
                    ShowDataDialog.INSTANCE.Dismiss();
                }).show();
                break;

            case R.id.save:
                // The name comes from the view and the other values from fields; the presenter
                // adds the avatar and refuses to save while an upload is running.
                presenter.saveUserInfo(tvName.getText().toString(),sex,birthday,profile,keywords);
            break;
            case R.id.v_like:
                // The current keywords are passed in; the chosen text returns under key_like and
                // replaces keywords.
                TvAllKeyActivity.launch(this,tvLike.getText().toString(),REQUEST_EDIT_LIKE);
                break;
        }
    }

}
