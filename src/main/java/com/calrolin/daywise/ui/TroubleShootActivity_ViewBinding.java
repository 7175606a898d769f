/*
 * Assigns TroubleShootActivity's six card fields from a source view by id and nulls them on
 * unbind. Every lookup is required, so the layout must include all six cards, including
 * turnOffDefaultSounds, which the activity always hides.
 */
package com.calrolin.daywise.ui;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.daywise.R;

public class TroubleShootActivity_ViewBinding implements Unbinder {
  private TroubleShootActivity target;

  public TroubleShootActivity_ViewBinding(TroubleShootActivity target, View source) {
    this.target = target;

    // The status card's inner views are not bound here; the activity finds them itself with
    // findViewById.
    target.statusCard =
        Utils.findRequiredViewAsType(source, R.id.item_statusCard, "field 'statusCard'",
            CardView.class);
    // The field name does not follow this id, so renaming the id in the layout means changing this
    // lookup too.
    target.improveExperienceCard =
        Utils.findRequiredViewAsType(source,
            R.id.item_improveExperienceForBatteryOptimizedDeviceCard, "field 'improveExperienceCard'",
            CardView.class);
    target.revokeGrantAccessCard =
        Utils.findRequiredViewAsType(source, R.id.item_revokeGrantAccessCard,
            "field 'revokeGrantAccessCard'", CardView.class);
    target.rebootSuggestionCard =
        Utils.findRequiredViewAsType(source, R.id.item_rebootSuggestion, "field 'rebootSuggestionCard'",
            CardView.class);
    target.otherFeedbackCard =
        Utils.findRequiredViewAsType(source, R.id.item_otherFeedback, "field 'otherFeedbackCard'",
            CardView.class);
    target.turnOffDefaultSounds =
        Utils.findRequiredViewAsType(source, R.id.item_turnOffDefaultSoundsCard,
            "field 'turnOffDefaultSounds'", CardView.class);
  }

  @Override
  public void unbind() {
    TroubleShootActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is cleared first, so a repeated unbind throws at the check above.
    this.target = null;

    target.statusCard = null;
    target.improveExperienceCard = null;
    target.revokeGrantAccessCard = null;
    target.rebootSuggestionCard = null;
    target.otherFeedbackCard = null;
    target.turnOffDefaultSounds = null;
  }
}
