/*
 * Plain mutable holder that pairs an app's label, icon and package name with a category string,
 * all set through the constructor.
 */
package com.calrolin.daywise.ui;

import android.graphics.drawable.Drawable;

public final class AppInfo {

  public String label;
  public Drawable icon;
  public String packageName;
  public String category;

  public AppInfo(String label, Drawable icon, String packageName, String category) {
    this.label = label;
    this.icon = icon;
    this.packageName = packageName;
    this.category = category;
  }
}
