/*
 * Lets a user request a password-reset email. onCreate binds the views, fills the email field's
 * suggestion list from ProfileRepository and prefills the field from the SIGNUP_EMAIL extra. A
 * valid address goes to ProfileRepository.resetUserPassword, and an indeterminate progress dialog
 * is shown. The outcome arrives later as a SimpleEventMessage on the default EventBus. This
 * activity is registered only between onResume and onPause, so it receives no messages while
 * paused. A null error object means success: a toast appears and the screen closes; otherwise a
 * network, server or generic error is shown.
 */
package com.pelmeren.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.pelmeren.menu.base.BasePcbError;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.base.SingletonInitializer;
import com.pelmeren.menu.profile.presenter.ProfileRepository;
import com.pelmeren.util.ErrorConstant;
import com.pelmeren.util.dialogs.ErrorDialogHelper;
import com.pelmeren.util.eventbus.SimpleEventMessage;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ForgotPasswordActivity extends AppCompatActivity {

  public static final String LOGTAG = "ForgotPasswordActivity";
  /**
   * Created on each send click and dismissed when the reset response arrives.
   */
  private ProgressDialog progressDialog;

  @BindView(R.id.btn_forgott_pass_send)
  Button btnSend;
  @BindView(R.id.forgott_pass_input_email)
  AutoCompleteTextView inputEmail;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_forgot_password);
    PelmeRenApplication.initOrientation(this);
    SingletonInitializer.reinitialize(this);
    ButterKnife.bind(this);

    Bundle extras = getIntent().getExtras();
    String prefilledEmail = "";

    bindAutocompleteData();

    if (extras != null) {
      // Without this extra, getString returns null and the TextView shows empty text.
      prefilledEmail = extras.getString("SIGNUP_EMAIL");
      if (inputEmail != null) {
        inputEmail.setText(prefilledEmail);
      }
    }
  }


  @OnClick(R.id.btn_forgott_pass_send)
  public void onSendButtonClick() {
    PcbLog.d(LOGTAG, "send button clicked ...");

    // Invalid input only marks the field with an error message; no request is sent.
    if (!validate()) {
      return;
    }

    try {
      // The request is started before the dialog is built; if either step throws, the exception
      // goes to Crashlytics and the dialog may never appear.
      ProfileRepository.getInstance().resetUserPassword(inputEmail.getText().toString());
      progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
      progressDialog.setIndeterminate(true);
      progressDialog.setMessage(this.getString(R.string.password_reset_in_progress));
      progressDialog.show();

    } catch (Exception e) {
      Crashlytics.logException(e);
    }
  }


  public boolean validate() {
    boolean valid = true;

    String email = inputEmail.getText().toString();

    if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
      inputEmail.setError(this.getString(R.string.enter_valid_email_address));
      valid = false;
    } else {
      // Clearing the error on success removes a message left by an earlier failed attempt.
      inputEmail.setError(null);
    }

    return valid;
  }

  @Subscribe()
  public void onPasswordResetCompleted(SimpleEventMessage message) {
    PcbLog.d(LOGTAG, "new event message triggered ::" + message);
    // Messages of any other type on the bus are ignored.
    if (SimpleEventMessage.Types.RESET_PASSWORD_RESPONSE.equals(message.getType())) {
      try {
        progressDialog.dismiss();
      } catch (Exception e) {
        // the dialog might not have been created or shown
      }

      // check response
      BasePcbError errorResponse = null;
      try {
        errorResponse = (BasePcbError) message.getCorrespondingObject();
        PcbLog.d(LOGTAG, "Reset assword response: " + (errorResponse == null ? "null" : errorResponse.toString()));
      } catch (Exception e) {
        PcbLog.e(LOGTAG, "error while retrieving corresponding object from SimpleEventMessage.", e);
      }

      // A null error object is the success signal, so the confirmation is shown and the screen
      // finishes.
      if (errorResponse == null) {
        final Toast toast = Toast.makeText(this, this.getString(R.string.email_sent), Toast.LENGTH_LONG);
        toast.show();
        finish();
      } else {
        // The two connectivity statuses from ErrorConstant each get a dedicated dialog; any other
        // status gets a generic toast, and the screen stays open for another try.
        if (ErrorConstant.NO_INTERNET_ERROR == errorResponse.getStatus()) {
          ErrorDialogHelper.getInstance().showNoNetworkErrorDialog(this);
        } else if (ErrorConstant.NO_INTERNET_OR_NO_SERVER_ERROR == errorResponse.getStatus()) {
          ErrorDialogHelper.getInstance().showNoServerErrorDialog(this);
        } else {
          final Toast toast = Toast.makeText(this, this.getString(R.string.password_reset_error), Toast.LENGTH_LONG);
          toast.show();
        }
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Paired with the unregister in onPause so the bus holds this activity only while it is in the
    // foreground.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    EventBus.getDefault().unregister(this);
  }

  /**
   * If the stored emails cannot be loaded, the error is logged and the field simply offers no
   * suggestions. A threshold of 1 shows suggestions after the first typed character.
   */
  private void bindAutocompleteData() {
    PcbLog.d(LOGTAG, "binding email autocomplete data ...");
    try {
      String[] emailList = ProfileRepository.getInstance().getSortedEmailList();
      ArrayAdapter adapter = new ArrayAdapter(this, R.layout.item_autocomplete_email, emailList);
      inputEmail.setAdapter(adapter);
      inputEmail.setThreshold(1);
    } catch (Exception e) {
      PcbLog.e(LOGTAG, "some error while binding autocomplete data to email field ...", e);
    }
  }

}
