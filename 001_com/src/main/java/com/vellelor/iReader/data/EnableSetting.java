/*
 * Stores on/off options as bits of one long, with one constant per bit. Each option has a getter
 * that tests its bit and a same-named setter taking a boolean that sets or clears it. get and set
 * read or replace the whole word at once.
 */
package com.vellelor.iReader.data;

public final class EnableSetting {
	/**
	 * A bit field; bits 0 to 11 are named by the constants below, and any other bits passed to set
	 * are kept as given.
	 */
	private long						mSetting;
	public static final long				ZOOM_BIT				= ((long) 0x1 << 0);
	public static final long				PAGELAYOUT_BIT			= ((long) 0x1 << 1);
	public static final long				FULLSCREEN_BIT			= ((long) 0x1 << 2);
	public static final long				AUTOSCROLL_BIT			= ((long) 0x1 << 3);
	public static final long				VOLUME_KEY_ZOOM_BIT		= ((long) 0x1 << 4);
	public static final long				RL_GESTURE_SLIDE_BIT	= ((long) 0x1 << 5);
	public static final long				UD_GESTURE_SLIDE_BIT	= ((long) 0x1 << 6);
	public static final long				HINT_WIN_SWITCH_BIT		= ((long) 0x1 << 7);
	public static final long				TRACKBALL_ROTATE_BIT	= ((long) 0x1 << 8);
	public static final long				FIRST_NEWLINE_BIT		= ((long) 0x1 << 9);
	public static final long				METADATA_EDITED_BIT		= ((long) 0x1 << 10);
	public static final long				BOOKCOVER_CUSTOMIZED_BIT= ((long) 0x1 << 11);

	public EnableSetting() {
		mSetting = 0;
	}

	/**
	 * The int is widened to long with sign extension, so a negative argument also sets bits 32 to
	 * 63.
	 */
	public EnableSetting(int setting) {
		mSetting = setting;
	}

	public final long get() {
		return mSetting;
	}

	public final void set(long setting) {
		mSetting = setting;
	}

	public final boolean enableZoom() {
		// Masking and comparing against the bit gives true only when that bit is set; for example,
		// mSetting 0x5 has ZOOM_BIT and FULLSCREEN_BIT on.
		return ZOOM_BIT == (ZOOM_BIT & mSetting);
	}

	public final void enableZoom(boolean on) {
		if (on) {
			mSetting |= ZOOM_BIT;
		} else {
			// Clearing uses AND with the inverted mask so the other bits stay as they were; for
			// example, 0x5 with zoom turned off becomes 0x4.
			mSetting &= ~ZOOM_BIT;
		}
	}

	public final boolean enableFullScreen() {
		return FULLSCREEN_BIT == (FULLSCREEN_BIT & mSetting);
	}

	public final void enableFullScreen(boolean on) {
		if (on) {
			mSetting |= FULLSCREEN_BIT;
		} else {
			mSetting &= ~FULLSCREEN_BIT;
		}
	}

	public final boolean enableAutoScroll() {
		return AUTOSCROLL_BIT == (AUTOSCROLL_BIT & mSetting);
	}

	public final void enableAutoScroll(boolean on) {
		if (on) {
			mSetting |= AUTOSCROLL_BIT;
		} else {
			mSetting &= ~AUTOSCROLL_BIT;
		}
	}

	public final boolean enableVolumeKeyZoom() {
		return VOLUME_KEY_ZOOM_BIT == (VOLUME_KEY_ZOOM_BIT & mSetting);
	}

	public final void enableVolumeKeyZoom(boolean on) {
		if (on) {
			mSetting |= VOLUME_KEY_ZOOM_BIT;
		} else {
			mSetting &= ~VOLUME_KEY_ZOOM_BIT;
		}
	}

	public final boolean enableRLGestureSlide() {
		return RL_GESTURE_SLIDE_BIT == (RL_GESTURE_SLIDE_BIT & mSetting);
	}

	public final void enableRLGestureSlide(boolean on) {
		if (on) {
			mSetting |= RL_GESTURE_SLIDE_BIT;
		} else {
			mSetting &= ~RL_GESTURE_SLIDE_BIT;
		}
	}

	public final boolean enableUDGestureSlide() {
		return UD_GESTURE_SLIDE_BIT == (UD_GESTURE_SLIDE_BIT & mSetting);
	}

	public final void enableUDGestureSlide(boolean on) {
		if (on) {
			mSetting |= UD_GESTURE_SLIDE_BIT;
		} else {
			mSetting &= ~UD_GESTURE_SLIDE_BIT;
		}
	}

	public final boolean enableHintWin() {
		return HINT_WIN_SWITCH_BIT == (HINT_WIN_SWITCH_BIT & mSetting);
	}

	public final void enableHintWin(boolean on) {
		if (on) {
			mSetting |= HINT_WIN_SWITCH_BIT;
		} else {
			mSetting &= ~HINT_WIN_SWITCH_BIT;
		}
	}

	public final boolean enableTrackballRotate() {
		return TRACKBALL_ROTATE_BIT == (TRACKBALL_ROTATE_BIT & mSetting);
	}

	public final void enableTrackballRotate(boolean on) {
		if (on) {
			mSetting |= TRACKBALL_ROTATE_BIT;
		} else {
			mSetting &= ~TRACKBALL_ROTATE_BIT;
		}
	}

	public final boolean isFirstNewLine() {
		return FIRST_NEWLINE_BIT == (FIRST_NEWLINE_BIT & mSetting);
	}

	/**
	 * The isX(boolean) overloads are setters despite their names: they set or clear the bit, like
	 * the enableX(boolean) methods.
	 */
	public final void isFirstNewLine(boolean on) {
		if (on) {
			mSetting |= FIRST_NEWLINE_BIT;
		} else {
			mSetting &= ~FIRST_NEWLINE_BIT;
		}
	}

	public final boolean isMetaDataEdited() {
		return METADATA_EDITED_BIT == (METADATA_EDITED_BIT & mSetting);
	}

	public final void isMetaDataEdited(boolean on) {
		if (on) {
			mSetting |= METADATA_EDITED_BIT;
		} else {
			mSetting &= ~METADATA_EDITED_BIT;
		}
	}

	public final boolean isBookCoverCustomized() {
		return BOOKCOVER_CUSTOMIZED_BIT == (BOOKCOVER_CUSTOMIZED_BIT & mSetting);
	}

	public final void isBookCoverCustomized(boolean on) {
		if (on) {
			mSetting |= BOOKCOVER_CUSTOMIZED_BIT;
		} else {
			mSetting &= ~BOOKCOVER_CUSTOMIZED_BIT;
		}
	}
}
