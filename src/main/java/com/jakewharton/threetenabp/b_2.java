package com.jakewharton.threetenabp;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.threeten.bp.zone.c;
import org.threeten.bp.zone.g;
import org.threeten.bp.zone.h;

/**
 * Loads the asset named in the constructor; a missing asset becomes IllegalStateException, and the
 * stream closes before h.a runs.
 */
final class b_2 extends g {
	private final String c;
	private final Context b;

	b_2(Context context, String assetName) {
		this.b = context;
		this.c = assetName;
	}

	@Override public final void a() {
		InputStream is = null;
		c rules;
		try {
			is = b.getAssets().open(c);
			rules = new c(is);
		} catch (IOException e) {
			throw new IllegalStateException(c + " missing from assets", e);
		} finally {
			try {
				if (is != null) is.close();
			} catch (IOException ignored) {
			}
		}
		h.a(rules);
	}
}
