/*
 * Collects a cover image, title, introduction and album for a live recording, then hands them to
 * UploadPresenter to submit. Title and introduction come back from EditTextActivity through
 * onActivityResult. The cover comes back from the picture selector and is uploaded at once. The
 * album arrives as a bus event that getProGram handles. The activity keeps the chosen values in
 * fields and passes them unchecked to submitProgram, which does all the checks; onDestroy undoes
 * the bus registration made in onCreate and detaches the presenter.
 */
package com.fm.hy960.app.gongzuotai.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.chat.dialog.ProgramListDialog;
import app.chat.dialog.UploadDialog;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.text.EditTextActivity;
import com.fm.hy960.bean.LiveRecordBean;
import com.fm.hy960.bean.ProGramBean;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import app.media2.PictureHelper;

import java.util.List;

public class UploadActivity extends HyBaseActivity implements View.OnClickListener, UploadContract.View {
    /**
     * Bus tag for album choices: getProGram listens on it, so a sender must post a ProGramBean
     * under this exact string.
     */
    public final static String GET_PROGRAM_TAG = "get_program";
    /**
     * Request codes for the two text editors. onActivityResult routes on them, so they must stay
     * distinct from each other and from 188, the code the picture branch matches.
     */
    public static final int REQUEST_TITLE = 3;
    public static final int REQUEST_INTRO = 4;

    public ImageView coverImage;
    public ImageView addCoverIcon;
    public TextView coverText;
    public ImageView coverEditIcon;
    public TextView coverEditText;
    public ImageView coverEditImage;
    public TextView uploadButton;
    public TextView agreementText;
    public TextView titleText;
    public TextView introText;
    public TextView albumText;

    public UploadDialog coverDialog;
    public ProgramListDialog albumDialog;

    //节目标题
    public String programTitle;
    //节目简介
    public String programIntro;
    //选择专辑
    public ProGramBean program;

    /**
     * The live recording being published; submitProgram takes its audio address and time limit
     * from it.
     */
    public LiveRecordBean liveRecord;
    public UploadPresenter presenter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        presenter = new UploadPresenter(this);
        coverDialog = new UploadDialog(this, R.style.BottomDialog, "上传封面", "相册中选择", "拍摄照片");
        albumDialog = new ProgramListDialog(this, R.style.BottomDialog);
        // Comes from the "liveBean" extra, and stays null if that extra is absent.
        liveRecord = (LiveRecordBean) getIntent().getSerializableExtra("liveBean");
        BusUtils.register(this);
        initViews();
    }

    public final void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        coverImage = findViewById(R.id.fenmian);
        coverImage.setOnClickListener(this);
        addCoverIcon = findViewById(R.id.addfenmian);
        coverText = findViewById(R.id.fenmian_text);
        coverEditIcon = findViewById(R.id.bjyy);
        coverEditText = findViewById(R.id.bjText);
        coverEditImage = findViewById(R.id.bjImage);
        uploadButton = findViewById(R.id.upload);
        agreementText = findViewById(R.id.xieyi);
        titleText = findViewById(R.id.biaoti_txt);
        introText = findViewById(R.id.jianjie_txt);
        albumText = findViewById(R.id.zhuanji_txt);
        findViewById(R.id.v_title_bg).setOnClickListener(this);
        findViewById(R.id.v_jianjie_bg).setOnClickListener(this);
        findViewById(R.id.v_zhuanji_bg).setOnClickListener(this);
        findViewById(R.id.upload).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor or picker leaves every field untouched, so earlier choices survive.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_TITLE) {
                // An editor result without the "edit_text" extra is ignored, and the previous
                // title stays.
                if (data != null && data.hasExtra("edit_text")) {
                    String str = data.getStringExtra("edit_text");
                    titleText.setText(str);
                    // submitProgram checks programTitle; the TextView only displays it.
                    programTitle = str;
                }
            } else if (requestCode == REQUEST_INTRO) {
                if (data != null && data.hasExtra("edit_text")) {
                    String str = data.getStringExtra("edit_text");
                    introText.setText(str);
                    programIntro = str;
                }
            } else if (requestCode == 188) {
                // 图片选择结果
                List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                // The preview uses the cropped path of the first picked item, while the presenter
                // uploads that item's compressed path.
                LocalMedia localMedia = list.get(0);
                PictureHelper.loadImageFitView(UploadActivity.this, localMedia.getCutPath(), coverImage, 80, 80);
                // The upload starts as soon as a cover is chosen, so the object key is usually
                // ready before the user taps upload. A submit made during the upload is refused
                // with a toast.
                presenter.uploadCover(PictureSelector.obtainMultipleResult(data));
                // Swaps the add-cover placeholder widgets for the three edit widgets, so the cover
                // area shows that a cover has been chosen.
                addCoverIcon.setVisibility(View.GONE);
                coverText.setVisibility(View.GONE);
                coverEditIcon.setVisibility(View.VISIBLE);
                coverEditText.setVisibility(View.VISIBLE);
                coverEditImage.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_title_bg) {
            EditTextActivity.startSingleLine(UploadActivity.this, "", "创建标题名称", REQUEST_TITLE);

        } else if (v.getId() == R.id.v_jianjie_bg) {
            EditTextActivity.startMultiLine(UploadActivity.this, "", "介绍节目内容", REQUEST_INTRO);

        } else if (v.getId() == R.id.v_zhuanji_bg) {
            albumDialog.show();

        } else if (v.getId() == R.id.fenmian) {
            coverDialog.show();
            // Both listeners are set anew on every tap, replacing the earlier ones. They make the
            // same permission-check-and-crop call with the same arguments, so the result comes
            // back through onActivityResult either way.
            coverDialog.setImageListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureHelper.checkPermissionsThenCropImage(UploadActivity.this, "", 300, 300);
                    coverDialog.dismiss();
                }
            });
            coverDialog.setPhotoListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureHelper.checkPermissionsThenCropImage(UploadActivity.this, "", 300, 300);
                    coverDialog.dismiss();
                }
            });

        } else if (v.getId() == R.id.upload) {
            // Values not yet chosen go in as null. The presenter rejects them in this order:
            // cover, upload in progress, title, introduction, album.
            presenter.submitProgram(programTitle,programIntro,program,liveRecord);

        }
    }

    /**
     * Delivered on the main thread, so the TextView can be set directly; the last album received
     * wins.
     */
    @BusUtils.Bus(tag = GET_PROGRAM_TAG, threadMode = BusUtils.ThreadMode.MAIN)
    public void getProGram(ProGramBean program) {
        albumText.setText(program.getName());
        this.program = program;
    }



    @Override
    public void onDestroy() {
        // Detaching first nulls the presenter's view, so upload or submit callbacks that arrive
        // later leave this finished screen alone.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        BusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onUploadCancel() {

    }
}
