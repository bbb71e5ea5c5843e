package id.co.seldalor.transport.driver.additional;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Puts the app's font (assets/Roboto-Light.ttf) on text views.
 */
public class GantiFont {

    private Typeface font;

    public GantiFont(Context c) {
        font = Typeface.createFromAsset(c.getAssets(), "Roboto-Light.ttf");
    }

    /**
     * Sets the font on the view, when it shows text, and on every text view under it.
     */
    public void gantiFontLayout(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(font);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                gantiFontLayout(group.getChildAt(i));
            }
        }
    }
}
