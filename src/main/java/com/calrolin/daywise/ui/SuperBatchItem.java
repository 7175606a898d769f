/*
 * Mutable value holder for one batch list item: title, subtitle, main and badge icons, and action
 * text, plus a private tag that only the constructor sets.
 */
package com.calrolin.daywise.ui;

import android.graphics.drawable.Drawable;

public final class SuperBatchItem {

    public String title;
    public Drawable icon;
    public String subtitle;
    public Drawable badgeIcon;
    public String actionText;
    private String tag;

    public SuperBatchItem(String title, String subtitle, Drawable icon,
                          Drawable badgeIcon, String actionText, String tag) {
        this.title = title;
        this.icon = icon;
        this.subtitle = subtitle;
        this.badgeIcon = badgeIcon;
        this.actionText = actionText;
        this.tag = tag;
    }
}
