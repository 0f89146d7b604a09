/*
 * Sets up the application process when it starts: crash reporting, the location library, the
 * shared image loader and two analytics SDKs. It then keeps a static reference to itself and a
 * PluralResources helper for the rest of the app. The library setup runs before super.onCreate,
 * and getInstance stays null until onCreate has run.
 */
package co.quaretro.nearbox;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import co.quaretro.nearbox.displayer.ImageDisplayerOptions;

import com.flurry.android.FlurryAgent;
import com.koalametrics.sdk.KoalaMetrics;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationLibrary;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.seppius.i18n.plurals.PluralResources;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * SILENT mode sends crash reports without showing anything to the user.
 */
@ReportsCrashes(formKey = "YOUR_ACRA_FORM_KEY", mode = ReportingInteractionMode.SILENT)
public class App extends Application {

    public static final int ACRA_TOAST_STUB = 0;

    private static App instance;
    private PluralResources pluralResources;

    public App() {
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // ACRA is set up before every other library here, so a crash in any later step of onCreate
        // can be reported.
        ACRA.init(this);

        LocationLibrary.showDebugOutput(true);
        LocationLibrary.initialiseLibrary(getBaseContext(), getString(co.quaretro.nearbox.core.R.string.app_package));
        initUniversalImageLoader();
        initFlurry();
        KoalaMetrics.init(this);
        super.onCreate();
        // Only the first instance is stored, and later calls never replace it.
        if (instance == null) {
            instance = this;
        }
        // If the constructor throws, pluralResources stays null and getPluralResources returns
        // null, so callers must handle that case.
        try {
            pluralResources = new PluralResources(getResources());
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    private void initUniversalImageLoader() {
        // ImageDisplayerOptions must be initialised first, because the configuration below reads
        // its normal display options through getInstance.
        ImageDisplayerOptions.init(this);

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(ImageDisplayerOptions.getInstance().getNormal())
                .build();
        ImageLoader.getInstance().init(config);
    }

    private void initFlurry() {
        PackageInfo pInfo = null;
        try {
            // If the package lookup fails, no version name is set, but uncaught exception capture
            // is still switched on below.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            FlurryAgent.setVersionName(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        FlurryAgent.setCaptureUncaughtExceptions(true);
    }

    public PluralResources getPluralResources() {
        return pluralResources;
    }
}
