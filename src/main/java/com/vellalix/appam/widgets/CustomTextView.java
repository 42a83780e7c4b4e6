/*
 * TextView that loads a typeface from assets/fonts/ like the other widgets and can shrink its text
 * with an AutofitHelper. Both features come from XML attributes, which only the two-argument
 * constructor passes on. With sizeToFit set, the helper is created and enabled, and setLines,
 * setMaxLines and setTextSize forward their values to it. The min-size, precision and size-to-fit
 * accessors call the helper directly and so need it to exist.
 */
package com.vellalix.appam.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.vellalix.appam.R;

/**
 * CustomTextView class to display custom fonts
 */
public class CustomTextView extends AppCompatTextView implements AutofitHelper.OnTextSizeChangeListener {

    private AutofitHelper autofitHelper;

    public CustomTextView(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing null skips fonts and auto-fit for this constructor.
        applyAttributes(context, null);
    }

    private void applyAttributes(Context context, AttributeSet attributeSet) {
        if (isInEditMode())
            return;
        if (attributeSet != null) {
            TypedArray attributeArray = context.obtainStyledAttributes(
                    attributeSet,
                    R.styleable.FontTypeFace,
                    0, 0);
            String fontName = attributeArray.getString(R.styleable.FontTypeFace_fontName);
            loadFont(context, fontName);

            // sizeToFit turns auto-fit on. fitMaxLines is a line cap, where 0 means none.
            boolean enableSizeToFit = attributeArray.getBoolean(R.styleable.FontTypeFace_sizeToFit, false);
            int maxLines = attributeArray.getInt(R.styleable.FontTypeFace_fitMaxLines, 0);

            if (enableSizeToFit) {
                // create reads autofitEnabled, minFitTextSize and fitPrecision from the same
                // attributes; the view then registers itself as a size listener.
                autofitHelper = AutofitHelper.create(this, attributeSet);
                autofitHelper.addListener(this);

                // Enables fitting even if autofitEnabled was false in XML; it is a no-op if create
                // already enabled it.
                setSizeToFit(true);

                // Goes through the override below, so the helper's line cap is updated and the
                // text refits.
                if (maxLines != 0)
                    setMaxLines(maxLines);
            }
            attributeArray.recycle();
        }
    }

    public void loadFont(Context context, String fontName) {
        if (fontName != null)
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
    }



    /**
     * Size changes reported by the helper are ignored.
     */
    @Override
    public void onSizeChange(float newSize, float oldSize) {

    }

    public AutofitHelper getAutofitHelper() {
        return autofitHelper;
    }

    public float getMinTextSize() {
        return autofitHelper.getMinTextSize();
    }


    public float getPrecision() {
        return autofitHelper.getPrecision();
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        // The helper is null while the base constructor runs and whenever sizeToFit is off, so the
        // call is skipped then.
        if (autofitHelper != null)
            autofitHelper.setMaxLines(lines);
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        if (autofitHelper != null)
            autofitHelper.setMaxLines(maxlines);
    }

    public void setMinTextSize(int minSize) {
        // Takes whole sp units, which the helper converts to pixels.
        autofitHelper.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, minSize);
    }


    public void setPrecision(float value) {
        autofitHelper.setPrecision(value);
    }

    public void setSizeToFit(boolean sizeToFit) {
        autofitHelper.setEnabled(sizeToFit);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (autofitHelper != null) {
            // Lets the helper record the new size as the original unless it made the change
            // itself.
            autofitHelper.onTextSizeChanged(unit, size);
        }
    }
}
