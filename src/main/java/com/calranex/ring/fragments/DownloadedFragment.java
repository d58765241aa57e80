/*
 * Shows the rings stored in RingDatabase as a list with an empty-state image, and lets each row
 * play its ring or open a detail view. onAttach keeps the MainActivity, and onCreateView inflates
 * the root once and looks up the views again. Each onResume registers a NetworkReceiver and a
 * PlayerBridge and reloads the list, and onPause undoes the registration. Row holders call back
 * into onPlayRequested and onDetailRequested. The detail LocalRingFragment is added over
 * layout_main and kept in subFragment, so the back button closes it before this fragment. Playback
 * callbacks show or hide the play indicator on rows that are on screen.
 */
package com.calranex.ring.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.calranex.ring.RingApplication;
import com.calranex.ring.activities.BackHandler;
import com.calranex.ring.activities.MainActivity;
import com.calranex.ring.database.RingDatabase;
import com.calranex.ring.list.LocalRingList;
import com.calranex.ring.objects.LocalRing;
import com.calranex.ring.player.MusicPlayer;
import com.calranex.ring.player.PlayerBridge;
import com.calranex.ring.player.PlayerListener;
import com.calranex.ring.player.SongEntity;
import com.calranex.ring.receivers.DataChangeListener;
import com.calranex.ring.receivers.NetworkReceiver;
import com.calranex.ring.ui.LocalRingHolder;
import com.calranex.ring.ui.LocalRingListener;
import com.calranex.ring.ui.TitleBarHolder;
import com.calranex.ring.util.LogUtils;
import com.calranex.ring.util.ViewUtils;

import wtyt.free.mobile.callvioce.R;

