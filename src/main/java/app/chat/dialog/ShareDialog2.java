/*
 * Shows a bottom share panel with three targets for the current room: a forward screen inside the
 * app and two WeChat share types. initViews wires the close button and routes all three target
 * images to onClick. onClick reads the room's id, title or name, nickname and image from AppState
 * at the moment of the tap. The forward target starts an activity and closes the dialog. The two
 * WeChat targets hand the data to ShareUtils along with the activity field and leave the dialog
 * open.
 */
package app.chat.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.community.pubilsh.ForwardActivity;
import com.fm.hy960.wky.AppState;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.media4.ShareUtils;

public class ShareDialog2 extends Dialog implements View.OnClickListener {


    /**
     * Used to start the forward screen and to read the screen width in onCreate.
     */
    public Context context;
    /**
     * Assigned by the three-argument themed constructor, or taken from the context by the other
     * constructors when it is an Activity. The two WeChat targets pass it to ShareUtils.
     */
    public Activity activity;

    public ShareDialog2(@NonNull Context context) {
        super(context);
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
    }

    public ShareDialog2(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
    }

    public void initViews(ConstraintLayout view) {
        ImageView close = view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageView wechat = view.findViewById(R.id.wechat);

        ImageView pyq = view.findViewById(R.id.pyq);

        ImageView wddt = view.findViewById(R.id.wddt);

        // One shared handler serves all three targets and tells them apart by view id.
        wechat.setOnClickListener(this);
        pyq.setOnClickListener(this);
        wddt.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wddt){
            // The room id string is parsed as a long, so a non-numeric id throws
            // NumberFormatException before the screen starts. This branch passes the room title
            // and the image object as they are stored.
            ForwardActivity.start(context, "live", Long.parseLong(AppState.getRoomInfo().getId()), AppState.getRoomInfo().getBiaoti(), AppState.getRoomInfo().getImage());
            ShareDialog2.this.dismiss();
        }else if (id == R.id.pyq){
            // A null nickname becomes an empty string and fills two argument slots. A null image
            // object becomes an empty string; otherwise its inner image value is sent.
            // Long.valueOf fails on a non-numeric id just as parseLong does.
            ShareUtils.shareContent(activity, SHARE_MEDIA.WEIXIN_CIRCLE, "live", Long.valueOf(AppState.getRoomInfo().getId()), AppState.getRoomInfo().getName(), AppState.getRoomInfo().getNickName()!=null?AppState.getRoomInfo().getNickName():"", AppState.getRoomInfo().getNickName()!=null?AppState.getRoomInfo().getNickName():"", AppState.getRoomInfo().getImage()!=null?AppState.getRoomInfo().getImage().getImage():"");
        }else if (id == R.id.wechat){
            // Same arguments as the moments branch; only the target media differs.
            ShareUtils.shareContent(activity, SHARE_MEDIA.WEIXIN, "live", Long.valueOf(AppState.getRoomInfo().getId()), AppState.getRoomInfo().getName(), AppState.getRoomInfo().getNickName()!=null?AppState.getRoomInfo().getNickName():"", AppState.getRoomInfo().getNickName()!=null?AppState.getRoomInfo().getNickName():"", AppState.getRoomInfo().getImage()!=null?AppState.getRoomInfo().getImage().getImage():"");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with a null root and set as the content before initViews looks up
        // the targets.
        LayoutInflater inflaterVG = LayoutInflater.from(AppState.getAppContext());

        ConstraintLayout loginLayout = (ConstraintLayout) inflaterVG.inflate(R.layout.share_dialog, null);
        setContentView(loginLayout);

        initViews(loginLayout);

        setCanceledOnTouchOutside(false);
        final Window window = this.getWindow();
        this.getWindow().setBackgroundDrawableResource(R.drawable.dialogbg);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;// 新位置X坐标
        // Lifted 22 dp off the bottom and inset by 20 dp of width in total. At density 3 on a 1080
        // px wide screen, that is 66 px up, 1020 px wide and 498 px tall (166 dp).
        lp.y = ConvertUtils.dp2px(22);// 新位置Y坐标
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels - ConvertUtils.dp2px(20)); // 宽度

        loginLayout.measure(0, 0);
        lp.height = ConvertUtils.dp2px(166);
        lp.alpha = 9f; // 透明度

        window.setAttributes(lp);
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Sets both context and the given activity, which onCreate and the share buttons need.
     */
    public ShareDialog2(@NonNull Context context, int themeResId, Activity activity) {
        super(context, themeResId);
        this.context = context;
        this.activity = activity;
    }
}
