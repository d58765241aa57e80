package com.calranex.ring.player;

/**
 * Gets the player's state changes, each with its song.
 */
public interface PlayerListener {

	void showPlaying(SongEntity song);

	void hidePlaying(SongEntity song);

	void hidePlayingOnStop(SongEntity song);

	void onSongBuffering(SongEntity song);

	void onSongPaused(SongEntity song);

	void onSongCompleted(SongEntity song);
}
