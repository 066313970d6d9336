/*
 * Form screen for creating a program: title, intro, category, tags and a cover image. Title, intro
 * and tags are gathered by starting other screens for a result, and onActivityResult copies each
 * answer into both its TextView and its matching field. The category arrives as a bus event, and
 * the cover comes from an image picker whose result is handed to the presenter for upload. The add
 * button checks the four text fields, and the presenter then checks the cover and posts the
 * program. The presenter and bus registration are created in onCreate and released in onDestroy.
 */
package com.fm.hy960.app.gongzuotai.program;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.chat.dialog.UploadDialog;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.text.EditTextActivity;
import com.fm.hy960.bean.TabBean;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import app.media2.PictureHelper;

import java.util.List;

public class AddProgramActivity extends HyBaseActivity implements ProgramContract.ProgramView, View.OnClickListener {

    /**
     * onActivityResult dispatches on these codes, so each must differ from the others and from the
     * picker code 188.
     */
    public static final int REQUEST_TITLE = 3;
    public static final int REQUEST_INTRO = 4;
    public static final int REQUEST_TAG = 5;
    public TextView biaoqian_txt, fenlei_txt;
    public String title, intro, categoryId, tag;
    public ImageView fenmian;
    public ImageView addfenmian;
    public TextView fenmian_text;
    public TextView biaoti_txt, jianjie_txt;
    public ImageView bjyy, bjImage;
    public TextView bjText;
    public UploadDialog coverDialog;
    public ProgramPresenterImpl presenter;

    /**
     * Runs on the main thread for events tagged "bus_add_program" while this screen is registered.
     * It works only after initViews, because fenlei_txt must already be bound. The id is stored as
     * a string so the add button can check it with TextUtils.isEmpty.
     */
    @BusUtils.Bus(tag = "bus_add_program", threadMode = BusUtils.ThreadMode.MAIN)
    public void getfenleitype(TabBean tabBean) {
        fenlei_txt.setText(tabBean.getName());
        categoryId = String.valueOf(tabBean.getId());
    }

    public final void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        biaoqian_txt = findViewById(R.id.biaoqian_txt);
        fenlei_txt = findViewById(R.id.fenlei_txt);
        fenmian = findViewById(R.id.fenmian);
        fenmian.setOnClickListener(this);
        addfenmian = findViewById(R.id.addfenmian);
        fenmian_text = findViewById(R.id.fenmian_text);
        bjyy = findViewById(R.id.bjyy);
        bjText = findViewById(R.id.bjText);
        bjImage = findViewById(R.id.bjImage);
        biaoti_txt = findViewById(R.id.biaoti_txt);
        jianjie_txt = findViewById(R.id.jianjie_txt);
        findViewById(R.id.biaoti_btn).setOnClickListener(this);
        findViewById(R.id.jianjie_btn).setOnClickListener(this);
        findViewById(R.id.fenlei_btn).setOnClickListener(this);
        findViewById(R.id.biaoqian_btn).setOnClickListener(this);
        findViewById(R.id.add).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as the user backing out, leaves every field and label as it
        // was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_TITLE) {
                // The edit screen returns its text under "edit_text"; title and intro share this
                // key and are told apart only by request code.
                if (data != null && data.hasExtra("edit_text")) {
                    String titleText = data.getStringExtra("edit_text");
                    biaoti_txt.setText(titleText);
                    this.title = titleText;
                }
            } else if (requestCode == REQUEST_INTRO) {
                if (data != null && data.hasExtra("edit_text")) {
                    String titleText = data.getStringExtra("edit_text");
                    jianjie_txt.setText(titleText);
                    this.intro = titleText;
                }
            } else if (requestCode == 188) {
                // 图片选择结果
                List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                // The cropped file path is used for the 80 by 80 preview, and the full picker
                // result list goes to the presenter.
                String imageUrl = images.get(0).getCutPath();
                PictureHelper.loadImageFitView(this, imageUrl, fenmian, 80, 80);
                presenter.uploadCover(PictureSelector.obtainMultipleResult(data));
                // Hides the add placeholder and its label and shows the bjyy, bjText and bjImage
                // views once a cover has been chosen.
                addfenmian.setVisibility(View.GONE);
                fenmian_text.setVisibility(View.GONE);
                bjyy.setVisibility(View.VISIBLE);
                bjText.setVisibility(View.VISIBLE);
                bjImage.setVisibility(View.VISIBLE);
            } else if (requestCode == REQUEST_TAG) {
                // The keyword picker answers under "key_like", and its text is kept both as the
                // label and as tag.
                if (data != null && data.hasExtra("key_like")) {
                    String keywords = data.getStringExtra("key_like");
                    biaoqian_txt.setText(keywords);
                    this.tag = keywords;
                }

            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fenmian:
                // The listeners are attached each time the dialog opens. Both choices make the
                // same permission-checked crop call at 80 by 80 and then close the dialog.
                coverDialog.show();
                coverDialog.setImageListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PictureHelper.checkPermissionsThenCropImage(AddProgramActivity.this, "", 80, 80);
                        coverDialog.dismiss();
                    }
                });
                coverDialog.setPhotoListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PictureHelper.checkPermissionsThenCropImage(AddProgramActivity.this, "", 80, 80);
                        coverDialog.dismiss();
                    }
                });
                break;
            case R.id.biaoti_btn:
                EditTextActivity.startSingleLine(this, "", "输入标题名称", REQUEST_TITLE);
                break;
            case R.id.jianjie_btn:
                EditTextActivity.startMultiLine(this, "", "介绍专辑内容", REQUEST_INTRO);
                break;
            case R.id.fenlei_btn:
                openActivity(ProgramFenleiActivity.class);
                break;
            case R.id.biaoqian_btn:
                // The current tag label text is sent along so the picker can mark the keywords
                // already chosen.
                AddPragramLikeActivity.startForKeywords(this,biaoqian_txt.getText().toString(),REQUEST_TAG);
                break;
            case R.id.add:
                // The fields are checked in the order title, intro, category, tag, and the first
                // empty one shows a toast and stops. The presenter checks the cover.
                if (TextUtils.isEmpty(title)) {
                    showToast("请输入标题");
                    return;
                }
                if (TextUtils.isEmpty(intro)) {
                    showToast("请输入简介");
                    return;
                }
                if (TextUtils.isEmpty(categoryId)) {
                    showToast("请选择分类");
                    return;
                }
                if (TextUtils.isEmpty(tag)) {
                    showToast("请选择标签");
                    return;
                }
                presenter.addProgram(title, intro, categoryId, tag);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addprogram_activity);
        // Registers for the category bus event; the onDestroy call to unregister is its pair.
        BusUtils.register(this);
        presenter = new ProgramPresenterImpl(this);
        coverDialog = new UploadDialog(this, R.style.BottomDialog, "上传封面", "相册中选择", "拍摄照片");
        initViews();
    }

    @Override
    public void onDestroy() {
        // detachView clears pending requests and drops the view reference. The field is then set
        // to null so later code sees the presenter is gone.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        BusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void close() {
        finish();
    }
}
