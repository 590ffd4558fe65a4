/*
 * Maps a zodiac key string to a drawable by finding its index in xx and returning the same index
 * from Img. Both arrays must therefore keep the same order and length.
 */
package com.bw.xzbuluo.utils;

import com.bw.xzbuluo.R;

public class GetXingzuoImg {
	static private String xx[]={"baiyangzuo","jinniuzuo","shuangzizuo","juxiezuo","shizizuo","chunvzuo","tianchengzuo","tianxiezuo","sheshouzuo","mojiezuo","shuipingzuo","shuangyuzuo"};
	static private int Img[]={R.drawable.ic_com_hui_baiyang1,R.drawable.ic_com_hui_jinniu2,R.drawable.ic_com_hui_shuangzi3,R.drawable.ic_com_hui_juxie4,R.drawable.ic_com_hui_sizi5,R.drawable.ic_com_hui_chunv6,R.drawable.ic_com_hui_tiancheng7,R.drawable.ic_com_hui_tianxie8,R.drawable.ic_com_hui_sheshou9,R.drawable.ic_com_hui_mojie10,R.drawable.ic_com_hui_shuiping11,R.drawable.ic_com_hui_shuangyu12};
        static public int getXZimg(String mXingzuo){
        	 for(int i=0;i<xx.length;i++){
        		 if(mXingzuo.equals(xx[i])){
        			 return Img[i];
        		 }
        		 
        	 }
        	 // Unknown keys fall back to the first image.
        	 return Img[0];
        }
}
