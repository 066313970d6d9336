/*
 * Groups the device's images of the four listed MIME types from MediaStore into folders for an
 * album picker. scanImages fills the shared imagesByFolder map, keyed by parent folder name plus a
 * localized all-pictures key. getAllPictures and buildAlbums only read that map, so scanImages
 * must run first. A separate lookup stores each image id's thumbnail path in thumbnailPaths.
 */
package app.media4;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.fm.hy960.R;
import com.fm.hy960.bean.AlbumBean;
import com.fm.hy960.bean.PhotoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotoAlbumScanner {
    /**
     * A localized label read once from resources. It is both the map key that holds every image
     * and the name of the leading album.
     */
    public final String allPicturesLabel;
    /**
     * Filled by scanImages. Every value list keeps MediaStore's newest-first order.
     */
    public HashMap<String, List<PhotoBean>> imagesByFolder = new HashMap();
    public Context context;
    public List<AlbumBean> albums = new ArrayList<>();
    public ArrayList<String> folderNames = new ArrayList<>();
    public HashMap<String, String> thumbnailPaths = new HashMap<>();
    public static long MIN_FILE_SIZE = 10 * 1024;

    public PhotoAlbumScanner(Context context) {
        this.context = context;
        allPicturesLabel = context.getString(R.string.all_picture);
    }


    /**
     * 获取全部图片
     */
    public ArrayList<PhotoBean> getAllPictures(Map<String, List<PhotoBean>> imagesByFolder) {
        // An empty map returns null rather than an empty list.
        if (imagesByFolder.size() == 0) {
            return null;
        }

        // The cast holds because scanImages stores an ArrayList under this key.
        return (ArrayList<PhotoBean>) imagesByFolder.get(allPicturesLabel);

    }

    /**
     * 扫描外部存储中的图片，按所在文件夹分组
     */
    public Map<String, List<PhotoBean>> scanImages() {
        // 所有图片
        PhotoBean bean = null;
        ArrayList<PhotoBean> list = new ArrayList<>();
        imagesByFolder.put(allPicturesLabel, list);

        //获取内容提供器
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        //只查询jpeg、gif、png和jpg的图片
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=?";
        String[] selectionArgs = new String[]{"image/jpeg", "image/gif", "image/png", "image/jpg"};
        // Sorting by modification date, newest first, makes the first entry of every list the most
        // recently changed image.
        Cursor cursor = contentResolver.query(uri, null, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // With a null cursor, the map returned holds only the empty all-pictures list.
        if (cursor == null) {
            return imagesByFolder;
        }
        while (cursor.moveToNext()) {
            //获取图片的路径
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            // Rows without a file path are skipped.
            if (path == null)
                continue;
            String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            File file = new File(path);
            // Files that no longer exist or have length 0 are left out.
            if (file.exists() && file.length() > 0) {

                // 获取文件夹名称
                File parentFile = new File(path).getParentFile();
                // Only the folder's last name segment is used, so images in same-named folders at
                // different paths share one list.
                String directoryName = parentFile.getName();

                //所有图片
                if (imagesByFolder.containsKey(allPicturesLabel)) {
                    bean = new PhotoBean();
                    bean.setId(id);
                    bean.setPath(path);
                    imagesByFolder.get(allPicturesLabel).add(bean);
                }
                //单独文件夹图片
                if (imagesByFolder.containsKey(directoryName)) {
                    bean = new PhotoBean();
                    bean.setId(id);
                    bean.setPath(path);
                    imagesByFolder.get(directoryName).add(bean);
                } else {
                    List<PhotoBean> chileList = new ArrayList<PhotoBean>();
                    bean = new PhotoBean();
                    bean.setId(id);
                    bean.setPath(path);
                    chileList.add(bean);
                    imagesByFolder.put(directoryName, chileList);
                }
            }


        }
        cursor.close();
        return imagesByFolder;
    }


    /**
     * 查询缩略图的图片id和路径
     */
    public final void loadThumbnails(ContentResolver mResolver) {

        final String[] projections = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = mResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projections, null, null, null);
        readThumbnails(cursor);

    }

    /**
     * 将获取的缩略图路径按图片id保存在map里.
     */
    public final void readThumbnails(Cursor cursor) {
        // A null cursor leaves thumbnailPaths unchanged.
        if (cursor == null) return;
        if (cursor.moveToFirst()) {
            final int idCol = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            final int thumbCol = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            do {
                final int id = cursor.getInt(idCol);
                final String path = cursor.getString(thumbCol);
                // The int id is stored as text, so 42 becomes "42", the same string form
                // scanImages reads for image ids.
                thumbnailPaths.put(id + "", path);
            } while (cursor.moveToNext());
        }
    }


    /**
     * 根据集合数据创建List<AlbumBean>
     */
    public List<AlbumBean> buildAlbums(Map<String, List<PhotoBean>> imagesByFolder) {
        if (imagesByFolder.size() == 0) {
            return null;
        }
        AlbumBean bean = null;
        for (Iterator<Map.Entry<String, List<PhotoBean>>> it = imagesByFolder.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, List<PhotoBean>> entry = it.next();
            bean = new AlbumBean();
            String folderName = entry.getKey();
            List<PhotoBean> listTemp = entry.getValue();
            bean.setFolderName(folderName);
            if (!listTemp.isEmpty()) {
                // The cover is the folder's first, and therefore newest, image. An empty list gets
                // no cover.
                bean.setTopImagePath(listTemp.get(0).getPath());
            }
            bean.setFolderCount(listTemp.size());
            // contains is a substring test against the label. It matches the all-pictures entry,
            // which is put at index 0 so it leads the album list.
            if (allPicturesLabel.contains(folderName)) {
                albums.add(0, bean);
            } else {
                albums.add(bean);
            }

        }

        return albums;
    }

    public String getAllPicturesLabel() {
        return allPicturesLabel;
    }

}
