/*
 * Shrinks a TextView's text size so the text fits its width within the view's line limit, never
 * going below a minimum size. create builds a helper from XML attributes and enables it, which
 * hooks a TextWatcher and a layout listener onto the view. Each text or layout change runs
 * autofit, which measures the text with a copy of the view's paint. If the text overflows at the
 * base size, findFittingSize binary-searches a smaller size. Setters for precision, line limit and
 * minimum size rerun autofit when their value changes, and listeners hear of each size change
 * autofit makes.
 */
package com.vellalix.appam.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.vellalix.appam.R;

import java.util.ArrayList;

/**
 * AutofitHelper class to calculate the size of the textView
 */
public class AutofitHelper {

    /**
     * Line cap used by the fit; it is 1 for single-line views, and no fit is done when it is 0 or
     * less or Integer.MAX_VALUE.
     */
    private int maxLines;
    private float originalTextSize;
    private float minTextSize;
    /**
     * The search stops once the size interval is narrower than this many pixels.
     */
    private float precision;
    private boolean enabled;
    /**
     * True only while autofit is setting the view's size; onTextSizeChanged reads it.
     */
    private boolean resizing;

    private TextWatcher textWatcher = new TextChangeWatcher();
    private View.OnLayoutChangeListener layoutChangeListener = new LayoutChangeListener();

    private TextView textView;
    private ArrayList<OnTextSizeChangeListener> listeners;
    /**
     * Scratch paint reused for every measurement, so the view's own paint is not resized while
     * searching.
     */
    private TextPaint textPaint;
    /**
     * Upper bound and starting size for each fit, in pixels; it is set from the view's size at
     * construction and not changed afterwards.
     */
    private float baseTextSize;

    /**
     * Main contructor for AutofitHelper
     */
    private AutofitHelper(TextView textView) {
        final Context context = textView.getContext();
        final Resources resources = context.getResources();
        // scaledDensity follows the user's font scale, so the 8 below is in sp: with a
        // scaledDensity of 2 the minimum is 16 px.
        final float density = resources.getDisplayMetrics().scaledDensity;

        this.textView = textView;
        this.textPaint = new TextPaint();

        setOriginalSize(textView.getTextSize());
        maxLines = getLineLimit(textView);
        minTextSize = 8 * density;
        baseTextSize = originalTextSize;
        precision = 0.5f;
    }

