/*
 * Sends a user route request with the types and click values, adding uid and tid only when they
 * are non-null. The response is ignored, and nothing is returned to the caller.
 */
package com.bw.xzbuluo.utils;

import com.bw.xzbuluo.request.Request_userRoute;
import com.bw.xzbuluo.request.Respone_com;
import com.jalmebex.base.IRequestAgent;

import java.util.HashMap;

public class SetUserRoute {
	public static void setUserRoute(IRequestAgent context,String uid,String tid,String types,String click){
		Request_userRoute mRequest_userRoute = new Request_userRoute() {

			@Override
			public void onRespond(Respone_com respond) {
			}

		};
		
			HashMap<String, String> param = new HashMap<String, String>();
			if(uid!=null){
				param.put("uid",uid );
			}
			
			if(tid!=null){
				param.put("tid", tid);
			}
			
			param.put("types", types);
			param.put("click", click);
			mRequest_userRoute.execute(param, context);

	}
}
