/*
 * Runs a single in-app purchase as its own activity: onCreate reads the product id from the
 * unityPid extra, registers an observer with the billing response handler and requests the
 * purchase. The observer reports back through the launching intent, setting data to 1 with a tid
 * built from the signed data and signature on a completed purchase, or -1 when billing is
 * unsupported or the request fails or is cancelled, then finishes with RESULT_OK. onDestroy stops
 * and unbinds the billing service.
 */
package com.callalin.kartriderrush.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.Base64;
import com.android.vending.billing.BillingService;
import com.android.vending.billing.Consts;
import com.android.vending.billing.PurchaseObserver;
import com.android.vending.billing.ResponseHandler;
import com.callalin.kartriderrush.KartRiderRushActivity;
import com.callalin.kartriderrush.R;

import java.util.GregorianCalendar;

public class MarketModule extends Activity
{
    String PID = "";
    
    private String mPayloadContents = null;
    private BillingService mBS = null;
    private IAPO mPOb = null;
    private Intent intent = null;
    private Handler mHandler = null;
    
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        
        mHandler = new Handler();
        mPOb = new IAPO( mHandler );
        mBS = new BillingService();
        mBS.setContext(this);
        
        ResponseHandler.register( mPOb );
        
        intent = getIntent();
        // getExtras returns null when no extras were passed, so the caller must supply unityPid.
        PID = intent.getExtras().getString("unityPid");
        requestPurchase();
        // Clears the launching activity's static flag right after the request is sent, not when
        // the purchase ends.
        KartRiderRushActivity.flagPurchasing = 0;
    }
    
    private class IAPO extends PurchaseObserver
    {
        public IAPO( Handler action )
        {
            super(MarketModule.this, action);
        }
        
        public void oBS(boolean supported, String method)
        {
            if(!supported)
            {
                intent.putExtra("data", -1);
                MarketModule.this.setResult(RESULT_OK, intent);
                MarketModule.this.finish();
            }
        }

        public void oPSC(Consts.PurchaseState purchaseState, String signData, String signature)
        {
            // Only the PURCHASED state ends the activity; other states leave it open.
            if(purchaseState == Consts.PurchaseState.PURCHASED)
            {
                byte[] _Content = signData.getBytes();
                byte[] _Sign = signature.getBytes();   
                String Content = Base64.encode(_Content);
                String Sign = Base64.encode(_Sign);
                // tid becomes Base64 of the signed data, a slash, then Base64 of the signature,
                // replacing the timestamp tid that requestPurchase stored.
                String tid = Content + "/" + Sign;
                intent.putExtra("tid", tid);
                intent.putExtra("data", 1);
                MarketModule.this.setResult(RESULT_OK, intent);
                MarketModule.this.finish();
            }
        }

        public void oRPR( BillingService.RequestPurchase request, Consts.ResponseCode responseCode )
        {
            // RESULT_OK needs nothing here because the outcome arrives through the purchase-state
            // method; every other code, cancellation included, reports -1.
            if( responseCode != Consts.ResponseCode.RESULT_OK)
            {
                if(responseCode == Consts.ResponseCode.RESULT_USER_CANCELED)
                {
                    intent.putExtra("data", -1);
                    MarketModule.this.setResult(RESULT_OK, intent);
                    MarketModule.this.finish();
                }
                else
                {
                    intent.putExtra("data", -1);
                    MarketModule.this.setResult(RESULT_OK, intent);
                    MarketModule.this.finish();
                }
            }
        }

        public void oRTR(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode)
        {
            Log.d("#####", "onRestoreTransactionsResponse");
            if(responseCode != Consts.ResponseCode.RESULT_OK)
            {
                ShowToast( responseCode.toString());
            }
            MarketModule.this.finish();
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        mBS.stopService(new Intent("com.android.vending.billing.MarketBillingService.BIND"));
        mBS.unbind();
        finish();
    }
    
    public void requestPurchase()
    {
        Log.d("jaeduk", "################## request ##################");
        GregorianCalendar gc = new GregorianCalendar();
        long milis = gc.getTimeInMillis();
        // Provisional tid of the current milliseconds and product id, e.g. 1000_gold for 1000 ms
        // and PID gold.
        String tid = String.valueOf(milis) + "_" + PID;
        intent.putExtra("tid", tid);
        try
        {
            // A false return shows an error toast and closes the activity; an exception is only
            // logged and leaves it open.
            if(!mBS.requestPurchase(PID, "inapp", mPayloadContents))
            {
                
                ShowToast(getString(R.string.msg_market_error));
                finish();
            }
        }
        catch (Exception e)
        {
            Log.d("#####", e.toString());
        }
    }

    public void ShowToast(String msg)
    {
        Toast tst = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        tst.show();
    }
}
