package com.evlevo.uielements.floatinputedittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.units.UnitHelper;

/**
 *
 * This class serves the purpose of having a standard input edittext which is
 * enforced to be in the right range BUT also responsible for unit management
 * (mm or mil) thus it is always ensures that if needed the return value is
 * done in "mm".
 *
 */
public class PCBFloatInputEdittText extends AppCompatEditText {

    /**
     * One mil is 0.0254 mm, so 200 mil is 5.08 mm and 50 mm is about 1968.5 mil.
     */
    private static final float MMTOMILRATIO = 0.0254f;

    //Error messages
    private static String ERRORMESSAGE_OUTOFMAXIMUM_RANGE = "Maximum value is ";
    private static String ERRORMESSAGE_OUTOFMINIMUM_RANGE = "Minimum value is ";

    private float minValueinMM = 0.0f;    // Minimum for input range in mm
    private float maxValueinMM = 50.0f;  // Maximum for input range in mm

    /**
     * The mil limits are set apart from the mm limits and never derived from them, so 0..50 mm and
     * 200..2000 mil are different ranges. Only the pair for the current unit is ever checked.
     */
    private float minValueinMil = 200.f;  // Minimum for input  in mil
    private float maxValueinMil = 2000.0f; // Maximum for input in  mil

    /**
     * Returned by getValueInMM when the text fails isValid. The pair is picked by the current unit
     * and a mil value is converted to mm.
     */
    private float defaultResultValueInMM = 0.0f;  // The deafult constant val in mm
    private float defaultResultValueInMil= 0.0f;  // The deafult constant val in mil


    /**
     * Shown at construction. It is also put back when a value is out of range without being beyond
     * either bound, such as an excluded bound itself or NaN.
     */
    private float defaultValueInMM = 0.0f;   // the default input constant value in mm

    private float defaultValueInMil = 0.0f;   // the default input constant value in mil

    private boolean isMinValueInRange = true; // Sets whether the input can be equal the min limit or not.

    private boolean isMaxValueInRange = true; // Sets whether the input can be equal the max limit or not.

    private boolean isOutOfRangeSetNeeded = true; // Sets whether if out of range then change the value, by default the values changed if they are out of range.


    private long ERRORMESSAGE_LENGTH = 1500; // error message length in ms


