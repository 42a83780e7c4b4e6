package app;

import com.vellalix.appam.R;

/**
 * Attribute arrays that the custom widgets read. FontTypeFace holds, by index: 0 max lines,
 * 1 size-to-fit on, 2 minimum text size, 3 precision, 4 size-to-fit (AutofitHelper), 5 font file
 * name under assets/fonts/ (res/values/attrs.xml declares them in that order).
 */
public class Styleable {
    public static final int[] FontTypeFace = R.styleable.FontTypeFace;
}
