package com.calranex.ring.sina;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows how many of the 140 words are left; a negative count means the text is too long.
 */
class ContentWatcher implements TextWatcher {

	private static final int MAX_WORDS = 140;

	private final SinaShareActivity activity;

	ContentWatcher(SinaShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.wordCountView.setText(String.valueOf(MAX_WORDS - s.length()));
	}
}
