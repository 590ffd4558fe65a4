/*
 * Compares an offered version code with the installed one and, when it is newer, can download the
 * package file to external storage, check it, start installation and track progress in a status
 * bar notification. upgradeApp and getUpdateState both copy their arguments into static fields,
 * and upgradeApp also shows a confirm dialog whose positive button calls startUpGrade. The
 * download runs in an AsyncTask whose loop adds the bytes it reads to mProgress. A separate
 * thread, started from the notification code, reads that value every second until mDownloading
 * turns false. The file is kept only when its package name and signatures match the installed app;
 * then an install intent is started and the notification becomes a tap-to-install entry.
 */
package com.bw.xzbuluo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.bw.xzbuluo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 自动升级的工具类
 */
public class UpgradUtil {
    /**
     * The same id is used for every notify call, so each update replaces one notification.
     */
    private static final int NOTIFY_ID = 1234;
    /**
     * Static state shared by the dialog, the download task and the notification threads. Each
     * upgradeApp or getUpdateState call overwrites it, so only one upgrade flow is tracked at a
     * time.
     */
    private static Activity mContext;
    private static MyVersionInfor infor;
    /**
     * Bytes received so far; written only by the download loop and read by the progress thread.
     */
    private static volatile int mProgress = 0;
    private static Notification mNotify;
    /**
     * Expected package size from the caller, used as 100% for the percentage and as the progress
     * bar maximum; with 0 the float percentage division yields Infinity or NaN.
     */
    private static int mNewAppFileLength;
    private static NotificationManager mNotificationManager;
    private static String sSavePath;
    /**
     * Keeps the progress thread looping. It is set true when a download starts and set false by
     * the background finally block, by onPostExecute and by finishCustomNotify.
     */
    private static volatile boolean mDownloading = true;
    
