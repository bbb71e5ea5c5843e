/*
 * Shows a static screen titled Bonus Operasional, built from the parent activity's content and
 * title setters and given no behaviour of its own.
 */
package id.co.seldalor.transport.driver.activity;

import android.os.Bundle;

import id.co.seldalor.transport.driver.R;
import id.co.seldalor.transport.driver.additional.ParentActivity;

public class ActivityBonusOperasional extends ParentActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_bonus_operasional);
        setJudul("Bonus Operasional");

    }
}
