/*
 * Shows a bottom-anchored dialog with the profile of one chat-room member as seen by another
 * member, and lets the viewer follow or unfollow, report, or open the member's detail page.
 * Construction stores both members. onCreate inflates and sizes the window, then initViews binds
 * views, sets which actions are shown for the viewer's role, wires the clicks and starts
 * loadUserInfo. Each network call is an Rx subscription collected in disposables, which onStop
 * disposes. The member id sent to the server is the member's account with its first two characters
 * dropped.
 */
package app.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.example.myzhibo.widget.CircleImageView;
import com.fm.hy960.R;
import com.fm.hy960.app.user.detail.UserDetailActivity;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.UserDetailBean;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.wky.AppState;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.Objects;

import app.media4.ImageUrlHelper;
import app.media4.ToastHelper;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

/**
 * A follow, unfollow or report request always dismisses the dialog when it finishes, whether it
 * succeeded or failed.
 */
public class UserInfoDialog extends Dialog {

    /**
     * Created in onCreate before initViews runs, so the subscriptions started there can be added.
     * Disposed in onStop.
     */
    public CompositeDisposable disposables;


    /**
     * The member whose profile is shown. Its account supplies the numeric id for every request,
     * and its role decides the report target and whether shared room state is updated.
     */
    public ChatRoomMember member;
    /**
     * Used for Glide, toasts, the screen width and starting the detail activity. Only the
     * four-argument constructor sets it.
     */
    public Context context;




    public  CircleImageView avatar;
    public  ImageView avatarBadge;
    public TextView nicknameView;
    public ImageView genderIcon;
    public TextView birthdayView;
    public TextView followCountView;
    public TextView fansCountView;
    public TextView praiseCountView;


    public ImageView unfollowIcon;
    public TextView followButtonText;

    /**
     * Null until loadUserInfo succeeds, then true or false. The follow click flips it as soon as
     * the request is sent, before any reply arrives.
     */
    public Boolean isFollowed;


    /**
     * The member looking at the dialog. Its account is compared with member's to detect self-view,
     * and its role picks which buttons are visible.
     */
    public ChatRoomMember viewer;




    /**
     * Fetches the profile and fills the views on success. If the request fails, the handler does
     * nothing, so views keep their layout defaults and isFollowed stays null.
     */
    public final void loadUserInfo(int uid) {




        Disposable disposable = ApiDataSource.INSTANCE.getUserInfo( uid )
            .compose( RxSchedulers.applySchedulers())
            .subscribeWith( new BaseSubscriber<BaseResponse<UserDetailBean>>() {
                @Override
                public void onSuccess(BaseResponse<UserDetailBean> baseResponse) {

                    //性别设置
                    if(baseResponse.getData().getSex()==0){
                        // Sex 0 hides the icon, 1 shows the boy image, and any other value falls
                        // through to the girl image.
                        genderIcon.setVisibility( View.INVISIBLE );
                    }else if(baseResponse.getData().getSex() == 1){
                        genderIcon.setImageResource( R.mipmap.boy );
                    }else{
                        genderIcon.setImageResource( R.mipmap.girl );
                    }

                    //生日设置
                    if(TextUtils.isEmpty( baseResponse.getData().getBirthday() )){
                        birthdayView.setVisibility( View.INVISIBLE );
                    }else{
                        birthdayView.setText( baseResponse.getData().getBirthday() );
                    }
                    //昵称
                    nicknameView.setText( (TextUtils.isEmpty( baseResponse.getData().getNickname() )?member.getAccount():baseResponse.getData().getNickname()) );
                    //头像
                    Glide.with( context ).load( ImageUrlHelper.getFullUrl( baseResponse.getData().getAvatar()) ).placeholder( R.drawable.mine_bg_tx ).into(avatar);
                    //头像标记
                    if(baseResponse.getData().getIdentity() == 1){
                        // Identity 1 and 2 each pick a badge. Any other value leaves the badge as
                        // the layout set it.
                        avatarBadge.setImageResource( R.drawable.txk_grzb );
                    }else if(baseResponse.getData().getIdentity() == 2){
                        avatarBadge.setImageResource( R.drawable.txk_qyzb );
                    }
                    //数量设置
                    followCountView.setText( String.valueOf(baseResponse.getData().getFollowCount()) );
                    fansCountView.setText( String.valueOf(baseResponse.getData().getFans_count()) );
                    praiseCountView.setText( String.valueOf(baseResponse.getData().getPraiseCount()) );

                    //关注
                    if(baseResponse.getData().getIs_follow()==0){
                        unfollowIcon.setVisibility(View.VISIBLE);
                        followButtonText.setText("关注");
                        isFollowed = false;

                    }else{
                        unfollowIcon.setVisibility(View.INVISIBLE);
                        followButtonText.setText("已关注");
                        isFollowed = true;
                    }



                }

                @Override
                public void onFailure(String errorMsg, String code) {


                }
            } );
        // The subscription is tracked only while disposables exists and is not yet disposed. One
        // started after onStop is not tracked by this dialog.
        addDisposable( disposable );





    }

