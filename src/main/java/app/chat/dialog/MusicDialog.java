/*
 * Shows a bottom-anchored panel whose two tabs switch one horizontal list between the logged-in
 * user's saved music and two built-in sound entries. onCreate inflates the layout and calls
 * initViews. initViews reads the login user, fills both lists, wires the close button and the
 * tabs, and shows the saved list first. The tab handler recolours the tab texts, toggles their
 * indicators and hands the chosen list to the same adapter. Last, onCreate sizes the window and
 * lifts it above the bottom edge.
 */
package app.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.fm.hy960.R;
import com.fm.hy960.bean.BgMusicBean;
import com.fm.hy960.bean.UserInfoBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.wky.AppState;
import com.fm.hy960.wky.adapter.RoomByMusicAdapter;

import music.MusicPlayer;

import java.util.ArrayList;
import java.util.List;

public class MusicDialog extends Dialog implements View.OnClickListener {

    public LinearLayoutManager layoutManager;
    public RecyclerView musicList;
    public RoomByMusicAdapter adapter;
    public TextView bgTabText;
    public View bgTabIndicator;
    public TextView txTabText;
    public View txTabIndicator;
    public ImageView closeImage;
    public View bgTab;
    public View txTab;
    /**
     * Set at the start of initViews. loadSavedMusic reads its id, so it must be assigned before
     * that call.
     */
    public UserInfoBean userInfo;
    /**
     * loadSavedMusic replaces this list rather than filling it, so the initial empty list only
     * stands until initViews runs.
     */
    public List<BgMusicBean> savedMusic = new ArrayList<>();
    public List<BgMusicBean> defaultMusic = new ArrayList<>();
    public Context context;

    public MusicDialog(@NonNull Context context) {
        super(context);
        this.context = context;

    }

    /**
     * Does nothing until onCreate has run initViews, because adapter is still null before then.
     */
    public void refreshAdapter() {
        if (adapter != null)
            adapter.clearSelection();
    }


    /**
     * Each call appends two named entries and nothing clears the list first, so a second call
     * would list each entry twice.
     */
    public void addDefaultMusic() {
        BgMusicBean bgMusicBean = new BgMusicBean();
        bgMusicBean.setName("大笑");
        bgMusicBean.setUrl("http://ydown.smzy.com/yinpin/2016-6/smzy_2016060603.mp3");

        defaultMusic.add(bgMusicBean);

        BgMusicBean bgMusicBean1 = new BgMusicBean();
        bgMusicBean1.setName("鼓掌");
        bgMusicBean1.setUrl("http://ydown.smzy.com/yinpin/2016-11/smzy_2016113006.mp3");

        defaultMusic.add(bgMusicBean1);
    }

    public final void initViews(ConstraintLayout view) {
        // The user must be read before loadSavedMusic, which builds its key from the user id. For
        // example, id 42 gives the key "music42".
        userInfo = GlobalDataRepository.INSTANCE.getLoginUserInfo();
        loadSavedMusic();
        addDefaultMusic();
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicDialog.this.dismiss();
            }
        });
        bgTabText = view.findViewById(R.id.bj_txt);
        bgTabIndicator = view.findViewById(R.id.bj_view);
        txTabText = view.findViewById(R.id.tx_txt);
        txTabIndicator = view.findViewById(R.id.tx_view);
        bgTab = view.findViewById(R.id.bj_btn);
        txTab = view.findViewById(R.id.tx_btn);

        bgTab.setOnClickListener(this);
        txTab.setOnClickListener(this);

        musicList = view.findViewById(R.id.recycler_view);
        // Every constructor assigns context, which the list and window sizing below use.
        layoutManager = new LinearLayoutManager(context);
        // Horizontal orientation lays the tracks out in one row that scrolls sideways.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        adapter = new RoomByMusicAdapter(context);


        musicList.setLayoutManager(layoutManager);
        musicList.setAdapter(adapter);

        // The saved list is shown first. The tabs only swap lists when one of them is tapped.
        adapter.setMusicList(savedMusic, true);


    }


    @Override
    public void onClick(View v) {
        // The chosen tab gets dark text (#333333) and a visible indicator, and the other gets grey
        // text (#9E9E9E) and an invisible indicator. INVISIBLE keeps the indicator's space, so the
        // tab row does not shift. The saved list is passed with true and the built-in list with
        // false.
        int id = v.getId();
        if (id == R.id.bj_btn){
            //背景音乐
            bgTabText.setTextColor(Color.parseColor("#333333"));
            bgTabIndicator.setVisibility(View.VISIBLE);

            txTabText.setTextColor(Color.parseColor("#9E9E9E"));
            txTabIndicator.setVisibility(View.INVISIBLE);
            adapter.setMusicList(savedMusic, true);
        }else if (id == R.id.tx_btn){
            //系统音效
            txTabText.setTextColor(Color.parseColor("#333333"));
            txTabIndicator.setVisibility(View.VISIBLE);

            bgTabText.setTextColor(Color.parseColor("#9E9E9E"));
            bgTabIndicator.setVisibility(View.INVISIBLE);
            adapter.setMusicList(defaultMusic, false);
        }
    }

    public MusicDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public MusicDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with a null root and passed whole to setContentView. initViews
        // then binds its children, so the views exist before any listener or adapter call.
        LayoutInflater inflaterVG = LayoutInflater.from(AppState.getAppContext());

        ConstraintLayout loginLayout = (ConstraintLayout) inflaterVG.inflate(R.layout.dialog_music, null);
        setContentView(loginLayout);

        initViews(loginLayout);

        setCanceledOnTouchOutside(false);
        final Window window = this.getWindow();
        this.getWindow().setBackgroundDrawableResource(R.drawable.dialogbg);
        // With bottom gravity, lp.y lifts the panel off the bottom edge. At density 3, dp2px(22)
        // is 66 px.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = ConvertUtils.dp2px(22);// 新位置Y坐标
        // Screen width less ConvertUtils.dp2px(20), so the panel stops short of the screen edges.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels - ConvertUtils.dp2px(20)); // 宽度

        loginLayout.measure(0, 0);
        // Fixed height of 217 dp, for example 651 px at density 3.
        lp.height = ConvertUtils.dp2px(217);
        lp.alpha = 9f; // 透明度

        window.setAttributes(lp);
        // This later call wins over the false set above, so a touch outside the dialog does close
        // it.
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Needs userInfo, so it only works after initViews has set it. The list returned by
     * MusicPlayer replaces savedMusic.
     */
    public void loadSavedMusic() {
        savedMusic = MusicPlayer.getInstance().getList("music" + userInfo.getId());
    }


}
