/*
 * Compose screen for a new post with text, up to nine shown photos and an optional voice
 * recording, sent to a chosen circle. The activity is the PublishView of a CirclePublishPresenter
 * created in onCreate(). It forwards clicks to the presenter, which holds the recording state, the
 * selected media and the circle. PhotoAdapter reads the presenter's media list directly to draw a
 * three-column grid with an add tile. The record views move between hidden, recording and recorded
 * states, and view callbacks that touch widgets run on the UI thread.
 */
package com.fm.hy960.app.community.pubilsh;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.circle.CircleSelectActivity;
import com.fm.hy960.bean.BaseAudioBean;
import com.fm.hy960.bean.BaseCircleBean;
import com.fm.hy960.widget.LayoutDecoration;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import app.media2.PictureHelper;
import app.media4.ImageLoader;
import app.media4.TimeUtils;
import app.music.MusicController;

public class PublishActivity extends HyBaseActivity implements View.OnClickListener, PublishContract.PublishView {
    public TextView recordTimeView;
    public RecyclerView photoList;
    public TextView circleNameView;
    public ConstraintLayout recordBar;
    public View publishButton;
    public ImageView recordButton;
    public EditText contentInput;
    public ImageView showRecordButton;
    public View recordCover;
    public TextView recordHint;

    public PhotoAdapter adapter;

