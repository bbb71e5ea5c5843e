/*
 * Shows one news item passed in through Intent extras, on the same layout as the banner detail
 * screen. The title is plain text; the content is parsed as HTML with tappable links, and the
 * image is loaded through ImageApik from "dfoto".
 */
package id.co.seldalor.transport.driver.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import id.co.seldalor.transport.driver.R;
import id.co.seldalor.transport.driver.additional.ImageApik;
import id.co.seldalor.transport.driver.additional.ParentActivity;

public class ActivityDetailBeritaAntar extends ParentActivity implements View.OnClickListener{

    private String Did,Djudul,Dkontent,Dfoto,Dstatus,Dcreated_at,Dupdate_at,Ddeleted_at;
    private ImageApik imageApik;

    private TextView tvJudul,tvKontent;
    private ImageView ivBerita;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_detail_berita);
        setJudul("Detail Berita");
        imageApik=new ImageApik(c);

        // "did" and "dstatus" are stored but never displayed; only the title, content and photo
        // extras reach the views.
        Did=getIntent().getStringExtra("did");
        Djudul=getIntent().getStringExtra("djudul");
        Dkontent=getIntent().getStringExtra("dkontent");
        Dfoto=getIntent().getStringExtra("dfoto");
        Dstatus=getIntent().getStringExtra("dstatus");

        tvJudul=(TextView)findViewById(R.id.tv_judul_detail);
        tvKontent=(TextView)findViewById(R.id.tv_kontent_detail);
        ivBerita=(ImageView)findViewById(R.id.iv_foto_detail_berita);

        tvJudul.setText(Djudul);
        // Html.fromHtml turns tags into styled text; LinkMovementMethod makes the links in that
        // text respond to taps.
        tvKontent.setText(Html.fromHtml(Dkontent));
        tvKontent.setMovementMethod(LinkMovementMethod.getInstance());
        imageApik.displayImage(Dfoto,ivBerita);
    }

    @Override
    public void onClick(View v) {

    }
}
