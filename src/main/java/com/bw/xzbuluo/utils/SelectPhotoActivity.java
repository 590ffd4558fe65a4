package com.bw.xzbuluo.utils;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BaseActivity;
import com.bw.xzbuluo.photoUtils.localAlbum.bean.PhotoInfo;
import com.jalmebex.activity.adapter.MyBaseAdapter;
import com.jalmebex.custom.MyToast;
import com.jalmebex.manager.UilManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 从相册选取多张图片
 */
public class SelectPhotoActivity extends BaseActivity {
	private static final int MAX_COUNT = 9;
	private int mMaxCount;
	private ArrayList<String> mPaths = new ArrayList<String>();
	private ArrayList<String> mSelected = new ArrayList<String>();
	private Button mDone;
	private GvAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_photo);
		((TextView) findViewById(R.id.tvTitlebarTitle)).setText("相册");
		// 已选的图片占用名额
		ArrayList<String> dataList = getIntent().getStringArrayListExtra("dataList");
		mMaxCount = MAX_COUNT - (dataList == null ? 0 : dataList.size());
		mDone = (Button) findViewById(R.id.btTitlebarRight);
		mDone.setOnClickListener(this);
		loadPhotos();
		GridView gridView = (GridView) findViewById(R.id.gridView1);
		mAdapter = new GvAdapter();
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(mAdapter);
		setDoneText();
	}

	/** 相册里的全部图片,新的在前 */
	private void loadPhotos() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				mPaths.add(cursor.getString(0));
			}
			cursor.close();
		}
	}

	private void setDoneText() {
		mDone.setText("完成(" + mSelected.size() + "/" + mMaxCount + ")");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btTitlebarRight:
			ArrayList<PhotoInfo> list = new ArrayList<PhotoInfo>();
			for (String path : mSelected) {
				PhotoInfo info = new PhotoInfo();
				info.setPath_absolute(path);
				list.add(info);
			}
			Intent intent = new Intent();
			intent.putExtra("RESULT_PHOTOS_LIST", list);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	private class GvAdapter extends MyBaseAdapter implements AdapterView.OnItemClickListener {

		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectPhotoActivity.this).inflate(R.layout.item_select_photo, parent, false);
			}
			convertView.getLayoutParams().height = ((GridView) parent).getColumnWidth();
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_photo);
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_photo);
			String path = mPaths.get(position);
			UilManager.getLoader().displayImage(Uri.fromFile(new File(path)).toString(), iv);
			cb.setChecked(mSelected.contains(path));
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String path = mPaths.get(position);
			if (mSelected.contains(path)) {
				mSelected.remove(path);
			} else if (mSelected.size() >= mMaxCount) {
				MyToast.show("最多允许上传" + MAX_COUNT + "张");
			} else {
				mSelected.add(path);
			}
			notifyDataSetChanged();
			setDoneText();
		}
	}
}
