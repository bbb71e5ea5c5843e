/*
 * Logs in the driver DRV000001 and checks the top-up thank-you screen. It expects the loaded
 * balance "Rp 220.000", and the confirm menu must start the deposit confirmation screen.
 */
package id.co.seldalor.transport.driver.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import id.co.seldalor.transport.driver.AppTest;
import id.co.seldalor.transport.driver.R;

import org.junit.Test;

public class ActivityThankYouTopUpTest extends AppTest {

    @Test
    public void showsTheBalanceAndOpensTheConfirmation() {
        login("DRV000001", "rahasia1");
        ActivityThankYouTopUp screen = open(ActivityThankYouTopUp.class);
        TextView saldo = screen.findViewById(R.id.tv_jumlahSaldo);
        // The balance text stays empty until the backend answers.
        waitFor("the balance", () -> saldo.getText().length() > 0);
        assertEquals("Rp 220.000", saldo.getText().toString());
        // Clicking BRV_Menu_Konfirmasi must start ActivityKonfirmasiDeposit.
        screen.findViewById(R.id.BRV_Menu_Konfirmasi).performClick();
        assertEquals(ActivityKonfirmasiDeposit.class.getName(), started(screen).getComponent().getClassName());
    }
}
