package com.jakewharton.threetenabp;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.threeten.bp.zone.TzdbZoneRulesProvider;
import org.threeten.bp.zone.ZoneRulesInitializer;
import org.threeten.bp.zone.ZoneRulesProvider;

/**
 * Loads the asset named in the constructor; a missing asset becomes IllegalStateException, and the
 * stream closes before the provider is registered.
 */
final class b_2 extends ZoneRulesInitializer {
	private final String c;
	private final Context b;

	b_2(Context context, String assetName) {
		this.b = context;
		this.c = assetName;
	}

	@Override public final void initializeProviders() {
		InputStream is = null;
		TzdbZoneRulesProvider rules;
		try {
			is = b.getAssets().open(c);
			rules = new TzdbZoneRulesProvider(is);
		} catch (IOException e) {
			throw new IllegalStateException(c + " missing from assets", e);
		} finally {
			try {
				if (is != null) is.close();
			} catch (IOException ignored) {
			}
		}
		ZoneRulesProvider.registerProvider(rules);
	}
}
