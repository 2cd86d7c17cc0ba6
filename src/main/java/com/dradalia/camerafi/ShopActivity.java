/*
 * Runs the shop screen, with two tabs: items for sale and serial-key entry. Clicks on item images
 * go through one listener, which either opens a plugin detail screen or starts a purchase via
 * PurchaseManager. Results come back through purchaseListener or onActivityResult. Both set the
 * static PurchaseManager flags and OrderIdStore slots (0 watermark, 1 microscope) and redraw the
 * items tab. That tab reads the flags, the stored order ids and the serial keys saved in
 * AuthPreferences. The serial-key tab needs the GET_ACCOUNTS permission to fill its email spinner.
 * permissionRequestPending links the permission request, the system result callback, the
 * app-settings round trip and the privacy notice dialog.
 */
package com.dradalia.camerafi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dradalia.camerafi.viewpager.CirclePageIndicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AccountEmails;
import unnamed.AppConstants;
import unnamed.AppNoticeDialog;
import unnamed.BannerPagerAdapter;
import unnamed.BillingClient;
import unnamed.CouponDialog;
import unnamed.DeviceUtils;
import unnamed.LocaleUtil;
import unnamed.AuthPreferences;
import unnamed.Purchase;
import unnamed.PurchaseManager;
import unnamed.PurchaseResult;
import unnamed.OrderIdStore;
import unnamed.SerialKeyAuthenticator;
import unnamed.SerialKeyInfo;
import unnamed.UserInfo;

public class ShopActivity extends Activity
{
    /**
     * Set in onCreate and used by the plugin screens and by this class's listeners as the context
     * for purchases, alerts and dialogs.
     */
    public static ShopActivity instance = null;

    private ImageView microscopePreviewImage;
    private ImageView microscopePurchaseImage;
    private TextView microscopePurchaseText;
    private ImageView fpvPreviewImage;
    private ImageView imagePartner;
    private ImageView erasePreviewImage;
    private ImageView erasePurchaseImage;
    private TextView erasePurchaseText;
    private ViewPager mViewPager;
    private CirclePageIndicator titleIndicator;

    private Spinner spinnerEmail;
    private Button buttonConfirmSerialkey;

    private RelativeLayout itemTitleLayout;
    private RelativeLayout itemTitleTabLayout;
    private TextView itemTitleText;
    private RelativeLayout serialkeyTitleLayout;
    private RelativeLayout serialkeyTitleTabLayout;
    private TextView serialkeyTitleText;

    private RelativeLayout itemLayout;
    private RelativeLayout serialkeyLayout;

    private RelativeLayout eraseInUseLayout;
    private RelativeLayout microscopeInUseLayout;

    /**
     * One listener shared by the preview, purchase and tab-header views; the view id picks the
     * action.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();

            switch (id)
            {

                case R.id.imageViewCameraFiPartner:
                    openActivity(CameraFiPartnerActivity.class);
                	break;

                case R.id.imageViewPluginWatermarkPreview:
                    openActivity(PluginWatermarkActivity.class);
                    break;
                case R.id.imageViewPluginMicroscopePreview:
                    openActivity(PluginMicroscopeActivity.class);
                    break;
                case R.id.imageViewPluginWatermarkPurchase:
                    // Purchase indices are 0 for watermark removal and 2 for the microscope
                    // plugin, the same values the plugin detail screens use.
                    purchases.purchase(ShopActivity.instance, 0);
                    break;
                case R.id.imageViewPluginMicroscopePurchase:
                    purchases.purchase(ShopActivity.instance, 2);
                    break;
                case R.id.relativeLayoutItemTitle:
                    updateTabState(0);
                    break;
                case R.id.relativeLayoutSerialkeyTitle:
                    updateTabState(1);
                    break;
            }
        }
    };

    BillingClient billing = BillingClient.getInstance();
    PurchaseManager purchases = new PurchaseManager();

    /**
     * These type codes are only read by consumePurchase, which maps 1 and 2 to their product ids.
     */
    int regularItemType = 1;
    int microscopeItemType = 2;