    public PublishContract.PublishPresenter presenter;
    /**
     * All three permissions are requested together from the record button before recording can be
     * toggled.
     */
    public static String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public final void toggleRecordBar() {
        // While recording, the bar cannot be toggled, so it stays open until recording stops.
        if (presenter.isRecording()) {
            return;
        }
        if (recordBar.getVisibility() == View.VISIBLE) {
            recordBar.setVisibility(View.GONE);
        } else {
            // The keyboard is asked to hide first, and the bar is shown 50 ms later rather than at
            // once.
            KeyboardUtils.hideSoftInput(this);
            recordBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recordBar.setVisibility(View.VISIBLE);
                }
            }, 50);
        }
    }

    public final void toggleRecording() {
        // Each branch sets the hint, the icons and the cover for the new state before calling the
        // presenter.
        if (presenter.isRecording()) {
            recordHint.setText(R.string.publish_record_start);
            recordButton.setImageResource(R.drawable.fbdt_icon_ksly);
            showRecordButton.setImageResource(R.drawable.fbdt_icon_ly_default);
            recordCover.setVisibility(View.GONE);
            recordCover.setOnClickListener(null);
            presenter.stopRecord();
        } else {
            recordHint.setText(R.string.publish_record_end);
            recordButton.setImageResource(R.drawable.fbdt_icon_luz);
            showRecordButton.setImageResource(R.drawable.fbdt_icon_ly_selected);
            // While recording, the cover is shown and given a click listener, which absorbs taps
            // meant for the views below it.
            recordCover.setVisibility(View.VISIBLE);
            recordCover.setOnClickListener(this);
            presenter.startRecord();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A picker result replaces the presenter's whole selection, and then the grid is
            // redrawn to match.
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                presenter.setSelectedMedia(selectList);
                adapter.notifyDataSetChanged();
            } else if (1 == requestCode) {
                // A result without the "base_info" extra leaves the circle unchanged.
                if (data != null && data.hasExtra("base_info")) {
                    presenter.setCircle((BaseCircleBean) data.getSerializableExtra("base_info"));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while recording. An open record bar is closed first, before the screen
        // itself can be left.
        if (presenter.isRecording()) {
            return;
        }
        if (recordBar.getVisibility() == View.VISIBLE) {
            toggleRecordBar();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_content:
                // Tapping the text field hides the record bar.
                recordBar.setVisibility(View.GONE);
                break;
            case R.id.tv_circle_name:
                // The circle cannot be changed while a recording is running.
                if (!presenter.isRecording()) {
                    CircleSelectActivity.start(this);
                }
                break;
            case R.id.tv_publish:
                presenter.publish();
                break;
            case R.id.iv_record:
                // Music that is playing is paused before recording is toggled.
                if (MusicController.isPlaying()) {
                    MusicController.togglePlay();
                }
                // Recording toggles only from onGranted. A denial shows an error instead.
                PermissionUtils.permission(REQUIRED_PERMISSIONS).callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        toggleRecording();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        showErrorResource(R.string.need_necessary_permission);
                    }
                }).request();
                break;
            case R.id.iv_show_record:
                toggleRecordBar();
                break;
            case R.id.iv_remove_record:
                presenter.removeRecord();
                // The recorded-clip group is hidden after the presenter drops the recording.
                findViewById(R.id.gp_record).setVisibility(View.GONE);
                break;
            case R.id.iv_play:
                presenter.playRecord();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        // The presenter is created before any listener or adapter is set, since both call into it.
        presenter = new CirclePublishPresenter(this);
        findViewById(R.id.tv_cancel).setOnClickListener(backClickListener);
        recordCover = findViewById(R.id.v_record_cover);
        photoList = findViewById(R.id.rv_photo);
        // Three columns are used in both the layout manager and the spacing decoration.
        photoList.setLayoutManager(new GridLayoutManager(this, 3));
        photoList.addItemDecoration(new LayoutDecoration(3, this));
        adapter = new PhotoAdapter();
        photoList.setAdapter(adapter);
        recordCover.setVisibility(View.GONE);
        recordHint = findViewById(R.id.tv_record_hint);
        publishButton = findViewById(R.id.tv_publish);
        publishButton.setOnClickListener(this);
        contentInput = findViewById(R.id.et_content);
        contentInput.setOnClickListener(this);
        contentInput.requestFocus();
        recordButton = findViewById(R.id.iv_record);
        recordButton.setOnClickListener(this);
        showRecordButton = findViewById(R.id.iv_show_record);
        showRecordButton.setOnClickListener(this);
        recordBar = findViewById(R.id.v_record_bar);
        recordBar.setVisibility(View.GONE);
        circleNameView = findViewById(R.id.tv_circle_name);
        circleNameView.setOnClickListener(this);
        recordTimeView = findViewById(R.id.tv_record_time);
        // The time label starts at the formatted zero duration. The recorded-clip group stays
        // hidden until onRecordFinished().
        showRecordTime(TimeUtils.formatDuration(0));
        findViewById(R.id.gp_record).setVisibility(View.GONE);
    }

    @Override
    public void onRecordFinished(BaseAudioBean bean) {
        // Posted to the UI thread, so it can be called from any thread. It resets the time label,
        // closes the bar and shows the clip group with its length.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRecordTime(TimeUtils.formatDuration(0));
                recordBar.setVisibility(View.GONE);
                findViewById(R.id.gp_record).setVisibility(View.VISIBLE);
                // The remove and play buttons get their listeners only here, once a recording
                // exists.
                findViewById(R.id.iv_remove_record).setOnClickListener(PublishActivity.this);
                findViewById(R.id.iv_play).setOnClickListener(PublishActivity.this);
                TextView playRecordTime = findViewById(R.id.tv_play_time);
                playRecordTime.setText(TimeUtils.formatDuration(bean.getTimeLimit()));
            }
        });
    }

    @Override
    public String getText() {
        return contentInput.getText().toString();
    }

    @Override
    public void showRecordTime(String timeLimit) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The given time string fills the publish_record_limit format resource.
                recordTimeView.setText(String.format(getString(R.string.publish_record_limit), timeLimit));
            }
        });
    }

    @Override
    public void setPlayingState(boolean playing) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The play button's selected state follows playback only while the button is
                // visible.
                if (findViewById(R.id.iv_play).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.iv_play).setSelected(playing);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // The presenter is detached before the field is nulled and the activity is destroyed.
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void showCircle(BaseCircleBean cir) {
        // A null circle leaves the current label unchanged.
        if (cir != null) {
            circleNameView.setText(cir.getName());
        }
    }

    /**
     * Grid adapter that reads the presenter's media list directly and keeps no list of its own.
     */
    public class PhotoAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // Below nine picks there is one extra add tile. For example, 4 picks give 5 items,
            // while 9 or more picks give exactly 9 items and no add tile.
            return presenter.getSelectedMedia().size() >= 9 ? 9 : presenter.getSelectedMedia().size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 33 is a photo and type 34 is the add tile. With 4 picks, positions 0 to 3 are
            // 33 and position 4 is 34.
            if (presenter.getSelectedMedia().size() >= 9) {
                return 33;
            }
            return position < presenter.getSelectedMedia().size() ? 33 : 34;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof PhotoViewHolder) {
                // Only photo positions reach this branch, so position always indexes into the
                // selection.
                LocalMedia media = presenter.getSelectedMedia().get(position);
                ((PhotoViewHolder) holder).removeButton.setVisibility(View.VISIBLE);
                ((PhotoViewHolder) holder).removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes that media object from the presenter's list and redraws the
                        // whole grid, which brings the add tile back after a full grid.
                        presenter.getSelectedMedia().remove(media);
                        notifyDataSetChanged();
                    }
                });

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                ImageLoader.loadRgb565Rounded4Dp(((PhotoViewHolder) holder).photoView, media.getCompressPath());
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker is opened with the current selection.
                        PictureHelper.checkPermissionsThenPickMultiple(PublishActivity.this, presenter.getSelectedMedia());
                    }
                });
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any type other than 34 gets a photo holder.
            if (viewType != 34) {
                return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_publish_image, parent, false));
            }
            return new AddPhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_publish_image_add, parent, false));
        }


    }

    /**
     * Holds the thumbnail and its remove button from item_publish_image.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        public ImageView photoView;
        public ImageView removeButton;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.iv_photo);
            removeButton = itemView.findViewById(R.id.iv_remove);
        }
    }

    /**
     * Holder for the add tile. It has no child views to bind, only the item click set in
     * onBindViewHolder().
     */
    public class AddPhotoViewHolder extends RecyclerView.ViewHolder {

        public AddPhotoViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
