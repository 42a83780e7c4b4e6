/*
 * EditText that takes its typeface from a font file in assets/fonts/, named by the fontName
 * attribute in XML. The attributes reach applyAttributes only through the two-argument
 * constructor; the one- and three-argument forms keep the default typeface.
 */
package com.vellalix.appam.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.vellalix.appam.R;

public class CustomEditText extends AppCompatEditText {
    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attrs is replaced by null, so no font is read from XML here.
        applyAttributes(context, null);
    }

    public CustomEditText(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attributeSet) {
        // The layout editor preview skips font loading.
        if (isInEditMode())
            return;
        if (attributeSet != null) {
            TypedArray attributeArray = context.obtainStyledAttributes(
                    attributeSet,
                    R.styleable.FontTypeFace,
                    0, 0);
            // FontTypeFace_fontName is a file name under assets/fonts/. If it is
            // absent, the default typeface stays.
            String fontName = attributeArray.getString(R.styleable.FontTypeFace_fontName);
            loadFont(context, fontName);
            // Recycled once the font name has been read.
            attributeArray.recycle();
        }
    }

    private void loadFont(Context context, String fontName) {
        // The font name is joined to the "fonts/" folder, so "y.otf" reads "fonts/y.otf".
        if (fontName != null)
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
    }
}
