package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;

import com.fyber.a_2;
import com.fyber.ads.b_2;
import com.fyber.h.c;
import com.fyber.h.d;
import com.fyber.h.f;
import com.lorvario.dungeonsurvivor1.R;

/**
 * Process-wide singleton around one cached rewarded video intent. Callback codes sent to
 * PritatixSdkUtil: 0 completed, 2 shown, 3 failed or aborted.
 */
public class FyberUtil {

    private static FyberUtil _instance = null;

    private f fyberRewardedVideoRequester;
    private Activity activity;
    private boolean isInit = false;
    private Intent adIntent;
    // a show request that found no cached ad waits for the next one to load
    private boolean showOnLoad = false;


    private static final int REQUEST_CODE_FYBER_REWARDED_VIDEO = 9011;

    private FyberUtil() {
    }

    public void initContext(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Lazy and not synchronized, so it expects calls from one thread.
     */
    public static FyberUtil getInstance() {
        if (_instance == null) {
            _instance = new FyberUtil();
        }

        return _instance;
    }

    public void initSdk(final boolean load, final boolean show) {
        if (this.activity != null) {
            // The requester is rebuilt if it is missing even after init, so a later call recovers.
            // The listener answers a waiting show request (showOnLoad) once, not the flags of the
            // call that built it.
            if (!this.isInit || this.fyberRewardedVideoRequester == null) {
                this.fyberRewardedVideoRequester = f.a(new c() {
                    @Override
                    public void onRequestError(d requestError) {
                        MyLog.i("The Fyber video ad request error: " + requestError.a());
                        if (showOnLoad) {
                            showOnLoad = false;
                            PritatixSdkUtil.getInstance().startAdCallback(3);
                        }
                    }

                    @Override
                    public void onAdNotAvailable(b_2 adResponse) {

                        MyLog.i("The Fyber video ad request NotAvailable");

                        if (showOnLoad) {
                            showOnLoad = false;
                            PritatixSdkUtil.getInstance().startAdCallback(3);
                        }
                    }

                    @Override
                    public void onAdAvailable(Intent intent) {
                        MyLog.i("The Fyber video ad request Available");
                        adIntent = intent;

                        if (showOnLoad) {
                            showOnLoad = false;
                            // A show request that found no cached ad plays the ad as soon as it
                            // arrives and reports code 2, as the immediate path does.
                            activity.startActivityForResult(adIntent, REQUEST_CODE_FYBER_REWARDED_VIDEO);
                            PritatixSdkUtil.getInstance().startAdCallback(2);
                        }
                    }

                });

                this.isInit = true;
            }


            // If an ad intent is already cached, a show request plays it at once; otherwise it waits
            // for the next ad, and only a load request with no cached intent fetches a new one.
            if (show && adIntent != null) {
                activity.startActivityForResult(adIntent, REQUEST_CODE_FYBER_REWARDED_VIDEO);
                PritatixSdkUtil.getInstance().startAdCallback(2);
            } else {
                showOnLoad |= show;
                if (load && adIntent == null) {
                    loadAd();
                }
            }
        }
    }

    private void loadAd() {
        SysUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread; the requester must already be built by initSdk, or this
                // call gets null.
                fyberRewardedVideoRequester.a(activity);
            }
        });
    }

    /**
     * Needs initContext to have been called first, because activity is read without a null check.
     */
    public void onResume() {
        // Starts the Fyber SDK with the app id and security token from resources
        a_2.a(activity.getResources().getString(R.string.fyber_app_id), activity).b(activity.getResources().getString(R.string.fyber_security_token))
                .b()
                .a(false)
                .b(false);
    }

    public boolean isVideoAdInit()
    {
        return (this.activity != null && isInit && fyberRewardedVideoRequester != null);
    }


    /**
     * A false result also starts a background load without showing, so the next check may report
     * true.
     */
    public boolean isVideoAdLoaded()
    {
        boolean loaded = true;

        if (this.adIntent == null)
        {
            loaded = false;
            initSdk(true, false);
        }

        return loaded;
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQUEST_CODE_FYBER_REWARDED_VIDEO) {

            // The cached intent is dropped on any result for this request code, since one intent
            // plays once; the next show needs a fresh load.
            adIntent = null;

            // A result other than RESULT_OK reports no callback and does not reload, so the game
            // may need to ask again.
            if (resultCode == Activity.RESULT_OK) {
                String reason = data.getStringExtra("ENGAGEMENT_STATUS");

                if ("CLOSE_FINISHED".equals(reason)) {
                    MyLog.i("The Fyber video ad was dismissed because the user completed it");
                    PritatixSdkUtil.getInstance().startAdCallback(0);

                    loadAd();
                }
                else if ("CLOSE_ABORTED".equals(reason)) {
                    MyLog.i("The Fyber video ad was dismissed because the user explicitly closed it");
                    PritatixSdkUtil.getInstance().startAdCallback(3);

                    loadAd();
                }
                else if ("ERROR".equals(reason)) {
                    MyLog.i("The Fyber video ad was dismissed error during playing");
                    PritatixSdkUtil.getInstance().startAdCallback(3);

                    loadAd();
                }
            }
        }
    }
}
