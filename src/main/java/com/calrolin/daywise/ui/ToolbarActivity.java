/*
 * Adds two helpers that install the layout's R.id.toolbar as the support action bar and set its
 * title from a string resource. One shows the up arrow and the other hides it; subclasses must
 * call them after setContentView so the toolbar view exists.
 */
package com.calrolin.daywise.ui;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.calrolin.daywise.R;

import timber.log.Timber;

public abstract class ToolbarActivity extends BaseActivity {

  protected final void showTitleWithBack(int titleId) {
    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    ActionBar actionBar = getSupportActionBar();
    // With no action bar, the error is logged and the title is left unset.
    if (actionBar == null) {
      Timber.e("Action bar is null");
      return;
    }

    actionBar.setTitle(titleId);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowHomeEnabled(true);
  }

  protected final void showTitleWithoutBack(int titleId) {
    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    ActionBar actionBar = getSupportActionBar();
    if (actionBar == null) {
      Timber.e("Action bar is null");
      return;
    }

    actionBar.setTitle(titleId);
    actionBar.setDisplayHomeAsUpEnabled(false);
    actionBar.setDisplayShowHomeEnabled(false);
  }
}
