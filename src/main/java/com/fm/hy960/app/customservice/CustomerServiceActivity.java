/*
 * Shows the customer-service form: a problem text, a phone number and one image chosen through a
 * bottom dialog. Either dialog option starts a permission-checked crop pick, and the result comes
 * back in onActivityResult, which previews the first image and hands the list to the presenter for
 * upload. Submit passes both texts to the presenter, which checks them and calls resetForm after a
 * successful send; onDestroy detaches the presenter.
 */
package com.fm.hy960.app.customservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.chat.dialog.UploadDialog;

import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import app.media2.PictureHelper;
import com.luck.picture.lib.PictureSelector;

public class CustomerServiceActivity extends HyBaseActivity implements CustomerServiceContract.View2 {

    private EditText problemEdit;
    private EditText phoneEdit;
    private TextView submitButton;
    private ImageView addImageView;
    private CustomerServicePresenter presenter;
    private UploadDialog imageDialog;

    @Override
    public void resetForm() {
        problemEdit.setText("");
        phoneEdit.setText("");
        // Puts the add placeholder back in place of the previous preview.
        addImageView.setImageResource(R.drawable.icon_add_page);
    }

    private void initViews() {
        problemEdit = (EditText)findViewById(R.id.problem_edit);
        addImageView = (ImageView)findViewById(R.id.add_iamge);
        phoneEdit = (EditText)findViewById(R.id.phone_edit);
        submitButton = (TextView) findViewById(R.id.tijiao);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners are set each time the dialog opens, and both buttons start the
                // same permission-checked crop with the same arguments.
                imageDialog.show();
                imageDialog.setImageListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureHelper.checkPermissionsThenCropImage(CustomerServiceActivity.this, "", 300, 300);
                        imageDialog.dismiss();
                    }
                });
                imageDialog.setPhotoListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureHelper.checkPermissionsThenCropImage(CustomerServiceActivity.this, "", 300, 300);
                        imageDialog.dismiss();
                    }
                });
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submit(problemEdit.getText().toString(),phoneEdit.getText().toString());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are read; a cancelled pick leaves the preview and the presenter
        // unchanged.
        if(resultCode== RESULT_OK) {
            switch (requestCode) {
                // picture selector result
                case 188:
                    // The preview uses the cropped path, while the presenter uploads from the
                    // compressed path of the same first entry.
                    PictureHelper.loadImageFitView(this,PictureSelector.obtainMultipleResult(data).get(0).getCutPath(),addImageView,70,70);
                    presenter.onImagesSelected(PictureSelector.obtainMultipleResult(data));
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_service_activity);
        presenter = new CustomerServicePresenter(this);
        imageDialog = new UploadDialog(this,R.style.BottomDialog,"上传图片","相册中选择","拍摄照片");
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter's view, so late upload or request callbacks no longer touch this
        // screen.
        presenter.detachView();
    }
}
