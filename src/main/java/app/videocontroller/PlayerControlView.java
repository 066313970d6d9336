/*
 * A video controller view that builds its component stack, binds a lock button and a loading
 * indicator, and reacts to callbacks from the GestureVideoController base. initView binds both
 * views after super.initView(), and every state callback below dereferences them, so it must run
 * first. initControls chooses live or on-demand controls and turns off position changes for live
 * streams. Back presses, lock changes, play and player state changes, and visibility changes keep
 * the lock button's selection, visibility and margins in step with full-screen state.
 */
package app.videocontroller;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.LiveControlView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.controller.GestureVideoController;
import xyz.doikki.videoplayer.util.PlayerUtils;

public class PlayerControlView extends GestureVideoController implements View.OnClickListener {

    public ImageView lockButton;
    public ProgressBar loadingView;

    public PlayerControlView(@NonNull Context context) {
        this(context, null);
    }

    public PlayerControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerControlView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return Resources2.layout.layoutPlayerControl;
    }

    /**
     * 初始化控制栏显示
     */
    public void initControls(String title, boolean _live) {
        CompleteView batteryView = new CompleteView(getContext());
        ErrorView clockView = new ErrorView(getContext());
        PrepareView seekBarView = new PrepareView(getContext());
        seekBarView.setClickStart();
        TitleView titleView = new TitleView(getContext());
        titleView.setTitle(title);
        // Adds the completion, error, prepare and title components in one call before the live or
        // on-demand control and the gesture component.
        addControlComponent(batteryView, clockView, seekBarView, titleView);
        if(_live){
            addControlComponent(new LiveControlView(getContext()));
        }else{
            addControlComponent(new VodControlView(getContext()));
        }

        addControlComponent( new GestureView(getContext()));

        setCanChangePosition(!_live);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the lock button is handled, and clicks from any other view using this listener are
        // ignored.
        if (id == Resources2.id.lockButton) {
            mControlWrapper.toggleLockState();
        }
    }

    @Override
    public void initView() {
        super.initView();
        lockButton = findViewById(Resources2.id.lockButton);
        lockButton.setOnClickListener(this);
        loadingView = findViewById(Resources2.id.loadingBar);
    }

    @Override
    public boolean onBackPressed() {
        // While locked, the back press is consumed: the controls are shown with an unlock hint,
        // and the full-screen exit below is not reached.
        if (isLocked()) {
            show();
            Toast.makeText(getContext(), Resources2.string.stringNeedUnlock, Toast.LENGTH_SHORT).show();
            return true;
        }
        // In full screen, back leaves full screen and returns stopFullScreen's result instead of
        // the base handling.
        if (mControlWrapper.isFullScreen()) {
            return stopFullScreen();
        }
        return super.onBackPressed();
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // The button's selected state mirrors the lock, and each change shows a matching toast.
        if (isLocked) {
            lockButton.setSelected(true);
            Toast.makeText(getContext(), Resources2.string.stringLocked, Toast.LENGTH_SHORT).show();
        } else {
            lockButton.setSelected(false);
            Toast.makeText(getContext(), Resources2.string.stringUnlocked, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        // The base handling runs first, and this switch only adjusts the two views: states 1 and 6
        // show the loading indicator, while 0, -1, 2, 3, 4, 5 and 7 hide it. State 0 also clears
        // the lock selection, and state 5 also hides and unselects the lock button. Any other
        // value leaves both views as they are.
        switch (playState) {
            case 0:
                lockButton.setSelected(false);
                loadingView.setVisibility(GONE);
                break;
            case -1:
            case 2:
            case 3:
            case 4:
            case 7:
                loadingView.setVisibility(GONE);
                break;
            case 1:
            case 6:
                loadingView.setVisibility(VISIBLE);
                break;

            case 5:
                loadingView.setVisibility(GONE);
                lockButton.setVisibility(GONE);
                lockButton.setSelected(false);
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        super.onPlayerStateChanged(playerState);
        switch (playerState) {
            // State 10 makes the controller fill its parent and hides the lock button; state 11
            // shows the lock button only while the controls are showing.
            case 10:
                setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                lockButton.setVisibility(GONE);
                break;
            case 11:
                if (isShowing()) {
                    lockButton.setVisibility(VISIBLE);
                } else {
                    lockButton.setVisibility(GONE);
                }
                break;
        }

        // Margins change only with an activity and a cutout. For example, at a density of 2, dp24
        // is 48 px; landscape with a cutoutHeight of 80 sets 128 px margins on the left and right,
        // while portrait and reverse landscape set 48 px. Other orientations keep the current
        // margins.
        if (mActivity != null && hasCutout()) {
            int orientation = mActivity.getRequestedOrientation();
            int dp24 = PlayerUtils.dp2px(getContext(), 24);
            int cutoutHeight = getCutoutHeight();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                FrameLayout.LayoutParams lockLp = (FrameLayout.LayoutParams) lockButton
                        .getLayoutParams();
                lockLp.setMargins(dp24, 0, dp24, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                FrameLayout.LayoutParams lockLp = (FrameLayout.LayoutParams) lockButton
                        .getLayoutParams();
                lockLp.setMargins(dp24 + cutoutHeight, 0, dp24 + cutoutHeight, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                FrameLayout.LayoutParams lockLp = (FrameLayout.LayoutParams) lockButton
                        .getLayoutParams();
                lockLp.setMargins(dp24, 0, dp24, 0);
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // Outside full screen the lock button is left alone. On show, it is made visible and
        // animated only if it is GONE, so an already visible button does not replay the animation;
        // on hide, it is always set to GONE.
        if (mControlWrapper.isFullScreen()) {
            if (isVisible) {
                if (lockButton.getVisibility() == GONE) {
                    lockButton.setVisibility(VISIBLE);
                    if (anim != null) {
                        lockButton.startAnimation(anim);
                    }
                }
            } else {
                lockButton.setVisibility(GONE);
                if (anim != null) {
                    lockButton.startAnimation(anim);
                }
            }
        }
    }
}
