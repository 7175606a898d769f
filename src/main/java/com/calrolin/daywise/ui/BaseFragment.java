/*
 * Base fragment that fetches the shared preferences store from the app controller in onCreate, so
 * subclasses can use it afterwards.
 */
package com.calrolin.daywise.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.calrolin.daywise.AppController;
import com.calrolin.daywise.utils.AppPreferences;

public abstract class BaseFragment extends Fragment {

  public AppPreferences preferences;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    preferences = AppController.getSettingsStore();
  }
}