    public  UserInfoDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * initViews dereferences member and viewer, and onCreate reads context. Among the
     * constructors, only this one sets them.
     */
    public UserInfoDialog(@NonNull Context context, int themeResId,ChatRoomMember _member,ChatRoomMember _viewer) {
        super(context, themeResId);

        member = _member;
        this.context = context;
        viewer = _viewer;



    }

    public UserInfoDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        //获取dialog 的布局
        View root = LayoutInflater.from( AppState.getAppContext() ).inflate( R.layout.dialog_userinfo,null );
        setContentView( root );
        // This must come before initViews, because initViews starts loadUserInfo, and its
        // addDisposable call skips the add while disposables is still null.
        disposables = new CompositeDisposable();
        // The cast requires the root of dialog_userinfo to be a ConstraintLayout, or a
        // ClassCastException is thrown here.
        ConstraintLayout dialogView = (ConstraintLayout) root;

        initViews( dialogView);

        setCanceledOnTouchOutside( false );


        //获取当前的window
        Window dialogWindow = getWindow();
        Window window = getWindow();
        Objects.requireNonNull( window ).setBackgroundDrawableResource( R.drawable.dialogbg );

        //设置dialog的位置和大小
        Objects.requireNonNull( dialogWindow ).setGravity( Gravity.BOTTOM );
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.x = 0;
        // With BOTTOM gravity, y is the gap above the screen's bottom edge, and x 0 keeps the
        // dialog centred horizontally.
        lp.y = ConvertUtils.dp2px(22);
        // Full screen width less a margin of ConvertUtils.dp2px(20).
        lp.width = context.getResources().getDisplayMetrics().widthPixels-ConvertUtils.dp2px(20);
        // Both measure specs of 0 mean UNSPECIFIED, so the view reports its natural height, which
        // becomes the window height.
        dialogView.measure(0,0);

        lp.height = dialogView.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes( lp );


