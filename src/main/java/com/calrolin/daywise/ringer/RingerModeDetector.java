package com.calrolin.daywise.ringer;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import com.calrolin.daywise.AppController;

import timber.log.Timber;

/**
 * Detects which ringer mode is active on the user device
 */
public final class RingerModeDetector {
	// Detect the current ringer mode: 0 silent, 1 vibrate, 2 normal, 3 normal with vibrate, -1 unknown
	static public int detectRingerMode() {
		// Fetch the device audio manager
		final AudioManager utmp = (AudioManager) AppController.getAppContext().getSystemService(Context.AUDIO_SERVICE);
		// A missing audio service is reported as -1, the same as an unrecognised mode.
		if (utmp == null)
			return -1;
		// Select the action according to the ringer mode type
		final int nMode = utmp.getRingerMode();
		// Switch on the type of ringer mode
		switch (nMode) {
			// Silent mode
		case AudioManager.RINGER_MODE_SILENT:
			Timber.d("Silent mode");
			return 0;
			// Vibrate mode
		case AudioManager.RINGER_MODE_VIBRATE:
			Timber.d("Vibrate mode");
			return 1;
			/*
			 * Normal mode
			 */
		case AudioManager.RINGER_MODE_NORMAL: {
			// If the vibrate mode is on for ringing type set ringer and
			// vibrate
			final boolean bRet = (1 == Settings.System.getInt(AppController.getAppContext().getContentResolver(),
					"vibrate_when_ringing", 0 /* default */) ? true : false);
			// The vibrate_when_ringing system setting reads as 0 when absent, so a device without
			// it reports 2, never 3.
			if (bRet) {
				Timber.d("Normal mode-with vibrate");
				return 3;
			}
			// Else, this is only ringer mode
			else {
				Timber.d("Normal mode-without vibrate");
				return 2;
			}
		}
		}
		// Nothing detected
		return -1;
	}

}
