/*
 * Replaces BaseRequest's url-encoded body with a multipart/form-data body. execute stores the
 * files and then calls send, which builds the Volley request whose getBody calls this method with
 * the params. Each param becomes a text part and each non-null FormFile becomes a file part, all
 * between fixed boundary lines and closed by the final boundary.
 */
package com.jalmebex.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import com.firexun.gstg.yzhUtils.FormFile;

/**
 * A request sent as a multipart/form-data POST: a text part a param and a file part a FormFile.
 * The answer is handled as in BaseRequest.
 */
public abstract class BaseFormRequest extends BaseRequest {
	private static final String BOUNDARY = "----xzbuluo-form-boundary";
	private FormFile[] files;

	public boolean execute(Map<String, String> params, FormFile[] files, IRequestAgent agent) {
		this.files = files;
		return send(params, agent);
	}

	@Override
	protected String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	protected byte[] getBody(Map<String, String> params) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
						+ (e.getValue() == null ? "" : e.getValue()) + "\r\n");
			}
			// A null array sends only the text parts.
			for (FormFile f : files == null ? new FormFile[0] : files) {
				if (f == null)
					continue;
				String type = f.getContentType();
				if (type == null || type.startsWith("multipart/"))
					type = "application/octet-stream";
				write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
						+ f.getParameterName() + "\"; filename=\"" + f.getFilename()
						+ "\"\r\nContent-Type: " + type + "\r\n\r\n");
				// Data held in memory is used when present; otherwise the whole file is read from
				// disk, and a read failure comes out as an IllegalStateException.
				out.write(f.getData() != null ? f.getData() : java.nio.file.Files.readAllBytes(f.getFile().toPath()));
				write(out, "\r\n");
			}
			// The closing boundary carries the two trailing dashes that end the multipart body.
			write(out, "--" + BOUNDARY + "--\r\n");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}
}
