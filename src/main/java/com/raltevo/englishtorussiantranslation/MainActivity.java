/*
 * Runs a two-language translator screen: text typed, pasted, dictated or shared in from another
 * app is cleaned, capped in length and sent to the Google Translate web endpoint. The joined
 * result is shown, stored in history, and can be read aloud, copied, favorited or shared.
 * Direction lives in the two language labels, which setLanguageAndLocale turns into the locales
 * and API codes everything else reads. Most user actions end in showInterstitialAd, which counts
 * operations in SharedPreferences and paces full-screen ads. Nearly every step is wrapped so a
 * failure is logged to analytics and shown as a toast instead of ending the flow.
 */
package com.raltevo.englishtorussiantranslation;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.kobakei.ratethisapp.RateThisApp;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import translator.app.listeners.NavigationMenuListener;

/**
 * Also serves as the TextToSpeech init listener for the engine it creates. The callback body is
 * empty, so speakText decides availability only from ttsAvailable.
 */
public class MainActivity extends AppCompatActivity
        implements TextToSpeech.OnInitListener {
    /**
     * Tag for every debug log line, including the START/FINISH pairs written around each step.
     */
    private static final String LOG_TAG = "MYAPP227";
    /**
     * Referrer query appended to the store link. The inner value is percent-encoded (%3D, %26) so
     * that its own = and & signs stay inside the referrer parameter rather than splitting the
     * outer query string.
     */
    private static final String PlayStoreUtmParameter = "&referrer=utm_source%3DInAppShare%26utm_medium%3DInAppShare%26utm_term%3DInAppShare";
    /**
     * Request code that onActivityResult matches to pick out speech recognizer results from any
     * other activity result.
     */
    private static final int SPEECH_REQUEST_CODE = 100;
    public ArrayList<String> translationResults;
    public Context appContext;
    public TextView inputText, outputText;
    public ImageView favIcon;
    /**
     * inputString is the working copy of the text to translate. It is shared by
     * getTextFromClipboard, sanitizeInputText, translateText and the success handler in
     * doTranslation, which reads it when the response arrives.
     */
    public String inputString, translatedText = "";
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Assigned near the end of onCreate. The translation success handler and clickFavorite both
     * write through it.
     */
    public TranslationHistoryDatabase historyDatabase;
    public ClipboardManager clipboardManager;
    public TextToSpeech tts;
    public String googleTtsPackage = "com.google.android.tts";
    /**
     * Becomes true in onCreate only when the engine package is installed. speakText checks it to
     * choose between speaking and offering the install dialog.
     */
    public boolean ttsAvailable = false;
    /**
     * Whether the current output has already been saved as a favorite. It is reset on every
     * successful translation and on clear, so a new result can be added.
     */
    public boolean isFavorite = false;
    public TextView primaryLanguageLabel, secondaryLanguageLabel;
    /**
     * The primary and secondary codes come from string resources and stay fixed after onCreate.
     * sourceLangCode and targetLangCode are reassigned by setLanguageAndLocale to follow the
     * current direction.
     */
    public String primaryLangCode, primaryCountryCode, secondaryLangCode, secondaryCountryCode, sourceLangCode, targetLangCode;
    public Locale inputLocale, outputLocale;
    public AppBarConfiguration appBarConfiguration;
    public FirebaseAnalytics firebaseAnalytics;
    public FirebaseRemoteConfig remoteConfig;
    public AppEventsLogger facebookLogger;
    /**
     * These defaults stay in force until setRemoteConfigValues overwrites them. opsCount mirrors
     * the TotalOpsVar preference that showInterstitialAd increments.
     */
    public int opsCount = 0, daysBeforeAds = 30, opsBeforeInterstitial = 999, maxTextLength = 499;
    public boolean bannerAdsEnabled = false, interstitialAdsEnabled = false, readingTextAdEnabled = false, internetConnected;
    /**
     * Static, so one value is shared by every instance of this activity. It is computed by
     * setAdVisibility from how long ago the app was installed.
     */
    public static boolean showAds;
    public AdView bannerAd, customDialogAd;
    public InterstitialAd interstitialAd;
    public CardView adsCard;
    public AlertDialog.Builder ttsDialogBuilder;
    /**
     * When true, it suppresses banner, interstitial and reading-text ads regardless of remote
     * config and install age.
     */
    public boolean adsDisabled = false;

    /**
     * Initialises in a fixed order, with each block in its own try so one failing SDK does not
     * stop the rest. Remote config comes first because setAdVisibility and showBannerAd read the
     * flags it sets. Ads, the rating prompt, preferences, the drawer, the clipboard, TTS and the
     * language defaults follow. setLanguageAndLocale must run after the labels are filled. A
     * shared-text intent may then translate at once, and the click listeners are attached last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        inputText = findViewById(R.id.txtInput);
        outputText = findViewById(R.id.txtOutput);
        Button btnTranslate = findViewById(R.id.btnTranslate);
        Button btnPasteAndTranslate = findViewById(R.id.btnPasteAndTranslate);
        ImageView btnMic = findViewById(R.id.imgMic);
        //Input
        ImageView btnSpeakerInputText = findViewById(R.id.imgSpeakerInputText);
        ImageView btnCopyInput = findViewById(R.id.imgCopyInputBox);
        ImageView btnClearInput = findViewById(R.id.imgClearText);
        //Output
        ImageView btnSpeakerOutputText = findViewById(R.id.imgSpeakerOutputText);
        ImageView btnShare = findViewById(R.id.imgShare);
        ImageView btnWhatsApp = findViewById(R.id.imgWhatsApp);
        ImageView btnFacebook = findViewById(R.id.imgFacebook);
        ImageView btnCopyOutput = findViewById(R.id.imgCopy);
        favIcon = findViewById(R.id.imgFav);
        ImageView btnClearOutput = findViewById(R.id.imgClearTextO);
        ImageView btnSwap = findViewById(R.id.imgSwap);
        //Reading Text
        Button btnCloseReadingText = findViewById(R.id.btnCloseReadingText);

        primaryLanguageLabel = findViewById(R.id.txtPrimaryLanguage);
        secondaryLanguageLabel = findViewById(R.id.txtSecondaryLanguage);
        appContext = this;

        Log.d(LOG_TAG, "START: initializeFirebaseAndLoadRemoteConfig");
        try {
            //Initialize Firebase
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            remoteConfig = FirebaseRemoteConfig.getInstance();
            // Defaults are loaded from the XML resource, so getLong and getBoolean return them
            // before any fetch has completed.
            remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().build());
            remoteConfig.setDefaults(R.xml.defaults_remote_config);
            //Get values from remote config.
            Log.d(LOG_TAG, "START: fetchAndSetRemoteConfig");
            try {
                // Applied twice: once now with the defaults, so the length filter and ad flags are
                // usable immediately, and again when fetchAndActivate completes. Passing this
                // activity ties the completion listener to its lifecycle.
                setRemoteConfigValues();
                remoteConfig
                        .fetchAndActivate()
                        .addOnCompleteListener(
                                this,
                                task -> setRemoteConfigValues());
            } catch (Exception ex) {
                logExceptionEvent("fetchAndSetRemoteConfig_Ex", ex);
                showException(ex);
            }
            Log.d(LOG_TAG, "FINISH: fetchAndSetRemoteConfig");
        } catch (final Exception ex) {
            logExceptionEvent("initializeFirebaseAndLoadRemoteConfig_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: initializeFirebaseAndLoadRemoteConfig");

        //Facebook App Events Logger.
        Log.d(LOG_TAG, "START: initializeFBLogger");
        try {
            facebookLogger = AppEventsLogger.newLogger(appContext);
        } catch (final Exception ex) {
            logExceptionEvent("initializeFBLogger_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: initializeFBLogger");

        //Initialize Ads and DefaultAdVisibility
        Log.d(LOG_TAG, "START: initializeAdsAndSetDefaultAdVisibility");
        try {
            //Initialize Ad SDK.
            MobileAds.initialize(this, initializationStatus -> {
            });
            //Ad Banner
            bannerAd = findViewById(R.id.adView);
            // Both banners start loading here. Whether the main one is visible is decided
            // separately by showBannerAd.
            bannerAd.loadAd(new AdRequest.Builder().build());
            //CustomDialog Ad Banner
            customDialogAd = findViewById(R.id.adViewCustomDialog);
            customDialogAd.loadAd(new AdRequest.Builder().build());
            //Interstitial Ad
            loadInterstitialAd();
            // showAds is computed here from daysBeforeAds as it stands after the first
            // setRemoteConfigValues call. A value arriving later from the fetch updates the field,
            // but this method is not called again in this class.
            setAdVisibility();
        } catch (final Exception ex) {
            logExceptionEvent("initializeAdsAndSetDefaultAdVisibility_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: initializeAdsAndSetDefaultAdVisibility");

        // Uses the flags known so far. The call is repeated after the shared-intent check and
        // after each successful translation.
        showBannerAd();

        //Rate This App.
        Log.d(LOG_TAG, "START: initializeRateThisAppAndSetDefaultConfig");
        try {
            // onCreate records this launch for the library's criteria. It must come before
            // showRateDialogIfNeeded, which shows the dialog only once those criteria are met.
            RateThisApp.onCreate(this);
            RateThisApp.Config config = new RateThisApp.Config(3, 20);
            config.setTitle(R.string.ratetitle);
            config.setMessage(R.string.ratemessae);
            config.setYesButtonText(R.string.rateyesbutton);
            config.setNoButtonText(R.string.ratenobutton);
            config.setCancelButtonText(R.string.ratecancel);
            RateThisApp.init(config);
            RateThisApp.showRateDialogIfNeeded(this);
        } catch (final Exception ex) {
            logExceptionEvent("initializeRateThisAppAndSetDefaultConfig_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: initializeRateThisAppAndSetDefaultConfig");

        //Read the number of operations (between ads) the user has performed.
        Log.d(LOG_TAG, "START: initializeSharedPreference");
        try {
            // getPreferences returns a file private to this activity. The operation counter is
            // stored there under TotalOpsVar.
            prefs = getPreferences(Context.MODE_PRIVATE);
            opsCount = prefs.getInt("TotalOpsVar", 0);
        } catch (final Exception ex) {
            logExceptionEvent("initializeSharedPreference_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: initializeSharedPreference");

        //Navigation Bar.
        Log.d(LOG_TAG, "START: initializeNavigationBar");
        try {
            NavigationView navigationView = findViewById(R.id.nav_view);
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            AppBarConfiguration.Builder configBuilder = new AppBarConfiguration.Builder(R.id.nav_home, R.id.nav_share, R.id.nav_rateus, R.id.nav_demo, R.id.nav_feedback, R.id.nav_history, R.id.nav_privacypolicy);
            // Connects the drawer, so the toolbar's navigation icon opens it on the top-level
            // destinations listed above.
            configBuilder.setOpenableLayout(drawer);
            //Passing each menu ID as a set of Ids because each menu should be considered as top level destinations.
            appBarConfiguration = configBuilder.build();
            NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
            NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
            NavigationUI.setupWithNavController(navigationView, navController);
            // Set after setupWithNavController, so this listener replaces the one that call
            // installed. Drawer taps are therefore handled by NavigationMenuListener.
            navigationView.setNavigationItemSelectedListener(new NavigationMenuListener(this));
        } catch (final Exception ex) {
            logExceptionEvent("initializeNavigationBar_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: initializeNavigationBar");

        //Instantiate Clipboard Manager
        try {
            clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        } catch (final Exception ex) {
            logExceptionEvent("initializeClipboard_Ex", ex);
            showException(ex);
        }

        Log.d(LOG_TAG, "START: initializeTTS");
        try {
            //Check if Google TTS exists
            boolean isExists = true;
            // ttsAvailable is still false at this point in onCreate, so the package lookup always
            // runs. getPackageInfo throws NameNotFoundException when the engine is not installed.
            if (!ttsAvailable) {
                isExists = false;
                try {
                    appContext.getPackageManager().getPackageInfo(googleTtsPackage, 0);
                    isExists = true;
                } catch (PackageManager.NameNotFoundException exception) {
                    isExists = false;
                }
            }
            if (isExists) {
                ttsAvailable = true;
                // The engine is bound explicitly to that package, with this activity as its init
                // listener.
                tts = new TextToSpeech(this, this, googleTtsPackage);
                // Nothing is speaking yet, so this reaches the speak branch with empty text.
                // Because the text is empty, the reading ad card stays hidden.
                speakText("", outputLocale);
            }
        } catch (final Exception ex) {
            logExceptionEvent("initializeTTS_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: initializeTTS");

        Log.d(LOG_TAG, "START: setDefaultLanguage");
        try {
            // Codes and display names come from string resources. The long names also act as the
            // marker that setLanguageAndLocale and clickSwapLanguage compare the primary label
            // against.
            primaryLangCode = getString(R.string.primaryLanguageShortCode);
            primaryCountryCode = getString(R.string.primaryLanguageCountryCode);
            secondaryLangCode = getString(R.string.secondaryLanguageShortCode);
            secondaryCountryCode = getString(R.string.secondaryLanguageCountryCode);
            primaryLanguageLabel.setText(getString(R.string.primaryLanguageLongName));
            secondaryLanguageLabel.setText(getString(R.string.secondaryLanguageLongName));
        } catch (final Exception ex) {
            logExceptionEvent("setDefaultLanguage_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: setDefaultLanguage");

        // Runs after the labels are filled, so the primary label shows the primary long name and
        // the starting direction is primary to secondary.
        setLanguageAndLocale();

        try {
            Intent receivedIntent = getIntent();
            String receivedAction = receivedIntent.getAction();
            String receivedType = receivedIntent.getType();
            // Only ACTION_SEND with type text/plain and a non-null EXTRA_TEXT is translated. Other
            // intents, including a normal launch, fall through untouched.
            if (Intent.ACTION_SEND.equals(receivedAction) && receivedType != null) {
                if ("text/plain".equals(receivedType)) {
                    String receivedText = receivedIntent.getStringExtra(Intent.EXTRA_TEXT);
                    if (receivedText != null) {
                        logEvent("onSharedIntent");
                        inputText.setText(receivedText);
                        // The success handler of this request writes to historyDatabase, which is
                        // assigned a few lines below. Keep that order in mind if the block is
                        // moved.
                        translateText();
                    }
                }
            }
        } catch (final Exception ex) {
            logExceptionEvent("onSharedIntent_Ex", ex);
            showException(ex);
        }
        showBannerAd();
        historyDatabase = TranslationHistoryDatabase.getInstance(appContext);

        //Ad Views
        adsCard = findViewById(R.id.card_ads);
        // The reading-text ad card starts hidden. speakText shows it and clickCloseReadingText
        // hides it again.
        adsCard.setVisibility(View.GONE);

        //Translate button.
        btnTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTranslate();
            }
        });
        //Paste and translate button.
        btnPasteAndTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPasteAndTranslate();
            }
        });
        //Mic button.
        btnMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMic();
            }
        });
        //Speaker button for Input Text Box.
        btnSpeakerInputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSpeakerInputText();
            }
        });
        //Copy Button for Input Text Box.
        btnCopyInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input copy and output copy share clickCopy. The second argument only names the
                // analytics event.
                String text = inputText.getText().toString().trim();
                clickCopy(text, "Input");
            }
        });
        //Clear Text Button for Input Text Box.
        btnClearInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both clear buttons empty both boxes. The type argument only changes the event
                // name.
                clickClearText("Input");
            }
        });
        //Speaker button for Output Text Box.
        btnSpeakerOutputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSpeakerOutputText();
            }
        });
        //Share button.
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShareContentToOtherApps();
            }
        });
        //WhatsApp button.
        btnWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShareContentToWhatsApp();
            }
        });
        //Messenger button.
        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShareContentToMessenger();
            }
        });
        //Copy button for OutputText Box.
        btnCopyOutput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = outputText.getText().toString().trim();
                clickCopy(text, "Output");
            }
        });
        //Favorites button for OutputText Box.
        favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFavorite();
            }
        });
        //Swap Button.
        btnSwap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSwapLanguage();
            }
        });
        //Clear Button for OutputText Box.
        btnClearOutput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickClearText("Output");
            }
        });
        //Close Reading Text Card Button.
        btnCloseReadingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCloseReadingText();
            }
        });
    }

    /**
     * Copies remote config values into the fields; the longs are narrowed to int. Before the try,
     * the box is capped with the current maxTextLength, so it stays capped even if a read throws.
     */
    public final void setRemoteConfigValues() {
        //Set length filter for the input box.
        inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTextLength)});
        try {
            daysBeforeAds = (int) remoteConfig.getLong("numberOfDaysToShowAds");
            opsBeforeInterstitial = (int) remoteConfig.getLong("totalOpsToShowAd");
            maxTextLength = (int) remoteConfig.getLong("textBoxMaxLength");
            bannerAdsEnabled = remoteConfig.getBoolean("showBannerAds");
            interstitialAdsEnabled = remoteConfig.getBoolean("showInterstitialAds");
            readingTextAdEnabled = remoteConfig.getBoolean("showReadingTextAd");

            // Reapplied because the earlier filter captured the old limit. For example, if the
            // field held 499 and remote config returns 300, the box now stops accepting input at
            // 300 characters.
            inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTextLength)});
        } catch (final Exception ex) {
            logExceptionEvent("setRemoteConfigValues_Ex", ex);
            showException(ex);
        }
    }

    /**
     * Returns true only when the permission is granted. A denied result or any exception gives
     * false.
     */
    public final boolean hasPermission(final String permission) {
        Log.d(LOG_TAG, "START: checkPermission");
        try {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (final Exception ex) {
            logExceptionEvent("checkPermission_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: checkPermission");
        return false;
    }

    /**
     * Asks for one permission with request code 1. Nothing in this class reacts to the user's
     * answer, so the action that asked must be repeated once the permission is granted.
     */
    public final void requestPermission(final String permission) {
        Log.d(LOG_TAG, "START: requestPermission");
        try {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{permission},
                    1);
        } catch (final Exception ex) {
            logExceptionEvent("requestPermission_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: requestPermission");
    }

    /**
     * Appends the package name and the referrer parameter to the playStoreUrl resource.
     * clickShareApp and the clickRateUs fallback both use this form.
     */
    public final String getPlayStoreUrl() {
        return getString(R.string.playStoreUrl) + getPackageName() + PlayStoreUtmParameter;
    }

    /**
     * Starts a load only when interstitialAd is null. While a load is still in flight the field is
     * also null, so a second call in that window starts another load.
     */
    public final void loadInterstitialAd() {
        if (interstitialAd == null) {
            InterstitialAd.load(this, getString(R.string.interstitial_ad_id), new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.d(LOG_TAG, "onAdFailedToLoad ::" + loadAdError.getMessage());
                            // Leaving the field null lets the next showInterstitialAd try again
                            // through loadInterstitialAd.
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            interstitialAd = ad;
                            Log.d(LOG_TAG, "onAdLoaded");
                            // Each loaded interstitial is single-use. The field is cleared once
                            // the ad is shown, and dismissal or a show failure also requests a
                            // fresh ad.
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    interstitialAd = null;
                                    loadInterstitialAd();
                                    Log.d(LOG_TAG, "onAdDismissedFullScreenContent");
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    interstitialAd = null;
                                    loadInterstitialAd();
                                    Log.d(LOG_TAG, "onAdFailedToShowFullScreenContent");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Only clears the field here. The reload happens in the
                                    // dismiss callback.
                                    interstitialAd = null;
                                    Log.d(LOG_TAG, "onAdShowedFullScreenContent");
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Resets showAds to false, then sets it only when more than daysBeforeAds whole days have
     * passed since firstInstallTime. The millisecond gap is divided by 86,400,000 and truncated:
     * 30 days and 23 hours gives 30, which is not greater than the default 30, so ads start on day
     * 31. Any exception leaves showAds false.
     */
    public final void setAdVisibility() {
        Log.d(LOG_TAG, "START: setAdVisibilityAsPerNumberOfDaysToShowAds");
        showAds = false;
        try {
            // Get application's install date from Android.
            PackageManager packageManager = appContext.getPackageManager();
            Date currentDate = new Date();
            Date installedDate = new Date(packageManager.getPackageInfo(getPackageName(), 0).firstInstallTime);
            Calendar calendarCurrentDate = new GregorianCalendar();
            Calendar calendarInstalledDate = new GregorianCalendar();
            calendarCurrentDate.setTime(currentDate);
            calendarInstalledDate.setTime(installedDate);
            // getTime() returns the same instants that were put into the calendars, so this is a
            // plain epoch-millisecond subtraction.
            long timeDiff = calendarCurrentDate.getTime().getTime() - calendarInstalledDate.getTime().getTime();
            int daysBetween = (int) (timeDiff / (1000 * 60 * 60 * 24));
            if (daysBetween > daysBeforeAds) {
                showAds = true;
            }
        } catch (final Exception ex) {
            logExceptionEvent("setAdVisibilityAsPerNumberOfDaysToShowAds_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: setAdVisibilityAsPerNumberOfDaysToShowAds");
    }

    /**
     * Reads the direction from the label. If the primary label shows the primary long name, input
     * is primary and output is secondary; otherwise the two are reversed. Language codes are
     * lowercased for Locale, while the API codes keep resource case and doTranslation lowercases
     * them.
     */
    public final void setLanguageAndLocale() {
        Log.d(LOG_TAG, "START: setLanguageAndLocale");
        try {
            String en = getString(R.string.primaryLanguageLongName);
            if (primaryLanguageLabel.getText().toString().equals(en)) {
                //Set Locale.
                inputLocale = new Locale(primaryLangCode.toLowerCase(), primaryCountryCode);
                outputLocale = new Locale(secondaryLangCode.toLowerCase(), secondaryCountryCode);
                //Set languages for translate api.
                sourceLangCode = primaryLangCode;
                targetLangCode = secondaryLangCode;
            } else {
                //Set Locale.
                inputLocale = new Locale(secondaryLangCode.toLowerCase(), secondaryCountryCode);
                outputLocale = new Locale(primaryLangCode.toLowerCase(), primaryCountryCode);
                //Set languages for translate api.
                sourceLangCode = secondaryLangCode;
                targetLangCode = primaryLangCode;
            }
        } catch (final Exception ex) {
            logExceptionEvent("setLanguageAndLocale_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: setLanguageAndLocale");
    }

    public void clickTranslate() {
        Log.d(LOG_TAG, "START: clickTranslate **********");
        try {
            logEvent("Translate");
            translateText();
        } catch (final Exception ex) {
            logExceptionEvent("clickTranslate_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: clickTranslate **********");
    }

    /**
     * Clipboard text travels through inputString into the box, then is sanitized and translated;
     * translateText sanitizes it once more. With an empty or non-text clipboard, inputString is
     * empty, so the box is cleared and translateText shows the mandatory-input toast.
     */
    public void clickPasteAndTranslate() {
        Log.d(LOG_TAG, "START: clickPasteAndTranslate **********");
        try {
            logEvent("PasteAndTranslate");
            getTextFromClipboard();
            inputText.setText(inputString);
            sanitizeInputText();
            translateText();
        } catch (final Exception ex) {
            logExceptionEvent("clickPasteAndTranslate_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: clickPasteAndTranslate **********");
    }

    /**
     * Without RECORD_AUDIO this only asks for the permission, and a later tap starts recognition.
     * The tag is built as language-COUNTRY, for example language en with country us gives en-US,
     * and the same tag goes into every language extra. The result comes back in onActivityResult
     * under SPEECH_REQUEST_CODE.
     */
    public void clickMic() {
        Log.d(LOG_TAG, "START: clickMic **********");
        try {
            if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
                requestPermission(Manifest.permission.RECORD_AUDIO);
            } else {
                String languageCode;
                logEvent("Mic_" + inputLocale.getLanguage());
                languageCode = inputLocale.getLanguage().toLowerCase() + "-" + inputLocale.getCountry().toUpperCase();
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, languageCode);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageCode);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, languageCode);
                intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, languageCode);
                try {
                    startActivityForResult(intent, SPEECH_REQUEST_CODE);
                } catch (final ActivityNotFoundException e) {
                    // No speech recognizer available; ignore the click.
                }
            }
        } catch (final Exception ex) {
            logExceptionEvent("clickMic_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: clickMic **********");
    }

    /**
     * Reads the input box in inputLocale. Because speakText toggles, a tap while speech is playing
     * stops it instead, and the reading toast still appears.
     */
    public void clickSpeakerInputText() {
        String text = inputText.getText().toString();
        Log.d(LOG_TAG, "START: clickSpeakerInputText **********");
        try {
            logEvent("SpeakerInput");
            showMessage(getString(R.string.readingmessage));
            speakText(text, inputLocale);
        } catch (final Exception ex) {
            logExceptionEvent("clickSpeakerInputText_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: clickSpeakerInputText **********");
    }

    /**
     * Same toggle as the input speaker, but reads the output box in outputLocale.
     */
    public void clickSpeakerOutputText() {
        String text = outputText.getText().toString();
        Log.d(LOG_TAG, "START: clickSpeakerOutputText **********");
        try {
            logEvent("SpeakerOutput");
            showMessage(getString(R.string.readingmessage));
            speakText(text, outputLocale);
        } catch (final Exception ex) {
            logExceptionEvent("clickSpeakerOutputText_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: clickSpeakerOutputText **********");
    }

    /**
     * The empty package name means no target restriction, so the chooser lists every app that
     * accepts plain text. The output text is read before the try.
     */
    public void clickShareContentToOtherApps() {
        String text = outputText.getText().toString();
        Log.d(LOG_TAG, "START: clickShareContentToOtherApps **********");
        try {
            logEvent("ShareContentToOtherApps");
            Log.d(LOG_TAG, "START: shareContentToOtherApps");
            try {
                shareToApp(text, "");
            } catch (final Exception ex) {
                logExceptionEvent("shareContentToOtherApps_Ex", ex);
                showException(ex);
            }
            Log.d(LOG_TAG, "FINISH: shareContentToOtherApps");
        } catch (final Exception ex) {
            logExceptionEvent("clickShareContentToOtherApps_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: clickShareToOtherApps **********");
    }

    /**
     * Pins the share intent to a fixed package, so only that app is offered. The nested try tags a
     * failure inside shareToApp with its own event name.
     */
    public void clickShareContentToWhatsApp() {
        String text = outputText.getText().toString();
        Log.d(LOG_TAG, "START: clickShareContentToWhatsApp **********");
        try {
            logEvent("ShareContentToWhatsApp");
            Log.d(LOG_TAG, "START: shareContentToWhatsApp");
            try {
                shareToApp(text, "com.whatsapp");
            } catch (final Exception ex) {
                logExceptionEvent("shareContentToWhatsApp_Ex", ex);
                showException(ex);
            }
            Log.d(LOG_TAG, "FINISH: shareContentToWhatsApp");
        } catch (final Exception ex) {
            logExceptionEvent("clickWhatsApp_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: clickShareContentToWhatsApp **********");
    }

    /**
     * Same flow as clickShareContentToWhatsApp, with a different fixed target package.
     */
    public void clickShareContentToMessenger() {
        String text = outputText.getText().toString();
        Log.d(LOG_TAG, "START: clickShareContentToMessenger **********");
        try {
            logEvent("ShareContentToMessenger");
            Log.d(LOG_TAG, "START: shareContentToMessenger");
            try {
                shareToApp(text, "com.facebook.orca");
            } catch (final Exception ex) {
                logExceptionEvent("shareContentToMessenger_Ex", ex);
                showException(ex);
            }
            Log.d(LOG_TAG, "FINISH: shareContentToMessenger");
        } catch (final Exception ex) {
            logExceptionEvent("clickFacebook_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: clickShareContentToMessenger **********");
    }

    /**
     * The confirmation toast appears before the clipboard write, and an empty string is still
     * copied. A copy counts as one operation for interstitial pacing. On failure only the event
     * name goes through logEvent, without the exception details that logExceptionEvent would
     * attach.
     */
    public void clickCopy(final String text, final String type) {
        Log.d(LOG_TAG, "START: clickCopy **********");
        logEvent("Copy" + type);
        Log.d(LOG_TAG, "START: copyToClipBoard");
        try {
            showMessage(getString(R.string.copytoclipboardmessage));
            ClipData textToClipboard = ClipData.newPlainText("text", text);
            clipboardManager.setPrimaryClip(textToClipboard);
            showInterstitialAd();
        } catch (final Exception ex) {
            logEvent("copyToClipBoard_Ex" + type);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: copyToClipBoard");
        Log.d(LOG_TAG, "FINISH: clickCopy **********");
    }

    public void clickClearText(final String type) {
        Log.d(LOG_TAG, "START: clickClearText **********");
        try {
            logEvent("ClearText" + type);
            // Speech is stopped before the text disappears, so the engine is not left reading text
            // that is no longer shown.
            stopSpeaking();
            inputText.setText("");
            outputText.setText("");
            // The heart is reset along with the text, so the next translation can be saved as a
            // favorite.
            favIcon.setImageResource(R.drawable.ic_heart_outline);
            isFavorite = false;
            showInterstitialAd();
        } catch (final Exception ex) {
            logExceptionEvent("clickClearText_Ex" + type, ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: clickClearText **********");
    }

    /**
     * Does nothing when the output is blank. The first tap on a result inserts the input/output
     * pair and fills the heart. Later taps before a new translation skip the insert but still show
     * the success toast and count an operation. The local inputString shadows the field and holds
     * the box's trimmed text.
     */
    public void clickFavorite() {
        Log.d(LOG_TAG, "START: clickFavorite **********");
        logEvent("Favorite");
        if (outputText.getText().toString().trim().length() > 0) {
            String inputString = inputText.getText().toString().trim();
            String outputString = outputText.getText().toString().trim();
            if (!isFavorite) {
                //Add to Favorite
                Log.d(LOG_TAG, "START: insertIntoFavorites");
                try {
                    // Database work runs on AsyncTask's default executor, off the UI thread. The
                    // icon changes right after the insert is scheduled, before it has run.
                    AsyncTask.execute(
                            () -> historyDatabase.translationHistoryDao().addToFavorites(new TranslationFavorites(inputString, outputString)));
                    favIcon.setImageResource(R.drawable.ic_heart);
                    isFavorite = true;
                } catch (final Exception ex) {
                    logExceptionEvent("insertIntoFavorites_Ex", ex);
                    showException(ex);
                }
                Log.d(LOG_TAG, "FINISH: insertIntoFavorites");
            }
            showMessage(getString(R.string.add_fav_success));
            showInterstitialAd();
        }
        Log.d(LOG_TAG, "FINISH: clickFavorite **********");
    }

    /**
     * Swaps only the labels and hints, not the text already in either box. setLanguageAndLocale
     * derives the new direction from the label, so the label update must come first. Example: a
     * primary label showing the primary name now shows the secondary name, setLanguageAndLocale
     * takes its else branch, and the secondary language becomes the input.
     */
    public void clickSwapLanguage() {
        Log.d(LOG_TAG, "START: clickSwapLanguage **********");
        logEvent("SwapLanguage");
        Log.d(LOG_TAG, "START: rotateSwapButton");
        try {
            //Animations.
            ImageView imgSwap = findViewById(R.id.imgSwap);
            imgSwap.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clockwise));
            Animation leftToRightAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_to_right);
            Animation rightToLeftAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_to_left);
            primaryLanguageLabel.startAnimation(rightToLeftAnimation);
            secondaryLanguageLabel.startAnimation(leftToRightAnimation);
            //Swap language.
            String en = getString(R.string.primaryLanguageLongName);
            if (primaryLanguageLabel.getText().toString().equals(en)) {
                primaryLanguageLabel.setText(getString(R.string.secondaryLanguageLongName));
                secondaryLanguageLabel.setText(getString(R.string.primaryLanguageLongName));
                inputText.setHint(getString(R.string.inputtexthintSecondaryLanguage));
                outputText.setHint(getString(R.string.outputtexthintSecondaryLangauge));
            } else {
                primaryLanguageLabel.setText(getString(R.string.primaryLanguageLongName));
                secondaryLanguageLabel.setText(getString(R.string.secondaryLanguageLongName));
                inputText.setHint(getString(R.string.inputtexthintPrimaryLanguage));
                outputText.setHint(getString(R.string.outputtexthintPrimaryLangauge));
            }
            setLanguageAndLocale();
            showInterstitialAd();
        } catch (final Exception ex) {
            logExceptionEvent("rotateSwapButton_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: rotateSwapButton");
        Log.d(LOG_TAG, "FINISH: clickSwapLanguage **********");
    }

    /**
     * Hides the ad card and calls speakText with empty text. If speech is playing it stops;
     * otherwise an empty utterance flushes the queue. The empty text keeps the card from being
     * shown again.
     */
    public void clickCloseReadingText() {
        Log.d(LOG_TAG, "START: clickCloseReadingText **********");
        adsCard.setVisibility(View.GONE);
        speakText("", outputLocale);
        Log.d(LOG_TAG, "FINISH: clickCloseReadingText **********");
    }

    /**
     * Shared entry point for the translate button, paste, dictation and shared text. It hides the
     * keyboard and sanitizes the box into inputString, then translates, warns about the network,
     * or asks for input when the text is empty. Text longer than maxTextLength is cut: 600
     * characters with a cap of 499 keeps the first 499, and the box is updated to exactly what is
     * sent.
     */
    public final void translateText() {
        //Hide soft keyboard.
        try {
            Log.d(LOG_TAG, "START: hideKeyBoard");
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            Log.d(LOG_TAG, "FINISH: hideKeyBoard");
        } catch (Exception ex) {
            logExceptionEvent("hideKeyBoard_Ex", ex);
            showException(ex);
        }

        sanitizeInputText();

        try {
            Log.d(LOG_TAG, "START: checkPermissionForInternet");
            if (!hasPermission(Manifest.permission.INTERNET)) {
                requestPermission(Manifest.permission.INTERNET);
            }
            Log.d(LOG_TAG, "FINISH: checkPermissionForInternet");

            if (inputString.length() > 0) {
                if (inputString.length() > maxTextLength) {
                    inputString = inputString.substring(0, maxTextLength);
                }
                inputText.setText(inputString);
                if (isInternetConnected()) {
                    doTranslation();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.nointernet, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.mandatoryinputtext, Toast.LENGTH_SHORT).show();
            }
        } catch (final Exception ex) {
            logExceptionEvent("translateText_Ex", ex);
            showException(ex);
        }
    }

    /**
     * Trims the text and collapses runs of two or more spaces into one, writing the result both to
     * the box and to inputString: "  a   b " becomes "a b". Tabs and line breaks inside the text
     * stay as they are, since the pattern matches only spaces.
     */
    public final void sanitizeInputText() {
        Log.d(LOG_TAG, "START: sanitizeTextToBeTranslated");
        try {
            inputString = inputText.getText().toString().trim();
            inputString = inputString.replaceAll(" {2,}", " ");
            inputText.setText(inputString);
        } catch (final Exception ex) {
            logExceptionEvent("sanitizeTextToBeTranslated_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: sanitizeTextToBeTranslated");
    }

    /**
     * Connected means the mobile or Wi-Fi network reports CONNECTED; the endpoint itself is not
     * probed. The field is cleared first, so an exception makes the method return false.
     */
    public boolean isInternetConnected() {
        Log.d(LOG_TAG, "START: isInternetConnected");
        try {
            internetConnected = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // Either network type may be missing on a device (e.g. Wi-Fi-only tablets).
            NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((mobileNetworkInfo != null && mobileNetworkInfo.getState() == NetworkInfo.State.CONNECTED) ||
                    (wifiNetworkInfo != null && wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED)) {
                internetConnected = true;
            }
        } catch (final Exception ex) {
            logExceptionEvent("isInternetConnected_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: isInternetConnected");
        return internetConnected;
    }

    /**
     * Resets inputString to empty first, so every path that finds no text leaves it empty. Only
     * the first clip item is read, and only for plain-text or HTML clips; anything else gets the
     * no-data toast.
     */
    public final void getTextFromClipboard() {
        Log.d(LOG_TAG, "START: getTextFromClipBoard");
        try {
            inputString = "";
            if (!clipboardManager.hasPrimaryClip()) {
                showMessage(getString(R.string.nodatainclipboard));
            } else if ((clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) ||
                    (clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))) {
                ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
                inputString = item.getText().toString().trim();
            } else {
                showMessage(getString(R.string.nodatainclipboard));
            }
        } catch (final Exception ex) {
            logExceptionEvent("getTextFromClipBoard_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: getTextFromClipBoard");
    }

    /**
     * When the output is blank, the method only shows a toast. Otherwise it counts an operation,
     * which may show an interstitial, before launching the chooser. A non-empty packageName
     * restricts the intent to that app.
     */
    public final void shareToApp(String text, final String packageName) {
        try {
            //Share only when there is translated text.
            if (isContentExistsForSharing()) {
                showInterstitialAd();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                if (packageName.length() > 0) {
                    shareIntent.setPackage(packageName);
                }
                startActivity(Intent.createChooser(shareIntent, null));
            }
        } catch (final Exception ex) {
            logExceptionEvent("shareToApp_Ex", ex);
            showException(ex);
        }
    }

    /**
     * Acts as a toggle: if the engine is already speaking, the call only stops it and the new text
     * is not spoken. Otherwise it sets the locale and speaks with QUEUE_FLUSH, replacing anything
     * queued. The reading ad card appears only for non-empty text, when ads are not disabled,
     * showAds is true and remote config enables that ad. Without the engine, the install dialog is
     * offered instead.
     */
    public final void speakText(final String text, final Locale locale) {
        Log.d(LOG_TAG, "START: speakText");
        try {
            if (ttsAvailable) {
                if (tts != null && tts.isSpeaking()) {
                    stopSpeaking();
                } else {
                    tts.setLanguage(locale);
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
                    if (!text.isEmpty() && !adsDisabled && showAds) {
                        if (readingTextAdEnabled) {
                            adsCard.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                showTtsInstallationDialog();
            }
        } catch (final Exception ex) {
            logExceptionEvent("speakText_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: speakText");
    }

    /**
     * Failures are logged to analytics only, with no toast, because this runs as a preliminary
     * step in clear and translate.
     */
    public void stopSpeaking() {
        Log.d(LOG_TAG, "START: releaseTts");
        try {
            if (tts != null) {
                tts.stop();
            }
        } catch (final Exception ex) {
            logExceptionEvent("releaseTts_Ex", ex);
        }
        Log.d(LOG_TAG, "FINISH: releaseTts");
    }

    public final void showMessage(final String message) {
        // The toast is built from the application context, not from this activity.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * If the Firebase call throws, the Facebook call is skipped. A Facebook failure alone is shown
     * as a toast, after the Firebase event has already been logged.
     */
    public final void logEvent(final String event) {
        try {
            firebaseAnalytics.logEvent(event, null);
            try {
                facebookLogger.logEvent(event);
            } catch (final Exception ex) {
                showException(ex);
            }
        } catch (final Exception ex) {
            showException(ex);
        }
    }

    /**
     * Sends the exception's toString under the "Exception String" parameter with the given event
     * name. Failures while logging are shown as a toast and not rethrown.
     */
    public final void logExceptionEvent(final String event, final Exception exception) {
        try {
            Log.d(LOG_TAG, exception.getMessage());
            Bundle params = new Bundle();
            params.putString("Exception String", exception.toString());
            firebaseAnalytics.logEvent(event, params);
        } catch (final Exception ex) {
            showException(ex);
        }
    }

    public void showException(final Exception exception) {
        //Shows the exception to the user and logs its stack trace.
        showMessage(exception.getMessage() + " :: " + exception.toString());
        String textToDisplay = "********** EXCEPTION ********** :: " + exception.toString();
        Log.d(LOG_TAG, textToDisplay + "::" + Log.getStackTraceString(exception));
    }

    /**
     * commit() writes before returning, so getNumberOfOps reads the new value on its next call.
     */
    public final void setNumberOfOpsInSharedPreference(int numberOfOps) {
        Log.d(LOG_TAG, "START: setNumberOfOpsInSharedPreference");
        try {
            prefsEditor = prefs.edit();
            prefsEditor.putInt("TotalOpsVar", numberOfOps);
            prefsEditor.commit();
        } catch (final Exception ex) {
            logExceptionEvent("setNumberOfOpsInSharedPreference_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: setNumberOfOpsInSharedPreference");
    }

    /**
     * Reads the stored counter rather than the opsCount field. A result of -1 means the read
     * threw.
     */
    public final int getNumberOfOps() {
        Log.d(LOG_TAG, "START: getNumberOfOps");
        int numberOfOps = -1;
        try {
            numberOfOps = prefs.getInt("TotalOpsVar", 0);
        } catch (final Exception ex) {
            logExceptionEvent("getNumberOfOps_Ex", ex);
        }
        Log.d(LOG_TAG, "FINISH: getNumberOfOps::" + numberOfOps);

        return numberOfOps;
    }

    /**
     * The banner is visible only when ads are not disabled, remote config enables banners and the
     * install is old enough; otherwise it is GONE and frees its layout space. Because the check
     * reruns after each successful translation, a newly fetched flag takes effect at the next
     * translation.
     */
    public final void showBannerAd() {
        Log.d(LOG_TAG, "START: showBannerAd");
        if (!adsDisabled && bannerAdsEnabled && showAds) {
            bannerAd.setVisibility(View.VISIBLE);
            Log.d(LOG_TAG, "Showing BannerAd");
        } else {
            bannerAd.setVisibility(View.GONE);
            Log.d(LOG_TAG, "Not Showing BannerAd");
        }
        Log.d(LOG_TAG, "FINISH: showBannerAd");
    }


    /**
     * Each call counts as one operation: the stored counter is incremented and saved before any ad
     * decision, even when ads are off. An ad is shown when the count is a multiple of
     * opsBeforeInterstitial and an ad is loaded, and the counter then resets to 0. With 3: counts
     * 1, 2, 3 give 3 % 3 == 0, so the ad shows. If nothing was loaded at 3, counting continues and
     * the next chance is 6.
     */
    public final void showInterstitialAd() {
        Log.d(LOG_TAG, "START: showInterstitialAd");
        Log.d(LOG_TAG, "START: incrementNumberOfOps");
        try {
            opsCount = getNumberOfOps();
            opsCount++;
            setNumberOfOpsInSharedPreference(opsCount);
        } catch (final Exception ex) {
            logExceptionEvent("incrementNumberOfOps_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: incrementNumberOfOps");

        try {
            //Show interstitial only when user has performed specified number of operations after setting appropriate ads visibility.
            if (!adsDisabled && interstitialAdsEnabled && showAds) {
                if ((opsCount % opsBeforeInterstitial) == 0) {
                    //Show Full Screen ad.
                    if (interstitialAd != null) {
                        interstitialAd.show(this);
                        Log.d(LOG_TAG, "START: resetNumberOfOps");
                        try {
                            // Reset only after an ad was actually shown, so the next ad needs a
                            // full run of opsBeforeInterstitial operations.
                            opsCount = 0;
                            setNumberOfOpsInSharedPreference(opsCount);
                        } catch (final Exception ex) {
                            logExceptionEvent("resetNumberOfOps_Ex", ex);
                            showException(ex);
                        }
                        Log.d(LOG_TAG, "FINISH: resetNumberOfOps");
                        Log.d(LOG_TAG, "Showing InterstitialAd");
                    } else {
                        Log.d(LOG_TAG, "Not Showing InterstitialAd. The interstitial wasn't loaded yet.");
                    }
                }
            }
            // Does nothing while an ad is still held, so this only refills after a show, a
            // dismissal or a failed load.
            loadInterstitialAd();
        } catch (final Exception ex) {
            logExceptionEvent("showInterstitialAd_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: showInterstitialAd");
    }

    /**
     * The init status is not recorded. Availability is judged only by the package check in
     * onCreate.
     */
    @Override
    public void onInit(int status) {
    }

    /**
     * Releases the engine bound in onCreate before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (tts != null) {
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Accepts only the speech request with RESULT_OK and non-null data. The top hypothesis is
     * appended with a leading space and a trailing period, then trimmed: an empty box plus "hello"
     * gives " hello." and then "hello.", while a box holding "hi" becomes "hi hello.". The
     * combined text is translated at once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == SPEECH_REQUEST_CODE) && (resultCode == RESULT_OK) && (null != data)) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            //Append the result with existing text in textview.
            inputText.append(" " + result.get(0) + ".");
            inputText.setText(inputText.getText().toString().trim());
            translateText();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu appear in the action bar.
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // NavigationUI handles Up first, which opens the drawer on top-level destinations. The
        // superclass handles Up only when NavigationUI does not.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, appBarConfiguration)
                || super.onSupportNavigateUp();
    }

    /**
     * Shows the nothing-to-share toast itself when the output is blank, so callers simply skip
     * sharing on false.
     */
    private boolean isContentExistsForSharing() {
        Log.d(LOG_TAG, "START: isContentExistsForSharing");
        boolean contentExists = false;
        try {
            if (outputText.getText().toString().trim().length() > 0) {
                contentExists = true;
            } else {
                showMessage(getString(R.string.nodatatoshare));
            }
        } catch (final Exception ex) {
            logExceptionEvent("isContentExistsForSharing_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "START: isContentExistsForSharing");
        return contentExists;
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Yes closes this activity and then
     * opens the store page for the engine; No only dismisses the dialog. A new builder is stored
     * in the field on each call.
     */
    public final void showTtsInstallationDialog() {
        Log.d(LOG_TAG, "START: showTTSInstallationDialog");
        try {
            ttsDialogBuilder = new AlertDialog.Builder(appContext);
            ttsDialogBuilder.setMessage(R.string.google_tts_install).setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                            openGoogleTtsAppStore();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog ttsAlert = ttsDialogBuilder.create();
            ttsAlert.show();
        } catch (final Exception ex) {
            logExceptionEvent("showTTSInstallationDialog_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: showTTSInstallationDialog");
    }

    public void openGoogleTtsAppStore() {
        Log.d(LOG_TAG, "START: openGoogleTTSAppStoreURL");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + googleTtsPackage));
            startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playStoreUrl) + googleTtsPackage));
            startActivity(intent);
        } catch (final Exception ex) {
            logExceptionEvent("openGoogleTTSAppStoreURL_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: rateUs");
    }

    /**
     * Same two-step link as openGoogleTtsAppStore, but for this app. The fallback uses
     * getPlayStoreUrl, so it carries the referrer parameter.
     */
    public void clickRateUs() {
        Log.d(LOG_TAG, "START: clickRateUs **********");
        logEvent("RateUs");
        Log.d(LOG_TAG, "START: rateUs");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getPlayStoreUrl()));
            startActivity(intent);
        } catch (final Exception ex) {
            logExceptionEvent("rateUs_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: rateUs");
        Log.d(LOG_TAG, "FINISH: clickRateUs **********");
    }

    /**
     * Opens the demo URL from resources in whatever app handles ACTION_VIEW. If no app handles it,
     * the exception is logged and shown.
     */
    public void clickDemo() {
        Log.d(LOG_TAG, "START: clickDemo **********");
        logEvent("Demo");
        Log.d(LOG_TAG, "START: demo");
        try {
            String url = getString(R.string.youtubeDemoUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (final Exception ex) {
            logExceptionEvent("demo_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: demo");
        Log.d(LOG_TAG, "FINISH: clickDemo **********");
    }

    /**
     * Same pattern as clickDemo, using the feedbackUrl resource.
     */
    public void clickFeedback() {
        Log.d(LOG_TAG, "START: clickFeedback **********");
        logEvent("Feedback");
        Log.d(LOG_TAG, "START: feedback");
        try {
            String url = getString(R.string.feedbackUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (final Exception ex) {
            logExceptionEvent("feedback_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: feedback");
        Log.d(LOG_TAG, "FINISH: clickDemo **********");
    }

    /**
     * Same pattern as clickDemo, using the privacyPolicyUrl resource.
     */
    public void clickPrivacyPolicy() {
        Log.d(LOG_TAG, "START: clickPrivacyPolicy **********");
        logEvent("PrivacyPolicy");
        Log.d(LOG_TAG, "START: privacyPolicy");
        try {
            Uri uri = Uri.parse(getString(R.string.privacyPolicyUrl));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (final Exception ex) {
            logExceptionEvent("privacyPolicy_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: privacyPolicy");
        Log.d(LOG_TAG, "FINISH: clickPrivacyPolicy **********");
    }

    /**
     * Shares a message resource, a blank line and the store link with the referrer tag. Unlike
     * shareToApp, it does not depend on output text and does not count an operation.
     */
    public void clickShareApp() {
        Log.d(LOG_TAG, "START: clickShareApp **********");
        logEvent("ShareApp");
        Log.d(LOG_TAG, "START: shareApp");
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String shareMessage = getString(R.string.sharemessage) + "\n\n" + getPlayStoreUrl();
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, ""));
        } catch (final Exception ex) {
            logExceptionEvent("shareApp_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: shareApp");
        Log.d(LOG_TAG, "FINISH: clickShareApp **********");
    }

    /**
     * Stops speech, shows a progress toast and refreshes the direction, then builds a GET with the
     * sl and tl codes lowercased and the input URL-encoded as UTF-8, with spaces becoming +. The
     * request is asynchronous with a 15-second timeout. This method returns before any response,
     * and results are handled by the handler below.
     */
    public void doTranslation() {
        Log.d(LOG_TAG, "START: DoTranslation");
        stopSpeaking();
        try {
            showMessage(getString(R.string.tranlating));
            setLanguageAndLocale();
            String encodedURLParameter = null;
            try {
                encodedURLParameter = URLEncoder.encode(inputString, "UTF-8");
            } catch (UnsupportedEncodingException exception) {
                showException(exception);
            }
            //API URL.
            //client=gtx gives response as a collection of response objects.
            String requestUrl =
                    "https://translate.googleapis.com/translate_a/single?client=gtx&sl=" +
                            sourceLangCode.toLowerCase() +
                            "&tl=" +
                            targetLangCode.toLowerCase() +
                            "&dt=t&q=" +
                            encodedURLParameter;
            // create object of AsyncHttpClient
            AsyncHttpClient client = new AsyncHttpClient();
            //Set timeout in millisecond
            client.setTimeout(15000);
            //Send request.
            client.get(appContext, requestUrl, null, "application/json", new JsonHttpResponseHandler() {
                // Every failure shape, whether a JSON array, a JSON object or a plain string body,
                // ends in the same retry toast. Output, history and counters are left untouched.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    showToast(MainActivity.this, getString(R.string.erroroccuredpleasetryagain));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // called when no response arrives (no server), or with a JSON object one
                    showToast(MainActivity.this, getString(R.string.erroroccuredpleasetryagain));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    showToast(MainActivity.this, getString(R.string.erroroccuredpleasetryagain));
                }

                // Expects a JSON array whose first element lists sentence segments, with element 0
                // of each segment holding translated text. Segments are joined with a newline
                // after each: [[["A","a"],["B","b"]]] gives "A\nB\n", so the output ends with a
                // line break. A response that does not match throws JSONException, which is logged
                // and shown.
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    // called when response HTTP status is "200 OK"
                    translatedText = "";
                    outputText.setText("");
                    try {
                        translationResults = new ArrayList<>();
                        JSONArray segments = response.getJSONArray(0);
                        for (int i = 0; i < segments.length(); i++) {
                            translatedText += segments.getJSONArray(i).getString(0) + "\n";
                        }
                        outputText.setText(translatedText);
                        Log.d(LOG_TAG, "START: insertIntoTranslationHistory");
                        try {
                            // inputString is read now, when the response arrives, so the history
                            // entry pairs the translation with whatever the field holds at that
                            // moment.
                            TranslationHistory translation = new TranslationHistory(inputString, translatedText);
                            AsyncTask.execute(
                                    () -> historyDatabase.translationHistoryDao().InsertNewTranslation(translation));
                        } catch (final Exception ex) {
                            logExceptionEvent("insertIntoTranslationHistory_Ex", ex);
                            showException(ex);
                        }
                        Log.d(LOG_TAG, "FINISH: insertIntoTranslationHistory");
                        // A fresh result is not yet a favorite. Resetting here lets clickFavorite
                        // insert it.
                        favIcon.setImageResource(R.drawable.ic_heart_outline);
                        isFavorite = false;
                        // The event name joins both codes with no separator: codes xx and yy give
                        // Translate_xxyy.
                        logEvent("Translate_" + sourceLangCode + targetLangCode);
                        showBannerAd();
                        // A successful translation counts as one operation for interstitial
                        // pacing.
                        showInterstitialAd();
                    } catch (JSONException exception) {
                        logExceptionEvent("DoTranslation_JSONException_Ex", exception);
                        showException(exception);
                    }
                }
            });
        } catch (final Exception ex) {
            logExceptionEvent("DoTranslation_Ex", ex);
            showException(ex);
        }
        Log.d(LOG_TAG, "FINISH: DoTranslation");
    }

    /**
     * Static helper called from the response handler. It takes the activity explicitly and shows
     * the toast through that activity's application context.
     */
    public static void showToast(MainActivity context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
