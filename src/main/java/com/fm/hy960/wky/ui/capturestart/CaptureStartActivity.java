/*
 * Sets up a live room before streaming. It loads the user's saved room settings through the
 * presenter and lets the user pick a class, a cover, a title, a topic and the notify switch. It
 * then asks the presenter to create the room and opens the publisher screen. onCreate registers a
 * receiver for "LiveStreamingStopFinished" broadcasts, checks runtime permissions, and then calls
 * initPresenter2, which builds the presenter before initViews and bindListeners. Presenter results
 * come back through onRoomLoaded and onRoomCreated, while permissionGranted gates submitRoom and
 * is refreshed on permission results and in onRestart.
 */
package com.fm.hy960.wky.ui.capturestart;

import app.media4.ImageUrlHelper;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myzhibo.bean.PublishParam;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.ChartRoomMsgBean;
import com.fm.hy960.wky.AppState;
import com.fm.hy960.wky.adapter.FenleiAdapter;
import com.fm.hy960.wky.bean.RoomInfoEntity;
import com.fm.hy960.wky.ui.LiveRoomActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;

import app.chat.dialog.UploadDialog;
import app.media4.ImageLoader;
import app.media2.PictureHelper;

import java.util.ArrayList;
import java.util.List;

public class CaptureStartActivity extends HyBaseActivity implements CaptureStartContract.View2 {
    /**
     * Becomes true only when checkPermissions finds nothing missing or a matching request comes
     * back with no denial; submitRoom refuses to go on while it is false.
     */
    public boolean permissionGranted = false;
    /**
     * Code passed to requestPermissions; onRequestPermissionsResult ignores results that carry any
     * other code.
     */
    public final int permissionRequestCode = 100;

    public ImageView coverImageView;
    public ImageView addCoverButton;
    public TextView coverAddText;
    public ImageView musicImage;
    public TextView coverTextView;


    public SwitchCompat notifySwitch;
    public RecyclerView classList;
    public TextView startButton;
    public boolean showPermissionHint = true;
    public ImageView backButton;
    public EditText titleInput;
    public EditText topicInput;
    /**
     * Set from the saved class in onRoomLoaded and overwritten by taps in the class grid; the
     * value is passed to createRoom.
     */
    public int classId;