    /**
     * Checks run in order: no billing helper, a failed result, then a developer-payload mismatch.
     * Any one of them stops the handling before an entitlement is granted. A verified purchase is
     * matched by product id and sets the matching static flag and order-id slot. MainActivity then
     * refreshes its purchase state.
     */
    BillingClient.PurchaseListener purchaseListener = new BillingClient.PurchaseListener()
    {

        @Override
        public void onPurchaseFinished(PurchaseResult result, Purchase purchase)
        {
            if (billing.helper == null) return;

            if (result.isFailure())
            {
                billing.complain(instance, "Error purchasing: " + result);
                return;
            }

            if (!billing.verifyDeveloperPayload(purchase))
            {
                billing.complain(instance, "Error purchasing. Authenticity verification failed.");
                return;
            }

            TraceLog.l(TraceLog.getMethodName(), "Purchase successful.");

            // Only the order id is kept as the token; it stays empty when no Purchase object
            // arrived.
            String purchaseToken = "";
            if (purchase != null)
            {
                purchaseToken = purchase.getOrderId();
            }

            if (purchase.getSku().equals("camerafi_regular"))
            {
                // give user access to premium content and update the UI
                TraceLog.l(TraceLog.getMethodName(), "Purchase is regular upgrade. Congratulating user.");
                billing.alert(instance, getResources().getString(R.string.complete_inapp_watermarkremoval));
                PurchaseManager.isWatermark[0] = true;
                // Slot 0 is read back by updateWatermarkOrderInfo, so the items tab then shows
                // this order id with an indefinite expiry.
                OrderIdStore.setOrderId(instance, 0, purchaseToken);
                MainActivity.instance.updatePurchaseState();

                MainActivity.instance.refreshPurchases(false);
            }

            if (purchase.getSku().equals("camerafi_plugin_microscope"))
            {
                // give user access to premium content and update the UI
                TraceLog.l(TraceLog.getMethodName(), "Purchase is regular upgrade. Congratulating user.");
                MainActivity.instance.billing.alert(instance, getResources().getString(R.string.compltet_inapp_microscopeplugin));
                PurchaseManager.isMicroscope[0] = true;
                // Slot 1 feeds updateMicroscopeOrderInfo.
                OrderIdStore.setOrderId(instance, 1, purchaseToken);
                MainActivity.instance.updatePurchaseState();

                MainActivity.instance.refreshPurchases(false);
            }

            // Subscription Test
            if (purchase.getSku().equals("sub_test_weekly01")) {
                TraceLog.l(TraceLog.getMethodName(), "[TEST] Subscrpiton purchased!. Congratulating user.");
                // The test subscription sets only a flag; no order id is stored, so the items tab
                // does not list it.
                PurchaseManager.isSubscription[0] = true;
                MainActivity.instance.updatePurchaseState();

                MainActivity.instance.refreshPurchases(false);
            }
        }
    };

