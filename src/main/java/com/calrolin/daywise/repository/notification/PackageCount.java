/*
 * Pairs a package name with a count and renders both as one readable string.
 */
package com.calrolin.daywise.repository.notification;

public final class PackageCount {
  public String packageName;
  public int count;

  @Override
  public final String toString() {
    return "Package name: " + packageName + ", Count: " + count;
  }
}
