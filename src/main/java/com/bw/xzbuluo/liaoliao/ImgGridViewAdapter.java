/*
 * Supplies image cells for a grid from a list of image URLs, and reuses each inflated cell through
 * a holder stored in the view's tag. The cell size depends on how many URLs the list holds: one
 * image gets a larger fixed size, two or four get a medium size, and other counts keep the size
 * from the layout. Each image is fetched through the shared Volley ImageLoader, with a placeholder
 * drawable shown while loading and on error.
 */
package com.bw.xzbuluo.liaoliao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.constants.RequestQueueSingleton;
import com.bw.xzbuluo.utils.DisplayUtil;

import java.util.List;

public class ImgGridViewAdapter extends BaseAdapter
{
	private List<String> list=null;
	private Context context=null;

	public ImgGridViewAdapter(Context context,List<String> list)
	{
		this.context=context;
		this.list=list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh=null;
		if(convertView==null)
		{
			vh=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_liaoliao_img,null);
			vh.ivImg=(ImageView) convertView.findViewById(R.id.iv_liaoliao_img);
			convertView.setTag(vh);
		}else
		{
			vh=(ViewHolder) convertView.getTag();
		}
		ViewGroup.LayoutParams para = vh.ivImg.getLayoutParams();
		// With one URL the single cell is set to 180 dp wide by 120 dp high. With two or four URLs
		// every cell is 120 by 90 dp.
		if (list.size()==1)
		{
			para.height=DisplayUtil.dip2Px(context, 120);
			para.width=DisplayUtil.dip2Px(context, 180);
			vh.ivImg.setLayoutParams(para);
		}else if (list.size()==2||list.size()==4)
		{
			para.height=DisplayUtil.dip2Px(context, 90);
			para.width=DisplayUtil.dip2Px(context, 120);
			vh.ivImg.setLayoutParams(para);
		}
		String url=list.get(position);
		setImage(vh.ivImg, url);
		return convertView;
	}
	private void setImage(ImageView image,String url)
	{
		ImageLoader imageLoader=RequestQueueSingleton.getInstance(context).getImageLoader();
		ImageLoader.ImageListener listener=ImageLoader.getImageListener(image, R.drawable.ic_jiazai, R.drawable.ic_jiazai);
		// Asks Volley for the bitmap scaled to at most 400 by 400 pixels. The listener shows
		// ic_jiazai both while loading and on error.
		imageLoader.get(url, listener, 400, 400);
	}
	class ViewHolder
	{
		ImageView ivImg;
	}

}
