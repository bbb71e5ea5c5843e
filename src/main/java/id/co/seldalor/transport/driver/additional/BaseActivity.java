package id.co.seldalor.transport.driver.additional;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens: the activity as a Context and the helpers they share.
 */
public class BaseActivity extends AppCompatActivity {

    protected Context c;
    protected AnimasiActivity aa;
    protected ShowToast st;
    protected GantiFont gf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        c = this;
        aa = new AnimasiActivity(this);
        st = new ShowToast(this);
        gf = new GantiFont(this);
    }
}
