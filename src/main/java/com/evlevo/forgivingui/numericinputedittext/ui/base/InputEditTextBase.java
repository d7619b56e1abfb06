package com.evlevo.forgivingui.numericinputedittext.ui.base;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A numeric input that checks its text against a valid interval. The layout may set
 * app:valid_range (the interval text), app:show_message_on_error and app:autocorrect_on_error.
 */
public abstract class InputEditTextBase extends EditText {

    protected static final String NAMESPACE_APP = "http://schemas.android.com/apk/res-auto";

    /**
     * When set, an invalid value shows an error on the field.
     */
    protected boolean showMessageOnError = true;

    /**
     * When set, an out-of-range value is replaced by the nearest valid value.
     */
    protected boolean autoCorrectOnError = false;

    public InputEditTextBase(Context context) {
        super(context);
    }

    public InputEditTextBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputEditTextBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public InputEditTextBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void setBaseAttributes(Context context, AttributeSet attrs) {
        if (attrs == null)
            return;
        showMessageOnError = attrs.getAttributeBooleanValue(NAMESPACE_APP, "show_message_on_error", true);
        autoCorrectOnError = attrs.getAttributeBooleanValue(NAMESPACE_APP, "autocorrect_on_error", false);
    }

    public abstract void setValidInterval(String validInterval);

    public abstract boolean isValid();
}
