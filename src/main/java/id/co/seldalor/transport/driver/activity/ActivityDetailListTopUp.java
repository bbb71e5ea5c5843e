/*
 * Shows a fixed layout with no behaviour of its own.
 */
package id.co.seldalor.transport.driver.activity;

import android.os.Bundle;

import id.co.seldalor.transport.driver.R;
import id.co.seldalor.transport.driver.additional.ParentActivity;

public class ActivityDetailListTopUp extends ParentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike its sibling screens, it calls setContentView rather than setContent and sets no
        // title.
        setContentView(R.layout.activity_detail_list_topup);
    }
}