    /**
     * Maps item type 1 to the watermark product and 2 to the microscope product, then toasts; any
     * other value does nothing.
     */
    void consumePurchase(int itemType)
    {
        if (itemType == regularItemType)
        {
            purchases.consume("camerafi_regular");
            Toast.makeText(instance, "Consume Watermark Removal Item!", Toast.LENGTH_LONG).show();
        }
        else if (itemType == microscopeItemType)
        {
            purchases.consume("camerafi_plugin_microscope");
            Toast.makeText(instance, "Consume Ruler Plugin Item!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shop);

        // Set before any listener can fire, because the click and purchase listeners pass instance
        // as their context.
        instance = this;

        imagePartner = (ImageView)findViewById(R.id.imageViewCameraFiPartner);
        imagePartner.setOnClickListener(clickListener);

        microscopePreviewImage = (ImageView)findViewById(R.id.imageViewPluginMicroscopePreview);
        microscopePreviewImage.setOnClickListener(clickListener);
        microscopePurchaseImage = (ImageView)findViewById(R.id.imageViewPluginMicroscopePurchase);
        microscopePurchaseImage.setOnClickListener(clickListener);
        microscopePurchaseText = (TextView)findViewById(R.id.textViewPluginMicroscopePurchase);
        fpvPreviewImage = (ImageView)findViewById(R.id.imageViewPluginFpvPreview);
        fpvPreviewImage.setOnClickListener(clickListener);
        erasePreviewImage = (ImageView)findViewById(R.id.imageViewPluginWatermarkPreview);
        erasePreviewImage.setOnClickListener(clickListener);
        erasePurchaseImage = (ImageView)findViewById(R.id.imageViewPluginWatermarkPurchase);
        erasePurchaseImage.setOnClickListener(clickListener);
        erasePurchaseText = (TextView)findViewById(R.id.textViewPluginWatermarkPurchase);

        itemTitleLayout = (RelativeLayout)findViewById(R.id.relativeLayoutItemTitle);
        itemTitleLayout.setOnClickListener(clickListener);
        itemTitleTabLayout = (RelativeLayout)findViewById(R.id.relativeLayoutItemTitle_);
        itemTitleText = (TextView)findViewById(R.id.textViewItemTitle);
        serialkeyTitleLayout = (RelativeLayout)findViewById(R.id.relativeLayoutSerialkeyTitle);
        serialkeyTitleLayout.setOnClickListener(clickListener);
        serialkeyTitleTabLayout = (RelativeLayout)findViewById(R.id.relativeLayoutSerialkeyTitle_);
        serialkeyTitleText = (TextView)findViewById(R.id.textViewSerialkeyTitle);

        itemLayout = (RelativeLayout)findViewById(R.id.relativeLayoutItem);
        serialkeyLayout = (RelativeLayout)findViewById(R.id.relativeLayoutSerialkey);

        eraseInUseLayout = (RelativeLayout)findViewById(R.id.relativeLayoutPluginWatermarkInUse);
        microscopeInUseLayout = (RelativeLayout)findViewById(R.id.relativeLayoutPluginMicroscopeInUse);

        // ViewPager Initialization.
        mViewPager = findViewById(R.id.main_viewpager);
        // The banner adapter gets the application context, and the circle indicator below follows
        // this pager's page changes.
        mViewPager.setAdapter(new BannerPagerAdapter(getApplicationContext()));

        // Circle Indicator Initialization.
        titleIndicator = findViewById(R.id.circlePageIndicator);
        titleIndicator.setViewPager(mViewPager);

        String email = "";

        // An empty email makes refreshEmailSpinner fall back to the saved email on Android O and
        // later.
        refreshEmailSpinner(email);

        buttonConfirmSerialkey = (Button)findViewById(R.id.buttonConfirmSerialkey);
        buttonConfirmSerialkey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSerialKey();
            }
        });

        // Must run after every tab view is looked up, since it changes their colors and visibility
        // and fills the item status views.
        updateTabState(0);

