/*
 * Collects the fields for a new spot (a cropped cover image, a name, a description, a city and a
 * map point) from child screens started for result, then publishes it in two stages. onClick
 * launches each editor or picker with a request code. onActivityResult writes each returned value
 * into the matching TextView or field, so those views plus selectedMedia and selectedLocation hold
 * the form state. submit validates that state and uploads the cover file to OSS; only when the
 * upload succeeds does it call createSpot, which sends every field through SpotDataSource and
 * closes the screen. The uploading flag spans both stages, and disposables holds the server
 * request so onDestroy can cancel it.
 */
package com.fm.hy960.app.spot.publish;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.spot.CityActivity;
import com.fm.hy960.app.text.EditTextActivity;
import com.fm.hy960.bean.BaseImageBean;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.spot.BaseSpotInfoBean;
import com.fm.hy960.data.source.remote.SpotDataSource;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import app.media2.PictureHelper;

import app.media4.ImageLoader;

import log.Logger;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import net.ellazo.BaseSubscriber;
import net.ellazo.OssClientManager;

import rx.RxSchedulers;

public class AddSpotActivity extends HyBaseActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult; they only need to differ from each other and from
     * 188, the picture selector code checked in onActivityResult.
     */
    public static final int REQUEST_NAME = 1;
    public static final int REQUEST_DESCRIPTION = 2;
    public static final int REQUEST_CITY = 3;
    public static final int REQUEST_LOCATION = 4;
    /**
     * Holds the createSpot subscription; onDestroy disposes it and sets it to null.
     */
    public CompositeDisposable disposables;

    public ImageView coverView;
    /**
     * Cropped cover chosen in the picture selector; it is null until one is picked, and submit
     * will not proceed while it is null.
     */
    public LocalMedia selectedMedia = null;
    public TextView nameText, descriptionText, cityText, locationText;
    /**
     * Point taken from the location search result. It is kept as an object because createSpot
     * sends its longitude and latitude as numbers, while locationText only displays them.
     */
    public LatLonPoint selectedLocation = null;
    /**
     * True from the start of the cover upload until one of the two stages reports failure or
     * success; while it is set, submit returns without doing anything.
     */
    public boolean uploading = false;

    /**
     * Adds to the composite, first creating a new one when there is none or the current one is
     * disposed, because a disposed CompositeDisposable disposes anything added to it at once.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
        setContentView(R.layout.activity_spot_add);
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        findViewById(R.id.v_image_bg).setOnClickListener(this);
        findViewById(R.id.v_name).setOnClickListener(this);
        findViewById(R.id.v_description).setOnClickListener(this);
        findViewById(R.id.v_city).setOnClickListener(this);
        findViewById(R.id.v_location).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        coverView = findViewById(R.id.iv_spot);
        nameText = findViewById(R.id.tv_name_content);
        cityText = findViewById(R.id.tv_city_content);
        descriptionText = findViewById(R.id.tv_description_content);
        locationText = findViewById(R.id.tv_location_content);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only accepted results are handled, so a cancelled child screen leaves the current values
        // unchanged.
        if (resultCode == RESULT_OK) {
            // 188: result of the picture selector
            if (requestCode == 188) {
                // Only the first selected item is used, and its cropped file path (getCutPath) is
                // what both the preview and the later upload read.
                List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                LocalMedia image = images.get(0);
                if (image != null) {
                    selectedMedia = image;
                    ImageLoader.loadRgb565Rounded4Dp(coverView, image.getCutPath());
                }
            } else if (requestCode == REQUEST_NAME) {
                // Name and description both come back under the "edit_text" extra, so the request
                // code alone decides which view receives the text.
                if (data != null && data.hasExtra("edit_text")) {
                    String s = data.getStringExtra("edit_text");
                    nameText.setText(s);
                }
            } else if (requestCode == REQUEST_DESCRIPTION) {
                if (data != null && data.hasExtra("edit_text")) {
                    String s = data.getStringExtra("edit_text");
                    descriptionText.setText(s);
                }
            } else if (requestCode == REQUEST_CITY) {
                if (data != null && data.hasExtra("edit_city")) {
                    String s = data.getStringExtra("edit_city");
                    cityText.setText(s);
                }
            } else if (requestCode == REQUEST_LOCATION) {
                if (data != null && data.hasExtra("spot")) {
                    final Tip spot = data.getParcelableExtra("spot");
                    if (spot != null && spot.getPoint() != null) {
                        selectedLocation = spot.getPoint();
                        // The display text puts longitude first; for example, a point at latitude
                        // 30.2 and longitude 120.1 shows as "120.1,30.2".
                        locationText.setText(spot.getPoint().getLongitude() + "," + spot.getPoint().getLatitude());
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_name:
                EditTextActivity.startSingleLine(AddSpotActivity.this, nameText.getText().toString(), "编辑标题", REQUEST_NAME);
                break;
            case R.id.v_description:
                EditTextActivity.startMultiLine(AddSpotActivity.this, descriptionText.getText().toString(), "编辑简介", REQUEST_DESCRIPTION);
                break;
            case R.id.v_city:
                CityActivity.startForResult(AddSpotActivity.this, REQUEST_CITY);
                break;
            case R.id.v_location:
                Intent intent = new Intent(AddSpotActivity.this, SearchSpotActivity.class);
                startActivityForResult(intent, REQUEST_LOCATION);
                break;
            case R.id.v_image_bg:
                // Asks for permissions and then opens image cropping; the 300, 300 here match the
                // width and height that submit later records for the cover.
                PictureHelper.checkPermissionsThenCropImage(AddSpotActivity.this, "", 300, 300);
                break;
            case R.id.tv_confirm:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and shows a toast for the first one that is missing, so
     * each tap reports one gap. The uploading guard comes after all these checks, so a repeated
     * tap during an upload with a complete form does nothing.
     */
    public final void submit() {
        if (selectedMedia == null) {
            showToast("封面不能为空");
            return;
        }
        if (TextUtils.isEmpty(nameText.getText().toString())) {
            showToast("景区名称不能为空！");
            return;
        }
        if (TextUtils.isEmpty(descriptionText.getText().toString())) {
            showToast("简介不能为空！");
            return;
        }
        if (TextUtils.isEmpty(cityText.getText().toString())) {
            showToast("城市不能为空！");
            return;
        }
        if (selectedLocation == null) {
            showToast("坐标不能为空！");
            return;
        }
        if (uploading) {
            return;
        }
        uploading = true;
        showLoading();
        // The object key is the "upload/spot/" prefix plus a generated path. That same key string
        // is what the cover bean carries to the server.
        String name = "upload/spot/" + PictureHelper.createImagePath("cover");
        PutObjectRequest covert = new PutObjectRequest(OssClientManager.BUCKET_NAME, name, selectedMedia.getCutPath());
        OssClientManager.getInstance().getOss().asyncPutObject(covert, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Skipped once the screen is finishing, so no spot is created for a form that has
                // been closed.
                if (!isFinishing()) {
                    BaseImageBean coverBean = new BaseImageBean();
                    // The size is fixed at 300 by 300, the same values passed to the crop request
                    // in onClick.
                    coverBean.setImage(name);
                    coverBean.setW(300);
                    coverBean.setH(300);
                    createSpot(coverBean);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Cleared before the UI work so the user can retry with the same form.
                uploading = false;
                if (clientException != null) {
                    Logger.log("UploadFailure：表示向OSS发送请求或解析来自OSS的响应时发生错误。\n" + "  *例如，当网络不可用时，这个异常将被抛出");
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    Logger.log("UploadFailure：表示在OSS服务端发生错误");
                    Logger.logValue("ErrorCode", serviceException.getErrorCode());
                    Logger.logValue("RequestId", serviceException.getRequestId());
                    Logger.logValue("HostId", serviceException.getHostId());
                    Logger.logValue("RawMessage", serviceException.getRawMessage());
                }
                // The OSS SDK calls back on its own thread; the screen is updated on the main one.
                runOnUiThread(() -> {
                    if (!isFinishing()) {
                        dismissLoading();
                        showToastResource(R.string.image_upload_fail);
                    }
                });
            }
        });
    }

    /**
     * Second stage, reached only from a successful cover upload. It sends the text of the four
     * views, the cover bean serialized to JSON, and the chosen point's coordinates. The
     * subscription goes into disposables so that leaving the screen cancels the request.
     */
    public final void createSpot(BaseImageBean coverBean) {
        addDisposable(SpotDataSource.INSTANCE.createSpot(nameText.getText().toString(),
                JSON.toJSONString(coverBean),
                descriptionText.getText().toString(),
                cityText.getText().toString(),
                selectedLocation.getLongitude(),
                selectedLocation.getLatitude())
                .compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseResponse<BaseSpotInfoBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<BaseSpotInfoBean> data) {
                        // Reset on both outcomes. On success, the "spot_create_success" bus event
                        // is posted before the screen finishes, so any subscriber registered for
                        // that tag learns of the new spot.
                        uploading = false;
                        if (!isFinishing()) {
                            dismissLoading();
                            BusUtils.post("spot_create_success");
                            showSuccess("创建成功");
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        uploading = false;
                        if (!isFinishing()) {
                            dismissLoading();
                            showToast("新建失败");
                        }
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing cancels a pending createSpot request. The OSS upload is not tracked in
        // disposables, which is why its callbacks check isFinishing themselves.
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }
}
