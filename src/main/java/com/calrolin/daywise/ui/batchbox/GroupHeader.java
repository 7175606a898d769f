/*
 * List marker entry that holds only a logo drawable id.
 */
package com.calrolin.daywise.ui.batchbox;

import com.calrolin.daywise.R;

public final class GroupHeader {

    private int logoResId;

    GroupHeader() {
        this.logoResId = R.drawable.daywise_logo;
    }
}
