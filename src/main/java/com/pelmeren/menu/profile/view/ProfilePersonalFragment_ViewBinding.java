/*
 * Binds and releases the fragment's view fields. The constructor looks up each of the eight views
 * in the inflated layout by id and assigns it to the target, and unbind later sets those fields
 * back to null. A binding can be unbound only once.
 */
package com.pelmeren.menu.profile.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.evlevo.droidpcb.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfilePersonalFragment_ViewBinding implements Unbinder {
  private ProfilePersonalFragment target;

  @UiThread
  public ProfilePersonalFragment_ViewBinding(ProfilePersonalFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted field name appears in that error.
    target.mProfileImageView = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'mProfileImageView'", CircleImageView.class);
    target.mProfileImageViewEdit = Utils.findRequiredViewAsType(source, R.id.profile_image_edit, "field 'mProfileImageViewEdit'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mName'", EditText.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mEmail'", EditText.class);
    target.mLocation = Utils.findRequiredViewAsType(source, R.id.et_location, "field 'mLocation'", AutoCompleteTextView.class);
    target.mSubscription = Utils.findRequiredViewAsType(source, R.id.et_subscription, "field 'mSubscription'", EditText.class);
    target.mInfoButton = Utils.findRequiredViewAsType(source, R.id.iv_profile_purchase_info, "field 'mInfoButton'", ImageView.class);
    target.mSaveButton = Utils.findRequiredViewAsType(source, R.id.fab_profile_save, "field 'mSaveButton'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfilePersonalFragment target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of repeating the
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the fragment's references to the views.
    target.mProfileImageView = null;
    target.mProfileImageViewEdit = null;
    target.mName = null;
    target.mEmail = null;
    target.mLocation = null;
    target.mSubscription = null;
    target.mInfoButton = null;
    target.mSaveButton = null;
  }
}
