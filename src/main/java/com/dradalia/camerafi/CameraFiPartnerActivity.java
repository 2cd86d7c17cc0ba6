/*
 * Shows a partner promotion screen with two image buttons: one closes it, the other opens a web
 * form. The buy button first closes the shared shop screen, then fills the form id from the
 * url_partner string resource into the address template and hands the address to a viewer app. It
 * also closes this screen, so the user ends up outside both screens.
 */
package com.dradalia.camerafi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class CameraFiPartnerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camerafi_partner);

        ImageView imageViewX = (ImageView) findViewById(R.id.imageViewX);
        imageViewX.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView imageViewBuyNow = (ImageView) findViewById(R.id.imageViewBuyNow);
        imageViewBuyNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Relies on ShopActivity.onCreate having set the static instance; closing it here
                // means going back from the browser skips the shop.
                ShopActivity.instance.finish();

                String formUrl = "https://docs.google.com/a/vendor.example/forms/d/%s/viewform";

                // The %s placeholder takes the form id from resources, so a different form only
                // needs a resource change.
                String formatUrl = String.format(formUrl, getResources().getString(R.string.url_partner));

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(formatUrl));
                startActivity(intent);
                finish();
            }
        });
    }

}
