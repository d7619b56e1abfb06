/*
 * Builds a full-screen dialog from the options collected in FsDialogBuilder. The private
 * constructor sets up the fs_dialog layout, colours it, wires both title-bar buttons to
 * onButtonClick, and puts either the given layout or a padded message text into the content frame,
 * wrapped in a ScrollView when asked. The listeners are set on the built dialog and read only when
 * a button is pressed, so they can be set or replaced at any time before a press. show stretches
 * the window after it appears, and dismiss hides the soft keyboard first when that option is on.
 */
package com.evlevo.fsdialog.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evlevo.droidpcb.R;
import com.evlevo.fsdialog.callbacks.FSDialogButtonClickListener;

/**
 * Full-screen dialog: a title bar with a discard (close) button, the title and a confirm action,
 * above a content view that is either a layout or a simple message. Built with FsDialogBuilder.
 */
public class FSDialog extends Dialog {

    private final boolean autoDismiss;
    private final boolean autoHideKeyboardOnDismiss;
    /**
     * Kept for its window token, which dismiss uses to hide the keyboard.
     */
    private final View rootView;
    private final View contentView;

    private FSDialogButtonClickListener confirmListener;
    private FSDialogButtonClickListener discardListener;

    private FSDialog(FsDialogBuilder builder) {
        // The app's dark no-action-bar theme is always used; the builder's colours are applied on
        // top of it.
        super(builder.context, R.style.AppTheme_Dark_NoActionBar);
        Context context = builder.context;
        this.autoDismiss = builder.autoDismiss;
        this.autoHideKeyboardOnDismiss = builder.autoHideKeyboardOnDismiss;

        // Android requires window features to be requested before content is set, so this has to
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fs_dialog);
        // When false, the back key does not close the dialog. Closing by cancel does not go
        // through onButtonClick, so neither listener runs.
        setCancelable(builder.cancelable);

        rootView = findViewById(R.id.fsdialog_root);
        rootView.setBackgroundColor(ContextCompat.getColor(context, builder.backgroundColorRes));
        findViewById(R.id.fsdialog_title_bar)
                .setBackgroundColor(ContextCompat.getColor(context, builder.titleBackgroundColorRes));
        ((TextView) findViewById(R.id.fsdialog_title)).setText(builder.title);

