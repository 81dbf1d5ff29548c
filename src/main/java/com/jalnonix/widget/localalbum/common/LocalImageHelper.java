/*
 * Scans the external image store through MediaStore and groups the images into LocalFolder objects
 * by parent directory name. initImage drives the work: for each row it finds a thumbnail with
 * getThumbnail, reads the file path back with getRealPathFromUri, and files the image through
 * isHasFloder. It then appends an all-images folder and sets each cover with refreshFolderThumb.
 * The folders live in the shared listFolders field, which initImage both fills and returns.
 */
package com.jalnonix.widget.localalbum.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Thumbnails;

import com.jalnonix.util.XString;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//相册帮助类
public class LocalImageHelper {
    private Context mContext;
    private List<LocalFolder> listFolders;
    /**
     * Set by the first getInstance call; later calls return it and ignore their context argument.
     */
    public static LocalImageHelper instance = null;
    /**
     * Column order matters, because initImage reads these by position 0, 1 and 2.
     */
    private final static String[] STORE_IMAGES = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.ORIENTATION};
    private final static String[] THUMBNAIL_STORE_IMAGE = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.DATA};

    public LocalImageHelper(Context context) {
        this.mContext = context;
        listFolders = new ArrayList<>();
    }

    public static LocalImageHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocalImageHelper(context);
        }
        return instance;
    }

    //初始化图片列表
    public List<LocalFolder> initImage() {
        Cursor cursor = mContext.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC "); //图片信息查询

        List<LocalFile> allFiles = new ArrayList<>();
        while (cursor.moveToNext()) {
            int imgId = cursor.getInt(0);//图片ID
            String data = cursor.getString(1);//路径
            File file = new File(data);
            // A row whose path no longer exists on disk is skipped and appears in no folder.
            if (file.exists()) {
                String thumbUri = getThumbnail(imgId, data);
                //图片URI
                String uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(Integer.toString(imgId)).build().toString();
                if (XString.isEmpty(uri)) {
                    continue;
                }
                // With no thumbnail row, the full image URI doubles as the thumbnail.
                if (XString.isEmpty(thumbUri)) {
                    thumbUri = uri;
                }
                // Grouping uses only the directory's own name, so same-named directories under
                // different parents share one folder.
                String name = file.getParentFile().getName();//文件夹名
                LocalFile localFile = new LocalFile();
                localFile.setId(imgId);
                localFile.setIsChecked(false);
                // The stored uri is the file path read back from the content URI. For example, id
                // 42 gives .../images/media/42, which then resolves to its DATA path.
                localFile.setUri(getRealPathFromUri(Uri.parse(uri)));
                localFile.setThumbUri(thumbUri);
                int degree = cursor.getInt(2);
                if (degree != 0) {
                    // Nonzero angles are shifted by 180 before the subtraction from 360: 90 gives
                    // 90, 180 gives 0, 270 gives -90, and 0 gives 360.
                    degree = degree + 180;
                }
                degree = 360 - degree;
                localFile.setOrientaion(degree);
                allFiles.add(localFile);
                //把文件插入到文件夹
                if (!isHasFloder(name, localFile)) {
                    LocalFolder localFolder = new LocalFolder();
                    localFolder.setName(name);
                    localFolder.addFile(localFile);
                    listFolders.add(localFolder);//因为设置了时间倒序，第一张图片即为封面
                }
            }
        }
        //所有图片
        LocalFolder fs = new LocalFolder();
        fs.setName("所有图片");
        fs.setListFiles(allFiles);
        listFolders.add(fs);
        refreshFolderThumb();
        cursor.close();
        return listFolders;
    }

    //根据Uri,获取绝对路径
    public String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = mContext.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            // Returns the DATA path of the first row; the finally block closes the cursor whether
            // this returns or throws.
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    //是否存在文件夹
    private Boolean isHasFloder(String name, LocalFile localFile) {
        int index = -1;
        for (int i = 0; i < listFolders.size(); i++) {
            if (listFolders.get(i).getName().equals(name)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return false;
        } else {
            LocalFolder folderss = listFolders.get(index);
            folderss.addFile(localFile);
            listFolders.set(index, folderss);
            return true;
        }
    }

    //刷新文件夹缩略图
    private void refreshFolderThumb() {
        for (int i = 0; i < listFolders.size(); i++) {
            LocalFolder folder = listFolders.get(i);
            if (folder.getListFiles().size() > 0) {
                // A folder with no files keeps a null cover.
                folder.setCoverThumbUri(folder.getListFiles().get(0).getThumbUri());
            }
            listFolders.set(i, folder);
        }
    }

    //获取缩略图
    private String getThumbnail(int imageId, String data) {
        String filePath = null;
        // Looks up thumbnail rows for the image id and turns the first row's id into a thumbnail
        // content URI, or returns null when there are none.
        Cursor thumbnailCursor = mContext.getContentResolver().query(
                Thumbnails.EXTERNAL_CONTENT_URI, THUMBNAIL_STORE_IMAGE, Thumbnails.IMAGE_ID
                        + " = ?", new String[]{imageId + ""},
                null);
        if (thumbnailCursor.getCount() > 0) {
            thumbnailCursor.moveToFirst();
            int thumbnailImageId = thumbnailCursor.getInt(0);
            filePath = Thumbnails.EXTERNAL_CONTENT_URI.buildUpon().appendPath(Integer.toString(thumbnailImageId)).build().toString();
            thumbnailCursor.close();
        } else {
            filePath = null;
            thumbnailCursor.close();
        }
        return filePath;
    }


}
