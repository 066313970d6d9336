/*
 * Screen for reposting shared content into a chosen circle, with an optional comment. start()
 * packs the type, id, title and image into the Intent, and onCreate() reads them back and shows
 * the image and title. The user picks a circle through CircleSelectActivity, and the result
 * arrives in onActivityResult(). publish() refuses to send until a circle is set. The single
 * repost request is kept in repostDisposable so that onDestroy() can cancel it.
 */
package com.fm.hy960.app.community.pubilsh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.circle.CircleSelectActivity;
import com.fm.hy960.bean.BaseCircleBean;
import com.fm.hy960.bean.BaseImageBean;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.data.source.remote.ApiDataSource;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

public class ForwardActivity extends HyBaseActivity implements View.OnClickListener {
    public BaseCircleBean circle;
    public TextView circleNameView;
    public TextView publishView;
    public ImageView shareImageView;
    public TextView shareTitleView;
    public EditText contentInput;

    public String type;
    public String title;
    public BaseImageBean image;
    public long id;

    public io.reactivex.disposables.Disposable repostDisposable = null;

    /**
     * The image bean is put in as a Serializable extra, which matches the getSerializableExtra
     * cast in onCreate().
     */
    public static void start(Context context, String type, long id, String title, BaseImageBean imageBean) {
        Intent intent = new Intent(context, ForwardActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("image", imageBean);
        context.startActivity(intent);
    }

    public final void publish() {
        // Without a chosen circle, an error resource is shown and nothing is sent.
        if (circle == null) {
            showErrorResource(R.string.publish_error_no_circle);
            return;
        }
        // The comment text is sent as typed, even when it is empty.
        String content = contentInput.getText().toString();

        showLoading();
        // The image bean travels as a JSON string, alongside the circle id, comment text, type, id
        // and title.
        repostDisposable = ApiDataSource.INSTANCE.sendSnsRepost(circle.getId(), content, type, id, title, JSON.toJSONString(image))
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse tBaseResponse) {
                        // UI work is skipped once the activity is finishing. On success the
                        // activity posts the "publish_success" bus event and closes itself.
                        if (!isFinishing()) {
                            dismissLoading();
                            showSuccessResource(R.string.publish_forward_success);
                            BusUtils.post("publish_success");
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (!isFinishing()) {
                            dismissLoading();
                            showError(msg);
                        }
                    }
                });
    }

    public void updateCircleName() {
        // With no circle chosen, the label keeps its previous text.
        if (circle != null) {
            circleNameView.setText(circle.getName());
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is treated as the circle selection, and the chosen circle arrives in the
        // "base_info" extra.
        if (resultCode == RESULT_OK && 1 == requestCode) {
            if (data != null && data.hasExtra("base_info")) {
                circle = (BaseCircleBean) data.getSerializableExtra("base_info");
                updateCircleName();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_circle_name:
                CircleSelectActivity.start(this);
                break;
            case R.id.tv_publish:
                publish();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward);
        // The extras are read only when "type" is present. Otherwise the fields keep their
        // defaults, such as id 0 and a null image.
        if (getIntent() != null && getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
            title = getIntent().getStringExtra("title");
            image = (BaseImageBean) getIntent().getSerializableExtra("image");
            id = getIntent().getLongExtra("id", 0);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(backClickListener);
        circleNameView = findViewById(R.id.tv_circle_name);
        circleNameView.setOnClickListener(this);
        publishView = findViewById(R.id.tv_publish);
        publishView.setOnClickListener(this);
        shareImageView = findViewById(R.id.iv_share_image);
        shareTitleView = findViewById(R.id.tv_share_title);
        contentInput = findViewById(R.id.et_content);
        contentInput.setOnClickListener(this);

        // Without an image bean, the image view is left without an image.
        if (image != null) {
            ImageLoader.loadLiveRounded4Dp(shareImageView, ImageUrlHelper.getFullUrl(image.getImage()));
        }
        shareTitleView.setText(title);
        contentInput.requestFocus();
    }

    @Override
    public void onDestroy() {
        // Cancels a repost that is still running, so its callbacks do not reach a destroyed
        // activity.
        if (repostDisposable != null && !repostDisposable.isDisposed()) {
            repostDisposable.dispose();
            repostDisposable = null;
        }
        super.onDestroy();
    }
}
