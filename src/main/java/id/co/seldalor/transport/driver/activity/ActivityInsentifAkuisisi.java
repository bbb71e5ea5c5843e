/*
 * Shows the activity_insentif_akuisisi layout under the title "Insentif Akuisisi", with no input
 * handling, stored data or network requests.
 */
package id.co.seldalor.transport.driver.activity;

import android.os.Bundle;

import id.co.seldalor.transport.driver.R;
import id.co.seldalor.transport.driver.additional.ParentActivity;

public class ActivityInsentifAkuisisi extends ParentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_insentif_akuisisi);
        setJudul("Insentif Akuisisi");
    }
}
