/*
 * Shows a full-screen introduction screen with four bundled drawables in an XBanner carousel,
 * loads each page's image with Glide, and closes when the back button is tapped.
 */
package com.velnorel.drone.activitys;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.velnorel.drone.R;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.entity.LocalImageInfo;

import java.util.ArrayList;
import java.util.List;

public class IntroductionActivity extends AppCompatActivity implements View.OnClickListener{

    private Button mBackBtn;
    private XBanner mXbanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_introduction);
        initView();
        // The loader casts each model to LocalImageInfo, so it only works with the list built
        // below; any other model type passed to setBannerData would throw ClassCastException.
        mXbanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                Glide.with(IntroductionActivity.this)
                        .load(((LocalImageInfo) model).getXBannerUrl())
                        .into((ImageView) view);
            }
        });

        List<LocalImageInfo> localImages = new ArrayList<>();
        localImages.add(new LocalImageInfo(R.drawable.introduction_01));
        localImages.add(new LocalImageInfo(R.drawable.introduction_02));
        localImages.add(new LocalImageInfo(R.drawable.introduction_03));
        localImages.add(new LocalImageInfo(R.drawable.introduction_04));
        mXbanner.setBannerData(localImages);
    }

    private void initView() {
        mXbanner = findViewById(R.id.xbanner);
        mBackBtn = findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);
    }

    /**
     * The back button is the only view wired to this listener; other ids fall through and do
     * nothing.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.back_btn){
            finish();
        }
    }
}
