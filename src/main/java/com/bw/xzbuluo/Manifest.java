/*
 * Holds the name of the JPush message permission as a string constant.
 */
package com.bw.xzbuluo;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE="com.bw.xzbuluo.permission.JPUSH_MESSAGE";
	}
}