        TextView confirm = (TextView) findViewById(R.id.fsdialog_confirm);
        // No confirm button, or an empty confirm text, leaves only the discard button.
        if (builder.noConfirmButton || builder.confirmString == null || builder.confirmString.isEmpty()) {
            confirm.setVisibility(View.GONE);
        } else {
            confirm.setText(builder.confirmString);
        }
        // The click handler is attached even when the button is hidden; a GONE view gets no
        // clicks. The listener field is read at click time, so a later setConfirmListener still
        // takes effect.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(confirmListener);
            }
        });
        findViewById(R.id.fsdialog_discard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(discardListener);
            }
        });

        // Content goes straight into the frame, or into a ScrollView that fills the frame when
        // contentScrollable is set.
        FrameLayout frame = (FrameLayout) findViewById(R.id.fsdialog_content_frame);
        ViewGroup parent = frame;
        if (builder.contentScrollable) {
            ScrollView scrollView = new ScrollView(context);
            frame.addView(scrollView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent = scrollView;
        }
        if (builder.layoutResource != 0) {
            // Inflating with the parent but attachToRoot false lets the layout's root layout_
            // attributes resolve against that parent while returning the inflated view itself;
            // addView below attaches it once.
            contentView = LayoutInflater.from(getContext()).inflate(builder.layoutResource, parent, false);
        } else {
            // Without a layout resource the message is shown instead; the default empty message
            // gives an empty text view.
            TextView message = new TextView(getContext());
            // 16 dp converted to pixels: at density 2.0 this is 32 px on every side.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            message.setPadding(padding, padding, padding, padding);
            message.setText(builder.simpleMessage);
            message.setTextColor(ContextCompat.getColor(context, builder.messageStringColorRes));
            message.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            contentView = message;
        }
        // A ScrollView takes only one direct child, and this single content view meets that.
        parent.addView(contentView);
    }

    /**
     * The listener runs before dismiss, so it can still read input from the content view. With
     * autoDismiss off the dialog stays open and the caller has to close it.
     */
    private void onButtonClick(FSDialogButtonClickListener listener) {
        if (listener != null) {
            listener.OnButtonClick();
        }
        if (autoDismiss) {
            dismiss();
        }
    }

    @Override
    public void show() {
        // The match-parent size is applied after super.show, to the window that is now showing.
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss, while the root view is still attached and
        // its window token still names this window.
        if (autoHideKeyboardOnDismiss) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
        }
        super.dismiss();
    }

    /**
     * The layout given to the builder (or the message view), inflated at build time.
     */
    public View getContentView() {
        return contentView;
    }

    public void setConfirmListener(FSDialogButtonClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setDiscardListener(FSDialogButtonClickListener discardListener) {
        this.discardListener = discardListener;
    }

    /**
     * Holds the options and their defaults; every setter returns the builder so calls can be
     * chained. build reads the values once, so changes made to the builder afterwards do not reach
     * a dialog that has already been built.
     */
    public static class FsDialogBuilder {
        private final Context context;
        private String title = "";
        private String confirmString;
        private boolean noConfirmButton = false;
        private int layoutResource = 0;
        private String simpleMessage = "";
        private int messageStringColorRes = R.color.textcolorSecondary;
        private int titleBackgroundColorRes = R.color.colorPrimary;
        private int backgroundColorRes = R.color.dark_background;
        private boolean contentScrollable = false;
        private boolean autoDismiss = true;
        private boolean autoHideKeyboardOnDismiss = true;
        private boolean cancelable = true;

        public FsDialogBuilder(Context context) {
            this.context = context;
            // The confirm text defaults to the platform's OK string; setting null or "" later
            // hides the button, just as setNoConfirmButton does.
            this.confirmString = context.getString(android.R.string.ok);
        }

        public FsDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public FsDialogBuilder setTitleRes(@StringRes int titleRes) {
            return setTitle(context.getString(titleRes));
        }

        public FsDialogBuilder setConfirmString(String confirmString) {
            this.confirmString = confirmString;
            return this;
        }

        public FsDialogBuilder setConfirmStringRes(@StringRes int confirmStringRes) {
            return setConfirmString(context.getString(confirmStringRes));
        }

        public FsDialogBuilder setNoConfirmButton() {
            this.noConfirmButton = true;
            return this;
        }

        /**
         * 0, the default, means no layout, and the simple message is shown in its place.
         */
        public FsDialogBuilder setLayoutResource(@LayoutRes int layoutResource) {
            this.layoutResource = layoutResource;
            return this;
        }

        /**
         * The message is used only when no layout resource is set.
         */
        public FsDialogBuilder setSimpleMessageRes(@StringRes int simpleMessageRes) {
            this.simpleMessage = context.getString(simpleMessageRes);
            return this;
        }

        public FsDialogBuilder setMessageStringColorRes(@ColorRes int messageStringColorRes) {
            this.messageStringColorRes = messageStringColorRes;
            return this;
        }

        public FsDialogBuilder setTitleBackgroundColorRes(@ColorRes int titleBackgroundColorRes) {
            this.titleBackgroundColorRes = titleBackgroundColorRes;
            return this;
        }

        public FsDialogBuilder setBackgroundColorRes(@ColorRes int backgroundColorRes) {
            this.backgroundColorRes = backgroundColorRes;
            return this;
        }

        /**
         * Applies to whichever content is shown, the layout or the message.
         */
        public FsDialogBuilder setContentScrollable(boolean contentScrollable) {
            this.contentScrollable = contentScrollable;
            return this;
        }

        /**
         * With auto-dismiss (the default) both buttons close the dialog after their listener ran.
         */
        public FsDialogBuilder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public FsDialogBuilder setAutoHideKeyboardOnDismiss(boolean autoHideKeyboardOnDismiss) {
            this.autoHideKeyboardOnDismiss = autoHideKeyboardOnDismiss;
            return this;
        }

        public FsDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Each call creates a new dialog and sets up a fresh content view.
         */
        public FSDialog build() {
            return new FSDialog(this);
        }
    }
}