        //设置点击外部可以dismiss
        setCanceledOnTouchOutside(true);

    }

    /**
     * Disposing here cancels pending requests, so no callback touches the views or calls dismiss
     * after the dialog stops.
     */
    @Override
    public void onStop() {
        if( null != disposables && !disposables.isDisposed() ) {
            disposables.dispose();
        }
        super.onStop();
    }

    /**
     * Once the composite is disposed, new disposables are skipped rather than added.
     */
    public void addDisposable(Disposable disposable) {
        if( null != disposables && !disposables.isDisposed() ) {
            disposables.add( disposable );
        }
    }



    /**
     * Must run after setContentView and after disposables exists, since it ends by starting
     * loadUserInfo.
     */
    public final void initViews(ConstraintLayout root) {

        TextView jubao = root.findViewById( R.id.jubao);
        TextView guanli = root.findViewById( R.id.guanli);

        ImageView close =root.findViewById( R.id.close);
        avatar = root.findViewById( R.id.touxiang );
        avatarBadge = root.findViewById( R.id.touxiangWk );
        nicknameView = root.findViewById( R.id.nickname );
        genderIcon = root.findViewById( R.id.xinbie );
        birthdayView = root.findViewById( R.id.nyr );
        followCountView = root.findViewById( R.id.gz_txt );
        fansCountView = root.findViewById( R.id.fs_txt );
        praiseCountView = root.findViewById( R.id.dz_txt );
        View fengexian = root.findViewById(R.id.fengexian);


        unfollowIcon = root.findViewById( R.id.noGuanzhu );
        followButtonText = root.findViewById( R.id.noGz_text );
        RelativeLayout guanzhu = root.findViewById( R.id.guanzhu );
        TextView zhuYe = root.findViewById( R.id.zhuye );
        View zhuye_btn = root.findViewById( R.id.zhuye_btn );


        //判断用户是否是自己
        if(member.getAccount().equals(viewer.getAccount())){
            fengexian.setBackgroundColor(Color.parseColor("#00ffffff"));
            //点击自己屏蔽关注
            guanzhu.setVisibility(View.GONE);
            zhuYe.setVisibility(View.GONE);
            zhuye_btn.setVisibility(View.GONE);
            jubao.setVisibility(View.GONE);
            guanli.setVisibility(View.GONE);
        }else{
            // Checked branch by branch, every path sets guanli to GONE. Only a CREATOR viewer
            // explicitly shows the divider, the follow button, the homepage text and report. Other
            // roles leave those views as the layout defines them.
            switch(viewer.getMemberType()){
                case CREATOR:
                    fengexian.setVisibility(View.VISIBLE);
                    guanzhu.setVisibility(View.VISIBLE);
                    zhuYe.setVisibility(View.VISIBLE);
                    //创建者能看到举报
                    jubao.setVisibility(View.VISIBLE);
                    guanli.setVisibility(View.GONE);


                    break;
                case ADMIN:
                    //判断被查看者
                    switch(member.getMemberType()){
                        case CREATOR:
                            //管理员看创建者


                            guanli.setVisibility(View.GONE);
                            break;
                        case NORMAL:
                            //管理员看普通用户


                            guanli.setVisibility(View.GONE);
                            break;
                        case ADMIN:


                            guanli.setVisibility(View.GONE);
                            break;
                        default:
                            guanli.setVisibility(View.GONE);
                            break;
                    }
                    break;
                default:
                     guanli.setVisibility(View.GONE);
                     break;
            }
        }



        jubao.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reporting the room creator sends the current room's id from AppState. Reporting
                // anyone else sends that member's account. Both use the type "live".
                if(member.getMemberType()==MemberType.CREATOR) {
                    //如果用户是直播主
                    Disposable disposable = ApiDataSource.INSTANCE.tipOff( "live", AppState.getRoomInfo().roomid )
                            .compose( RxSchedulers.applySchedulers() )
                            .subscribeWith( new BaseSubscriber() {
                                @Override
                                public void onSuccess(BaseResponse response) {
                                    ToastHelper.showResultToast( UserInfoDialog.this.context, true, "举报成功" );
                                    dismiss();
                                }

                                @Override
                                public void onFailure(String errorMsg, String code) {
                                    ToastHelper.showResultToast( UserInfoDialog.this.context, false, "举报失败" );
                                    dismiss();
                                }
                            } );
                    addDisposable( disposable );
                }else{
                    //用户
                    Disposable disposable = ApiDataSource.INSTANCE.tipOff( "live", member.getAccount() )
                            .compose( RxSchedulers.applySchedulers() )
                            .subscribeWith( new BaseSubscriber() {
                                @Override
                                public void onSuccess(BaseResponse response) {
                                    ToastHelper.showResultToast( UserInfoDialog.this.context, true, "举报成功" );
                                    dismiss();
                                }

                                @Override
                                public void onFailure(String errorMsg, String code) {
                                    ToastHelper.showResultToast( UserInfoDialog.this.context, false, "举报失败" );
                                    dismiss();
                                }
                            } );
                    addDisposable( disposable );
                }
            }
        } );


        // The account with its first two characters removed must parse as an int. For example, an
        // account whose characters from index 2 on are "1234" loads user 1234. A shorter account,
        // or non-digits in that part, throws before any request is made.
        loadUserInfo( Integer.valueOf(member.getAccount().substring(2)) );


        close.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        } );

        guanzhu.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // the follow state stays null until the user info has loaded
                if(Boolean.TRUE.equals(isFollowed)){
                    cancelFollow();
                    isFollowed = false;

                }else{
                    follow();
                    isFollowed = true;
                }
            }
        } );

        zhuye_btn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same id rule as loadUserInfo, but parsed as a long for the detail activity,
                // which is started before the dialog closes.
                String accid = member.getAccount();
                accid = accid.substring(2);
                UserDetailActivity.startWithWorkId(context,Long.parseLong( accid ));
                dismiss();
            }
        } );



    }

    /**
     * Sends the unfollow request for member. On success it restores the not-followed look of the
     * button. If member is the room creator, it also sets the shared room info's follow flag to 0
     * and posts the "isGuanzhu" bus tag, so the room's other listeners can refresh.
     */
    public final void cancelFollow(){

        String accid = member.getAccount();
        accid = accid.substring(2);


        // Integer.parseInt throws on an id that overflows int or is not numeric, so no request or
        // toast happens in that case.
        Disposable disposable = ApiDataSource.INSTANCE.removeFollow( Integer.parseInt( accid ) )
                .compose( RxSchedulers.applySchedulers() )
                .subscribeWith( new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        unfollowIcon.setVisibility(View.VISIBLE);
                        followButtonText.setText("关注");
                        ToastHelper.showResultToast( UserInfoDialog.this.context, true, "取消关注成功" );
                        if(member.getMemberType()==MemberType.CREATOR){
                            AppState.getRoomInfo().setIsfollow( 0 );
                            BusUtils.post( "isGuanzhu" );
                        }


                        dismiss();
                    }

                    @Override
                    public void onFailure(String errorMsg, String code) {
                        ToastHelper.showResultToast( UserInfoDialog.this.context, false, "取消关注失败" );
                        dismiss();
                    }
                } );
        addDisposable( disposable );

    }

    /**
     * Mirror of cancelFollow: on success it shows the followed look and, for the room creator,
     * sets the shared follow flag to 1 before posting the same bus tag.
     */
    public final void follow(){


        String accid = member.getAccount();
        accid = accid.substring(2);


        Disposable disposable = ApiDataSource.INSTANCE.sendFollow( Integer.parseInt( accid ) )
                .compose( RxSchedulers.applySchedulers() )
                .subscribeWith( new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        unfollowIcon.setVisibility(View.INVISIBLE);
                        followButtonText.setText("已关注");
                        ToastHelper.showResultToast( UserInfoDialog.this.context, true, "关注成功" );
                        if(member.getMemberType()==MemberType.CREATOR){
                            AppState.getRoomInfo().setIsfollow( 1 );
                            BusUtils.post( "isGuanzhu" );
                        }

                        dismiss();
                    }

                    @Override
                    public void onFailure(String errorMsg, String code) {
                        ToastHelper.showResultToast( UserInfoDialog.this.context, false, "关注失败" );
                        dismiss();
                    }
                } );
        addDisposable( disposable );
    }




}