    public PCBFloatInputEdittText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before customize so the initial text uses the XML values rather than
        // the field initializers.
        initAttributes(context, attrs);
        customize();
        if (!isInEditMode()) {
            initAttributes(context, attrs);
        }
    }


    public PCBFloatInputEdittText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        customize();
        if (!isInEditMode()) {
            initAttributes(context, attrs);
        }
    }

    /**
     * Run UI customization
     */
    void customize() {
        if (UnitHelper.isMetricNeeded()) {
            setText(String.valueOf(defaultValueInMM));
        } else {
            setText(String.valueOf(defaultValueInMil));
        }
    }


    /**
     * Bring in the attributes from the XML.
     * @param context
     * @param attrs
     */
    void initAttributes(Context context, AttributeSet attrs) {
        // attrs.xml
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PCBFloatInputEdittText,
                0, 0);
        if (a != null) {

            try{

                // Load the attributes.
                minValueinMM = a.getFloat(R.styleable.PCBFloatInputEdittText_minValueInMM, 0.0f);
                maxValueinMM = a.getFloat(R.styleable.PCBFloatInputEdittText_maxValueInMM, 50f);

                minValueinMil = a.getFloat(R.styleable.PCBFloatInputEdittText_minValueInMil, 200f);
                maxValueinMil = a.getFloat(R.styleable.PCBFloatInputEdittText_maxValueInMil, 2000);


                defaultResultValueInMM = a.getFloat(R.styleable.PCBFloatInputEdittText_defaultResultValueInMM, 0.0f);
                defaultResultValueInMil= a.getFloat(R.styleable.PCBFloatInputEdittText_defaultResultValueInMil, 0f);


                // When the attribute is absent, the initial text is 5 mm or 200 mil, not the zero
                // of the field initializer.
                defaultValueInMM = a.getFloat(R.styleable.PCBFloatInputEdittText_defaultValueInMM, 5f);

                defaultValueInMil = a.getFloat(R.styleable.PCBFloatInputEdittText_defaultValueInMil, 200f);


                isMinValueInRange = a.getBoolean(R.styleable.PCBFloatInputEdittText_isMinValueinRange, true);

                isMaxValueInRange = a.getBoolean(R.styleable.PCBFloatInputEdittText_isMaxValueInRange, true);

                isOutOfRangeSetNeeded = a.getBoolean(R.styleable.PCBFloatInputEdittText_isOutofRangeSetNeeded, true);


            }finally {
                // Recycled in finally so the TypedArray is returned even if reading an attribute
                // throws.
                a.recycle();
            }
        }
    }



    /**
     * Controls the behaviour when Out of range fields are involved
     * true means that if the input is out of range then the
     * nearest boundary value is set automatically.
     * @return
     */
    public boolean isOutOfRangeSetNeeded() {
        return isOutOfRangeSetNeeded;
    }

    public void setIsOutOfRangeSetNeeded(boolean isOutOfRangeSetNeeded) {
        this.isOutOfRangeSetNeeded = isOutOfRangeSetNeeded;
    }




    /**
     * Sets the boolean which controls if the max value is can be
     * accepted as input or the input needs to be strictly smaller.
     *
     */
    public void setIsMaxValueInRange(boolean isMaxValueInRange) {
        this.isMaxValueInRange = isMaxValueInRange;
    }


    /**
     * Sets the boolean which controls if the min value is can be
     * accepted as input or the input needs to be strictly greater.
     *
     * @param isMinValueInRange
     */
    public void setIsMinValueInRange(boolean isMinValueInRange) {
            this.isMinValueInRange = isMinValueInRange;
    }


    /**
     * Returns the result in MM.
     *
     * @return The input in MM
     */
    public float getValueInMM() {
        // isValid may rewrite the text to a bound and still return false. So this call can change
        // what is shown while returning the default result rather than the clamped value.
        if(isValid()) {
            // If the system is metric, then return it, else convert it
            if(UnitHelper.isMetricNeeded()) {
                // Cannot throw here, because isValid has just parsed this same text.
                return Float.parseFloat(getText().toString());
            } else {
                return convertMiltoMM(Float.parseFloat(getText().toString()));
            }
        } else if(UnitHelper.isMetricNeeded()){
                return defaultResultValueInMM;
                } else {
                return convertMiltoMM(defaultResultValueInMil);
                }
    }


    /**
     * Sets the value of this view in mm
     * If the system is metric, it is set directly
     * else, the value is converted from mm to mil.
     *
     * @value The vlaue in mm to be set.
     */
    public void setValueInMM(float value) {

        if(UnitHelper.isMetricNeeded()) {
            // No range check happens here, so an out-of-range value stays shown until isValid
            // runs. In mil mode, 1 mm is shown as about 39.37.
            setText(String.valueOf(value));
        } else {
            setText(String.valueOf(convertMMToMil(value)));
        }
    }


    /**
     * A comprehensive check method to test whether the input is valid or not.
     * This method aims tohandle the decimal separator inputs, any other
     * char input issues.
     *
     * @return Whether the input is valid or not
     */
    public boolean isValid() {
        // Any exception, such as NumberFormatException for "abc" or "1,5", returns false and
        // leaves the text as it is.
        try {


            // Check if the text is null or empty text
            if (getText() == null)
                return false;
            if(getText().toString().isEmpty())
                return false;

            // test whether the input is a decimal number or not.
            float testValue = Float.parseFloat(getText().toString());


            /**
             * Bring in the out of range config stuff and check them in them.
             */
            if(isInRange(testValue))
                return  true;
            else {

                // Every path below returns false, even after replacing the text. Callers see the
                // corrected value only on the next call.
                if (isOutOfRangeSetNeeded) {
                    // Set the max
                    if (getOutOfRangeValue(testValue) > 0) {
                        // Above the range, the text becomes the maximum of the current unit and an
                        // error naming it is shown.
                        setText(
                                String.valueOf(
                                        UnitHelper.isMetricNeeded() ?
                                                maxValueinMM : maxValueinMil
                                )
                        );

                        setError(ERRORMESSAGE_OUTOFMAXIMUM_RANGE + String.valueOf(
                                UnitHelper.isMetricNeeded() ?
                                        maxValueinMM : maxValueinMil
                                ), null);

                        setCursorToEndOfText();


                    } else if (getOutOfRangeValue(testValue) < 0)  {
                        // Below the range, the text becomes the minimum of the current unit and an
                        // error naming it is shown.
                        setText(String.valueOf(
                                UnitHelper.isMetricNeeded() ?
                                        minValueinMM : minValueinMil
                                )
                        );

                        setError(ERRORMESSAGE_OUTOFMINIMUM_RANGE + String.valueOf(
                                UnitHelper.isMetricNeeded() ?
                                        minValueinMM : minValueinMil
                                ), null
                        );

                        setCursorToEndOfText();


                    } else {
                        // Reached for an excluded bound itself, e.g. input 0 with minimum 0
                        // excluded, or for NaN, whose comparisons are all false. Both give an
                        // out-of-range value of 0.
                        setText(String.valueOf(
                                UnitHelper.isMetricNeeded() ?
                                        defaultValueInMM : defaultValueInMil
                                )
                        );
                        setCursorToEndOfText();
                    }

                }

                return false;
            }
        } catch( Exception e ) {
            return false;
        }
    }



    /**
     * Retrieves the out of range value status of the input.
     * Returns the difference to the violated boundary: negative
     * below the minimum, positive above the maximum, else zero.
     *
     *
     * @param inputValue
     * @return The out of range value
     */
    private float getOutOfRangeValue(float inputValue) {
        // Check the minimum and maximum values
        if(UnitHelper.isMetricNeeded()) {
            // Returns the distance past the violated bound. With 0..50 mm, input 62 gives 12 and
            // input -3 gives -3. A value equal to a bound, or NaN, gives 0.
            if(inputValue < minValueinMM && inputValue < maxValueinMM)
                return (inputValue - minValueinMM);
            else if(inputValue > minValueinMM && inputValue > maxValueinMM)
                // something larger
                return (inputValue - maxValueinMM);
            else
                return 0.0f;
        } else {
            if(inputValue < minValueinMil && inputValue < maxValueinMil)
                return (inputValue - minValueinMil);
            else if(inputValue > minValueinMil && inputValue > maxValueinMil)
                // something larger
                return (inputValue - maxValueinMil);
            else
                return 0.0f;
        }


    }


    /**
     * Sets the cursor to the end of the input
     */
    private void setCursorToEndOfText() {
        // Moves the cursor behind the inserted value so further typing continues after it.
        int position = length();
        Editable etext = getText();
        if (etext != null) {
            Selection.setSelection(etext, position);
        }
    }


    /**
     * Checks whether the input is in a the limits or not
     * on the given flags, control booleans
     *
     * @param testValue The input to be tested
     * @return
     */
    private boolean isInRange(float testValue) {

        // TWO boundaries are in.
        if(isMinValueInRange && isMaxValueInRange) {

            // Each branch has the same shape as this one; the inclusion flags only switch between
            // < and <= at each end. With 0..50 and both ends excluded, 0 and 50 fail and 0.01
            // passes.
            if(UnitHelper.isMetricNeeded()) {
                // Check the range
                if(testValue >= minValueinMM  && testValue <= maxValueinMM) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if(testValue >= minValueinMil  && testValue <= maxValueinMil) {
                    return true;
                } else {
                    return false;
                }
            }

            // Minimum is not in, maximum is in
        } else if(isMinValueInRange == false && isMaxValueInRange ==  true) {


            if(UnitHelper.isMetricNeeded()) {
                // Check the range
                if(testValue > minValueinMM  && testValue <= maxValueinMM) {
                    return true;
                } else {

                    return false;
                }
            } else {

                // If the unit is mil
                if(testValue > minValueinMil  && testValue <= maxValueinMil) {
                    return true;
                } else {

                    return false;
                }
            }


        // Minimum is in, maximum is not in
        } else  if (isMinValueInRange == true && isMaxValueInRange ==  false) {

            if(UnitHelper.isMetricNeeded()) {
                // Check the range
                if(testValue >= minValueinMM  && testValue < maxValueinMM) {
                    return true;
                } else {

                    return false;
                }
            } else {

                if(testValue >= minValueinMil  && testValue < maxValueinMil) {
                    return true;
                } else {

                    return false;
                }
            }



            // both bounds are not in
        } else if(isMinValueInRange ==  false && isMaxValueInRange ==  false) {

            if(UnitHelper.isMetricNeeded()) {
                // Check the range
                if(testValue > minValueinMM  && testValue < maxValueinMM) {
                    return true;
                } else {

                    return false;
                }
            } else {

                if(testValue > minValueinMil  && testValue < maxValueinMil) {
                    return true;
                } else {

                    return false;
                }
            }

        } else {
            // The four branches above cover every flag combination, so this line is never reached.
            return false;
        }

    }

    /**
     *
     *
     * @return The minimum input in mm.
     */
    public float getMinValueinMM() {
        return minValueinMM;
    }

    /**
     * Set the minimum input in mm.
     * @param minValueinMM
     */
    public void setMinValueinMM(float minValueinMM) {
        this.minValueinMM = minValueinMM;
    }

    /**
     *
     *
     * @return The maximum input in mm.
     */
    public float getMaxValueinMM() {
        return maxValueinMM;
    }

    /**
     * Set the maximum input in mm.
     * @param maxValueinMM
     */
    public void setMaxValueinMM(float maxValueinMM) {
        this.maxValueinMM = maxValueinMM;
    }

    /**
     *
     *
     * @return The minimum input in mil.
     */
    public float getMinValueinMil() {
        return minValueinMil;
    }

    /**
     * Set the minimum input in mil.
     * @param minValueinMil
     */
    public void setMinValueinMil(float minValueinMil) {
        this.minValueinMil = minValueinMil;
    }


    /**
     *
     *
     * @return The maximum input in mil.
     */
    public float getMaxValueinMil() {
        return maxValueinMil;
    }

    /**
     * Set the maximum input in mil.
     * @param maxValueinMil
     */
    public void setMaxValueinMil(float maxValueinMil) {
        this.maxValueinMil = maxValueinMil;
    }



    /**
     * Get whether the minimum input is in inclussive or not.
     */
    public boolean isMinValueInRange() {
        return isMinValueInRange;
    }

    /**
     * Set the flag wehter the minimum value can be accepted or the numbers
     * have to be stricyl greather than the minimum
     *
     * @param minValueInRange
     */
    public void setMinValueInRange(boolean minValueInRange) {
        isMinValueInRange = minValueInRange;
    }


    /**
     * Get whether the maximum input is in inclusive or not.
     *
     * @return True if the number can be equal to the maximum number,
     *         else false.
     */
    public boolean isMaxValueInRange() {
        return isMaxValueInRange;
    }


    /**
     * Set the flag whether the maximum value can be accepted as
     * correct input or the number needs to be strictly smaller an the given
     * maximum constant.
     *
     * @param maxValueInRange
     */
    public void setMaxValueInRange(boolean maxValueInRange) {
        isMaxValueInRange = maxValueInRange;
    }



    /**
     * Retrieve the default result in MM.
     *
     * @return
     */
    public float getDefaultResultValueInMM() {
        return defaultResultValueInMM;
    }

    /**
     * Sets the default result to be retrieved as input output
     * when the eidttext is invalid or empty or whatsoever.
     *
     * @param defaultResultValueInMM
     */
    public void setDefaultResultValueInMM(float defaultResultValueInMM) {
        this.defaultResultValueInMM = defaultResultValueInMM;
    }


    public float getDefaultResultValueInMil() {
        return  defaultResultValueInMil;
    }

    public void setDefaultResultValueInMil(float  defaultResultValueInMil) {
        this. defaultResultValueInMil =   defaultResultValueInMil;
    }


    /**
     * Retrieves the default value in mm of the input.
     *
     * @return
     */
    public float getDefaultValueInMM() {
        return defaultValueInMM;
    }

    /**
     * Sets the default value in mm of the input.
     *
     * @param defaultValueInMM
     */
    public void setDefaultValueInMM(float defaultValueInMM) {
        this.defaultValueInMM = defaultValueInMM;
    }


    public float getDefaultValueInMil() {
        return defaultValueInMil;
    }

    public void setDefaultValueInMil(float defaultValueInMil) {
        this.defaultValueInMil = defaultValueInMil;
    }



    /**
     * Convert mm to mil.
     *
     * @param value The value in mm
     * @return The equivilant value in mil.
     */
    private static float convertMMToMil(float value)
    {
        // For example, 5.08 mm / 0.0254 = 200 mil.
        return value / MMTOMILRATIO;
    }

    private static float convertMiltoMM(float value)
    {

        // For example, 200 mil * 0.0254 = 5.08 mm.
        return value * MMTOMILRATIO;

    }



    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if( (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_UP) ) {
            // A BACK release seen before the IME normally closes the soft keyboard. The check is
            // delayed 350 ms so it runs after that. The Handler uses this thread's Looper.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    validateOnKeyboardClosed();
                }
            }, 350);
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Scheduled on both gaining and losing focus, each time 350 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                validateOnKeyboardClosed();
            }
        }, 350);
    }

    private void validateOnKeyboardClosed() {
        // Only an empty field is filled in, and only when isOutOfRangeSetNeeded is true. Non-empty
        // out-of-range text is left for isValid.
        if (getText().toString().isEmpty() && isOutOfRangeSetNeeded) {
            setText(String.valueOf(
                    UnitHelper.isMetricNeeded() ?
                            minValueinMM : minValueinMil
            ));
            setCursorToEndOfText();
            invalidate();

            setError(ERRORMESSAGE_OUTOFMINIMUM_RANGE + String.valueOf(
                        UnitHelper.isMetricNeeded() ?
                             minValueinMM : minValueinMil
                    ), null
            );
        }
    }

    /**
     * Goes to the platform setError directly, so no further clear is posted.
     */
    private void invalidateErrorMessage() {
        super.setError(null, null);
    }

    /**
     * Each call posts a clear after ERRORMESSAGE_LENGTH ms, and earlier posts are not cancelled. A
     * second message set 1000 ms after the first is therefore cleared 500 ms after it appears.
     */
    @Override
    public void setError(CharSequence error) {
        super.setError(error);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                invalidateErrorMessage();
            }
        }, ERRORMESSAGE_LENGTH);
    }

    @Override
    public void setError(CharSequence error, Drawable icon) {
        super.setError(error, icon);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                invalidateErrorMessage();
            }
        }, ERRORMESSAGE_LENGTH);
    }
}
