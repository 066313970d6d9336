/*
 * Lists the user's local recordings. The list is kept in memory in recordList and persisted as one
 * JSON string in preferences. It loads on create and again on each "record_list_chage" bus post.
 * Recording, renaming and removing change recordList in place, refresh the adapter and count
 * label, and then rewrite the whole stored list through saveRecordList. The screen stays on for
 * the activity's lifetime. A partial wake lock is held from onCreate until a recording is saved or
 * the activity is destroyed. All Rx subscriptions go into one CompositeDisposable, which is
 * disposed in onDestroy.
 */
package com.fm.hy960.app.mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.dialog.EditNameDialog;
import app.media4.TimeUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.audiocut.WAudioCutActivity;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.LocalRecordBean;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;
import com.fm.hy960.widget.dialog.LocalRecordDialog;
import com.fm.hy960.widget.dialog.LocalRecordMoreDialog;
import com.fm.hy960.widget.dialog.LocalRecordPlayDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.DisposableSubscriber;

import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的录音页
 */
public class MyRecordActivity extends HyBaseActivity implements View.OnClickListener {

	/**
	 * Requested together before recording starts; if any of them is denied, a toast is shown and
	 * the record dialog does not open.
	 */
	public static String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE};

	/**
	 * Created in onCreate before the first load; addDisposable only tracks subscriptions while
	 * this exists and is not yet disposed.
	 */
	public CompositeDisposable disposables;

	/**
	 * 录音文件列表数据和Adapter
	 */
	public List<LocalRecordBean> recordList = new ArrayList<>();
	/**
	 * RecyclerView backed by recordList through RecordAdapter; row positions index straight into
	 * that list.
	 */
	public RecyclerView recyclerView;
	public RecordAdapter adapter;
	/**
	 * Updated by updateCountLabel after every load, add and remove.
	 */
	public TextView countText;

	//录音界面
	public LocalRecordDialog recordDialog;

	//录音播放
	public LocalRecordPlayDialog playDialog;

	//其他操作
	public LocalRecordMoreDialog moreDialog;
	/**
	 * Null means no lock is currently held; releaseWakeLock sets it back to null so that
	 * acquireWakeLock can create a new one.
	 */
	public PowerManager.WakeLock wakeLock = null;//电源锁

	/**
	 * 启动打开我的录音页
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, MyRecordActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 保存录音列表数据，存入SharedPreference
	 */
	public final void saveRecordList() {
		// Serializes the whole current list to JSON on the io thread and writes the string to
		// preferences on the main thread, replacing the stored value. Removing the last record
		// therefore stores an empty array.
		addDisposable(Flowable.just(recordList)
				.map(new Function<List<LocalRecordBean>, String>() {
					@Override
					public String apply(List<LocalRecordBean> item) throws Exception {
						return JSON.toJSONString(item);
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableSubscriber<String>() {
					@Override
					public void onNext(String s) {
						PreferenceLocalDataSource.INSTANCE.setKeyMyLocalRecord(s);
					}

					@Override
					public void onError(Throwable t) {

					}

					@Override
					public void onComplete() {

					}
				})
		);
	}

	@Override
	public void onClick(View v) {
		// Only the start button is routed here; the back button uses backClickListener.
		if (v.getId() == R.id.iv_start) {
			//查看权限
			PermissionUtils.permission(permissions).callback(new PermissionUtils.FullCallback() {
				@Override
				public void onGranted(List<String> granted) {
					//打开录音
					showRecordDialog();
				}

				@Override
				public void onDenied(List<String> deniedForever, List<String> denied) {
					showToastResource(R.string.need_necessary_permission);
				}
			}).request();
		}
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while this activity is visible, in addition to the CPU wake lock
		// acquired next.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		acquireWakeLock();//获取电源锁
		// Must exist before setRecordList below, so that the initial load subscription is tracked
		// and disposed in onDestroy.
		disposables = new CompositeDisposable();
		setContentView(R.layout.activity_my_record);
		findViewById(R.id.iv_back).setOnClickListener(backClickListener);
		findViewById(R.id.iv_start).setOnClickListener(this);
		countText = findViewById(R.id.tv_count);
		recyclerView = findViewById(R.id.rv_record);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new RecordAdapter();
		recyclerView.setAdapter(adapter);
		BusUtils.register(this);
		// Initial load; later loads come through the "record_list_chage" bus tag on the same
		// method.
		setRecordList();
	}

	@Override
	public void onDestroy() {
		// Disposes pending load and save subscriptions before the views go away, so their
		// callbacks no longer run.
		if (disposables != null && !disposables.isDisposed()) {
			disposables.dispose();
		}
		releaseWakeLock();
		super.onDestroy();
		BusUtils.unregister(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public final void acquireWakeLock() {
		// Creates and acquires only when none is held, so repeated calls do not stack acquisitions
		// of separate locks.
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// A partial lock keeps the CPU running with the screen off; ON_AFTER_RELEASE resets
			// the user-activity timer when it is released. The tag is the class's canonical name.
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
					getClass().getCanonicalName());

			if (null != wakeLock) {
				Log.i("MyRecordActivity", "call acquireWakeLock");
				wakeLock.acquire();
			}
		}
	}

	/**
	 * 关闭电源锁
	 */
	public final void releaseWakeLock() {
		// Releases only a lock that is actually held, since Android rejects releasing a lock that
		// is not held.
		if (wakeLock != null && wakeLock.isHeld()) {
			Log.i("MyRecordActivity", "call releaseWakeLock");
			wakeLock.release();
			wakeLock = null;
		}
	}

	public void addDisposable(Disposable disposable) {
		// The subscription has already started by the time it reaches here; it is only added for
		// later cancellation while the container is live.
		if (disposables != null && !disposables.isDisposed()) {
			disposables.add(disposable);
		}
	}

	/**
	 * Bus entry point: any post of "record_list_chage" reloads the list from preferences on the
	 * main thread.
	 */
	@BusUtils.Bus(tag = "record_list_chage", threadMode = BusUtils.ThreadMode.MAIN)
	public void setRecordList() {
		loadRecordList();
	}

	/**
	 * 加载保存在SharedPreference中的录音文件列表数据，获取数据更新界面
	 */
	public final void loadRecordList() {
		// Flowable.just reads the preference string immediately on the calling thread; only the
		// JSON parsing moves to the io thread.
		addDisposable(Flowable.just(PreferenceLocalDataSource.INSTANCE.getKeyMyLocalRecord())
				.map(new Function<String, List<LocalRecordBean>>() {
					@Override
					public List<LocalRecordBean> apply(String item) throws Exception {
						List<LocalRecordBean> list = new ArrayList<>();
						// A null or empty stored string yields an empty list instead of being
						// parsed.
						if (!TextUtils.isEmpty(item)) {
							list.addAll(JSON.parseArray(item, LocalRecordBean.class));
						}
						return list;
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableSubscriber<List<LocalRecordBean>>() {
					@Override
					public void onNext(List<LocalRecordBean> localRecordBeans) {
						// Skips the view update if the activity is already finishing when the
						// parsed list arrives.
						if (!isFinishing()) {
							recordList.clear();
							recordList.addAll(localRecordBeans);
							updateCountLabel();
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onError(Throwable t) {

					}

					@Override
					public void onComplete() {

					}
				})
		);
	}

	/**
	 * 播放
	 */
	public final void showPlayDialog(int position) {
		// Opens the player for the record at this position.
		playDialog = LocalRecordPlayDialog.newInstance(recordList.get(position));
		playDialog.setCloseListener(new LocalRecordPlayDialog.PlayCloseListener() {
			@Override
			public void onClose() {
				// Rebinding the row runs bind again, which hides the playing indicator that was
				// shown when the row was tapped.
				adapter.notifyItemChanged(position);
			}
		});
		playDialog.show(getSupportFragmentManager(), "play");
	}

	/**
	 * 录音弹窗
	 */
	public final void showRecordDialog() {
		recordDialog = LocalRecordDialog.newInstance();
		recordDialog.setSaveListener(new LocalRecordDialog.SaveListener() {
			@Override
			public void onSaved(LocalRecordBean recordBean) {
				releaseWakeLock();//释放电源锁
				// Inserted at index 0, so the newest recording is listed first; the list is then
				// redrawn, recounted and persisted.
				recordList.add(0, recordBean);
				adapter.notifyDataSetChanged();
				updateCountLabel();
				saveRecordList();
			}
		});
		recordDialog.show(getSupportFragmentManager(), "record");
	}

	/**
	 * 显示删除，改名，剪辑，合成
	 */
	public final void showMoreDialog(int position) {
		moreDialog = LocalRecordMoreDialog.newInstance();
		moreDialog.setActionListener(new LocalRecordMoreDialog.ActionListener() {
			@Override
			public void onCut() {
				// Passes the record at this position to WAudioCutActivity.launch.
				WAudioCutActivity.launch(MyRecordActivity.this, recordList.get(position));
			}

			@Override
			public void onMix() {
			}

			@Override
			public void onRename() {
				// The dialog opens with the record's current name as its initial text.
				EditNameDialog nameDialog = new EditNameDialog(MyRecordActivity.this, R.style.BottomDialog, recordList.get(position).getName());
				nameDialog.show();
				nameDialog.setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Renames in place, rebinds only this row and persists the whole list.
						recordList.get(position).setName(nameDialog.getInputText());
						nameDialog.dismiss();
						adapter.notifyItemChanged(position);
						saveRecordList();
					}
				});

			}

			@Override
			public void remove() {
				// Uses a full refresh instead of a single-item removal, so every row is rebound
				// and its listeners capture updated positions.
				recordList.remove(position);
				adapter.notifyDataSetChanged();
				updateCountLabel();
				saveRecordList();
			}

		});
		moreDialog.show(getSupportFragmentManager(), "more");
	}

	/**
	 * Holds one row's name, duration and playing indicator; bind attaches listeners that capture
	 * the row's position at bind time.
	 */
	public class RecordViewHolder extends RecyclerView.ViewHolder {
		public TextView nameText;
		public TextView timeText;
		public View playingView;

		public RecordViewHolder(@NonNull View itemView) {
			super(itemView);
			playingView = itemView.findViewById(R.id.v_on_play);
			nameText = itemView.findViewById(R.id.tv_name);
			timeText = itemView.findViewById(R.id.tv_time);
		}

		public void bind(int position) {
			LocalRecordBean record = recordList.get(position);
			nameText.setText(record.getName());
			timeText.setText(TimeUtils.formatDuration(record.getDuration()));
			// Each bind hides the playing indicator, so only a tap on the row, before the player
			// opens, makes it visible.
			playingView.setVisibility(View.GONE);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playingView.setVisibility(View.VISIBLE);
					showPlayDialog(position);
				}
			});
			itemView.findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMoreDialog(position);
				}
			});
			itemView.findViewById(R.id.iv_upload).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openUploadPage(position);
				}
			});
		}
	}

	/**
	 * Adapter that reads directly from recordList, so the list must be changed before the matching
	 * notify call.
	 */
	public class RecordAdapter extends RecyclerView.Adapter<RecordViewHolder> {

		@Override
		public int getItemCount() {
			return recordList.size();
		}

		@Override
		public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
			holder.bind(position);
		}

		@NonNull
		@Override
		public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new RecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_record, parent, false));
		}
	}

	/**
	 * 打开录音云端上传
	 */
	public final void openUploadPage(int position) {
		// Passes the record at this position to UploadRecordActivity.start.
		UploadRecordActivity.start(this, recordList.get(position));
	}

	/**
	 * 更新录音数量
	 */
	public final void updateCountLabel() {
		// Fills the mine_record_count format with the list size; for example, 3 recordings put 3
		// into its placeholder.
		countText.setText(String.format(getString(R.string.mine_record_count), recordList.size()));
	}


}
