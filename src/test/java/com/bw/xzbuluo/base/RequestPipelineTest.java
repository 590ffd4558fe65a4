/*
 * Drives the request classes the screens use directly against the server. It checks that answers
 * are parsed into their response class and delivered on the main thread, and that Chinese text
 * survives both ways. Connection failures and non-JSON answers come back as error 0 with a
 * message. A multipart post's fields and file bytes must reach the server intact.
 */
package com.bw.xzbuluo.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;

import android.os.Looper;

import com.bw.xzbuluo.AppTest;
import com.bw.xzbuluo.request.MyFormPostRequest;
import com.bw.xzbuluo.request.Request_liaoliao;
import com.bw.xzbuluo.request.Request_login;
import com.bw.xzbuluo.request.Request_xingzuoyunshiview;
import com.bw.xzbuluo.request.Respone_liaoliao;
import com.bw.xzbuluo.request.Respone_login;
import com.bw.xzbuluo.request.Respone_xingzuoyunshiview;
import com.firexun.gstg.yzhUtils.FormFile;
import com.jalmebex.base.BaseResponse;

/** The request pipeline as the screens use it: BaseRequest and BaseFormRequest against the server. */
public class RequestPipelineTest extends AppTest {
	/**
	 * Set by each callback; null means no answer yet, which await polls for. A fresh instance per
	 * test starts it at null.
	 */
	private BaseResponse answer;
	/**
	 * Looper.myLooper() inside the callback equals the main looper only when delivery happens on
	 * the main thread.
	 */
	private boolean onMainThread;

	/**
	 * Takes alternating keys and values; an odd count fails at kv[i + 1].
	 */
	private HashMap<String, String> params(String... kv) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			map.put(kv[i], kv[i + 1]);
		return map;
	}

	private void await() throws Exception {
		waitFor(() -> answer != null);
	}

	@Test
	public void answerIsParsedAndDeliveredOnTheMainThread() throws Exception {
		new Request_xingzuoyunshiview() {
			@Override
			public void onRespond(Respone_xingzuoyunshiview data) {
				onMainThread = Looper.myLooper() == Looper.getMainLooper();
				answer = data;
			}
		}.execute(params("type", "today", "xingzuo", "jinniuzuo"), null);
		await();
		Respone_xingzuoyunshiview r = (Respone_xingzuoyunshiview) answer;
		assertTrue(onMainThread);
		// An error of 1 marks a successful answer.
		assertEquals(1, r.error);
		assertTrue(Integer.parseInt(r.content.money) >= 0);
	}

	@Test
	public void chineseTextIsDecodedBothWays() throws Exception {
		// Registers the user with this nickname, so the login below must return it decoded
		// unchanged.
		login("星星测试");
		new Request_login() {
			@Override
			public void onRespond(Respone_login data) {
				answer = data;
			}
		}.execute(params("username", DataManager.getcontent().tel, "password", "123456"), null);
		await();
		assertEquals("星星测试", ((Respone_login) answer).content.nickname);
	}

	@Test
	public void networkFailureIsDeliveredAsErrorZeroWithAMessage() throws Exception {
		String server = System.getProperty("app.server");
		// Nothing listens on port 1, so the connection fails; the finally restores the real
		// address even if await times out.
		System.setProperty("app.server", "http://127.0.0.1:1");
		try {
			new Request_xingzuoyunshiview() {
				@Override
				public void onRespond(Respone_xingzuoyunshiview data) {
					answer = data;
				}
			}.execute(null, null);
			await();
		} finally {
			System.setProperty("app.server", server);
		}
		assertEquals(0, ((Respone_xingzuoyunshiview) answer).error);
		assertFalse(answer.message.isEmpty());
	}

	@Test
	public void unreadableAnswerIsDeliveredAsErrorZeroWithAMessage() throws Exception {
		new Request_xingzuoyunshiview() {
			@Override
			public String getUrl() {
				// The answer here is a PNG, not JSON, so parsing fails; it must still arrive as
				// the request's own response class.
				return "http://app.starsign.example/img_notjson.png";
			}

			@Override
			public void onRespond(Respone_xingzuoyunshiview data) {
				answer = data;
			}
		}.execute(null, null);
		await();
		assertSame(Respone_xingzuoyunshiview.class, answer.getClass());
		assertEquals(0, ((Respone_xingzuoyunshiview) answer).error);
		assertFalse(answer.message.isEmpty());
	}

	@Test
	public void multipartUploadCarriesParamsAndFile() throws Exception {
		login("传图");
		File file = File.createTempFile("pic", ".jpg");
		// Bytes 0 and 0xff check that binary data passes through the multipart body unchanged.
		byte[] bytes = { 1, 2, 3, 4, 5, 0, (byte) 0xff };
		Files.write(file.toPath(), bytes);
		HashMap<String, String> map = params("content", "带图的心情", "user_login_id", DataManager.getUserId(),
				"user_login_name", DataManager.getcontent().username, "user_login_password",
				DataManager.getcontent().password);
		new MyFormPostRequest() {
			@Override
			public String getUrl() {
				return "http://app.starsign.example/xingzuoapp202/liaoliaopost";
			}

			@Override
			public Class<? extends BaseResponse> getResponseClass() {
				return MyResponse.class;
			}

			@Override
			public void onDispatchMessage(Object response) {
				answer = (BaseResponse) response;
			}
		}.execute(map, new FormFile[] { new FormFile("pic2", file, "pic1", null, null) }, null);
		await();
		assertTrue(((MyResponse) answer).isSuccess());
		// Cleared so the second await waits for the list answer instead of returning at once.
		answer = null;
		new Request_liaoliao() {
			@Override
			public void onRespond(Respone_liaoliao data) {
				answer = data;
			}
		}.execute(params("page", "1"), null);
		await();
		Respone_liaoliao list = (Respone_liaoliao) answer;
		// The newest post comes first, so index 0 is the one just uploaded.
		assertEquals("带图的心情", list.content.get(0).content);
		// The stored image is downloaded and compared byte for byte with the file sent.
		try (InputStream in = new URL(list.content.get(0).img_list.get(0)).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
	}
}
