package com.galdalor;

/**
 * A channel platform that also has feedback and BBS screens.
 */
public interface ThirdPlatformImpl2 extends ThirdPlatformImpl {

	void UserFeedback();

	void EnterAppBBS();
}