public class DownloadedFragment extends BaseFragment implements OnClickListener, BackHandler,
		LocalRingListener, PlayerListener, DataChangeListener {

	/**
	 * Evaluated once, when the class is initialized, by scaling the base size 360 by 282;
	 * initViews applies it to the empty-list image.
	 */
	private static final float imageWidth = ViewUtils.scale(360);
	private static final float imageHeight = ViewUtils.scale(282);
	
	/**
	 * Set in onAttach; DownloadedAdapter reads it to get the layout inflater for new rows.
	 */
	MainActivity activity;
	private View rootView;
	private ListView listView;
	private ImageView emptyView;
	/**
	 * Detail fragment opened by onDetailRequested, or null; closeFragment clears it after either
	 * removal.
	 */
	private Fragment subFragment;
	
	/**
	 * Shared with DownloadedAdapter, which reads it on every call; it is null when the database
	 * returns null.
	 */
	LocalRingList ringList;
	private DownloadedAdapter adapter;
	
	private NetworkReceiver receiver;
	private PlayerBridge playerBridge;
	private MusicPlayer player;
	
	/**
	 * Assigns ringList before touching the views, because the adapter reads the field directly. A
	 * null list hides the list and shows the empty image. Otherwise the existing adapter is
	 * notified, or on the first non-null load an adapter is created and attached.
	 */
	private void refreshList() {
		ringList = RingDatabase.getLocalRings();
		if (null==ringList) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			if (null!=adapter) {
				adapter.notifyDataSetChanged();
			} else {
				adapter = new DownloadedAdapter(this);
				listView.setAdapter(adapter);
			}
		}
	}
	
	@Override
	public void closeFragment() {
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		if (isSubFragmentShown()) {
			fragmentTransaction.remove(subFragment);
		} else {
			fragmentTransaction.remove(this);
		}
		fragmentTransaction.commit();
		subFragment = null;
	}

	@Override
	public boolean isSubFragmentShown() {
		// && binds tighter than ||, so this reads (subFragment != null && subFragment.isVisible()) ||
		// super.isSubFragmentShown().
		return subFragment!=null && subFragment.isVisible() || super.isSubFragmentShown();
	}

	public void initViews() {
		// Runs on every onCreateView, even when rootView is reused, so the view fields are looked
		// up again. The title bar gets this fragment as its click listener, which routes btn_back
		// to onClick.
		View titleBar = rootView.findViewById(R.id.layout_title);
		TitleBarHolder titleBarHolder = new TitleBarHolder(titleBar, this);
		titleBarHolder.setTitle(R.string.title_downloaded);
		
		listView = (ListView) rootView.findViewById(R.id.lst_ring);
		emptyView = (ImageView) rootView.findViewById(R.id.img_none);
		ViewUtils.setSize(emptyView, imageWidth, imageHeight);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// rootView survives view recreation, so it is inflated only the first time; attachToRoot
		// is false because the fragment manager attaches it.
		if (null==rootView) {
			rootView = inflater.inflate(R.layout.fragment_downloaded, container, false);
		}
		initViews();
		
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}
	
	@Override
	public void onDownloadStateChanged(LocalRing ring) {
		// Only state 4 reloads the whole list from the database; every other state is ignored
		// here.
		switch (ring.state) {
		case 4:
			refreshList();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onPlayRequested(LocalRingHolder holder) {
		LocalRing ring = (LocalRing) ringList.get(holder.getPosition());
		
		try {
			if (player.isPaused()) {
				player.resume();
				SongEntity song = player.getCurrentSong();
				if (null!=song && song.isSameRing(ring)) {
					return;
				}
			}
		} catch (RemoteException ex) {
			LogUtils.log(ex);
		}
		
		SongEntity song = new SongEntity();
		song.playUrl = holder.getRingUrl();
		song.localPath = ring.filePath;
		song.fileUrl = ring.url;
		try {
			player.play(song);
		} catch (RemoteException ex) {
			LogUtils.log(ex);
		}
	}

	@Override
	public void onDetailRequested(LocalRingHolder holder) {
		// Adds LocalRingFragment over layout_main instead of replacing this fragment, with the
		// ring passed as the parcelable "local_ring". Keeping it in subFragment lets the back
		// handling find it.
		LocalRing ring = (LocalRing) ringList.get(holder.getPosition());
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		
		subFragment = new LocalRingFragment();
		
		Bundle args = new Bundle();
		args.putParcelable("local_ring", ring);
		subFragment.setArguments(args);
		
		fragmentTransaction.add(R.id.layout_main, subFragment);
		fragmentTransaction.commit();
	}
	
	@Override
	public void showPlaying(SongEntity song) {
		// Rows are found by the "Play" tag and song.playUrl. A row that is not on screen yields null
		// and is skipped.
		View playButton = ViewUtils.findViewByTag(listView, "Play", song.playUrl);
		if (null!=playButton) playButton.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void hidePlaying(SongEntity song) {
		View playButton = ViewUtils.findViewByTag(listView, "Play", song.playUrl);
		if (null!=playButton) playButton.setVisibility(View.GONE);
	}
	
	@Override
	public void hidePlayingOnStop(SongEntity song) {
		View playButton = ViewUtils.findViewByTag(listView, "Play", song.playUrl);
		if (null!=playButton) playButton.setVisibility(View.GONE);
	}
	
	@Override
	public void onSongBuffering(SongEntity song) {
		
	}

	@Override
	public void onSongPaused(SongEntity song) {
		
	}

	@Override
	public void onSongCompleted(SongEntity song) {
		
	}

	@Override
	public void onDataChanged() {
		// Same as refreshList: the first non-null load creates the adapter.
		ringList = RingDatabase.getLocalRings();
		if (null==ringList) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			if (adapter!=null) {
				adapter.notifyDataSetChanged();
			} else {
				adapter = new DownloadedAdapter(this);
				listView.setAdapter(adapter);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A new receiver and player bridge each time, and onPause() unregisters the latest
		// pair. The two calls must stay paired.
		receiver = new NetworkReceiver(this);
		receiver.register(activity);
		
		player = RingApplication.getInstance().getPlayer();
		playerBridge = new PlayerBridge(player, this);
		playerBridge.register(activity);
		
		refreshList();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		receiver.unregister();
		playerBridge.unregister();
	}
	
	@Override
	public void onClick(View view) {
		// Only btn_back, from the title bar, is handled; it closes the detail view or this
		// fragment.
		switch (view.getId()) {
		case R.id.btn_back:
			closeFragment();
			break;

		default:
			break;
		}
	}
	
}
