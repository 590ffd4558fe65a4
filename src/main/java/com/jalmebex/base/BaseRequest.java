package com.jalmebex.base;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bw.xzbuluo.constants.RequestQueueSingleton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.jalmebex.custom.MyToast;
import com.jalmebex.utils.NetUtil;

/**
 * A request to the server: a form POST of the params to getUrl(), the answer parsed with Gson into
 * getResponseClass() and handed to onDispatchMessage on the main thread. The answer is never null:
 * a network or parse failure is shown in a toast and handed on as an instance with error 0 and the
 * failure as its message.
 */
public abstract class BaseRequest {
	private static final String NET_ERROR = "网络连接失败,请稍后再试";
	private static final String PARSE_ERROR = "数据解析失败";

	/** 1 shows the agent's progress dialog while the request runs. */
	private int requestType;

	public abstract String getUrl();

	public abstract Class<? extends BaseResponse> getResponseClass();

	public abstract void onDispatchMessage(Object response);

	public void setRequestType(int type) {
		requestType = type;
	}

	public boolean execute(HashMap<String, String> params, IRequestAgent agent) {
		return send(params, agent);
	}

	/** The body of the POST and its type; a form of the params here. */
	protected byte[] getBody(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(java.net.URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(java.net.URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			return sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	protected String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	protected boolean send(Map<String, String> params, final IRequestAgent agent) {
		final Map<String, String> p = params == null ? new HashMap<String, String>() : params;
		if (!NetUtil.isConnnected()) {
			fail(agent, NET_ERROR);
			return false;
		}
		if (requestType == 1 && agent != null) {
			agent.showMyProgress();
		}
		Request<BaseResponse> request = new Request<BaseResponse>(Request.Method.POST, getUrl(),
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						fail(agent, NET_ERROR);
					}
				}) {
			@Override
			public byte[] getBody() {
				return BaseRequest.this.getBody(p);
			}

			@Override
			public String getBodyContentType() {
				return BaseRequest.this.getBodyContentType();
			}

			@Override
			protected Response<BaseResponse> parseNetworkResponse(NetworkResponse response) {
				BaseResponse parsed;
				try {
					parsed = parse(new String(response.data, "UTF-8"));
				} catch (Exception e) {
					parsed = null;
				}
				return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
			}

			@Override
			protected void deliverResponse(BaseResponse response) {
				if (response == null) {
					fail(agent, PARSE_ERROR);
					return;
				}
				if (agent != null && requestType == 1) {
					agent.closeMyProgress();
				}
				dispatch(agent, response);
			}
		};
		request.setShouldCache(false);
		RequestQueueSingleton.getInstance(null).addToRequestQueue(request);
		return true;
	}

	/** Gson into the response class; a content of another shape than the class's is left out. */
	private BaseResponse parse(String body) {
		Gson gson = new Gson();
		try {
			return gson.fromJson(body, getResponseClass());
		} catch (JsonSyntaxException e) {
			JsonObject o = JsonParser.parseString(body).getAsJsonObject();
			o.remove("content");
			return gson.fromJson(o, getResponseClass());
		}
	}

	private BaseResponse failure(String message) {
		try {
			BaseResponse r = getResponseClass().newInstance();
			r.message = message;
			return r;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void fail(final IRequestAgent agent, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (agent != null && requestType == 1) {
					agent.closeMyProgress();
				}
				MyToast.show(message);
				dispatch(agent, failure(message));
			}
		});
	}

	/** An answer for a screen that is gone is dropped. */
	private void dispatch(IRequestAgent agent, BaseResponse response) {
		if (agent instanceof Fragment && ((Fragment) agent).getActivity() == null)
			return;
		if (agent instanceof Activity && ((Activity) agent).isFinishing())
			return;
		onDispatchMessage(response);
	}
}
