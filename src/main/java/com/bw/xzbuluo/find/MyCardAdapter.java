/*
 * Binds each PhotoContent record to a recycled sliding_card_item row showing avatar, nickname,
 * star sign, sex icon, city and computed age, a round progress value and a grid of hobbies.
 * getView looks up the row's views once through a ViewHolder kept in the view's tag, then fills
 * them from the record at that position. The hobby string is split into a fresh Interests list in
 * the mInterestList field, which setAiHaoAdapter then wraps in a new grid adapter, so the list
 * must be built before that call.
 */
package com.bw.xzbuluo.find;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.constants.RequestQueueSingleton;
import com.bw.xzbuluo.model.Interests;
import com.bw.xzbuluo.model.PhotoContent;
import com.bw.xzbuluo.my.NoScrollGridView;
import com.bw.xzbuluo.utils.CommonAdapter;
import com.bw.xzbuluo.utils.RoundProgressBar;

import java.util.ArrayList;
import java.util.Calendar;

public class MyCardAdapter extends BaseAdapter {
	//声明上文
	private Context mContext;
    /**接收请求过来的数据*/
    private ArrayList<PhotoContent> mDataList;
    private CommonAdapter<Interests> mInterestAdapter; //爱好适配器
    private ArrayList<Interests> mInterestList; //爱好集合
    /**
     * The list is kept by reference, not copied, so getCount and getItem always read its current
     * contents.
     */
    public MyCardAdapter(Context context, ArrayList<PhotoContent> dataList) {
        mContext = context;
        mDataList = dataList;
        
    }
    @Override
    public int getCount() {
        return mDataList.size();
    }
    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        // A view is inflated and its children looked up only when no recycled view is offered; a
        // recycled view already carries its holder in the tag.
        if (convertView==null) {
           LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           convertView=inflater.inflate(R.layout.sliding_card_item, parent,false);
           holder=new ViewHolder();
          //找Id
           holder.userImg=(ImageView)convertView.findViewById(R.id.user_imageview);
           holder.relData=((RelativeLayout)convertView.findViewById(R.id.rel_yyr_data));
           holder.userName=(TextView)convertView.findViewById(R.id.user_text);
           holder.userXingZuo=(TextView)convertView.findViewById(R.id.tv_yyr_xingzuo);
           holder.userSex=(ImageView)convertView.findViewById(R.id.iv_yyr_sex);
           holder.userInfo=(TextView)convertView.findViewById(R.id.tv_yyr_info);
           holder.gridView=(NoScrollGridView)convertView.findViewById(R.id.gv_interest);
           holder.roundPb=(RoundProgressBar)convertView.findViewById(R.id.round_progressBar);
           convertView.setTag(holder);
        }
        else{
        	holder=(ViewHolder)convertView.getTag();
        }
        // The avatar request goes out on every bind, recycled or not, so the image always follows
        // the current position.
        setImage(holder.userImg, mDataList.get(position).getPic());
        holder.userName.setText(mDataList.get(position).getNickname());//显示昵称
        holder.userXingZuo.setText("("+mDataList.get(position).getXingzuo()+")");//显示星座空开
        // Any sex value containing "1" picks ic_com_hui_nan; every other value picks
        // ic_com_hui_nv.
        if(mDataList.get(position).getSex().contains("1")){
        	holder.userSex.setImageResource(R.drawable.ic_com_hui_nan);
        	
        }else{
        	holder.userSex.setImageResource(R.drawable.ic_com_hui_nv);
        }
    	
    	//计算年龄
    	Calendar cal = Calendar.getInstance();
    	 int yearNow = cal.get(Calendar.YEAR);//用来获取当前年数
    	 int year=0;
    	 // A birth year of "0" leaves the age at 0. An empty or non-numeric value also leaves
    	 // the age at 0.
    	 try{
    		 // A birth year of 1990 gives an age equal to the current calendar year minus 1990.
    		 int nian=Integer.parseInt(mDataList.get(position).getNian());
    		 if(nian!=0){
    			 year=yearNow-nian;//计算出年龄
    		 }
    	 }catch(NumberFormatException e){
    		 year=0;
    	 }
    	 holder.userInfo.setText("城市:"+mDataList.get(position).getCity_name()+"   年龄:"+year+"岁");//设置地点和年龄
    	 //设置完美度
    	 holder.roundPb.setProgress(mDataList.get(position).getPpd());
    	 //计算爱好,首先拿到返回的爱好
    	String aihao= mDataList.get(position).getAihao();
    	// The field is replaced on each bind, so it holds only the hobbies of the row most
    	// recently bound.
    	mInterestList=new ArrayList<Interests>();
    	if(!aihao.equals("")){
    		if(aihao.contains(",")){
    			// "a,b,c" yields three entries; "a,,b" yields three with an empty middle one,
    			// while trailing empty pieces are dropped by split.
    			String[] str=aihao.split(",");
    			for(int i=0;i<str.length;i++){
    				Interests interests=new Interests();
    				interests.setInterest(str[i]);
    				mInterestList.add(interests);
    			}
    		}else{
    			Interests interests=new Interests();
				interests.setInterest(aihao);
    			mInterestList.add(interests);
    		}
    	}
        // Must run after the hobby list is filled, since the new adapter is built from the
        // mInterestList field.
        setAiHaoAdapter(holder.gridView);
        return convertView;
    }
    class ViewHolder{//存储控件
    	ImageView userImg; //用户头像
    	RelativeLayout relData;//选项点击布景
    	TextView userName; //用户昵称
    	TextView userXingZuo; //星座
    	ImageView userSex; //性别
    	TextView userInfo; //用户地址年龄
    	NoScrollGridView gridView; //爱好
    	RoundProgressBar roundPb;   //完美度
    }
   //加载头像图片
    private void setImage(ImageView iv,String url){
		ImageLoader mImageLoader=RequestQueueSingleton.getInstance(mContext).getImageLoader();
        ImageLoader.ImageListener listener=ImageLoader.getImageListener(iv,
                R.drawable.ic_jiazai,R.drawable.ic_jiazai);
        // Shows ic_jiazai while loading and on failure, and asks for a bitmap no larger than 400
        // by 400.
        mImageLoader.get(url, listener, 400, 400);
    }
    //设置爱好
    private void setAiHaoAdapter(NoScrollGridView aihao){
    	  // A new adapter is created for every bind; each hobby cell gets the same pink text
    	  // colour and border.
    	  mInterestAdapter = new CommonAdapter<Interests>(mContext, mInterestList, R.layout.item_select_interest) {
              @Override
              public void convert(com.bw.xzbuluo.utils.ViewHolder helper, Interests item) {
                  TextView tvInterest = (TextView) helper.getView(R.id.tv_select_interest);
                  tvInterest.setText(item.getInterest());
                  tvInterest.setTextColor(Color.parseColor("#FF5E78"));
                  tvInterest.setBackgroundResource(R.drawable.select_interest_pink_border);
              }
          };
          aihao.setAdapter(mInterestAdapter);
    }
}
