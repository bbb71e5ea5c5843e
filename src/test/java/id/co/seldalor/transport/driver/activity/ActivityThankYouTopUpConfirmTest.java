/*
 * Logs in the driver DRV000002, opens the top-up confirmation thank-you screen and checks that the
 * balance loaded from the backend is shown as "Rp 30.000".
 */
package id.co.seldalor.transport.driver.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import id.co.seldalor.transport.driver.AppTest;
import id.co.seldalor.transport.driver.R;

import org.junit.Test;

public class ActivityThankYouTopUpConfirmTest extends AppTest {

    @Test
    public void showsTheBalance() {
        login("DRV000002", "rahasia2");
        ActivityThankYouTopUpConfirm screen = open(ActivityThankYouTopUpConfirm.class);
        TextView saldo = screen.findViewById(R.id.tv_jumlahSaldo_thank_tpconfirm);
        // The balance arrives asynchronously, so the test waits for any text before comparing it.
        waitFor("the balance", () -> saldo.getText().length() > 0);
        assertEquals("Rp 30.000", saldo.getText().toString());
    }
}