    /**
     * Returns true only when the offered versionCode is greater than the installed one and the
     * dialog was shown; the download starts later, and only if the user taps the positive button.
     * filelength is the expected size in bytes for the progress display, and sPath is a path
     * relative to the external storage root where the file is saved.
     */
    public static boolean upgradeApp(Activity context, int filelength,
            String versionMess, String filePath, int newVersionCode, String sPath) {
        sSavePath = sPath;
        mContext = context;
        infor = new MyVersionInfor();
        infor.length = filelength;
        infor.message = versionMess;
        infor.url = filePath;
        infor.versionCode = newVersionCode;
        mNewAppFileLength = infor.length;
        // 获取packageManager的实例
        PackageManager packageManager = mContext.getPackageManager();
        // 获取当前应用的包信息
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(
                    mContext.getPackageName(), 0);
            int localCode = packInfo.versionCode;

            // An equal or lower offered version returns false with no dialog; for example
            // installed 5 and offered 5 gives false, while offered 6 shows the dialog.
            if (infor.versionCode > localCode) {
                Log.e("UpgradUtil", "当前版本：" + localCode + "|新版本："
                        + infor.versionCode);
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        mContext);
                builder.setTitle("新版本");
                builder.setMessage(infor.message);
                builder.setPositiveButton("升级",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                startUpGrade(infor.url);
                            }
                        });
                // With a null listener the negative button only closes the dialog.
                builder.setNegativeButton("下次", null);
                builder.show();
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Same setup and version comparison as upgradeApp but with no UI; it only reports whether a
     * newer version is offered, while still overwriting the shared static fields.
     */
    public static boolean getUpdateState(Activity context, int filelength,
            String versionMess, String filePath, int newVersionCode, String sPath) {
        sSavePath = sPath;
        mContext = context;
        infor = new MyVersionInfor();
        infor.length = filelength;
        infor.message = versionMess;
        infor.url = filePath;
        infor.versionCode = newVersionCode;
        mNewAppFileLength = infor.length;
        // 获取packageManager的实例
        PackageManager packageManager = mContext.getPackageManager();
        // 获取当前应用的包信息
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(
                    mContext.getPackageName(), 0);
            int localCode = packInfo.versionCode;
            if (infor.versionCode > localCode) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void startUpGrade(String url) {
        // A null or empty url starts neither a download nor a notification.
        if (!TextUtils.isEmpty(url)) {
            // 启动AsyncTask下载
            AsyncTask<String, Integer, String> upgradeTask = new AsyncTask<String, Integer, String>() {
                // Set in doInBackground and read in onPostExecute, which AsyncTask runs only after
                // doInBackground has returned.
                private File apkFile;

                @Override
                protected void onPostExecute(String result) {
                    // A null result comes from a non-200 response, an I/O error or a failed
                    // signature check, and in those cases no installer is started.
                    if (result != null) {
                        // install apk
                        Intent installApkIntent = new Intent(
                                Intent.ACTION_VIEW);
                        installApkIntent.setDataAndType(Uri.fromFile(apkFile),
                                "application/vnd.android.package-archive");
                        mContext.startActivity(installApkIntent);
                        // Also turns the progress notification into one whose tap opens the same
                        // installer again.
                        finishCustomNotify("点击安装", apkFile);// 设置点击安装
                    }
                    mDownloading = false;
                }

                @Override
                protected String doInBackground(String... params) {
                    InputStream is = null;
                    FileOutputStream fos = null;
                    PackageManager pm = mContext.getPackageManager();
                    try {
                        // The path is rebuilt from sSavePath when the download runs, so it
                        // reflects the latest upgradeApp or getUpdateState call.
                        String filename = Environment
                                .getExternalStorageDirectory()
                                + File.separator + sSavePath;
                        apkFile = new File(filename);
                        // Creates missing parent directories so the FileOutputStream below can
                        // open the file.
                        if (!apkFile.getParentFile().exists()) {
                            apkFile.getParentFile().mkdirs();
                        }
                        URL url = new URL(params[0]);
                        HttpURLConnection conn = (HttpURLConnection) url
                                .openConnection();
                        // Only HTTP 200 is accepted; any other status returns null without writing
                        // the file.
                        if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                            is = conn.getInputStream();
                            fos = new FileOutputStream(filename);
                            // The counters are reset before publishProgress(-1). That call's value
                            // is ignored: onProgressUpdate only uses it as a trigger to build the
                            // notification on the UI thread.
                            mProgress = 0;
                            mDownloading = true;
                            // 开始下载显示一下状态栏
                            publishProgress(-1);
                            ByteArrayBuffer baf = new ByteArrayBuffer(3000);
                            byte[] buffer = new byte[1024];
                            int len;
                            // Each chunk is added to mProgress and written to the file; read
                            // returns -1 at the end of the stream.
                            while (-1 != (len = is.read(buffer))) {
                                mProgress += len;
                                baf.append(buffer, 0, len);
                                fos.write(buffer, 0, len);
                            }
                            fos.flush();
                            // The file is deleted and null returned unless its package name and
                            // signatures match the installed app, so no install is offered for it.
                            if (!isSignedLikeInstalled(pm, filename)) {
                                apkFile.delete();
                                return null;
                            }
                            return "OK";
                        } else {
                            return null;
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs on every exit path, so the progress thread's loop ends even when
                        // the download fails.
                        mDownloading = false;
                    }
                    return null;
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    // Runs on the UI thread; a download publishes progress once, so the
                    // notification is built once per download.
                    showStartDownloadNotify();
                }
            };
            upgradeTask.execute(url);
        }
    }

    /**
     * True only when the file parses as a package, carries signatures, has this app's package
     * name, and its signature array equals the installed one element by element in order. Any
     * lookup failure gives false.
     */
    private static boolean isSignedLikeInstalled(PackageManager pm,
            String archivePath) {
        PackageInfo archive = pm.getPackageArchiveInfo(archivePath,
                PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(
                    mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void showStartDownloadNotify() {
        // Uses a custom layout that holds a percentage text and a progress bar; the content intent
        // wraps an empty Intent until finishCustomNotify replaces it.
        mNotify = new Notification(R.drawable.ic_launcher,
                "星座部落更新", System.currentTimeMillis());
        mNotify.contentView = new RemoteViews(mContext.getPackageName(),
                R.layout.notify_item_upgrade);
        Intent intent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
                intent, 4194304);
        mNotify.contentIntent = contentIntent;
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(NOTIFY_ID, mNotify);
        // Waits one second, then starts the progress updater thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                updateCustomNotify();
            };
        }.start();
    }

    private static void updateCustomNotify() {
        // Read once, so every percentage this thread shows uses the size known when it started.
        final float total = mNewAppFileLength;
        final DecimalFormat fnum = new DecimalFormat("##0.0");
        new Thread() {
            @Override
            public void run() {
                super.run();
                while (mDownloading) {
                    // Locking on the class and checking mDownloading again inside the lock means
                    // that once finishCustomNotify has set the flag false under the same lock,
                    // this thread cannot overwrite the finished text with a percentage.
                    synchronized (UpgradUtil.class) {
                        if (!mDownloading) {
                            break;
                        }
                        float current = mProgress;
                        // Example: 1,500,000 of 3,000,000 bytes gives 50, which is formatted as
                        // "50.0" and shown as "50.0%".
                        float count = current / total * 100;
                        String message = fnum.format(count);
                        mNotify.contentView.setTextViewText(R.id.tv_id, message
                                + "%");
                        // The bar takes raw byte counts for both maximum and progress, so no
                        // scaling is needed.
                        mNotify.contentView.setProgressBar(R.id.progressBar1,
                                mNewAppFileLength, mProgress, false);
                        mNotificationManager.notify(NOTIFY_ID, mNotify);
                    }
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Log.e("UpgradUtil", "更新线程结束！");
            };
        }.start();
    }

    /**
     * Does nothing when no context or notification exists yet.
     */
    private static void finishCustomNotify(String message, File apkFile) {
        if (mContext == null || mNotify == null) {
            return;
        }
        Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
        installApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installApkIntent.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
                installApkIntent, 0);
        synchronized (UpgradUtil.class) {
            mDownloading = false;
            mNotify.contentIntent = contentIntent;
            mNotify.contentView.setTextViewText(R.id.tv_id, message);
            // A fixed 100 of 100 shows a full bar whatever the byte counts were.
            mNotify.contentView.setProgressBar(R.id.progressBar1, 100, 100, false);
            mNotificationManager.notify(NOTIFY_ID, mNotify);
        }
    }

    /**
     * Holder for the offered update; upgradeApp and getUpdateState fill every field from their
     * arguments.
     */
    public static class MyVersionInfor {
        public String message;
        public String url;
        public int length;
        public int versionCode;
    }
}
