/*
 * Lets an activity get one picture, either picked from the gallery or taken with the camera, and
 * shows a copy made by ZoomBitmap.getSmallBitmap in an ImageView. showDialog offers the choices
 * and launches the matching activity for result with one of two request codes. The host activity
 * must pass its onActivityResult arguments to dealActivityResult, which matches the code, finds
 * the source file, converts it and stores the resulting File as the ImageView's tag. The camera
 * path relies on the static sPhotoName set in showDialog, so the two calls share that state and
 * must run in that order.
 */
package com.bw.xzbuluo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.firexun.gstg.yzhUtils.ZoomBitmap;

import java.io.File;

/**
 * 选择单张图片的通用类
 */
public class SinglePictrueUtil {
    /**
     * Request codes passed to startActivityForResult; dealActivityResult uses them to tell a
     * gallery result from a camera result, so they must differ from any other request code the
     * host activity handles.
     */
    public static final int REQUEST_CODE_XIANGCHE = 500;
    public static final int REQUEST_CODE_CAMERA = 501;

    /**
     * Name of the camera output file under the external storage root. It is set when the camera is
     * launched and read back when the result arrives; being static, a second camera launch
     * replaces it.
     */
    private static String sPhotoName;
    private static final int WIDTH_480 = 480;
    private static final String SUB_DIR_NAME = "small";
    /**
     * The positions 0, 1 and 2 are the which values handled in the click switch, so reordering the
     * labels changes which action each item runs.
     */
    public static final String[] SELECT_PICTURE = new String[] { "相册",
            "拍照", "取消" };

    /**
     * 选择单张图片的对话框
     * 
     * @param activity
     *            上下文
     * @param ivShow
     *            显示图片的ImageView
     * @param emptyImgId
     *            显示的ImageView上的默认的图片
     */
    public static void showDialog(final Activity activity,
            final ImageView ivShow, final int emptyImgId) {
        // With a null activity no dialog is shown and nothing is launched.
        if (activity != null) {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle("选择操作")
                    .setItems(SELECT_PICTURE,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    switch (which) {
                                    case 0: {
                                        // 从相册选择
                                        Intent intent = new Intent(
                                                Intent.ACTION_PICK, null);
                                        // Limits the picker to images in the external media store;
                                        // the chosen item's content Uri comes back as the result
                                        // intent's data.
                                        intent.setDataAndType(
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                "image/*");
                                        activity.startActivityForResult(intent,
                                                REQUEST_CODE_XIANGCHE);
                                    }
                                        break;

                                    case 1: {
                                        Intent intentToCamera = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                        // The name is stored before launching because the camera
                                        // writes the photo to this EXTRA_OUTPUT file, and
                                        // dealActivityResult rebuilds the same path from it
                                        // instead of reading the returned intent.
                                        sPhotoName = ZoomBitmap.getImageName();
                                        intentToCamera.putExtra(
                                                MediaStore.EXTRA_OUTPUT,
                                                Uri.fromFile(new File(Environment
                                                        .getExternalStorageDirectory(),
                                                        sPhotoName)));
                                        activity.startActivityForResult(
                                                intentToCamera,
                                                REQUEST_CODE_CAMERA);
                                    }
                                        break;

                                    case 2:
                                        dialog.dismiss();
                                        break;

                                    default:
                                        break;
                                    }
                                    // The dialog is closed whatever item is chosen, so Cancel
                                    // needs no handling beyond this.
                                    dialog.dismiss();
                                }
                            }).create();
            dialog.show();
        }
    }

    /**
     * Returns true when the request code is one of this class's codes, even if converting the
     * image failed. Returns false for a null activity or ImageView, any other request code, or a
     * gallery result with no data. On success the ImageView shows the new file and its tag holds
     * that File, which callers can read back.
     */
    public static boolean dealActivityResult(int requestCode,int resultCode,Intent data, Activity activity,
            ImageView ivShow) {
        if (activity != null && ivShow != null) {
            switch (requestCode) {
            // 选择相册
            case REQUEST_CODE_XIANGCHE:
                if(data == null){
                    return false;
                }
                Uri uri = data.getData();
                // Asks the media provider for the DATA column, which holds the file system path of
                // the chosen image.
                String[] proj = { MediaStore.Images.Media.DATA };
                @SuppressWarnings("deprecation")
                Cursor cursor = activity.managedQuery(uri, proj, null, null,
                        null);
                // A null cursor still counts as handled: true is returned and the ImageView is
                // left unchanged.
                if (cursor == null) {
                     return true;
                }
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // Only the first row is read, since the Uri names a single picked image.
                cursor.moveToFirst();
                String filePath = cursor.getString(column_index);
                // 压缩到480宽
                try {
                    // If ZoomBitmap throws, the error is printed and the ImageView and its tag
                    // keep their previous values, while the method still returns true.
                    String newFilepath = ZoomBitmap.getSmallBitmap(filePath,
                            SUB_DIR_NAME, WIDTH_480);
                    ivShow.setImageDrawable(Drawable
                            .createFromPath(newFilepath));
                    File upFile = new File(newFilepath);
                    ivShow.setTag(upFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            // 选择照相
            case REQUEST_CODE_CAMERA:
                try {
                    // Rebuilds the file path from the sPhotoName stored by showDialog's camera
                    // branch.
                    File photoFile = new File(
                            Environment.getExternalStorageDirectory(),
                            sPhotoName);
                    String newFilepath = ZoomBitmap.getSmallBitmap(
                            photoFile.getPath(), SUB_DIR_NAME, WIDTH_480);
                    File upFile = new File(newFilepath);
                    ivShow.setImageDrawable(Drawable
                            .createFromPath(newFilepath));
                    ivShow.setTag(upFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;

            default:
                return false;
            }
        } else {
            return false;
        }
    }

}
