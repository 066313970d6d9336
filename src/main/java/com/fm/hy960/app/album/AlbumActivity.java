/*
 * Lets the user pick photos from the device's image albums and returns the picks to the calling
 * activity. Once storage permission is granted, a background scan fills photoMap with album names
 * mapped to photo lists. CatalogAdapter lists those albums in a drop-down popup, and choosing one
 * calls switchCatalog, which gives that album's list to PhotoAdapter, whose first cell is always a
 * camera tile. Taps on photos change selectedPhotos, the list shared by both adapters, and
 * finishWithSelection sends it back as the result.
 */
package com.fm.hy960.app.album;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.PhotoBean;
import com.fm.hy960.widget.LayoutDecoration;

import app.media4.ImageLoader;
import app.media4.PhotoAlbumScanner;

import io.reactivex.Flowable;

import com.bumptech.glide.Glide;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.functions.Function;

import io.reactivex.schedulers.Schedulers;

public class AlbumActivity extends HyBaseActivity {

    public static final String EXTRA_SELECTED = "selected";
    public static final String EXTRA_LIMIT = "limit";
    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;
    public static final String[] STORAGE_PERMISSIONS =
            new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
    public static final String[] CAMERA_PERMISSIONS =
            new String[]{Manifest.permission.CAMERA};
    public static final String CAMERA_ITEM_ID = "camera";

    public TextView catalogueView;
    public TextView countView;
    public RecyclerView photoRecycler;
    public RecyclerView catalogRecycler;
    public PopupWindow cataloguePopup;
    public View popupContentView;
    public boolean multiSelect = true;
    /**
     * The selection limit; no code in this class assigns a new value, so it stays 9.
     */
    public int maxCount = 9;
    /**
     * Holds the current picks: cells are bound as selected when this list contains their bean, and
     * the list is returned under "selected" when the activity finishes.
     */
    public ArrayList<PhotoBean> selectedPhotos = new ArrayList<PhotoBean>();

    public PhotoAlbumScanner photoLoader;//加载照片类
    /**
     * Maps each album name to its photos, including one key equal to the scanner's all-pictures
     * label; loadData replaces the whole map when a scan result arrives.
     */
    public Map<String, List<PhotoBean>> photoMap = new HashMap<>();

    public CatalogAdapter catalogAdapter;
    public PhotoAdapter photoAdapter;

    public Disposable photoLoadDisposable;//图片数据加载
    public File cameraFile = null;//照相的文件
    public GridLayoutManager layoutManager;

    /**
     * Passes isMulti=false, so the activity runs in single-pick mode and closes on the first photo
     * tap; the caller receives the result under request code 16.
     */
    public static void launchSingle(Activity activity) {
        Intent launchInent = new Intent(activity, AlbumActivity.class);
        launchInent.putExtra("isMulti", false);
        activity.startActivityForResult(launchInent, 16);
    }

    /**
     * Sets no isMulti flag, so onCreate falls back to multi-select and preloads imgUrls into
     * selectedPhotos; it uses the same request code 16 as launchSingle.
     */
    public static void launchWithSelection(Activity activity, ArrayList<PhotoBean> imgUrls) {
        Intent launchIntent = new Intent(activity, AlbumActivity.class);
        launchIntent.putExtra("selected", imgUrls);
        activity.startActivityForResult(launchIntent, 16);
    }

