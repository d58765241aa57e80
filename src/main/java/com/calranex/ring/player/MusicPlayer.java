/*
 * Plays one song at a time through a single MediaPlayer and keeps its own state code. Every change
 * is pushed, with the current song, to each registered PlayerBridge. play moves to BUFFERING, and
 * the prepared callback starts playback and moves to PLAYING. pause, resume and stop act only from
 * the states they check, so calls in other states are ignored. Completion moves to COMPLETED, and
 * a player error resets to STOPPED.
 */
package com.calranex.ring.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.RemoteException;

import com.calranex.ring.util.LogUtils;
import com.calranex.ring.util.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's one player around a MediaPlayer. Each state change goes to the registered bridges
 * with the current song.
 */
public class MusicPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	static final int STOPPED = 0;
	static final int BUFFERING = 1;
	static final int PLAYING = 2;
	static final int PAUSED = 3;
	static final int COMPLETED = 4;

	private final Context context;
	private final List<PlayerBridge> bridges = new ArrayList<PlayerBridge>();
	private MediaPlayer mediaPlayer;
	private SongEntity currentSong;
	private int state = STOPPED;

	public MusicPlayer(Context context) {
		this.context = context;
	}

	void addBridge(PlayerBridge bridge) {
		bridges.add(bridge);
	}

	void removeBridge(PlayerBridge bridge) {
		bridges.remove(bridge);
	}

	private void setState(int state) {
		this.state = state;
		// Iterates over a copy so that a bridge can register or unregister inside its callback
		// without a ConcurrentModificationException.
		for (PlayerBridge bridge : new ArrayList<PlayerBridge>(bridges)) {
			bridge.onStateChanged(state, currentSong);
		}
	}

	/**
	 * Plays the downloaded file when it exists, else streams the server file; buffering until
	 * prepared.
	 */
	public void play(SongEntity song) throws RemoteException {
		// Stopping first resets the MediaPlayer to idle, which setDataSource needs, and tells the
		// bridges STOPPED with the old song before currentSong is replaced.
		stop();
		if (mediaPlayer == null) {
			// Created on the first play and reused afterwards. Every state other than STOPPED is
			// reached only after this point, so stop and pause always find it set.
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
		}
		currentSong = song;
		try {
			// A local path whose file no longer exists on disk falls back to streaming fileUrl.
			if (song.localPath != null && new File(song.localPath).exists()) {
				mediaPlayer.setDataSource(song.localPath);
			} else {
				mediaPlayer.setDataSource(context, Uri.parse(UrlUtils.getUrl(song.fileUrl)));
			}
			mediaPlayer.prepareAsync();
			setState(BUFFERING);
		} catch (Exception e) {
			LogUtils.e(e);
			// On failure the player is reset and STOPPED is announced while the new song is
			// already current.
			mediaPlayer.reset();
			setState(STOPPED);
		}
	}

	public void pause() throws RemoteException {
		if (state == PLAYING) {
			mediaPlayer.pause();
			setState(PAUSED);
		}
	}

	public void resume() throws RemoteException {
		// From COMPLETED, start() on the MediaPlayer plays the song again from the beginning.
		if (state == PAUSED || state == COMPLETED) {
			mediaPlayer.start();
			setState(PLAYING);
		}
	}

	public void stop() throws RemoteException {
		if (state != STOPPED) {
			mediaPlayer.reset();
			setState(STOPPED);
		}
	}

	public boolean isPlaying() throws RemoteException {
		return state == PLAYING;
	}

	public boolean isPaused() throws RemoteException {
		return state == PAUSED;
	}

	/**
	 * True while the player holds a prepared song that start() can play.
	 */
	public boolean isPrepared() throws RemoteException {
		return state == PLAYING || state == PAUSED || state == COMPLETED;
	}

	public boolean isBuffering() throws RemoteException {
		return state == BUFFERING;
	}

	public SongEntity getCurrentSong() throws RemoteException {
		return currentSong;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		setState(PLAYING);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		setState(COMPLETED);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error as handled, so the MediaPlayer does not also call
		// onCompletion.
		mp.reset();
		setState(STOPPED);
		return true;
	}
}
