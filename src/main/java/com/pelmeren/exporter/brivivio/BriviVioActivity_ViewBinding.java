/*
 * Connects BriviVioActivity's bound view fields to views in a layout and clears them again. The
 * two-argument constructor lets the parent binding handle its own fields first, then looks up each
 * id under the source view. An absent id yields null rather than an exception, which matches the
 * Nullable fields. unbind may be called at most once per instance.
 */
package com.pelmeren.exporter.brivivio;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.pelmeren.exporter.ExporterBaseActivity_ViewBinding;
import com.evlevo.droidpcb.R;

public class BriviVioActivity_ViewBinding extends ExporterBaseActivity_ViewBinding {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private BriviVioActivity target;

  @UiThread
  public BriviVioActivity_ViewBinding(BriviVioActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BriviVioActivity_ViewBinding(BriviVioActivity target, View source) {
    super(target, source);

    this.target = target;

    target.et_nameprefix = Utils.findOptionalViewAsType(source, R.id.exp_grb_nameprefix, "field 'et_nameprefix'", EditText.class);
    target.cb_L1_copper_top = Utils.findOptionalViewAsType(source, R.id.l1_copper_top, "field 'cb_L1_copper_top'", CheckBox.class);
    target.cb_L2_copper_bottom = Utils.findOptionalViewAsType(source, R.id.l2_copper_bottom, "field 'cb_L2_copper_bottom'", CheckBox.class);
    target.cb_S1_silkscreen_top = Utils.findOptionalViewAsType(source, R.id.s1_silkscreen_top, "field 'cb_S1_silkscreen_top'", CheckBox.class);
    target.cb_S2_silkscreen_bottom = Utils.findOptionalViewAsType(source, R.id.s2_silkscreen_bottom, "field 'cb_S2_silkscreen_bottom'", CheckBox.class);
    target.cb_outline = Utils.findOptionalViewAsType(source, R.id.outline, "field 'cb_outline'", CheckBox.class);
    target.cb_L1_soldermask = Utils.findOptionalViewAsType(source, R.id.l1_solder_mask, "field 'cb_L1_soldermask'", CheckBox.class);
    target.cb_L2_soldermask = Utils.findOptionalViewAsType(source, R.id.l2_solder_mask, "field 'cb_L2_soldermask'", CheckBox.class);
    target.cb_L1_SMDmask = Utils.findOptionalViewAsType(source, R.id.l1_smd_mask, "field 'cb_L1_SMDmask'", CheckBox.class);
    target.cb_L2_SMDmask = Utils.findOptionalViewAsType(source, R.id.l2_smd_mask, "field 'cb_L2_SMDmask'", CheckBox.class);
    target.cb_drillfile = Utils.findOptionalViewAsType(source, R.id.drill_file, "field 'cb_drillfile'", CheckBox.class);
  }

  @Override
  public void unbind() {
    BriviVioActivity target = this.target;
    // A second unbind fails fast here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_nameprefix = null;
    target.cb_L1_copper_top = null;
    target.cb_L2_copper_bottom = null;
    target.cb_S1_silkscreen_top = null;
    target.cb_S2_silkscreen_bottom = null;
    target.cb_outline = null;
    target.cb_L1_soldermask = null;
    target.cb_L2_soldermask = null;
    target.cb_L1_SMDmask = null;
    target.cb_L2_SMDmask = null;
    target.cb_drillfile = null;

    // The parent binding is cleared last, after this class's own fields.
    super.unbind();
  }
}
