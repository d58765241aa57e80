package com.calranex.ring.receivers;

import com.calranex.ring.objects.LocalRing;

/**
 * A list that redraws its rows on download progress and on data changes.
 */
public interface DataChangeListener {

	void onDownloadStateChanged(LocalRing ring);

	void onDataChanged();
}
