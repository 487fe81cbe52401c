// Stands for the Fyber SDK's rewarded video request callback (obfuscated as com.fyber.h.c).
package com.fyber.h;

import android.content.Intent;

import com.fyber.ads.b_2;

public interface c {
	void onRequestError(d requestError);

	void onAdNotAvailable(b_2 adResponse);

	void onAdAvailable(Intent intent);
}
