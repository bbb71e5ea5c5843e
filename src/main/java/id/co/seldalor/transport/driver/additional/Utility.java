package id.co.seldalor.transport.driver.additional;

import android.content.Context;
import android.os.Build;

import java.text.NumberFormat;
import java.util.Locale;

public class Utility {

    private static final Locale INDONESIA = new Locale("in", "ID");

    public Utility(Context c) {
    }

    /**
     * Groups thousands the Indonesian way: "25000" gives "25.000". Text that is no number is
     * given back as it is.
     */
    public String getFormattedPrice(String price) {
        try {
            return NumberFormat.getIntegerInstance(INDONESIA).format(Double.parseDouble(price));
        } catch (Exception e) {
            return price;
        }
    }

    /**
     * A distance in km with at most one decimal, for the "... KM" label: "12.34" gives "12,3".
     */
    public String getFormattedDistance(String distance) {
        try {
            NumberFormat format = NumberFormat.getNumberInstance(INDONESIA);
            format.setMaximumFractionDigits(1);
            return format.format(Double.parseDouble(distance));
        } catch (Exception e) {
            return distance;
        }
    }

    public boolean isUnderAndroidM() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
