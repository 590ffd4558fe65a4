/*
 * Holds three maps keyed by string, with no logic of their own.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

import java.util.Map;

public class Data_collection extends BaseData {

	private static final long serialVersionUID = 7563719387802661349L;
	/**
	 * A get on an absent key returns null, so unboxing that result straight into int or boolean
	 * throws NullPointerException.
	 */
	public Map<String, Integer> hasZhichi;
	public Map<String, Boolean> hasCai;
	public Map<String, Boolean> hasCeshi;

}
