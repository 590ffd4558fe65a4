/*
 * Full-screen activity that pages through the image URLs passed as the "data" String[] extra,
 * starting at the "index" extra, with a circle indicator. Tapping the pager closes it. The save
 * button downloads the current image on a worker thread, writes it as a JPEG into ALBUM_PATH,
 * registers it with the MediaStore and asks the media scanner to rescan. The worker leaves its
 * result text in mSaveMessage, and the Handler shows it as a toast on the main thread.
 */
package com.bw.xzbuluo.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.bw.xzbuluo.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * 图片预览类
 */
public class PictrueBrowse extends Activity implements View.OnClickListener {

	public static Button btnSave;
	private ViewPagerFixed mPager;
	private String[] imgs;
	private String imgUrl;
	private String filePath;
	private Bitmap mBitmap;
	/**
	 * Directory for saved images, ending with a separator so a file name can be appended directly;
	 * onCreate recomputes it from the external storage state.
	 */
	private static String ALBUM_PATH = Environment.getExternalStorageDirectory()
			+ File.separator + "XZbuluo" + File.separator;
	private String mFileName;
	private String mSaveMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.act_pictrue_browse);
		Serializable ary = getIntent().getSerializableExtra("data");
		int index = getIntent().getIntExtra("index", 0);

		if (ary != null) {
			// The pager is set up only for a String[] extra; an extra of any other type is
			// ignored.
			if (String[].class.isInstance(ary)) {
				imgs = (String[]) ary;
				setViewPager(imgs, index);
			}
		}
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ALBUM_PATH = Environment.getExternalStorageDirectory() + File.separator
					+ "XZbuluo" + File.separator;
		} else {
			ALBUM_PATH = Environment.MEDIA_MOUNTED + File.separator + "XZbuluo"
					+ File.separator;
		}
		
		findViewById(R.id.pager).setOnClickListener(this);
		btnSave = (Button)findViewById(R.id.btn_save_img);
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imgUrl =imgs[mPager.getCurrentItem()];
				
				// The saved file is named by the current URL with its first 29 characters removed;
				// a URL shorter than 29 characters throws here.
				mFileName=imgs[mPager.getCurrentItem()].substring(29);
				Log.d("TAG", "mFileName = "+mFileName);
				// If a file of that name already exists in ALBUM_PATH, no new download starts.
				if (fileIsExists(mFileName)) {
					Toast.makeText(PictrueBrowse.this, "图片已存在", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Copied to final locals so the worker thread uses the values from this click.
					final String url = imgUrl;
					final String fileName = mFileName;
					new Thread(new Runnable() {
						@Override
						public void run() {
							saveImage(url, fileName);
						}
					}).start();
				}
			}
		});

	}

	/**
	 * Returns true only when ALBUM_PATH plus the name exists; any exception counts as absent.
	 */
	public boolean fileIsExists(String fileName) {
		try {
			File f = new File(ALBUM_PATH + fileName);
			if (!f.exists()) {
				return false;
			}

		} catch (Exception e) {
			return false;
		}
		return true;
	}

	private void setViewPager(String[] imgs, int index) {
		mPager = (ViewPagerFixed) findViewById(R.id.pager);
		mPager.setAdapter(new MyImagePagerAdapter(imgs, getLayoutInflater(),
				PictrueBrowse.this, PictrueBrowse.this));

		// An out-of-range index leaves the pager on its first page.
		if (index >= 0 && index < imgs.length) {
			mPager.setCurrentItem(index);
		}

		CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
	}

	@Override
	public void onClick(View v) {
		this.finish();
	}

	private void saveImage(String url, String fileName) {
		try {
			// Blocks while the image loads, which is why saveImage runs off the main thread; a
			// null bitmap is turned into an IOException so it takes the failure message.
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
			mBitmap = bitmap;
			if (bitmap == null) {
				throw new IOException("image not loaded");
			}
			saveFile(bitmap, fileName);
			mSaveMessage = "图片已保存至XZbuluo文件夹";
		} catch (IOException e) {
			mSaveMessage = "图片保存失败！";
			e.printStackTrace();
		}
		// The toast cannot be shown from this worker thread, so the result is handed to
		// messageHandler.
		messageHandler.sendMessage(messageHandler.obtainMessage());
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and can show the
	 * toast.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(PictrueBrowse.this, mSaveMessage, Toast.LENGTH_SHORT)
					.show();
		}
	};

	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			// mkdir creates only the last directory level.
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
				myCaptureFile));
		// The stream is closed even when compress throws; quality 100 keeps full JPEG quality.
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} finally {
			bos.close();
		}
		// A FileNotFoundException from the MediaStore insert is only logged, so the save still
		// reports success.
		try {
			MediaStore.Images.Media.insertImage(getContentResolver(),
					myCaptureFile.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + ALBUM_PATH)));
	}
}
