/*
 * Event-bus request to switch the profile area to one of three screens. It carries two flags a
 * receiver may read: whether the signup screen should start clean, and whether the change goes on
 * the back stack.
 */
package com.pelmeren.util.eventbus;

public class ProfileFragmentChangeMessage {

	public enum ProfileFragmentType {
		PROFILE,
		LOGIN,
		SIGNUP
	}

	/**
	 * Defaults to false and is package-private, so classes in this package can set it directly as
	 * well as through the setter.
	 */
	boolean mCleanSignupFragment = false;

	private ProfileFragmentType mProfileFragmentType;

	/**
	 * Defaults to true, so a message built with only a type asks for a back-stack entry unless the
	 * sender turns that off.
	 */
	private boolean isAddToBackStackNeeded = true;

	public ProfileFragmentChangeMessage(ProfileFragmentType type) {
		this.mProfileFragmentType = type;
	}

	public boolean isCleanSignupFragment() {
		return mCleanSignupFragment;
	}

	public void setCleanSignupFragment(boolean mCleanSignupFragment) {
		this.mCleanSignupFragment = mCleanSignupFragment;
	}

	public ProfileFragmentType getmProfileFragmentType() {
		return mProfileFragmentType;
	}

	public void setmProfileFragmentType(ProfileFragmentType mProfileFragmentType) {
		this.mProfileFragmentType = mProfileFragmentType;
	}

	public boolean isAddToBackStackNeeded() {
		return isAddToBackStackNeeded;
	}

	public void setAddToBackStackNeeded(boolean addToBackStackNeeded) {
		isAddToBackStackNeeded = addToBackStackNeeded;
	}
}
