/*
 * Connects each view field of PDFExporterActivity to the view with the matching id, and clears
 * those fields again on unbind. The superclass binding runs first and handles the fields inherited
 * from ExporterBaseActivity. Every lookup here is optional, so an id missing from the layout
 * leaves its field null instead of failing, which is why the activity treats these views as
 * nullable.
 */
package com.pelmeren.exporter.pdfexporter;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pelmeren.exporter.ExporterBaseActivity_ViewBinding;
import com.evlevo.droidpcb.R;
import com.evlevo.uielements.floatinputedittext.PCBFloatInputEdittText;

public class PDFExporterActivity_ViewBinding extends ExporterBaseActivity_ViewBinding {
  /**
   * The activity being bound. It becomes null after unbind, which is how a second unbind is
   * detected.
   */
  private PDFExporterActivity target;

  @UiThread
  public PDFExporterActivity_ViewBinding(PDFExporterActivity target) {
    // Without an explicit root, views are looked up in the activity window's decor view, which
    // covers the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PDFExporterActivity_ViewBinding(PDFExporterActivity target, View source) {
    // The base binding runs first, so inherited fields are set before the ones below.
    super(target, source);

    this.target = target;

    // The quoted text names the field in the exception thrown when a view is found but is not of
    // the given class.
    target.et_filename = Utils.findOptionalViewAsType(source, R.id.et_filename, "field 'et_filename'", AppCompatEditText.class);
    target.tv_pixelSize = Utils.findOptionalViewAsType(source, R.id.tv_imgpreviewcard_pixelsize, "field 'tv_pixelSize'", AppCompatTextView.class);
    target.iv_exporterpreview = Utils.findOptionalViewAsType(source, R.id.iv_exporterpreview, "field 'iv_exporterpreview'", AppCompatImageView.class);
    target.pb_imagepreview = Utils.findOptionalViewAsType(source, R.id.pb_imagepreview, "field 'pb_imagepreview'", ProgressBar.class);
    target.sw_invert = Utils.findOptionalViewAsType(source, R.id.sw_invert, "field 'sw_invert'", SwitchCompat.class);
    target.sw_mirror = Utils.findOptionalViewAsType(source, R.id.sw_mirror, "field 'sw_mirror'", SwitchCompat.class);
    target.sw_colorneeded = Utils.findOptionalViewAsType(source, R.id.sw_colorneeded, "field 'sw_colorneeded'", SwitchCompat.class);
    target.sw_outline = Utils.findOptionalViewAsType(source, R.id.sw_outline, "field 'sw_outline'", SwitchCompat.class);
    target.cb_copperbottom = Utils.findOptionalViewAsType(source, R.id.cb_copperbottom, "field 'cb_copperbottom'", AppCompatCheckBox.class);
    target.cb_coppertop = Utils.findOptionalViewAsType(source, R.id.cb_coppertop, "field 'cb_coppertop'", AppCompatCheckBox.class);
    target.cb_silkscreeenbottom = Utils.findOptionalViewAsType(source, R.id.cb_silkscreeenbottom, "field 'cb_silkscreeenbottom'", AppCompatCheckBox.class);
    target.cb_silkscreentop = Utils.findOptionalViewAsType(source, R.id.cb_silkscreentop, "field 'cb_silkscreentop'", AppCompatCheckBox.class);
    target.cb_outline = Utils.findOptionalViewAsType(source, R.id.cb_outline, "field 'cb_outline'", AppCompatCheckBox.class);
    target.sp_papersize = Utils.findOptionalViewAsType(source, R.id.sp_papersize, "field 'sp_papersize'", AppCompatSpinner.class);
    target.sp_paperorientation = Utils.findOptionalViewAsType(source, R.id.sp_paperorientation, "field 'sp_paperorientation'", AppCompatSpinner.class);
    target.sb_tilesx = Utils.findOptionalViewAsType(source, R.id.sb_tilesx, "field 'sb_tilesx'", SeekBar.class);
    target.sb_tilesy = Utils.findOptionalViewAsType(source, R.id.sb_tilesy, "field 'sb_tilesy'", SeekBar.class);
    target.tv_mosaic = Utils.findOptionalViewAsType(source, R.id.tv_mosaic, "field 'tv_mosaic'", TextView.class);
    target.et_mosaicdistance = Utils.findOptionalViewAsType(source, R.id.et_mosaicdistance, "field 'et_mosaicdistance'", PCBFloatInputEdittText.class);
  }

  /**
   * Works only once: the first call clears target, and any later call throws
   * IllegalStateException. Nulling the fields stops the activity from holding on to the views.
   */
  @Override
  public void unbind() {
    PDFExporterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_filename = null;
    target.tv_pixelSize = null;
    target.iv_exporterpreview = null;
    target.pb_imagepreview = null;
    target.sw_invert = null;
    target.sw_mirror = null;
    target.sw_colorneeded = null;
    target.sw_outline = null;
    target.cb_copperbottom = null;
    target.cb_coppertop = null;
    target.cb_silkscreeenbottom = null;
    target.cb_silkscreentop = null;
    target.cb_outline = null;
    target.sp_papersize = null;
    target.sp_paperorientation = null;
    target.sb_tilesx = null;
    target.sb_tilesy = null;
    target.tv_mosaic = null;
    target.et_mosaicdistance = null;

    // Inherited fields are cleared last, the reverse of the constructor, where they are bound
    // first.
    super.unbind();
  }
}