        // With the alternate billing path the listener is not registered; its results come back
        // only through onActivityResult.
        if (!AppConstants.USE_ALT_BILLING) {
            billing.setPurchaseListener(purchaseListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        boolean unhandled;
        if (AppConstants.USE_ALT_BILLING) {
            // unhandled is true only when MainActivity exists, has a billing object, and that
            // object rejected the result. If MainActivity.instance is null, the else branch runs
            // instead.
            unhandled = MainActivity.instance != null && MainActivity.instance.altBilling != null && !MainActivity.instance.altBilling.handleActivityResult(requestCode, resultCode, intent);
        } else {
            unhandled = MainActivity.instance != null && MainActivity.instance.billing != null && !MainActivity.instance.billing.handleActivityResult(requestCode, resultCode, intent);
        }

        // Results billing did not take are passed on normally. A result that billing took leads to
        // a redraw of the items tab so a finished purchase shows.
        if (unhandled) {
            super.onActivityResult(requestCode, resultCode, intent);
            // Coming back from the app settings page, permission is checked again; with showPopup
            // true, a still-missing permission is requested once more.
            if (requestCode == AppConstants.REQUEST_APP_SETTINGS)
                if (requestAccountPermission(true)) {
                    String email = "";
                    refreshEmailSpinner(email);
                }
        } else {
            updateTabState(0);
        }

        Log.d("tag_1022", String.format("onActivityResult requestCode:%d, resultCode:%d", requestCode, resultCode));
        // The account picker returns the chosen name in the "authAccount" extra, which becomes the
        // spinner's entry. This check runs whether or not billing handled the result.
        if (requestCode == AppConstants.REQUEST_ACCOUNT_PICKER && resultCode == Activity.RESULT_OK) {
            String accountName = intent.getStringExtra("authAccount");
            Log.d("tag_1022", String.format("onActivityResult requestCode:%d, resultCode:%d", requestCode, resultCode));
            refreshEmailSpinner(accountName);
        }
    }

    /**
     * Validates the entered key and the selected email, then hands both to CouponDialog. The key
     * is wrapped with "004" on both sides and normalized before the length check, so the
     * 19-character rule applies to the wrapped form.
     */
    private void confirmSerialKey()
    {
        TraceLog.s(TraceLog.getMethodName());

        String rawSerialKey = ((EditText)findViewById(R.id.editTextSerialkey)).getText().toString();
        String serialkey = SerialKeyAuthenticator.composeSerialKey("004", "004", rawSerialKey);
        serialkey = SerialKeyAuthenticator.formatSerialKey(serialkey);
        // No selection gives an empty email, which fails the check below and shows the prompt
        // instead of the coupon dialog.
        String email = (spinnerEmail.getSelectedItem() == null ? "" : spinnerEmail.getSelectedItem().toString());

        TraceLog.l(TraceLog.getMethodName(), "serialkey length : %d", serialkey.length());
        TraceLog.l(TraceLog.getMethodName(), "email : " + email);

        if (serialkey.length() != 19 || email.equals(""))
        {
            new AlertDialog.Builder(instance).setMessage(R.string.enter_coupon_email).setCancelable(false).setPositiveButton(android.R.string.ok, null).show();
            TraceLog.l(TraceLog.getMethodName(), "Please enter your coupon and e-mail");
        }
        else
        {
            UserInfo settings = new UserInfo();
            settings.label = serialkey;
            settings.summary = email;

            new CouponDialog(instance, settings);
        }

        TraceLog.e(TraceLog.getMethodName());
    }

    /**
     * On Android O and later the spinner holds one fixed entry: e, or the saved email when e is
     * empty. It is disabled. For example, e empty and a saved "a@b" gives a single entry "a@b" at
     * index 0, selected. On earlier versions it lists every account email on the device and stays
     * enabled only while no email is saved, so a saved choice cannot be changed.
     */
    public void refreshEmailSpinner(String e) {
        UserInfo shopSettings = new UserInfo();
        AuthPreferences.loadInfo(this, shopSettings);

        spinnerEmail = (Spinner)findViewById(R.id.spinnerEmail);
        String[] emails = new String[1];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            emails[0] = (e.equals("") ? shopSettings.summary : e);
        } else {
            emails = AccountEmails.getAccountEmailArray(this);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, emails);
        spinnerEmail.setAdapter(adapter);
        // Selects the entry equal to the saved email; if none matches, the adapter's default first
        // item stays selected.
        for (int i = 0; i < emails.length; i++) {
            if (emails[i].equals(shopSettings.summary))
                spinnerEmail.setSelection(i);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            spinnerEmail.setEnabled(false);
        } else {
            spinnerEmail.setEnabled(shopSettings.summary.equals(""));
        }
        adapter.notifyDataSetChanged();
    }

    private void openActivity(Class<?> widgetActivity)
    {
        Intent intent = new Intent(this, widgetActivity);
        startActivity(intent);
    }

