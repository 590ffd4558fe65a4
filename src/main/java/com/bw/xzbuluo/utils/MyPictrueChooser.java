/*
 * Manages a grid of picked image tiles for upload, capped at a maximum count. The constructor puts
 * an add tile first in the FixGridLayout, so every limit check compares the child count with
 * mMaxCount + 1. Tapping that tile opens an action sheet that starts either SelectPhotoActivity or
 * the camera. The host activity must pass its onActivityResult calls to dealOnActivityResult,
 * which turns the returned files into new tiles. Each tile's image view carries its File as a tag,
 * which getImgFiles later gathers into FormFile objects, and each tile's delete button removes it
 * again.
 */
package com.bw.xzbuluo.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.photoUtils.localAlbum.bean.PhotoInfo;
import com.firexun.gstg.yzhUtils.FormFile;
import com.firexun.gstg.yzhUtils.ZoomBitmap;
import com.jalmebex.custom.MyToast;
import com.jalmebex.manager.UilManager;
import com.jalmebex.utils.Mylog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class MyPictrueChooser {
	/**
	 * Request codes the host activity must route back through dealOnActivityResult; any other code
	 * adds nothing there.
	 */
	public static final int REQUEST_CODE_XIANGCHE = 505;
	public static final int REQUEST_CODE_CAMERA = 506;
	private ActionSheetDialog mDialog;
	/**
	 * File name, relative to external storage, chosen when the camera is launched and read back in
	 * setCameraData.
	 */
	private String mTempCamaraPictruePath;
	/**
	 * Suffix for downloaded files, incremented per download so each one gets a distinct name such
	 * as img1, then img2.
	 */
	private int mDownloadImgNameIndex = 1;
	private static final String SUB_DIR_NAME = "small";
	protected FixGridLayout mParentLinearLayout;
	private View mButtonAdd;
	private Activity mActivity;
	private int mMaxCount;
	private ArrayList<String> mStringList = new ArrayList<String>();

	public MyPictrueChooser(Activity activity, FixGridLayout linearLayout,
			int maxCount) {
		mActivity = activity;
		mParentLinearLayout = linearLayout;
		this.mMaxCount = maxCount;
		// The add tile reuses the image tile layout with its delete button hidden; its image view
		// never gets a File tag, which is how getImgFiles skips it.
		mButtonAdd = LayoutInflater.from(mActivity).inflate(
				R.layout.com_add_imageview, null);
		mButtonAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		mButtonAdd.findViewById(R.id.ibDelete).setVisibility(View.GONE);
		linearLayout.addView(mButtonAdd);
	}

	public void showDialog() {
		// The add tile counts as a child, so with mMaxCount 3 a layout holding the add tile plus
		// three images has 4 children and shows the limit toast.
		if (mParentLinearLayout.getChildCount() >= this.mMaxCount + 1) {
			MyToast.show("最多允许上传" + this.mMaxCount + "张");
		} else {
			// The action sheet is built once on first use and reused for later taps.
			if (mDialog == null) {
				mDialog = new ActionSheetDialog(mActivity).builder()
						.setCancelable(false)
						.setCanceledOnTouchOutside(true)
						.addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										Intent intent = new Intent(mActivity,
												SelectPhotoActivity.class);
										Bundle bundle = new Bundle();
										ArrayList<String> tDataList = new ArrayList<String>();
										// Entries containing "default" are left out of the list
										// passed to the album picker.
										for (String sss : mStringList) {
											if (!sss.contains("default")) {
												tDataList.add(sss);
											}
										}
										bundle.putStringArrayList("dataList",
												tDataList);
										intent.putExtras(bundle);
										mActivity
												.startActivityForResult(
														intent,
														REQUEST_CODE_XIANGCHE);

									}
								})
						.addSheetItem("现在拍照",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
											Intent intentToCamera = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);

											// Kept in a field because the camera result carries no
											// path back; the camera writes the picture to this
											// file through EXTRA_OUTPUT.
											mTempCamaraPictruePath = ZoomBitmap
													.getImageName();
											intentToCamera
													.putExtra(
															MediaStore.EXTRA_OUTPUT,
															Uri.fromFile(new File(
																	Environment
																			.getExternalStorageDirectory(),
																	mTempCamaraPictruePath)));
											mActivity
													.startActivityForResult(
															intentToCamera,
															REQUEST_CODE_CAMERA);
									}
								});
			}
			mDialog.show();
		}
	}

	// 从相册或相机取回图片
	public void dealOnActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_XIANGCHE:
			// With no result intent nothing is added, and the method returns before
			// checkShowAddButton runs.
			if (data == null) {
				return;
			}
			setPicData(data);
			break;
		case REQUEST_CODE_CAMERA:
			setCameraData(data);
			break;
		default:
			break;
		}

		checkShowAddButton();
	}

	/**
	 * Only ever sets the add tile visible; with mMaxCount 3, three images plus the add tile (4
	 * children) leave it unchanged.
	 */
	private void checkShowAddButton() {
		if (mParentLinearLayout.getChildCount() < this.mMaxCount + 1) {
			mButtonAdd.setVisibility(View.VISIBLE);
		}
	}

	private void setPicData(Intent data) {
		ArrayList<PhotoInfo> hasList = (ArrayList<PhotoInfo>) data
				.getSerializableExtra("RESULT_PHOTOS_LIST");
		int size = hasList.size();
		int count = mParentLinearLayout.getChildCount();
		// The whole selection is rejected rather than trimmed: with mMaxCount 9 and the add tile
		// plus two images present (count 3), picking 8 gives 11 > 10 and adds nothing, while
		// picking 7 gives exactly 10 and adds all.
		if (count + size > this.mMaxCount + 1) {
			MyToast.show("最多允许上传" + this.mMaxCount + "张");
		} else {
			for (int i = 0; i < size; i++) {
				File imgFile = new File(hasList.get(i).getPath_absolute());
				addImgView(imgFile);
			}
		}

	}

	/**
	 * The intent is not read, because the camera wrote the photo to mTempCamaraPictruePath; if
	 * that file does not exist, for example after a cancelled capture, nothing is added.
	 */
	private void setCameraData(Intent data) {
		File file = new File(Environment.getExternalStorageDirectory(),
				mTempCamaraPictruePath);
		if (file.exists()) {
			String imgPath = file.getPath();
			try {
				// Passes the photo path, the "small" subdirectory name and the dp140 dimension in
				// pixels to ZoomBitmap.getSmallBitmap, then adds a tile for the path it returns;
				// any exception is logged and no tile is added.
				imgPath = ZoomBitmap.getSmallBitmap(imgPath, SUB_DIR_NAME,
						(int) mActivity.getResources().getDimension(
								R.dimen.dp140));
				File upFile = new File(imgPath);
				addImgView(upFile);

			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// 添加图片
	private void addImgView(File imgFile) {
		// A null or missing file adds no tile.
		if (null == imgFile || !imgFile.exists())
			return;
		// The tile is added at once, and the image is then loaded into it through the shared
		// UilManager loader from a file URI.
		ImageView iv = addToLinearLayout(imgFile);
		// uil方法快速载入图片
		String uri = Uri.fromFile(imgFile).toString();
		UilManager.getLoader().displayImage(uri, iv);
	}

	/**
	 * Downloads a remote image to external storage in the background and adds it as a tile only
	 * once the copy has completed; an empty or null URL is ignored.
	 */
	private void addImgView(final String urlStr) {
		if (TextUtils.isEmpty(urlStr)) {
			return;
		}
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			boolean success = false;
			// This field initializer runs when the task is created on the calling thread, so the
			// name counter is read and bumped there, not on the background thread.
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "img" + (mDownloadImgNameIndex++));

			@Override
			protected Void doInBackground(Void... params) {
				HttpURLConnection urlConn = null;
				InputStream is = null;
				FileOutputStream fs = null;
				try {
					URL url = new URL(urlStr);

					urlConn = (HttpURLConnection) url
							.openConnection();
					is = urlConn.getInputStream();
					fs = new FileOutputStream(file);

					byte[] buffer = new byte[1024];
					int length = is.read(buffer, 0, buffer.length);
					// Copies 1 KB chunks until read returns -1 at end of stream, or 0.
					while ((length != -1) && length > 0) {
						fs.write(buffer, 0, length);
						fs.flush();
						length = is.read(buffer, 0, buffer.length);
					}
					// Reached only when the whole copy finished without an IOException;
					// onPostExecute checks this flag.
					success = true;

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The stream and connection are released whether or not the copy succeeded.
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (fs != null) {
						try {
							fs.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (urlConn != null) {
						urlConn.disconnect();
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Runs on the UI thread, so adding the tile here is allowed.
				if (success) {
					Mylog.show(file.getAbsolutePath());
					addImgView(file);
				}
			}
		};
		task.execute();
	}

	private ImageView addToLinearLayout(File imgFile) {
		View layout = LayoutInflater.from(mActivity).inflate(
				R.layout.com_add_imageview, null);
		ImageView iv = (ImageView) layout.findViewById(R.id.ivAddImgView);
		View btnDelete = layout.findViewById(R.id.ibDelete);
		// The delete button keeps its whole tile as its tag so mDeleteListner can remove that tile
		// from the layout.
		btnDelete.setTag(layout);
		btnDelete.setOnClickListener(mDeleteListner);
		// getImgFiles reads this File tag to build the upload list.
		iv.setTag(imgFile);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		// Weight 1 and a 10-pixel left margin space the tiles out.
		lp.setMargins(10, 0, 0, 0);
		layout.setLayoutParams(lp);
		mParentLinearLayout.addView(layout);
		return iv;
	}

	private View.OnClickListener mDeleteListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			View layout = (View) v.getTag();

			mParentLinearLayout.removeView(layout);
			// After a removal the count may be below the limit again, so the add tile is made
			// visible.
			checkShowAddButton();
		}
	};

	public FormFile[] getImgFiles() {
		ArrayList<File> list = new ArrayList<File>();
		View iv;
		File tag;
		int count = mParentLinearLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			iv = mParentLinearLayout.getChildAt(i).findViewById(
					R.id.ivAddImgView);
			// Children without an image view or without a File tag, such as the add tile, are
			// skipped.
			if (null == iv) {
				continue;
			}
			tag = (File) iv.getTag();
			if (null == tag) {
				continue;
			}
			list.add(tag);
		}
		int size = list.size();
		FormFile[] files = new FormFile[size];

		File file;
		// The index runs from 1: with two files, the first FormFile gets "pic2" as its first
		// argument and "pic1" as its third, and the second gets "pic3" and "pic2".
		for (int i = 1; i <= size; i++) {
			file = list.get(i - 1);
			files[i - 1] = new FormFile((new StringBuilder("pic"))
					.append(i + 1).toString(), file,
					(new StringBuilder("pic")).append(i).toString(), null, null);
		}
		return files;
	}

	/**
	 * Adds a tile for an image at a remote URL, downloading it first.
	 */
	public void initImgList(String uri) {
		addImgView(uri);
	}
}
