// Stand-in for the chat SDK (easemob): the callback through which login, logout and sending answer.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
