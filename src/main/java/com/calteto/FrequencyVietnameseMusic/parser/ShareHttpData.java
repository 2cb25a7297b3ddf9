/*
 * Only stores the Context passed in; it declares no methods.
 */
package com.calteto.FrequencyVietnameseMusic.parser;

import android.content.Context;

public class ShareHttpData {
	private Context context;

	public ShareHttpData(Context context) {
		this.context = context;
	}
}
