package com.calrolin.daywise.ui.batchbox;

/**
 * Marks the list row where an ad is loaded. It carries no data, so rows compare by identity.
 */
final class AdPlaceholder {
}
