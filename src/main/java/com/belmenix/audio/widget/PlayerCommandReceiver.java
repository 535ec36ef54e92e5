/*
 * Receives broadcast actions from the notification panel, sleep timer and widget, and turns each
 * into a call on the PlayerController or Queue singletons. Actions are matched by prefix in a
 * fixed order, so the first matching prefix wins and extra trailing text is allowed. Unmatched
 * actions are only logged.
 */
package com.belmenix.audio.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belmenix.audio.audio.PlayerController;
import com.belmenix.audio.audio.PrefsUtils;
import com.belmenix.audio.queue.Queue;
import com.belmenix.audio.utils.Logz;
import com.belmenix.audio.utils.NotificationMgr;

public class PlayerCommandReceiver extends BroadcastReceiver {

	private static final String TAG = "n7.PlayerCommandReceiver";

	//unified control panel
	public static final String KILL_NOTIFICATION = "kill_notif";
	public static final String PLAY_LEAVE_NOTIFICATION = "pl_notif";

	//sleep timer
	public static final String STOP_NOW = "stopnow";
	public static final String STOP_AFTER = "stopafter";

	// widget
	public static final String NEXT = "next";
	public static final String PREV = "prev";

	public static final String REPEAT = "repeat";
	public static final String FAVOR = "favor";
	public static final String SHUFFLE = "shuffle";

	/**
	 * PLAY, BUILD, PLAYLIST, ARTIST, ALBUM, TRACK, PLAY_SOMETHING and FAVOR have no branch in
	 * onReceive, so such actions are logged and ignored here.
	 */
	public static final String PLAY = "play";
	public static final String BUILD = "build";
	public static final String PLAYLIST = "n7.Playlist";
	public static final String ARTIST = "n7.Artist";
	public static final String ALBUM = "n7.Album";
	public static final String TRACK = "n7.Track";
	public static final String PLAY_SOMETHING = "play_sth";

	public static final String INTERNAL_RESET = "internal_reset";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A null intent or action does nothing.
		if (intent != null)
		{
			String action = intent.getAction();
			if (action != null)
			{
				Logz.d(TAG, "Intent received : " + action);

				// unified cp
				if (action.startsWith(KILL_NOTIFICATION))
				{
					Logz.d(TAG, "AudioProxyService KILL_NOTIFICATION");
					// Pauses only when playing, but cancels the notification in every case.
					if (PlayerController.getInst().isPlaying())
						PlayerController.getInst().pause(true);
					NotificationMgr.cancel(true);
				}
				else if (action.startsWith(PLAY_LEAVE_NOTIFICATION))
				{
					Logz.d(TAG, "AudioProxyService PLAY_LEAVE_NOTIFICATION");
					// Toggles playback: pauses when playing, otherwise starts playing.
					if (PlayerController.getInst().isPlaying())
						PlayerController.getInst().pause(false);
					else
						PlayerController.getInst().play();
				}

				// sleep timer
				else if (action.startsWith(STOP_NOW))
				{
					Logz.d(TAG, "AudioProxyService STOP NOW");
					// The sleep timer is switched off whether or not anything was playing.
					if (PlayerController.getInst().isPlaying())
						PlayerController.getInst().pause();
					PrefsUtils.turnOnOffSleepTimer(context, false);
				}
				else if (action.startsWith(STOP_AFTER))
				{
					Logz.d(TAG, "AudioProxyService STOP AFTER");
					// Stop-after-current is set only when playing; the sleep timer is switched off
					// either way.
					if (PlayerController.getInst().isPlaying())
						PlayerController.getInst().stopAfterCurrent();
					PrefsUtils.turnOnOffSleepTimer(context, false);
				}

				// widget
				else if (action.startsWith(NEXT))
				{
					Logz.d(TAG, "Widget NEXT");
					PlayerController.getInst().next();
				}
				else if (action.startsWith(PREV))
				{
					Logz.d(TAG, "Widget PREV");
					PlayerController.getInst().prev();
				}
				else if (action.startsWith(REPEAT))
				{
					// Cycles OFF to ALL to SINGLE and back to OFF; any other value is written back
					// unchanged.
					Queue.RepeatMode repeat = Queue.getInst().getRepeatMode();
					if (repeat == Queue.RepeatMode.OFF)
						repeat = Queue.RepeatMode.ALL;
					else if (repeat == Queue.RepeatMode.ALL)
						repeat = Queue.RepeatMode.SINGLE;
					else if (repeat == Queue.RepeatMode.SINGLE)
						repeat = Queue.RepeatMode.OFF;

					Queue.getInst().setRepeatMode(repeat);
				}
				else if (action.startsWith(SHUFFLE))
				{
					// Flips shuffle between OFF and ON; any other value is written back unchanged.
					Queue.ShuffleMode shuffle = Queue.getInst().getShuffleMode();
					if (shuffle == Queue.ShuffleMode.OFF)
						shuffle = Queue.ShuffleMode.ON;
					else if (shuffle == Queue.ShuffleMode.ON)
						shuffle = Queue.ShuffleMode.OFF;
					Queue.getInst().setShuffleMode(shuffle);
				}
				else if (action.startsWith(INTERNAL_RESET))
				{
					// Reinitializes the player controller.
					PlayerController.getInst().reinit();
				}
			}
		}
	}
}