    /**
     * Tab 0 shows the items panel and redraws order info and status. Tab 1 shows the serial-key
     * panel. The selected tab gets tab_bar with tab_text1; the other gets tab_back with tab_text2.
     */
    private void updateTabState(int tabIndex) {
        int tab_bar = getResources().getColor(R.color.tab_bar);
        int tab_back = getResources().getColor(R.color.tab_back);
        int tab_text_1 = getResources().getColor(R.color.tab_text1);
        int tab_text_2 = getResources().getColor(R.color.tab_text2);

        switch (tabIndex) {
            case 0:
                itemLayout.setVisibility(View.VISIBLE);
                itemTitleTabLayout.setBackgroundColor(tab_bar);
                itemTitleText.setTextColor(tab_text_1);
                serialkeyLayout.setVisibility(View.GONE);
                serialkeyTitleTabLayout.setBackgroundColor(tab_back);
                serialkeyTitleText.setTextColor(tab_text_2);
                updateOrderInfo();
                updateItemStatus();
                break;
            case 1:
                itemLayout.setVisibility(View.GONE);
                itemTitleTabLayout.setBackgroundColor(tab_back);
                itemTitleText.setTextColor(tab_text_2);
                serialkeyLayout.setVisibility(View.VISIBLE);
                serialkeyTitleTabLayout.setBackgroundColor(tab_bar);
                serialkeyTitleText.setTextColor(tab_text_1);
                UserInfo shopSettings = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    shopSettings = new UserInfo();
                    AuthPreferences.loadInfo(this, shopSettings);
                    // The account flow starts only on Android O and later, and only while no email
                    // is saved yet.
                    if (shopSettings.summary.equals("")) {
                        String language = DeviceUtils.getLanguage(instance);
                        boolean isKorean = language.equals("ko");
                        // Korean users are never shown the system prompt here (showPopup false).
                        // If the permission is missing they get the privacy notice first, and its
                        // OK button asks for the permission. Others get the system prompt at once.
                        // A true result, meaning granted or already pending, goes straight to the
                        // app notice.
                        if (requestAccountPermission(!isKorean)) {
                            AppNoticeDialog.show(this);
                        } else {
                            if (isKorean)
                                showPrivacyPolicyNotice();
                        }
                    }
                }

                break;
        }
    }

    /**
     * An item counts as owned when any of its three flags is set. Owned items get the "in use"
     * label, a disabled buy image and a visible in-use overlay. INVISIBLE, not GONE, keeps the
     * overlay's space in the layout either way.
     */
    private void updateItemStatus()
    {
    	TraceLog.s(TraceLog.getMethodName());
    	
        String buyNow = getString(R.string.buy_now);
        String inUse = getString(R.string.in_use);

        TraceLog.l(TraceLog.getMethodName(), "mIsWatermark:%s:%s", PurchaseManager.isWatermark[0]?"true":"false", PurchaseManager.isWatermark[1]?"true":"false");
        TraceLog.l(TraceLog.getMethodName(), "mIsMicroscope:%s:%s", PurchaseManager.isMicroscope[0]?"true":"false", PurchaseManager.isMicroscope[1]?"true":"false");

        // Watermark removal
        if (PurchaseManager.isWatermark[0] || PurchaseManager.isWatermark[1] || PurchaseManager.isWatermark[2]) {
            erasePurchaseText.setText(inUse);
            erasePurchaseImage.setEnabled(false);
            eraseInUseLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            erasePurchaseText.setText(buyNow);
            erasePurchaseImage.setEnabled(true);
            eraseInUseLayout.setVisibility(View.INVISIBLE);
        }

        // Microscope
        if (PurchaseManager.isMicroscope[0] || PurchaseManager.isMicroscope[1] || PurchaseManager.isMicroscope[2]) {
            microscopePurchaseText.setText(inUse);
            microscopePurchaseImage.setEnabled(false);
            microscopeInUseLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            microscopePurchaseText.setText(buyNow);
            microscopePurchaseImage.setEnabled(true);
            microscopeInUseLayout.setVisibility(View.INVISIBLE);
        }
        
        TraceLog.e(TraceLog.getMethodName());
    }

    /**
     * Shows the items' order info and status again, e.g. after the key list was fetched.
     */
    public void refreshItems()
    {
        updateOrderInfo();
        updateItemStatus();
    }

    /**
     * Both panels are filled by separate but matching methods: watermark uses order slot 0 and
     * function index 0, and microscope uses slot 1 and function index 1.
     */
    private void updateOrderInfo()
    {
            updateWatermarkOrderInfo();
            updateMicroscopeOrderInfo();
    }

    /**
     * Picks the source in priority order. Flag 2 shows the purchase_3 text in every field. A
     * stored order id shows purchase_0 with an indefinite expiry. Otherwise the newest matching
     * serial key is shown, or empty fields if there is none.
     */
    private void updateWatermarkOrderInfo()
    {
        String sOrderId = OrderIdStore.getOrderId(this, 0);
        String sErasePurchaseType = "";
        String sEraseDate = "";
        
        if (PurchaseManager.isWatermark[2])
        {
        	sOrderId = getString(R.string.purchase_3);
        	sErasePurchaseType = getString(R.string.purchase_3);
        	sEraseDate = getString(R.string.indefinitely);
        }
        else if (!sOrderId.equals(""))
        {
            sErasePurchaseType = getString(R.string.purchase_0);
            sEraseDate = getString(R.string.indefinitely);
        }
        else
        {
        	// find newest subscription
        	SerialKeyInfo skInfo = findLatestSubscription(0);
        	sOrderId = skInfo.getSerialKey();
            sErasePurchaseType = skInfo.getPurchaseType();
            sEraseDate = skInfo.getExpiryDate();
        }

        TextView tvOrderId = ((TextView)findViewById(R.id.textViewPluginWatermarkOrderId));
        TextView tvErasePurchaseType = ((TextView)findViewById(R.id.textViewPluginWatermarkOrderType));
        TextView tvEraseDate = ((TextView)findViewById(R.id.textViewPluginWatermarkExpiryDate));

        // Ids over 11 characters switch to 10sp. A 12-character order id shrinks; serial keys cut
        // to 11 characters by findLatestSubscription keep the default size.
        if (sOrderId.length() > 11) tvOrderId.setTextSize(10.0f);

        tvOrderId.setText(sOrderId);
        tvErasePurchaseType.setText(sErasePurchaseType);
        tvEraseDate.setText(sEraseDate);
    }

    /**
     * Same priority as the watermark method, reading isMicroscope[2], order slot 1 and function
     * index 1.
     */
    private void updateMicroscopeOrderInfo()
    {
        String sOrderId = OrderIdStore.getOrderId(this, 1);
        String sMicroscopePurchaseType = "";
        String sMicroscopeDate = "";
        
        if (PurchaseManager.isMicroscope[2])
        {
        	sOrderId = getString(R.string.purchase_3);
        	sMicroscopePurchaseType = getString(R.string.purchase_3);
            sMicroscopeDate = getString(R.string.indefinitely);
        }
        else if (!sOrderId.equals(""))
        {
            sMicroscopePurchaseType = getString(R.string.purchase_0);
            sMicroscopeDate = getString(R.string.indefinitely);
        }
        else
        {
        	SerialKeyInfo skInfo = findLatestSubscription(1);
        	sOrderId = skInfo.getSerialKey();
            sMicroscopePurchaseType = skInfo.getPurchaseType();
            sMicroscopeDate = skInfo.getExpiryDate();
        }

        TextView tvOrderId = ((TextView)findViewById(R.id.textViewPluginMicroscopeOrderId));
        TextView tvMicroscopePurchaseType = ((TextView)findViewById(R.id.textViewPluginMicroscopeOrderType));
        TextView tvMicroscopeDate = ((TextView)findViewById(R.id.textViewPluginMicroscopeExpiryDate));

        // Same 11-character cut-off as the watermark panel.
        if (sOrderId.length() > 11) tvOrderId.setTextSize(10.0f);

        tvOrderId.setText(sOrderId);
        tvMicroscopePurchaseType.setText(sMicroscopePurchaseType);
        tvMicroscopeDate.setText(sMicroscopeDate);
    }
    
    /**
     * Reads the saved account's note as a JSON array of serial-key records and returns the one
     * with the latest expiry that enables function index. It does this only when the saved email
     * is one of the device's accounts; otherwise it returns an empty SerialKeyInfo, whose expiry
     * the loop treats as "". An indefinite expiry beats any dated one. Among dated keys,
     * yyyy-mm-dd strings compare in calendar order, and a tie goes to the later record.
     */
    private SerialKeyInfo findLatestSubscription(int index) {
    	 SerialKeyInfo latestSkInfo = new SerialKeyInfo();
    	 SerialKeyInfo skInfo = new SerialKeyInfo();
    	 UserInfo settings = new UserInfo();
    	 AuthPreferences.loadInfo(this, settings);
    	 // Keys saved under an email that is not a device account are ignored.
    	 if (AccountEmails.isAccountEmail(this, settings.summary))
    	 {
    		 String accountJson = settings.note;
    		 try {
	    		 JSONArray jsonArray = new JSONArray(accountJson);
	    		 for (int i = 0; i < jsonArray.length(); i++) {
	    			 JSONObject jsonObject = jsonArray.getJSONObject(i);
	
	    			 String enabledFunc = jsonObject.getString("enabledFunc");
	    			 String serialkey = jsonObject.getString("serialkey");
	    			 String expiryDate = jsonObject.getString("expiryDate");
	    			 // Only keys that both start and end with "004" are considered. This is the
	    			 // wrapping confirmSerialKey applies before submission.
	    			 if (serialkey.startsWith("004") && serialkey.endsWith("004")) {
	                     // Shows only characters 4 through 14, 11 in all. A key under 15
	                     // characters throws here and ends the scan through the catch.
	                     if (!serialkey.equals(""))
	                         serialkey = serialkey.substring(4, 15);
	                     
	                     String func = getString(R.string.purchase_1);
	                     // An all-zero expiry marks a key with no end date; it is replaced by the
	                     // indefinite text, which the selection below ranks above any date.
	                     if (expiryDate.equals("0000-00-00"))
	                         expiryDate = getString(R.string.indefinitely);
	                     
	                     skInfo = new SerialKeyInfo(serialkey, "", func, expiryDate);
	
	                     // find necessary subscription
	                     String[] funcs = new String[] {enabledFunc.substring(0, 1), enabledFunc.substring(1, 2)};
	                     if(funcs[index].equals("1")){
	                    	 
	                    	 if(latestSkInfo.getExpiryDate().equals("") || skInfo.getExpiryDate().equals(getString(R.string.indefinitely))){
	                    		 latestSkInfo = skInfo;
	                    	 }else if(!latestSkInfo.getExpiryDate().equals(getString(R.string.indefinitely))){
	                    		 if(skInfo.getExpiryDate().compareTo(latestSkInfo.getExpiryDate()) >= 0){
	                        		 latestSkInfo = skInfo;
	                        	 }
	                    	 }
	                     }
	                 }
	    		 }
    		 } catch (Exception e) {
    			 	e.printStackTrace();
    		 }
    	 }
    	 
    	 return latestSkInfo;
	 }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TraceLog.s(TraceLog.getMethodName());
        // Code 1 is the request code requestAccountPermission uses.
        if (requestCode == 1) {
            // Cleared first so later permission checks run again rather than returning early.
            permissionRequestPending = false;
            for (int i = 0; i < grantResults.length; i++) {
                TraceLog.l(TraceLog.getMethodName(), "permissions[i]:%s, grantResults[i]:%d", permissions[i], grantResults[i]);
                // A single denial sends the user to the app settings page. Coming back from it
                // reaches onActivityResult with REQUEST_APP_SETTINGS, where the check is repeated.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    openAppSettings();
                    return;
                }
            }

            String email = "";
            // With the permission granted the spinner can be filled; an empty email means the
            // saved one is used on Android O and later.
            refreshEmailSpinner(email);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                AppNoticeDialog.show(this);
        }
        TraceLog.e(TraceLog.getMethodName());
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // Started for a result so onActivityResult can re-check the permission once the user
        // returns.
        startActivityForResult(intent, AppConstants.REQUEST_APP_SETTINGS);
    }

    /**
     * True while a permission prompt or the privacy notice is outstanding; stops a second request
     * from being stacked. It is cleared by onRequestPermissionsResult and by both buttons of the
     * privacy notice.
     */
    private boolean permissionRequestPending = false;

    /**
     * Returns true right away while a request is pending; otherwise marks one pending. It then
     * lists the permissions not yet granted, here only GET_ACCOUNTS. It asks the system for them
     * only if showPopup is set. The result is true only when nothing is missing; a prompt's answer
     * arrives later in onRequestPermissionsResult.
     */
    private synchronized boolean requestAccountPermission(boolean showPopup) {
        TraceLog.s(TraceLog.getMethodName());

        if (permissionRequestPending) {
            TraceLog.e(TraceLog.getMethodName());
            return true;
        }
        permissionRequestPending = true;

        ArrayList<String> arrayListPermission = new ArrayList<>();
        String[] permissions = new String[]{
                Manifest.permission.GET_ACCOUNTS};
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                arrayListPermission.add(permissions[i]);
            }
        }
        TraceLog.l(TraceLog.getMethodName(), "arrayListPermission.size():%d", arrayListPermission.size());
        if (arrayListPermission.size() > 0 && showPopup) {
            String[] arrayPermissions = new String[arrayListPermission.size()];
            arrayPermissions = arrayListPermission.toArray(arrayPermissions);
            ActivityCompat.requestPermissions(this, arrayPermissions, 1);
        }

        return arrayListPermission.size() == 0;
    }

    private void showPrivacyPolicyNotice() {
        Log.d("tag_0401", String.format("showPrivacyPolicyNoticeDialog S->"));
        // The AppCompat light theme wrapper fixes the dialog's look whatever this activity's theme
        // is.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light));
        final ScrollView scrollView = (ScrollView)View.inflate(this, R.layout.privacy_policy_notice, null);
        ((TextView) scrollView.findViewById(R.id.textViewPermissionText6)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) scrollView.findViewById(R.id.textViewPermissionTitle5)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) scrollView.findViewById(R.id.textViewPermissionTitle6)).setMovementMethod(LinkMovementMethod.getInstance());

        // Stores whose check passes get a different text for the sixth permission title.
        if (LocaleUtil.isGoogleStore())
            ((TextView) scrollView.findViewById(R.id.textViewPermissionTitle6)).setText(R.string.permission_title6_google);

        builder.setTitle(getResources().getString(R.string.privacy_policy_notice));
        builder.setView(scrollView);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the flag first lets the call below actually check and request the
                // permission instead of returning true early.
                permissionRequestPending = false;
                if (requestAccountPermission(true)) {
                    AppNoticeDialog.show(instance);
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only clears the flag, so reopening the serial-key tab shows the notice
                // again while the permission is missing.
                permissionRequestPending = false;
            }
        });

        AlertDialog dialog = builder.show();
        // The buttons exist only after show(), so OK is fetched and disabled here. It becomes
        // usable only when both checkboxes are ticked.
        final Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setEnabled(false);
        final CheckBox checkBox1 = (CheckBox) scrollView.findViewById(R.id.checkBox1);
        final CheckBox checkBox2 = (CheckBox) scrollView.findViewById(R.id.checkBox2);
        checkBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked1 = checkBox1.isChecked();
                boolean isChecked2 = checkBox2.isChecked();
                okButton.setEnabled(isChecked1 && isChecked2);
            }
        });
        checkBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked1 = checkBox1.isChecked();
                boolean isChecked2 = checkBox2.isChecked();
                okButton.setEnabled(isChecked1 && isChecked2);
            }
        });
    }
}
