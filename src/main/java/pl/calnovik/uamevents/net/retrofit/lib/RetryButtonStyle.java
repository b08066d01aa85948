/*
 * Immutable set of a text id and three colours for a retry button; the one-argument constructor
 * uses black text on light grey, with grey as the interaction colour.
 */
package pl.calnovik.uamevents.net.retrofit.lib;

import android.graphics.Color;

public class RetryButtonStyle{

    final private int mStringId;

    private final int mDefaultColor;
    private final int mInteractionColor;
    private final int mTextColor;

    public RetryButtonStyle(int stringId) {
        mStringId = stringId;
        mTextColor = Color.BLACK;
        mDefaultColor = Color.LTGRAY;
        mInteractionColor = Color.GRAY;
    }

    /**
     * Argument order is text colour first, then the default and interaction colours, which differs
     * from the field order.
     */
    public RetryButtonStyle(int stringId, int textColor, int defaultColor, int interactionColor) {
        mStringId = stringId;
        mTextColor = textColor;
        mDefaultColor = defaultColor;
        mInteractionColor = interactionColor;
    }

    public int getStringId() {
        return mStringId;
    }

    public int getDefaultColor() {
        return mDefaultColor;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public int getInteractionColor() {
        return mInteractionColor;
    }

}
