package com.jalmebex.base;

import java.io.Serializable;

/**
 * An item of a response's content. Subclasses declare their own fields.
 */
public class BaseData implements Serializable {
	private static final long serialVersionUID = 1L;
}