    /**
     * 1 when the switch is on, 0 when off; it stays 0 until the switch is first toggled, because
     * onRoomLoaded does not touch it.
     */
    public int notifyState;
    public String title;
    public String topic;
    public FenleiAdapter classAdapter;
    public GridLayoutManager layoutManager;
    public UploadDialog coverDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_start_activity);
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        stopReceiver = new StopReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LiveStreamingStopFinished");
        registerReceiver(stopReceiver, intentFilter);
        // When something is missing, this launches the system request and returns false; the
        // answer arrives later in onRequestPermissionsResult.
        permissionGranted = checkPermissions();
        // The presenter must exist before initViews runs, because initViews calls
        // presenter.loadChatroomMsg.
        initPresenter2();
    }

    public ImageView coverImage;

    public static void start(Context context) {
        Intent intent = new Intent(context, CaptureStartActivity.class);
        context.startActivity(intent);
    }

    /**
     * The negative button only closes the dialog. The positive button opens this app's system
     * details page, and when the user comes back, onRestart checks the permissions again.
     */
    public final void showPermissionDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("权限设置");
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package:" URI picks this app's own details page out of the settings screen.
                intent.setData(android.net.Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
        dialog.create().show();
    }

    public CaptureStartPresenter presenter;

    @Override
    public void onRoomCreated(ChartRoomMsgBean roomInfo) {
        RoomInfoEntity room = new RoomInfoEntity();
        room.setPushUrl(roomInfo.getPush_url());
        room.setRoomid(roomInfo.getRoom_id());
        room.setBiaoti(roomInfo.getName());
        room.setHuati(roomInfo.getTopic());
        room.setUserid(roomInfo.getUser_id());
        room.setId(roomInfo.getId());
        room.setImage(roomInfo.getImage());
        room.setName(roomInfo.getName());
        room.setNickName("");
        AppState.setRoomInfo(room);


        PublishParam publishParam = new PublishParam();
        publishParam.pushUrl = roomInfo.getPush_url();
        LiveRoomActivity.startPublisher(this, roomInfo.getRoom_id(), publishParam);
    }

    /**
     * Requires presenter to be set already, because it starts loading room data.
     */
    public final void initViews() {
        notifySwitch = findViewById(R.id.tongzhi);
        classList = findViewById(R.id.fenlei);
        startButton = findViewById(R.id.kaibo);

        backButton = findViewById(R.id.back);
        coverImage = findViewById(R.id.fenmian);
        musicImage = findViewById(R.id.bjyy);
        coverTextView = findViewById(R.id.bjText);
        coverImageView = findViewById(R.id.bjImage);
        addCoverButton = findViewById(R.id.addfenmian);
        coverAddText = findViewById(R.id.fenmian_text);
        titleInput = findViewById(R.id.biaoti);
        topicInput = findViewById(R.id.huati);
        notifySwitch.setThumbResource(R.drawable.white_role);
        notifySwitch.setTrackResource(R.drawable.switch_track);
        // The response comes back through onRoomLoaded, which uses classAdapter, created further
        // down in this method.
        presenter.loadChatroomMsg();

        // Four classes per row.
        layoutManager = new GridLayoutManager(this, 4);
        classList.setNestedScrollingEnabled(false);
        classList.setLayoutManager(layoutManager);
        classAdapter = new FenleiAdapter(this);
        classList.setAdapter(classAdapter);
        classAdapter.setOnItemClickListener(new FenleiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int postion, List<ChartRoomMsgBean.LiveClassBean> dataList) {
                // The tapped item's id string is parsed as an int; a non-numeric id would throw
                // NumberFormatException.
                classId = Integer.parseInt(dataList.get(postion).getId());
            }
        });
        // Built once and reused; its two option listeners are set again each time the cover is
        // tapped.
        coverDialog = new UploadDialog(this, R.style.BottomDialog, "上传封面", "相册中选择", "拍摄照片");
    }

    /**
     * Below API 23 it returns true, because permissions are granted at install time. Otherwise it
     * collects whichever of the four permissions are missing and requests them all in one call.
     * For example, if CAMERA and RECORD_AUDIO are missing, it requests exactly those two and
     * returns false.
     */
    public final boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[0]),
                        permissionRequestCode);
                return false;
            }
        }
        return true;
    }

    public final void bindListeners() {
        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Switch on maps to 1 and off maps to 0.
                if (b) {
                    notifyState = 1;
                } else {
                    notifyState = 0;
                }
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRoom();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coverDialog.show();
                // Both options, album and camera, run the same crop flow with an 80 by 80 size;
                // onActivityResult acts only on a result carrying PictureConfig.CHOOSE_REQUEST.
                coverDialog.setImageListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureHelper.checkPermissionsThenCropImage(CaptureStartActivity.this, "", 80, 80);
                        coverDialog.dismiss();
                    }
                });
                coverDialog.setPhotoListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureHelper.checkPermissionsThenCropImage(CaptureStartActivity.this, "", 80, 80);
                        coverDialog.dismiss();
                    }
                });
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            PictureHelper.loadImageFitView(CaptureStartActivity.this, PictureSelector.obtainMultipleResult(data).get(0).getCutPath(), coverImage, 80, 80);
            presenter.uploadCover(PictureSelector.obtainMultipleResult(data));
            addCoverButton.setVisibility(View.GONE);
            coverAddText.setVisibility(View.GONE);
            musicImage.setVisibility(View.VISIBLE);
            coverTextView.setVisibility(View.VISIBLE);
            coverImageView.setVisibility(View.VISIBLE);
        }

    }

    public StopReceiver stopReceiver;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A single denial returns early and leaves permissionGranted false; it becomes true only
        // when no result in the array is a denial.
        if (requestCode == permissionRequestCode) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            permissionGranted = true;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (!permissionGranted) {
            permissionGranted = checkPermissions();
        }
    }

    /**
     * 获取数据提交数据到服务器（创建直播间）
     */
    public final void submitRoom() {
        if (!permissionGranted) {
            showToast("请先允许app所需要的权限");
            showPermissionDialog();
            return;
        }
        title = titleInput.getText().toString();
        topic = topicInput.getText().toString();
        presenter.createRoom(classId, title, topic, notifyState);
    }


    @Override
    public void onRoomLoaded(ChartRoomMsgBean roomInfo) {
        classAdapter.setData(roomInfo.getLiveClass());
        classAdapter.selectById(Integer.parseInt(roomInfo.getClass_id()));
        if (roomInfo.getImage() != null && !TextUtils.isEmpty(roomInfo.getImage().getImage())) {
            // The stored path is expanded to a full URL by ImageUrlHelper before it is loaded.
            ImageLoader.loadRounded4DpAlt(coverImage, ImageUrlHelper.getFullUrl(roomInfo.getImage().getImage()));
            addCoverButton.setVisibility(View.GONE);
            coverAddText.setVisibility(View.GONE);
            musicImage.setVisibility(View.VISIBLE);
            coverTextView.setVisibility(View.VISIBLE);
            coverImageView.setVisibility(View.VISIBLE);
        }
        titleInput.setText(roomInfo.getName());
        topicInput.setText(roomInfo.getTopic());
        // A saved class id of "0" takes the id of the first entry in the class list; any other
        // value is used as it stands. For example, "0" with a first entry id of "3" gives classId
        // 3, while "5" gives 5.
        if (roomInfo.getClass_id().equals("0")) {
            int id = Integer.parseInt(roomInfo.getLiveClass().get(Integer.parseInt(roomInfo.getClass_id())).getId());
            classId = id;
        } else {
            classId = Integer.parseInt(roomInfo.getClass_id());
        }
    }

    /**
     * The order matters: the presenter first, then the views (which start the load), then the
     * listeners, which need the views found by initViews.
     */
    public final void initPresenter2() {
        presenter = new CaptureStartPresenter(this);
        initViews();
        bindListeners();
    }

    @Override
    public void onDestroy() {
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(stopReceiver);
        super.onDestroy();
    }


    /**
     * An extra value of 1 hides the loading indicator. Any other value, including a missing extra
     * (read as 0), shows it.
     */
    public class StopReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int isFinished = intent.getIntExtra("LiveStreamingStopFinished", 0);
            if (isFinished == 1) {
                dismissLoading();
            } else {
                showLoading();
            }
        }

    }
}