    public final void loadData() {
        // Runs scanImages on an IO thread and delivers the map on the main thread, because onNext
        // touches the adapters and views.
        photoLoadDisposable = Flowable.just(photoLoader)
                .subscribeOn(Schedulers.io())
                .map(new Function<PhotoAlbumScanner, Map<String, List<PhotoBean>>>() {
                    @Override
                    public Map<String, List<PhotoBean>> apply(PhotoAlbumScanner photoLoader) throws Exception {
                        return photoLoader.scanImages();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<Map<String, List<PhotoBean>>>() {
                    @Override
                    public void onNext(Map<String, List<PhotoBean>> map) {
                        // Stops a result that arrives after onDestroy has disposed the
                        // subscription from reaching adapters whose views are already gone.
                        if (!isDisposed()) {
                            photoMap.clear();
                            // A null scan result leaves the cleared map in place, so the catalog
                            // list comes out empty rather than crashing.
                            if (map != null) {
                                photoMap = map;
                            }
                            catalogAdapter.setCatalogs(photoMap);
                        }
                    }

                    // Errors are swallowed, so a failed scan leaves the grid with no cells at all,
                    // not even the camera tile, since setData is only reached through onNext.
                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        if (getIntent() != null) {
            // Preselected photos are read only in multi mode; in single mode any "selected" extra
            // is ignored.
            multiSelect = getIntent().getBooleanExtra("isMulti", true);
            if (multiSelect) {
                if (getIntent().hasExtra(EXTRA_SELECTED)) {
                    ArrayList<PhotoBean> selectedImages =
                            (ArrayList<PhotoBean>) getIntent().getSerializableExtra(EXTRA_SELECTED);
                    if (selectedImages != null) {
                        selectedPhotos.addAll(selectedImages);
                    }
                }
            }
        }

        findViewById(R.id.iv_back).setOnClickListener(backClickListener);

        countView = (TextView) findViewById(R.id.tv_count);
        catalogueView = (TextView) findViewById(R.id.tv_catalogue);
        catalogueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//目录筛选弹窗
                cataloguePopup.showAsDropDown(v);
            }
        });
        photoRecycler = (RecyclerView) findViewById(R.id.rv_photo);
        layoutManager = new GridLayoutManager(this, 3);
        photoRecycler.setLayoutManager(layoutManager);
        // The decoration is given the same span count of 3 as the grid layout manager.
        photoRecycler.addItemDecoration(new LayoutDecoration(3, 12, this));
        photoAdapter = new PhotoAdapter();
        photoRecycler.setAdapter(photoAdapter);

        //默认可以多选>1
        if (multiSelect) {
            countView.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishWithSelection();
                }
            });
            countView.setText(String.valueOf(selectedPhotos.size()));
        } else {
            countView.setVisibility(View.GONE);
            findViewById(R.id.tv_done).setVisibility(View.GONE);
        }

        //初始化弹窗
        initCatalogPopup();
        photoLoader = new PhotoAlbumScanner(this);
        requestStoragePermission();
    }


    /**
     * On grant, it starts the album scan; on denial, it closes the activity without setting a
     * result.
     */
    public final void requestStoragePermission() {
        PermissionUtils.permission(STORAGE_PERMISSIONS)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> list) {
                        loadData();
                    }

                    @Override
                    public void onDenied(List<String> list, List<String> list1) {
                        AlbumActivity.this.finish();

                    }
                }).request();

    }

    /**
     * Called when the camera tile is tapped; granting the permission reruns loadData, while denial
     * closes the activity.
     */
    public final void requestCameraPermission() {
        PermissionUtils.permission(CAMERA_PERMISSIONS)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> list) {
                        loadData();
                    }

                    @Override
                    public void onDenied(List<String> list, List<String> list1) {
                        AlbumActivity.this.finish();
                    }
                }).request();
    }

    @Override
    public void onDestroy() {
        // Cancels an unfinished scan so its result is not delivered after the activity is gone.
        if (photoLoadDisposable != null && !photoLoadDisposable.isDisposed()) {
            photoLoadDisposable.dispose();
        }
        super.onDestroy();
    }

    public void showMaxPhotoToast() {
        // Shows the limit toast only in multi mode when exactly maxCount photos are picked, the
        // same condition togglePhotoSelection uses to refuse another pick.
        if (multiSelect && selectedPhotos.size() == maxCount) {
            showToast(String.format(getString(R.string.photo_max), maxCount));
        } else {
            long currentTime = System.currentTimeMillis();
        }
    }

    //==============================================================================================
    //目录筛选
    //==============================================================================================
    public class CatalogAdapter extends RecyclerView.Adapter<CatalogViewHolder> {
        public List<String> catalogNames = new ArrayList<>();
        public int selectedIndex = 0;

        /**
         * Rebuilds the album list from the map's keys and moves the all-pictures label to index 0;
         * the other names keep the HashMap's iteration order, which is not defined.
         */
        public void setCatalogs(Map<String, List<PhotoBean>> data) {
            catalogNames.clear();
            Set<String> keys = data.keySet();
            for (String key : keys) {
                if (photoLoader.getAllPicturesLabel().equals(key)) {
                    catalogNames.add(0, key);
                } else {
                    catalogNames.add(key);
                }
            }
            //默认选中第一条数据
            selectedIndex = 0;
            // With no albums, it still switches to the all-pictures label; the map lookup returns
            // null, so the grid shows only the camera tile.
            switchCatalog(catalogNames.isEmpty() ? photoLoader.getAllPicturesLabel() : catalogNames.get(selectedIndex));
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return catalogNames.size();
        }

        @NonNull
        @Override
        public CatalogViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new CatalogViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_album_catalog, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CatalogViewHolder viewHolder, final int position) {
            String catalogString = catalogNames.get(position);
            viewHolder.titleView.setText(catalogString);
            // An album name with no entry or an empty list shows a count of 0, and the Glide clear
            // stops a recycled cell from keeping an earlier album's thumbnail.
            List<PhotoBean> photos = photoMap.get(catalogString);
            if (photos != null && photos.size() > 0) {
                viewHolder.countView.setText(String.valueOf(photos.size()));
                ImageLoader.loadRgb565(viewHolder.photoView, photos.get(0).getPath());
            } else {
                viewHolder.countView.setText(String.valueOf(0));
                Glide.with(viewHolder.itemView.getContext()).clear(viewHolder.photoView);
            }
            // Only the row at selectedIndex shows the check mark; a click changes the index and
            // calls notifyDataSetChanged so the old row loses its mark.
            viewHolder.selectedMark.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    // switchCatalog also dismisses the popup, so choosing an album both fills the
                    // grid and closes the drop-down.
                    switchCatalog(catalogNames.get(selectedIndex));
                    notifyDataSetChanged();
                }
            });
        }
    }

    public class CatalogViewHolder extends RecyclerView.ViewHolder {
        public ImageView selectedMark;
        public ImageView photoView;
        public TextView titleView;
        public TextView countView;

        public CatalogViewHolder(@NonNull View itemView) {
            super(itemView);
            selectedMark = (ImageView) itemView.findViewById(R.id.ivSelected);
            photoView = (ImageView) itemView.findViewById(R.id.ivPhoto);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            countView = (TextView) itemView.findViewById(R.id.tvCount);
        }
    }

    /**
     * Updates the title text and gives the album's list, or null for an unknown name, to
     * PhotoAdapter. The popup is dismissed only if it is showing, since the first load calls this
     * before the user has opened it.
     */
    public final void switchCatalog(String catalog) {
        catalogueView.setText(catalog);
        List<PhotoBean> photos = photoMap.get(catalog);
        photoAdapter.setData(photos);
        if (cataloguePopup != null && cataloguePopup.isShowing()) {
            cataloguePopup.dismiss();
        }
    }


    /**
     * Builds the album popup once, in onCreate. Setting it focusable and outside-touchable with a
     * background drawable lets a tap outside or the back key dismiss it.
     */
    public final void initCatalogPopup() {
        popupContentView = LayoutInflater.from(this).inflate(R.layout.view_popup_catalog_list, null);
        catalogRecycler = (RecyclerView) popupContentView.findViewById(R.id.rvCatalogList);
        catalogRecycler.setLayoutManager(new LinearLayoutManager(this));
        catalogAdapter = new CatalogAdapter();
        catalogRecycler.setAdapter(catalogAdapter);
        int windowSize = ScreenUtils.getScreenWidth();
        cataloguePopup = new PopupWindow(popupContentView);
        // Width and height both use the same value, ScreenUtils.getScreenWidth().
        cataloguePopup.setWidth(windowSize);
        cataloguePopup.setHeight(windowSize);
        cataloguePopup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, android.R.color.white)));
        cataloguePopup.setFocusable(true);
        cataloguePopup.setOutsideTouchable(true);
    }

    //单张照片数据
    public class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
        public List<PhotoBean> photos = new ArrayList<>();

        /**
         * Rebuilds the list as a camera placeholder at index 0 followed by the album's photos, so
         * photo i of the album sits at adapter position i+1; a null album gives just the camera
         * tile.
         */
        public void setData(List<PhotoBean> photos) {
            this.photos.clear();
            final List<PhotoBean> data = photos == null ? new ArrayList<PhotoBean>() : photos;
            PhotoBean cameraBean = new PhotoBean();
            cameraBean.setId(CAMERA_ITEM_ID);
            cameraBean.setPath(CAMERA_ITEM_ID);
            this.photos.add(0, cameraBean);
            this.photos.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        @NonNull
        @Override
        public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new PhotoViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_album_photo, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoViewHolder viewHolder, final int position) {
            final PhotoBean photo = photos.get(position);
            // The camera tile is recognised by the id "camera" that setData gave it, so a real
            // photo with that id would be shown as the camera tile.
            if (photo.getId().equals(CAMERA_ITEM_ID)) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestCameraPermission();
                    }
                });
                viewHolder.selectionView.setVisibility(View.GONE);
                // The pending Glide request is cleared before the camera icon is set, so that a
                // load started for a photo that this recycled cell showed earlier cannot replace
                // the icon.
                Glide.with(viewHolder.itemView.getContext()).clear(viewHolder.photoView);
                viewHolder.photoView.setImageDrawable(ContextCompat.getDrawable(viewHolder.itemView.getContext(),
                        R.drawable.album_camera));
            } else {
                if (multiSelect) {
                    viewHolder.selectionView.setVisibility(View.VISIBLE);
                    // Uses contains, and so PhotoBean's equals, to decide whether a photo counts
                    // as selected, including photos that were passed in through the launch intent.
                    viewHolder.selectionView.setSelected(selectedPhotos.contains(photo));
                } else {
                    viewHolder.selectionView.setVisibility(View.GONE);
                }
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togglePhotoSelection(photo, position);
                    }
                });
                ImageLoader.loadRgb565(viewHolder.photoView, photo.getPath());
            }
        }
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;
        public ImageView selectionView;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.ivPhoto);
            selectionView = (ImageView) itemView.findViewById(R.id.ivSelection);
        }
    }

    /**
     * In single mode, the tapped photo is added and the activity finishes at once. In multi mode,
     * a selected photo is removed and any other is added, unless maxCount photos are already
     * picked. Example: with 9 of 9 picked, tapping a new photo only shows the toast; tapping a
     * picked one removes it and the count shows 8.
     */
    public void togglePhotoSelection(PhotoBean bean, int position) {
        if (!multiSelect) {
            selectedPhotos.add(bean);
            finishWithSelection();
            return;
        }
        boolean selected = true;
        if (selectedPhotos.contains(bean)) {
            selectedPhotos.remove(bean);
            selected = false;
        } else {
            if (selectedPhotos.size() == maxCount) {
                showToast(String.format(getString(R.string.photo_max), maxCount));
                return;
            } else {
                selectedPhotos.add(bean);
            }
        }
        // Only the cell that is currently on screen is updated directly, because
        // findViewByPosition returns null for off-screen cells; those cells get the right state
        // from contains when they are next bound.
        if (position < photoAdapter.getItemCount()) {
            View itemView = layoutManager.findViewByPosition(position);
            if (itemView != null) {
                View selectionView = itemView.findViewById(R.id.ivSelection);
                selectionView.setSelected(selected);
            }
        }
        // The count reaches this line only after an actual add or remove, since the limit case
        // returns early.
        countView.setText(String.valueOf(selectedPhotos.size()));
    }

    /**
     * Returns selectedPhotos under "selected" with RESULT_OK and closes, so the caller receives
     * the list that is current at the moment of the tap.
     */
    public final void finishWithSelection() {
        Intent date = new Intent();
        date.putExtra("selected", selectedPhotos);
        setResult(Activity.RESULT_OK, date);
        finish();
    }
}
