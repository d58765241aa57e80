/*
 * Turns MusicPlayer's numeric states into PlayerListener calls. The player reaches this bridge
 * through addBridge after register and stops calling it after unregister. PAUSED and COMPLETED
 * each call hidePlaying before their own callback, while STOPPED calls only hidePlayingOnStop.
 * BUFFERING and PLAYING each make a single call.
 */
package com.calranex.ring.player;

import android.content.Context;

/**
 * Hands the player's state changes to a listener while registered.
 */
public class PlayerBridge {

	private final MusicPlayer player;
	private final PlayerListener listener;

	public PlayerBridge(MusicPlayer player, PlayerListener listener) {
		this.player = player;
		this.listener = listener;
	}

	public void register(Context context) {
		player.addBridge(this);
	}

	public void unregister() {
		player.removeBridge(this);
	}

	void onStateChanged(int state, SongEntity song) {
		switch (state) {
		case MusicPlayer.BUFFERING:
			listener.onSongBuffering(song);
			break;
		case MusicPlayer.PLAYING:
			listener.showPlaying(song);
			break;
		case MusicPlayer.PAUSED:
			listener.hidePlaying(song);
			listener.onSongPaused(song);
			break;
		case MusicPlayer.STOPPED:
			listener.hidePlayingOnStop(song);
			break;
		case MusicPlayer.COMPLETED:
			listener.hidePlaying(song);
			listener.onSongCompleted(song);
			break;
		default:
			break;
		}
	}
}
