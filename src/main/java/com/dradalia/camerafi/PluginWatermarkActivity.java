/*
 * Shows the watermark-removal plugin's detail screen, laid out like the microscope one. Its buy
 * button starts purchase index 0 through the shop screen's static instance and then closes. In
 * onCreate it reads PurchaseManager.isWatermark flags 0 and 1 once to pick the "buy now" or "in
 * use" label and to enable or disable the button.
 */
package com.dradalia.camerafi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.PurchaseManager;

public class PluginWatermarkActivity extends Activity
{
    PurchaseManager purchases = new PurchaseManager();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_plugin_watermark);

        ImageView imageViewX = (ImageView)findViewById(R.id.imageViewX);
        imageViewX.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        ImageView imageViewBuyNow = (ImageView)findViewById(R.id.imageViewBuyNow);
        imageViewBuyNow.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Index 0 is the watermark item, matching the shop's watermark purchase button;
                // the result is handled by ShopActivity's listener.
                purchases.purchase(ShopActivity.instance, 0);
            	finish();
            }
        });

        String buyNow = getString(R.string.buy_now);
        String inUse = getString(R.string.in_use);
        String text = buyNow;

        // Only flags 0 and 1 are checked here. If just isWatermark[2] is set, this screen still
        // offers "buy now" while the shop shows "in use".
        boolean isInUse = PurchaseManager.isWatermark[0] || PurchaseManager.isWatermark[1];
        if (isInUse) {
            text = inUse;
        }
        
        // Disabling the button is what stops a repeat purchase once the item is owned.
        imageViewBuyNow.setEnabled(isInUse == false);

        TextView textViewBuyNow = (TextView)findViewById(R.id.textViewBuyNow);
        textViewBuyNow.setText(text);
    }

}
