/*
 * Shows a full-width bottom panel listing the login user's collected programs, which are fetched
 * from the API while the views are built. onCreate creates the disposable container before calling
 * initViews. That order matters because initViews starts the request, and addDisposable only keeps
 * a subscription while the container exists and is not disposed. Tapping a program posts it on the
 * bus tag "get_program" and closes the dialog. onStop disposes the container, which cancels the
 * subscriptions it holds.
 */
package app.chat.dialog;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.fm.hy960.R;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.ProGramBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.wky.AppState;
import com.fm.hy960.wky.adapter.ProGramListAdapter;

import log.Logger;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

public class ProgramListDialog extends Dialog {

    public ProGramListAdapter adapter;
    public Context context;
    /**
     * Created in onCreate and disposed in onStop. Once it is disposed, addDisposable no longer
     * tracks new subscriptions.
     */
    public CompositeDisposable disposables;


    public ProgramListDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public ProgramListDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }


    /**
     * Drops the subscription without a word when the container is null or disposed. The request
     * still runs, but onStop can no longer cancel it.
     */
    public void addDisposable(Disposable disposable) {
        if (null != disposables && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    public final void loadProCollection() {
        // The user id is cast to int for the API call. On failure the message is only logged, and
        // the adapter is left as it was.
        addDisposable(ApiDataSource.INSTANCE
                .proCollection((int) GlobalDataRepository.INSTANCE.getLoginUserInfo().getId())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<ProGramBean>>() {


                    @Override
                    public void onFailure(String code, String errorMsg) {
                        Logger.log(errorMsg);
                    }

                    @Override
                    public void onSuccess(BaseListResponse<ProGramBean> response) {
                        // Hands the response data to the adapter created in initViews.
                        adapter.setPrograms(response.getData());
                    }
                }));

    }


    public void initViews(ConstraintLayout view) {
        ImageView close = view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ImageView selectImage = view.findViewById(R.id.select);

        RecyclerView programList = view.findViewById(R.id.programList);

        adapter = new ProGramListAdapter(context);
        LinearLayoutManager manager = new LinearLayoutManager(context);

        // With nested scrolling off, the list does not pass its scroll gestures to a parent.
        programList.setNestedScrollingEnabled(false);

        programList.setLayoutManager(manager);

        programList.setAdapter(adapter);

        adapter.setOnProgramClickListener(new ProGramListAdapter.OnProgramClickListener() {
            @Override
            public void onItemClick(View view, ProGramBean program) {
                // The program is posted before dismiss, so listeners on "get_program" receive the
                // chosen program. The dialog closes whether or not anyone is listening.
                BusUtils.post("get_program", program);
                dismiss();
            }
        });

        // Must run after the adapter is created, because onSuccess writes into it.
        loadProCollection();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflaterVG = LayoutInflater.from(AppState.getAppContext());

        ConstraintLayout loginLayout = (ConstraintLayout) inflaterVG.inflate(R.layout.program_list_dialog, null);
        setContentView(loginLayout);
        // Created before initViews, which calls loadProCollection. Without it, addDisposable would
        // drop the request's subscription.
        disposables = new CompositeDisposable();
        initViews(loginLayout);

        setCanceledOnTouchOutside(false);
        final Window window = this.getWindow();
        this.getWindow().setBackgroundDrawableResource(R.drawable.dialogbg_norectangle);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // Full screen width with zero offset, unlike the inset panels. For example, 1080 px wide
        // on a 1080 px display, and 317 dp is 951 px tall at density 3.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels);
        loginLayout.measure(0, 0);
        lp.height = ConvertUtils.dp2px(317);
        lp.alpha = 9f;
        window.setAttributes(lp);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onStop() {
        // Disposing cancels every subscription still in the container. The guard skips a container
        // that was never created or is already disposed.
        if (null != disposables && !disposables.isDisposed()) {
            disposables.dispose();
        }

        super.onStop();
    }

    public ProgramListDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }
}
