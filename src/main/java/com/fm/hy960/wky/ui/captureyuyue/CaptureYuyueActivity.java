/*
 * Runs the screen for booking a live stream. It shows room details, lets the user set category,
 * title, topic, cover, reminder and start time, and then reserve, cancel the booking or start
 * broadcasting. onCreate builds the presenter before initViews, and initViews ends by calling
 * presenter.init(). The presenter answers through the View callbacks. The fields classId,
 * notifyStatus, appointTime and status hold the form state that the click handlers pass back to
 * the presenter. A broadcast receiver shows or hides a loading indicator, and a permission flag
 * decides whether the user may enter the room.
 */
package com.fm.hy960.wky.ui.captureyuyue;

import app.media4.ImageUrlHelper;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.dialog.UploadDialog;
import app.media2.CalendarUtils;
import app.media2.DateUtils;
import app.media2.PictureHelper;
import app.media4.ImageLoader;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import com.example.myzhibo.bean.PublishParam;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.ChartRoomMsgBean;
import com.fm.hy960.wky.AppState;
import com.fm.hy960.wky.adapter.FenleiAdapter;
import com.fm.hy960.wky.bean.RoomInfoEntity;
import com.fm.hy960.wky.tool.ShowDataDialog;
import com.fm.hy960.wky.ui.LiveRoomActivity;
import com.luck.picture.lib.PictureSelector;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CaptureYuyueActivity extends HyBaseActivity implements CaptureYuyueContract.View {
    public ImageView backButton;
    public SwitchCompat notifySwitch;
    public RecyclerView categoryRecycler;
    public FenleiAdapter categoryAdapter;
    public TextView reserveButton;
    public ImageView selectTimeButton;
    public TextView dateText;
    public ImageView coverButton;
    public ImageView addCoverImage;
    public TextView coverText;
    public ImageView coverBgIcon;
    public TextView coverBgText;
    public ImageView coverBgImage;
    public EditText titleEdit;
    public EditText topicEdit;
    public TextView cancelButton;
    public TextView enterRoomButton;
    public GridLayoutManager gridLayoutManager;
    public UploadDialog photoDialog;
    public CaptureYuyuePresenter presenter;
    /**
     * Category id sent with reserve and start requests. showRoomInfo sets it and a tap in the
     * category grid overwrites it.
     */
    public int classId;
    public Calendar calendar;
    /**
     * 1 while the reminder switch is on and 0 while it is off; it is passed to the presenter as
     * the remind value.
     */
    public int notifyStatus = 0;
    public String videoTitle;
    public String videoTopic;
    /**
     * Holds "" when no time is chosen, otherwise a "yyyy-MM-dd HH:mm:ss" string from the server or
     * the time picker.
     */
    public String appointTime;
    /**
     * "2" is the booked state, in which the cancel and enter buttons are shown and the time picker
     * is blocked. "1" is the unbooked state with the reserve button shown.
     */
    public String status = "1";
    public boolean ready = true;
    @Override
    public void showRoomInfo(ChartRoomMsgBean bean){
        categoryAdapter.setData(bean.getLiveClass());
        // Integer.parseInt throws NumberFormatException if the server class id is not a plain
        // integer.
        categoryAdapter.selectById(Integer.parseInt(bean.getClass_id()));
        // The cover is shown only when the bean has a non-empty image path. The "add cover" hint
        // is then hidden and the replace-cover overlay is shown, the same swap that
        // onActivityResult makes after a crop.
        if (bean.getImage()!=null){
            if (!TextUtils.isEmpty(bean.getImage().getImage())){
                ImageLoader.loadRounded4DpAlt(coverButton,
                        ImageUrlHelper.getFullUrl(bean.getImage().getImage()));
                addCoverImage.setVisibility(View.GONE);
                coverText.setVisibility(View.GONE);
                coverBgIcon.setVisibility(View.VISIBLE);
                coverBgText.setVisibility(View.VISIBLE);
                coverBgImage.setVisibility(View.VISIBLE);
            }
        }
        titleEdit.setText(bean.getName());
        topicEdit.setText(bean.getTopic());
        // The all-zero timestamp means no time was booked. appointTime is cleared so that a later
        // reserve sends an empty time rather than that value.
        if (bean.getAppoint_time().equals("0000-00-00 00:00:00")){
            dateText.setText("请选择预约时间");
            appointTime = "";
        }else {
            dateText.setText(bean.getAppoint_time());
            appointTime = bean.getAppoint_time();
        }
        // A class id of "0" is replaced by the first category's id: parseInt("0") is 0, so the
        // list entry at index 0 is read. This throws if the category list is empty.
        if (bean.getClass_id().equals("0")){
            classId = Integer.parseInt(bean.getLiveClass().get(Integer.parseInt(bean.getClass_id())).getId());
        }else {
            classId = Integer.parseInt(bean.getClass_id());
        }

        // Only "2" and "1" change the buttons; any other status is stored but leaves their
        // visibility as it was.
        status = bean.getStatus();

        if (bean.getStatus().equals("2")){
            reserveButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            enterRoomButton.setVisibility(View.VISIBLE);
        }else if (bean.getStatus().equals("1")){
            reserveButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            enterRoomButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showReserveState(ChartRoomMsgBean bean) {
        // The bean is not read. The screen moves to the booked state: reserve is hidden and cancel
        // and enter are shown.
        status = "2";
        reserveButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        enterRoomButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void resetReserveState() {
        // Returns the screen to the unbooked state, the reverse of showReserveState.
        status = "1";
        reserveButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        enterRoomButton.setVisibility(View.GONE);
    }

    /** The start screen's room info is this screen's. */
    @Override
    public void onRoomLoaded(ChartRoomMsgBean bean) {
        showRoomInfo(bean);
    }

    @Override
    public void onRoomCreated(ChartRoomMsgBean bean) {
        // Copies the created room into a RoomInfoEntity kept in AppState, then starts the
        // publisher screen with the push URL. Name and biaoti both take the room name, and the
        // nickname is left empty.
        RoomInfoEntity info = new RoomInfoEntity();
        info.setPushUrl(bean.getPush_url());
        info.setRoomid(bean.getRoom_id());
        info.setBiaoti(bean.getName());
        info.setHuati(bean.getTopic());
        info.setUserid(bean.getUser_id());
        info.setId(bean.getId());
        info.setImage(bean.getImage());
        info.setName(bean.getName());
        info.setNickName("");
        AppState.setRoomInfo(info);
        PublishParam param = new PublishParam();
        param.pushUrl = bean.getPush_url();
        LiveRoomActivity.startPublisher(this, bean.getRoom_id(), param);
    }

    /**
     * Same value as the literal 100 used in checkPermissions and onRequestPermissionsResult; the
     * three must match.
     */
    public final int permissionRequestCode = 100;

    /**
     * Below API 23 it returns true without asking. Otherwise it collects whichever of storage,
     * camera, audio and phone-state permissions are missing. If any are missing it requests them
     * and returns false, and the answer arrives later in onRequestPermissionsResult.
     */
    public final boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[0]),
                        100);
                return false;
            }
        }
        return true;
    }

    public boolean permissionGranted = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // Every result must be granted. If the camera is granted but audio is refused,
            // permissionGranted stays false. A refusal never resets a true flag.
            boolean granted = true;
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }

            if (granted) {
                permissionGranted = true;
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Checks again when the user comes back, for example from the settings page opened by
        // showPermissionSettingDialog.
        if (!permissionGranted) {
            permissionGranted = checkPermissions();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_yuyue_activity);
        calendar = Calendar.getInstance();
        // The presenter must exist before initViews(), which calls presenter.init().
        presenter = new CaptureYuyuePresenter(this);
        // Registered here and unregistered in onDestroy; the two calls must stay paired or the
        // receiver leaks or unregistering throws.
        stopReceiver = new StopReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("LiveStreamingStopFinished");
        registerReceiver(stopReceiver, filter);
        // This is false whenever the request prompt was shown; the later callback may still set it
        // to true.
        permissionGranted = checkPermissions();
        initViews();
        setListeners();
    }

    public final void initViews() {
        backButton = findViewById(R.id.back);
        notifySwitch = findViewById(R.id.tongzhi);
        categoryRecycler = findViewById(R.id.fenlei);
        reserveButton = findViewById(R.id.yuyue);
        selectTimeButton = findViewById(R.id.selectTime);
        dateText = findViewById(R.id.date);
        coverButton = findViewById(R.id.fenmian);
        addCoverImage = findViewById(R.id.addfenmian);
        coverText = findViewById(R.id.fenmian_text);
        coverBgIcon = findViewById(R.id.bjyy);
        coverBgText = findViewById(R.id.bjText);
        coverBgImage = findViewById(R.id.bjImage);
        titleEdit = findViewById(R.id.biaoti);
        topicEdit = findViewById(R.id.huati);
        cancelButton = findViewById(R.id.qxyuyue);
        enterRoomButton = findViewById(R.id.comeChatroom);


        notifySwitch.setThumbResource(R.drawable.white_role);
        notifySwitch.setTrackResource(R.drawable.switch_track);

        // Four-column category grid. Nested scrolling is off so that the grid scrolls with its
        // parent.
        gridLayoutManager = new GridLayoutManager(this, 4);
        categoryRecycler.setNestedScrollingEnabled(false);
        categoryRecycler.setLayoutManager(gridLayoutManager);
        categoryAdapter = new FenleiAdapter(CaptureYuyueActivity.this);
        categoryRecycler.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new FenleiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, List<ChartRoomMsgBean.LiveClassBean> mList) {
                // The tapped category becomes the one sent with the next reserve or start.
                classId = Integer.parseInt(mList.get(pos).getId());
            }
        });
        // The cover dialog is built once; its option listeners are set again on each cover click.
        photoDialog = new UploadDialog(CaptureYuyueActivity.this, R.style.BottomDialog,
                "上传封面", "相册中选择", "拍摄照片");

        // Called last so that every view and the adapter exist when presenter callbacks such as
        // showRoomInfo run.
        presenter.init();
    }

    public final void setListeners() {

        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    notifyStatus = 1;
                } else {
                    notifyStatus = 0;
                }
            }
        });

        reserveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Title and topic are read at click time, so edits made after loading are sent.
                videoTitle = titleEdit.getText().toString();
                videoTopic = topicEdit.getText().toString();
                presenter.reserveLive(classId, videoTitle, videoTopic, notifyStatus, appointTime);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        selectTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The time cannot change while booked; the user must cancel first.
                if (status.equals("2")) {
                    showToast("请先取消预约");
                    return;
                }
                // The picker's earliest selectable time is the current moment.
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTime(new Date());
                final Calendar[] endCalendar = new Calendar[1];
                int year = Integer.valueOf(DateUtils.formatNow("yyyy"));
                int month = Integer.valueOf(DateUtils.formatNow("MM"));
                endCalendar[0] = Calendar.getInstance();
                endCalendar[0].set(year, month, CalendarUtils.getDaysInMonth(year, month), 23, 59);

                // The shared calendar is passed in and is set to each picked time.
                ShowDataDialog.INSTANCE.CreatQMDialog(CaptureYuyueActivity.this, calendar,
                        "选择预约时间", startCalendar, endCalendar[0], new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View view) {
                                //最终选择的时间
                                calendar.setTime(date);
                                dateText.setText(DateUtils.format(date, "yyyy-MM-dd HH:mm:ss"));
                                // Stored in the same format as the server value, so showRoomInfo
                                // and reserve handle both the same way.
                                appointTime = DateUtils.format(date, "yyyy-MM-dd HH:mm:ss");
                                ShowDataDialog.INSTANCE.Dismiss();
                            }
                        }).show();
            }
        });

        coverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both options call the same crop helper with an 80×80 size. The cropped image
                // comes back through onActivityResult under request code 188.
                photoDialog.show();
                photoDialog.setImageListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PictureHelper.checkPermissionsThenCropImage(CaptureYuyueActivity.this, "", 80, 80);
                        photoDialog.dismiss();
                    }
                });
                photoDialog.setPhotoListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PictureHelper.checkPermissionsThenCropImage(CaptureYuyueActivity.this, "", 80, 80);
                        photoDialog.dismiss();
                    }
                });
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.cancelReserve();
            }
        });

        enterRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering the room needs every requested permission. Otherwise the user gets a
                // toast and a shortcut to the app's settings page.
                if (!permissionGranted) {
                    showToast("请先允许app所需要的权限");
                    showPermissionSettingDialog();
                    return;
                }
                videoTitle = titleEdit.getText().toString();
                videoTopic = topicEdit.getText().toString();
                // Unlike reserve, starting live sends no appointment time.
                presenter.startLive(classId, videoTitle, videoTopic, notifyStatus);
            }
        });
    }
    /**
     * "Cancel" only closes the dialog. "Settings" opens this app's details page, and onRestart
     * checks the permissions again on return.
     */
    public final void showPermissionSettingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("权限设置");

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 取消按钮事件
            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName())); // 设置指定包名
                startActivity(intent);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with code 188 is handled. The first item's cropped path is
        // shown as a preview, the whole selection list goes to the presenter for upload, and the
        // cover hint and overlay swap as in showRoomInfo.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    PictureHelper.loadImageFitView(CaptureYuyueActivity.this,
                            PictureSelector.obtainMultipleResult(data).get(0).getCutPath(), coverButton, 80, 80);
                    presenter.uploadCover(PictureSelector.obtainMultipleResult(data));
                    addCoverImage.setVisibility(View.GONE);
                    coverText.setVisibility(View.GONE);
                    coverBgIcon.setVisibility(View.VISIBLE);
                    coverBgText.setVisibility(View.VISIBLE);
                    coverBgImage.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }



    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, which matches the registration in onCreate.
        unregisterReceiver(stopReceiver);
        super.onDestroy();
    }

    public StopReceiver stopReceiver;

    public class StopReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An extra of 1 hides the loading indicator. Any other value, including a missing
            // extra (default 0), shows it.
            int stopped = intent.getIntExtra("LiveStreamingStopFinished", 0);
            if (stopped == 1) {
                dismissLoading();
            } else {
                showLoading();
            }
        }
    }

}
