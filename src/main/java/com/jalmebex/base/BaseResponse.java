package com.jalmebex.base;

import java.io.Serializable;

/**
 * Every answer of the server. Subclasses declare their own error and content.
 */
public class BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	public String message;
}
