package evbetra.app.speakerlouder90;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import evbetra.app.reloudly.ads_libs.AppOpenManager;
import evbetra.app.speakerlouder90.services.SystemVol;

public class ApplicationGlobal extends Application {
    public static ApplicationGlobal instance;

    public FirebaseAnalytics firebaseAnalytics;
    public FirebaseCrashlytics firebaseCrashlytics;
    public AppOpenManager appOpenManagerInside;
    public SystemVol systemVol;

    public static ApplicationGlobal getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        systemVol = new SystemVol(this);
        appOpenManagerInside = new AppOpenManager(this);
    }
}
