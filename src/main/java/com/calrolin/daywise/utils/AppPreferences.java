/*
 * Wraps one SharedPreferences instance with typed getters and setters for named keys, storing
 * lists as comma-joined strings and counters as ints. Every list getter reads a string and splits
 * it on commas. Every setter and counter goes through the generic put methods, and each of those
 * opens its own editor and calls apply, so the in-memory value changes at once while the disk
 * write happens in the background. Counters read the current int, defaulting to 0, and write it
 * back changed by one.
 */
package com.calrolin.daywise.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class AppPreferences {

  public final SharedPreferences preferences;

  public AppPreferences(SharedPreferences preferences) {
    this.preferences = preferences;
  }

  public final List<String> getAppPackageNames() {
    // Arrays.asList gives a fixed-size list backed by the split array, so callers cannot add or
    // remove entries; getLaunchableApps and the cached most-used getters copy into an ArrayList so
    // that callers can.
    return Arrays.asList(getString("APP_PACKAGE_NAMES", "").split(","));
  }

  public List<String> getAppCategories() {
    return Arrays.asList(getString("APP_CATEGORIES", "").split(","));
  }

  public void setAppCategories(List<String> appCategories) {
    // Entries must not contain commas, since getAppCategories splits on them: [a, b] is stored as
    // "a,b" and reads back as [a, b].
    putString("APP_CATEGORIES", TextUtils.join(",", appCategories));
  }

  public List<String> getLaunchableApps() {
    return new ArrayList<>(
        Arrays.asList(getString("launchable_apps", "").split(",")));
  }

  public String getGaid() {
    return getString("gaid", "");
  }

  public void addWhatsappGroupName(String whatsappGroupName) {
    String oldGroupNames = getString("whatsapp_group_names", "");
    // Appends the name plus a trailing comma: with "A," stored, adding B stores "A,B,", and split
    // drops the trailing empty piece, so getWhatsappGroupNames returns [A, B]; a name added twice
    // is stored twice.
    putString(
        "whatsapp_group_names",
        String.format(Locale.US, "%s%s,", oldGroupNames, whatsappGroupName));
  }

  public List<String> getWhatsappGroupNames() {
    return Arrays.asList(getString("whatsapp_group_names", "").split(","));
  }

  public void incrementTotalDeletedFromInbox() {
    int currentValue = getInt("total_deleted_from_inbox", 0);
    putInt("total_deleted_from_inbox", currentValue + 1);
  }

  public int getFirstBatchHour() {
    return getInt("first_batch_hour", 480);
  }

  public int getSecondBatchHour() {
    return getInt("second_batch_hour", 720);
  }

  public int getThirdBatchHour() {
    return getInt("third_batch_hour", 1020);
  }

  public int getFourthBatchHour() {
    return getInt("fourth_batch_hour", 1320);
  }

  public void incrementCustomizePeopleBatched() {
    int currentValue = getInt("customize_people_batched", 0);
    putInt("customize_people_batched", currentValue + 1);
  }

  public void decrementCustomizePeopleBatched() {
    int currentValue = getInt("customize_people_batched", 0);
    putInt("customize_people_batched", currentValue - 1);
  }

  public void incrementCustomizePeopleInstant() {
    int currentValue = getInt("customize_people_instant", 0);
    putInt("customize_people_instant", currentValue + 1);
  }

  public void decrementCustomizePeopleInstant() {
    int currentValue = getInt("customize_people_instant", 0);
    putInt("customize_people_instant", currentValue - 1);
  }

  public List<String> getCachedMostUsedAppsNames() {
    return new ArrayList<>(
        Arrays.asList(getString("cached_most_used_apps_names", "").split(",")));
  }

  public List<String> getCachedMostUsedAppsValues() {
    return new ArrayList<>(
        Arrays.asList(getString("cached_most_used_apps_values", "").split(",")));
  }

  public void putString(String key, String value) {
    preferences.edit().putString(key, value).apply();
  }

  public void putInt(String key, int value) {
    preferences.edit().putInt(key, value).apply();
  }

  public void putLong(String key, long value) {
    preferences.edit().putLong(key, value).apply();
  }

  public String getString(String key, String defaultValue) {
    return preferences.getString(key, defaultValue);
  }

  public int getInt(String key, int defaultValue) {
    return preferences.getInt(key, defaultValue);
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    return preferences.getBoolean(key, defaultValue);
  }

  public void putBoolean(String key, boolean value) {
    preferences.edit().putBoolean(key, value).apply();
  }

  /**
   * An unset key reads as 0.
   */
  public long getLong(String key) {
    return preferences.getLong(key, 0);
  }
}
