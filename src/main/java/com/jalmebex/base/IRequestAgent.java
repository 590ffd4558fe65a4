package com.jalmebex.base;

/**
 * What a request needs from the screen that sends it: the progress dialog of request type 1.
 */
public interface IRequestAgent {
	void showMyProgress();

	void closeMyProgress();
}