    /**
     * Main recursive method to calculate fitting text size
     */
    private static float findFittingSize(CharSequence fitText, TextPaint textPaint, float viewWidth, int lineLimit, float low, float high, float precision, DisplayMetrics displayMetrics) {
        // Each call tries the middle of [low, high] in pixels; applyDimension with COMPLEX_UNIT_PX
        // returns the value unchanged.
        float mid = (low + high) / 2;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, displayMetrics));

        int lineCount = 1;
        StaticLayout layout = null;
        // For a single line no layout is built, so lineCount stays 1 and the width test below
        // decides.
        if (lineLimit != 1) {
            layout = new StaticLayout(fitText, textPaint, (int) viewWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

            lineCount = layout.getLineCount();
        }

        // Too many lines means the lower half is searched, or low is returned once the interval is
        // under precision. Example: low 0 and high 40 try 20; if 20 wraps to 3 lines with a limit
        // of 2, the next call searches 0 to 20.
        if (lineCount > lineLimit) {
            if ((high - low) < precision)
                return low;
            return findFittingSize(fitText, textPaint, viewWidth, lineLimit, low, mid, precision, displayMetrics);

        } else if (lineCount < lineLimit) {
            // Fewer lines than the limit means the text could be larger, so the upper half is
            // searched.
            return findFittingSize(fitText, textPaint, viewWidth, lineLimit, mid, high, precision, displayMetrics);

        } else {
            // With the exact line count, the widest line decides the direction: wider than the
            // view searches down, narrower searches up, and an exact match returns mid.
            float maxLineWidth = 0;
            if (lineLimit == 1)
                maxLineWidth = textPaint.measureText(fitText, 0, fitText.length());
            else {
                for (int i = 0; i < lineCount; i++) {
                    if (layout.getLineWidth(i) > maxLineWidth)
                        maxLineWidth = layout.getLineWidth(i);
                }
            }
            if ((high - low) < precision)
                return low;
            else if (maxLineWidth > viewWidth)
                return findFittingSize(fitText, textPaint, viewWidth, lineLimit, low, mid, precision, displayMetrics);
            else if (maxLineWidth < viewWidth)
                return findFittingSize(fitText, textPaint, viewWidth, lineLimit, mid, high, precision, displayMetrics);
            else
                return mid;
        }
    }

    /**
     * Method to get the lineLimit
     */
    private static int getLineLimit(TextView textView) {
        // A single-line transformation forces 1; otherwise the limit is getMaxLines on Jelly Bean
        // and later and -1 before it, which autofitText treats as no cap.
        TransformationMethod transformationMethod = textView.getTransformationMethod();
        return (transformationMethod != null && transformationMethod instanceof SingleLineTransformationMethod) ? 1 :
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ? textView.getMaxLines() : -1;
    }

    /**
     * Method to get the number of line
     */
    private static int countLines(CharSequence charSequence, TextPaint textPaint, float textSize, float viewWidth, DisplayMetrics displayMetrics) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, displayMetrics));

        // The width is cast down to whole pixels; includePad is true, as in findFittingSize.
        StaticLayout layout = new StaticLayout(charSequence, textPaint, (int) viewWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        return layout.getLineCount();
    }

    /**
     * Creates an AutofitHelper instance and attaches it to the TextView
     */
    public static AutofitHelper create(TextView view, AttributeSet set) {
        return create(view, set, 0);
    }

    /**
     * Creates an AutofitHelper instance and attaches it to the TextView
     */
    public static AutofitHelper create(TextView view, AttributeSet set, int defStyleAttr) {
        AutofitHelper autofitHelper = new AutofitHelper(view);
        boolean sizeToFit = true;

        if (set != null) {
            final Context context = view.getContext();

            // The current minimum and precision serve as defaults when the attributes are absent;
            // the minimum is truncated to whole pixels.
            int minTextSize = (int) autofitHelper.getMinTextSize();
            float precision = autofitHelper.getPrecision();

            // Read sizeToFit, minTextSize and precision if available
            TypedArray typedArray = context.obtainStyledAttributes(
                    set,
                    R.styleable.FontTypeFace, defStyleAttr, 0);

            // autofitEnabled defaults to true, so without the attribute the helper is enabled.
            sizeToFit = typedArray.getBoolean(R.styleable.FontTypeFace_autofitEnabled, true);
            minTextSize = typedArray.getDimensionPixelSize(R.styleable.FontTypeFace_minFitTextSize, minTextSize);
            precision = typedArray.getFloat(R.styleable.FontTypeFace_fitPrecision, precision);

            typedArray.recycle();

            // These setters run autofit if the value changed, before setEnabled attaches the
            // listeners.
            autofitHelper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            autofitHelper.setPrecision(precision);
        }

        // Enabling attaches the watchers and runs the first fit.
        autofitHelper.setEnabled(sizeToFit);
        return autofitHelper;
    }

    /**
     * Notifies the listeners of a text size change
     */
    private void notifyListeners(final float newSize, final float oldSize) {
        if (listeners == null)
            return;

        // Listeners are called in the order they were added.
        for (OnTextSizeChangeListener textWatcher : listeners)
            textWatcher.onSizeChange(newSize, oldSize);
    }

    /**
     * The method to calculate the size of the textview
     */
    private static void autofitText(TextView textView, TextPaint textPaint, float minTextSize, float baseTextSize, int maxLines, float precision) {
        // Without a usable line cap the text keeps its current size.
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE)
            return;

        // Width left for text. Before layout this is 0 and nothing is done; the layout listener
        // runs autofit again when the view's bounds change.
        int textViewWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (textViewWidth <= 0)
            return;

        CharSequence text = textView.getText();
        TransformationMethod method = textView.getTransformationMethod();
        // The transformed text, such as the single-line form, is what gets drawn, so it is what
        // gets measured.
        if (method != null)
            text = method.getTransformation(text, textView);

        final Context context = textView.getContext();
        final Resources resources = (context == null) ? Resources.getSystem() : context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        // Copying the view's paint keeps typeface and style as on screen; only the size is changed
        // afterwards.
        textPaint.set(textView.getPaint());
        textPaint.setTextSize(baseTextSize);

        // The search runs only if the text overflows at the base size: wider than the view for one
        // line, or more lines than maxLines otherwise. Text that fits keeps the base size.
        if ((maxLines == 1 && textPaint.measureText(text, 0, text.length()) > textViewWidth)
                || countLines(text, textPaint, baseTextSize, textViewWidth, displayMetrics) > maxLines)

            baseTextSize = findFittingSize(text, textPaint, textViewWidth, maxLines, 0, baseTextSize, precision, displayMetrics);

        // The floor wins over the fit: a fitted size of 5 px with a 16 px minimum gives 16 px,
        // even if the text then overflows.
        baseTextSize = (baseTextSize < minTextSize) ? minTextSize : baseTextSize;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
    }

    /**
     * Sets the minimum text size
     */
    private void setMinSize(final float minSize) {
        if (minSize != minTextSize) {
            minTextSize = minSize;
            autofit();
        }
    }

    private void autofit() {
        final float initialSize = textView.getTextSize();

        // Keeps onTextSizeChanged from taking the fitted size as the original size
        resizing = true;
        // autofit does not check enabled, so setters that call it resize the view even while the
        // helper is disabled.
        autofitText(textView, textPaint, minTextSize, baseTextSize, maxLines, precision);
        resizing = false;

        final float finalSize = textView.getTextSize();
        // Sizes from before and after are compared, so listeners hear only of real changes.
        if (finalSize != initialSize)
            notifyListeners(finalSize, initialSize);
    }

    /**
     * Sets the original text size of the view
     */
    private void setOriginalSize(final float originalSize) {
        // Stored only here; setEnabled(false) restores this value.
        if (originalTextSize != originalSize)
            originalTextSize = originalSize;
    }

    /**
     * @return Minimum text size
     */
    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * Sets the precision level
     */
    public AutofitHelper setPrecision(final float precision) {
        // Each setter reruns the fit only when its value actually changes, and returns this for
        // chaining.
        if (this.precision != precision) {
            this.precision = precision;
            autofit();
        }

        return this;
    }

    /**
     * Sets the maximum number of lines to use for the text.
     */
    public AutofitHelper setMaxLines(final int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            autofit();
        }

        return this;
    }

    /**
     * Sets the minimum text size in the given unit.
     */
    public AutofitHelper setMinTextSize(final int unit, final float size) {
        final Context context = textView.getContext();
        final Resources resources = (context == null) ? Resources.getSystem() : context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        // The size is converted to pixels with the view's display metrics; for example, 10 sp at a
        // scaledDensity of 2 becomes 20 px.
        setMinSize(TypedValue.applyDimension(unit, size, displayMetrics));
        return this;
    }

    /**
     * Adds an OnTextSizeChangeListener which will receive updates whenever the text size changes
     */
    public AutofitHelper addListener(final OnTextSizeChangeListener listener) {
        // The list is created on the first add; duplicates are kept and notified twice.
        if (listeners == null)
            listeners = new ArrayList<>();

        listeners.add(listener);
        return this;
    }

    /**
     * Disables or enables AutofitHelper on the TextView.
     */
    public AutofitHelper setEnabled(final boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;

            // Watchers are added or removed only on an actual change of state, so repeated calls
            // do not register them twice.
            if (enabled) {
                textView.addTextChangedListener(textWatcher);
                textView.addOnLayoutChangeListener(layoutChangeListener);
                autofit();
            } else {
                textView.removeTextChangedListener(textWatcher);
                textView.removeOnLayoutChangeListener(layoutChangeListener);
                // Disabling puts back the last original size recorded by onTextSizeChanged or the
                // constructor.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            }
        }

        return this;
    }

    /**
     * @return The current precision level
     */
    public float getPrecision() {
        return precision;
    }

    /**
     * Stores a new original text size unless the helper itself is resizing
     */
    public void onTextSizeChanged(final int unit, final float size) {
        // Size changes made by autofit are not recorded as the original size.
        if (resizing)
            return;

        final Context context = textView.getContext();
        final Resources resources = (context == null) ? Resources.getSystem() : context.getResources();

        // Converted to pixels so it compares with values from getTextSize.
        final float newSize = TypedValue.applyDimension(unit, size, resources.getDisplayMetrics());
        setOriginalSize(newSize);
    }


    public interface OnTextSizeChangeListener {
        void onSizeChange(float newSize, float oldSize);
    }

    private class TextChangeWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every text edit refits.
            autofit();
        }
    }

    private class LayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Any bounds change refits, since the available width may have changed.
            autofit();
        }
    }
}
