/*
 * Typed getters and setters over a preferences file named after the app package plus
 * _bubble_preferences, built through ConfigPreferencesProxy with an EngineConfigSource visitor.
 * State covers the floating bubble's last screen position, first-open and first-click flags,
 * recent photo time, last photo directory and float and album window flags. Several methods
 * forward to another method, so both names read or write one key.
 */
package com.cmcm.quickpic.prefs;

import android.content.Context;

import com.cmcm.cloud.config.EngineConfigSource;
import com.cmcm.cloud.config.ConfigPreferencesProxy;
import com.cmcm.cloud.sync.config.SyncConfigVisitor;

public class BubblePrefs extends ConfigPreferencesProxy {
	private static BubblePrefs instance = null;
	public static int VALUE_UNSET = -1;
	public static int VALUE_OFF = 0;
	public static int VALUE_ON = 1;

	private BubblePrefs(Context context, String sharedPreferencesName,
			SyncConfigVisitor visitor) {
		super(context, sharedPreferencesName, visitor);
	}

	/**
	 * Lazily creates one shared instance under the class lock. The context passed on the first
	 * call fixes the file name, for example package com.example gives
	 * com.example_bubble_preferences; later contexts are ignored.
	 */
	public static synchronized BubblePrefs getInstance(Context applicationContext) {
		if (instance == null) {
			EngineConfigSource visitor = new EngineConfigSource();
			String sharedPreferencesName = applicationContext.getPackageName()
					+ "_bubble_preferences";
			instance = new BubblePrefs(applicationContext,
					sharedPreferencesName, visitor);
		}
		return instance;
	}

	/**
	 * Keys are case-sensitive: x uses lowercase and Y uppercase, and the getters use the same
	 * spellings, so a setter and its getter must change together.
	 */
	public void setLastPointLocationX(int value) {
		putInt("key_float_last_point_location_x", value);
	}

	public void setRecentPhotoTime(long value) {
		putLong("recent_photo_time", value);
	}

	/**
	 * Writes the same recent_photo_time key as setRecentPhotoTime, as setLatestPhotoTime also
	 * does.
	 */
	public void setLastTime(long value) {
		setRecentPhotoTime(value);
	}

	public void setLatestPhotoTime(long value) {
		setRecentPhotoTime(value);
	}

	public void setFirstOpenBubbleView(boolean value) {
		putBoolean("is_first_open_bubble_view", value);
	}

	public void setLastPointLocationY(int value) {
		putInt("key_float_last_point_location_Y", value);
	}

	public void setLastTakePhotoDir(String value) {
		putString("last_take_photo_dir", value);
	}

	public void setCameraDir(String value) {
		setLastTakePhotoDir(value);
	}

	public void setFirstClickBubbleView(boolean value) {
		putBoolean("is_first_click_bubble_view", value);
	}

	/**
	 * Returns 0 when no time has been stored.
	 */
	public long getRecentPhotoTime() {
		return getLong("recent_photo_time", 0L);
	}

	public long getLastRecentTime() {
		return getRecentPhotoTime();
	}

	public void setBubbleClick(boolean value) {
		putBoolean("bubble_is_click", value);
	}

	/**
	 * Returns null when no directory has been stored.
	 */
	public String getLastTakePhotoDir() {
		return getString("last_take_photo_dir", null);
	}

	public String getCameraDir() {
		return getLastTakePhotoDir();
	}

	public void setHadShowFloatBall(boolean hadShow) {
		putBoolean("had_show_float_ball", hadShow);
	}

	public void setFloatWinShown(boolean hadShow) {
		setHadShowFloatBall(hadShow);
	}

	public void setAlbumWinCloudState(boolean enable) {
		putBoolean("album_win_cloud_state", enable);
	}

	/**
	 * Both first-view flags default to true, so they read as first until set to false.
	 */
	public boolean isFirstOpenBubbleView() {
		return getBoolean("is_first_open_bubble_view", true);
	}

	public boolean isFirstClickBubbleView() {
		return getBoolean("is_first_click_bubble_view", true);
	}

	/**
	 * Integer.MAX_VALUE is returned when no position was saved, which lets callers tell a saved
	 * point from none.
	 */
	public int getLastPointLocationX() {
		return getInt("key_float_last_point_location_x", Integer.MAX_VALUE);
	}

	public int getLastPointLocationY() {
		return getInt("key_float_last_point_location_Y", Integer.MAX_VALUE);
	}

	public boolean isBubbleClick() {
		return getBoolean("bubble_is_click", false);
	}

	public boolean isBubbleClicked() {
		return isBubbleClick();
	}

	public boolean isHadShowFloatBall() {
		return getBoolean("had_show_float_ball", false);
	}

	public boolean hasShownFloatWin() {
		return isHadShowFloatBall();
	}

	public boolean isHadShowAlbumBall() {
		return getBoolean("had_show_album_ball", false);
	}

	public boolean hasShownAlbumWin() {
		return isHadShowAlbumBall();
	}

	public boolean isAlbumWinCloudState() {
		return getBoolean("album_win_cloud_state", false);
	}

	public boolean isAlbumWinCloudOn() {
		return isAlbumWinCloudState();
	}

	/**
	 * Tells a stored false apart from an unset value, since isAlbumWinCloudState returns false for
	 * both.
	 */
	public boolean containsAlbumWinCloudState() {
		return contains("album_win_cloud_state");
	}
}
