/*
 * Main screen: a title bar, a tab bar whose four tabs each show a fragment in layout_body, and two
 * title-bar buttons that add a page over layout_main. Tab fragments are kept by tag and hidden or
 * shown, with currentTab naming the visible one; title-bar pages are tracked in currentFragment.
 * onCreate wires MessageHandler into Dialogs, starts OrderManager, the database and the download
 * service, clears fragments left from a previous instance, and then builds the views. A refresh
 * broadcast receiver is registered on the first resume and removed on destroy.
 */
package com.calranex.ring.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.calranex.ring.data.cache.CategoryCache;
import com.calranex.ring.database.RingDatabase;
import com.calranex.ring.fragments.AppsFragment;
import com.calranex.ring.fragments.BaseFragment;
import com.calranex.ring.fragments.HotFragment;
import com.calranex.ring.fragments.SettingFragment;
import com.calranex.ring.fragments.TopicListFragment;
import com.calranex.ring.order.OrderManager;
import com.calranex.ring.ui.TabBarHolder;
import com.calranex.ring.ui.TabListener;
import com.calranex.ring.ui.TitleBarHolder;
import com.calranex.ring.util.StartupUtils;
import com.calranex.ring.objects.CategoryItem;

import java.util.List;

import wtyt.free.mobile.callvioce.R;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, TabListener {
	/**
	 * The tab fragment now in layout_body; each show method hides it before switching.
	 */
	private BaseFragment currentTab;
	/**
	 * The newest page added from the title bar; only the back key reads it.
	 */
	private BaseFragment currentFragment;
	/**
	 * Category each topic tab's fragment was built for; a different id on the next visit rebuilds
	 * that fragment.
	 */
	private CategoryItem hotTopic;
	private CategoryItem newTopic;
	private CategoryItem newYearTopic;

	private RefreshReceiver refreshReceiver;

	private void init() {
		// true is stored in Dialogs.checkingVersion, so a version-check result with no dialog or
		// toast adds no failure toast.
		Dialogs.setMessageHandler(new MessageHandler(), true);
		
		OrderManager.getInstance().init(this);
		
		initServices();
		
		StartupUtils.init(this, uiHandler);
	}

	private void initServices() {
		RingDatabase.prepare();
		// Setting the package makes this action-only intent explicit, which startService requires
		// on newer Android versions.
		startService(new Intent("com.calranex.ring.services.DownloadService").setPackage(getPackageName()));
	}

	private void showMyRings() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		TopicListFragment f = new TopicListFragment();
		// Pages are added, never replaced: each tap stacks another page on layout_main, and
		// currentFragment keeps only the newest.
		ft.add(R.id.layout_main, f);
		ft.commit();

		currentFragment = f;
	}

	private void showSettings() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		SettingFragment f = new SettingFragment();
		ft.add(R.id.layout_main, f);
		ft.commit();

		currentFragment = f;
	}

	public void initViews() {
		new TitleBarHolder(findViewById(R.id.layout_title), this);

		TabBarHolder tabBar = new TabBarHolder(findViewById(R.id.layout_action_bar));
		tabBar.setTabListener(this);
		// This runs after restoreFragments in onCreate, so the tab it opens is not removed by that
		// cleanup.
		tabBar.clickFirstTab();
	}

	@Override
	public void showHotTopic() {
		// CategoryCache.categories needs entries at index 0, 1 and 2 for the hot, new and new-year tabs.
		// A missing index throws when that tab is opened.
		CategoryItem topic = (CategoryItem) CategoryCache.categories.get(0);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		if (currentTab != null) {
			ft.hide(currentTab);
		}
		// Looks up the fragment tagged "hot", which is null on first use.
		currentTab = (BaseFragment) (fm.findFragmentByTag("hot"));

		// Example: the hot tab was built for id 5 and categories[0] now has id 7, so the old
		// fragment is removed and a new HotFragment gets topic_id 7. On the first visit hotTopic
		// is null, so a fragment found by tag is kept.
		if (currentTab != null && hotTopic != null && hotTopic.id != topic.id) {
			ft.remove(currentTab);
			currentTab = null;
		}
		hotTopic = topic;

		if (currentTab == null) {
			currentTab = new HotFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("topic_id", hotTopic.id);
			bundle.putInt("topic_type", hotTopic.type);
			currentTab.setArguments(bundle);
			ft.add(R.id.layout_body, currentTab, "hot");
		} else {
			ft.show(currentTab);
		}
		ft.commit();
	}

	@Override
	public void showNewTopic() {
		// Same flow as showHotTopic, using index 1 and tag "new"; it also builds a HotFragment.
		CategoryItem topic = (CategoryItem) CategoryCache.categories.get(1);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		if (currentTab != null) {
			ft.hide(currentTab);
		}
		currentTab = (BaseFragment) (fm.findFragmentByTag("new"));

		if (currentTab != null && newTopic != null && newTopic.id != topic.id) {
			ft.remove(currentTab);
			currentTab = null;
		}
		newTopic = topic;

		if (currentTab == null) {
			currentTab = new HotFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("topic_id", newTopic.id);
			bundle.putInt("topic_type", newTopic.type);
			currentTab.setArguments(bundle);
			ft.add(R.id.layout_body, currentTab, "new");
		} else {
			ft.show(currentTab);
		}
		ft.commit();
	}

	@Override
	public void showNewYearTopic() {
		// Index 2 and tag "newyear"; otherwise the same as showHotTopic.
		CategoryItem topic = (CategoryItem) CategoryCache.categories.get(2);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		if (currentTab != null) {
			ft.hide(currentTab);
		}
		currentTab = (BaseFragment) (fm.findFragmentByTag("newyear"));

		if (currentTab != null && newYearTopic != null && newYearTopic.id != topic.id) {
			ft.remove(currentTab);
			currentTab = null;
		}
		newYearTopic = topic;

		if (currentTab == null) {
			currentTab = new HotFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("topic_id", newYearTopic.id);
			bundle.putInt("topic_type", newYearTopic.type);
			currentTab.setArguments(bundle);
			ft.add(R.id.layout_body, currentTab, "newyear");
		} else {
			ft.show(currentTab);
		}
		ft.commit();
	}


	@Override
	public void showRecommendApp() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		if (currentTab != null) {
			ft.hide(currentTab);
		}
		// There is no topic to compare, so once created the apps fragment is only hidden and
		// shown.
		currentTab = (BaseFragment) (fm.findFragmentByTag("recommend_app"));

		if (currentTab == null) {
			currentTab = new AppsFragment();
			ft.add(R.id.layout_body, currentTab, "recommend_app");
		} else {
			ft.show(currentTab);
		}
		ft.commit();
	}

	// Removes all fragments left over from a previous instance
	public void restoreFragments() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// The support FragmentManager can return null here when no fragment was ever added.
		List<Fragment> frags = fm.getFragments();
		if (frags != null) {
			for (Fragment frag : frags) {
				ft.remove(frag);
			}
		}

		ft.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_my_rings:
			showMyRings();
			break;
		case R.id.btn_setting:
			showSettings();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		init();

		// After a recreate the FragmentManager brings back the old fragments; removing them here
		// lets initViews and the show methods add fresh ones.
		restoreFragments();

		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumeKey = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key goes to the title-bar page first, then to the current tab, and shows
			// the exit dialog only when neither takes it. consumeKey stays true on every path.
			if (null != currentFragment && (currentFragment.isSubFragmentShown() || currentFragment.isVisible())) {
				currentFragment.closeFragment();
			} else if (currentTab != null && currentTab.isSubFragmentShown()) {
				currentTab.closeFragment();
			} else {
				Dialogs.showExitDialog();
			}
			break;
		default:
			consumeKey = super.onKeyDown(keyCode, event);
			break;
		}
		return consumeKey;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only once and kept across pauses; it is unregistered only in onDestroy.
		if (refreshReceiver == null) {
			refreshReceiver = new RefreshReceiver(this);
			registerReceiver(refreshReceiver, new IntentFilter("com.calranex.ring.refresh_adapter"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
	}
}
