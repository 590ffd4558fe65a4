/*
 * Abstract and empty, it adds no members to BaseFormRequest and serves only as a base for
 * subclasses.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseFormRequest;

public abstract class MyFormPostRequest extends BaseFormRequest {

}
