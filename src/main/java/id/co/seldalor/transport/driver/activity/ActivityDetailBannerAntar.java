/*
 * Shows one banner passed in through Intent extras, using the news-detail layout. The title and
 * content are set as plain text and the image is loaded through ImageApik from the "dfoto" value.
 */
package id.co.seldalor.transport.driver.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import id.co.seldalor.transport.driver.R;
import id.co.seldalor.transport.driver.additional.ImageApik;
import id.co.seldalor.transport.driver.additional.ParentActivity;

public class ActivityDetailBannerAntar extends ParentActivity {

    private String Did,Djudul,Dkontent,Dfoto,Dstatus,Dcreated_at,Dupdate_at,Ddeleted_at;
    private ImageApik imageApik;

    private TextView tvJudul,tvKontent;
    private ImageView ivBerita;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_detail_berita);
        setJudul("Detail Banner");
        imageApik=new ImageApik(c);

        // All eight extras are stored in fields, but only "djudul", "dkontent" and "dfoto" reach
        // the views; a missing extra yields null.
        Did=getIntent().getStringExtra("did");
        Djudul=getIntent().getStringExtra("djudul");
        Dkontent=getIntent().getStringExtra("dkontent");
        Dfoto=getIntent().getStringExtra("dfoto");
        Dstatus=getIntent().getStringExtra("dstatus");
        Dcreated_at=getIntent().getStringExtra("dcreated_at");
        Dupdate_at=getIntent().getStringExtra("dupdate_at");
        Ddeleted_at=getIntent().getStringExtra("ddeleted_at");

        tvJudul=(TextView)findViewById(R.id.tv_judul_detail);
        tvKontent=(TextView)findViewById(R.id.tv_kontent_detail);
        ivBerita=(ImageView)findViewById(R.id.iv_foto_detail_berita);

        // Content is shown as plain text, so any markup in it appears literally.
        tvJudul.setText(Djudul);
        tvKontent.setText(Dkontent);
        imageApik.displayImage(Dfoto,ivBerita);

    }
}
