/*
 * Hosts the app's navigation graph and sends incoming intents to a page, taking the page either
 * from a string extra or from an app-link host and path. The navigation back stack is saved under
 * one bundle key in onSaveInstanceState and restored in onCreate. Permissions are requested in
 * checkAndRequestPermissions, and onRequestPermissionsResult handles the reply by configuring
 * logging or by showing one of two dialogs. The alertDialog field is shared by this flow:
 * recheckPermissions reads it so that no new request starts while a dialog is showing. Status bar
 * and navigation bar heights are measured on each resume and stored in the injected config.
 */
package com.galmetia.network

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.navigation.Navigation
import com.aihuanhuan.network.BuildConfig
import com.aihuanhuan.network.R
import app.log.LogFileConfig
import app.log.LogUtils
import app.lokalise.LokaliseSdk
import app.strings.store.LocalizedContextWrapper
import app.manager.AnalyticManager
import com.galmetia.network.model.Config
import com.galmetia.network.model.DevDataProvider
import app.ui.style.StatusBarStyle
import com.galmetia.network.ui.map.MapFragment
import app.util.Utils
import com.galmetia.network.viewModel.MainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.net.URLEncoder
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.KodeinTrigger
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

/**
 * The three injected fields are resolved through Kodein from the closest container on first
 * access, not when the activity is constructed.
 */
class MainActivity : AppCompatActivity(), KodeinAware {
    override val kodein: Kodein by closestKodein()
    private val config: Config by instance()
    private val analyticManager: AnalyticManager by instance()
    private val viewModel: MainViewModel by instance()

    /**
     * A null trigger means no trigger forces the injected values early, so each one resolves only
     * when it is first read.
     */
    override val kodeinTrigger: KodeinTrigger? get() = null

    /**
     * Holds the most recent permission dialog, whether built here or in showPermissionDialog.
     * recheckPermissions checks it so that a second request is not stacked on top of a visible
     * dialog.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Kept so that each new permission toast can cancel the one before it.
     */
    private var toast: Toast? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.instance.logDebug(TAG, "onCreate")

        // On API 28 and later the window is kept out of the display cutout area, so content is
        // never drawn behind a notch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp: WindowManager.LayoutParams = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
            window.attributes = lp
        }

        setContentView(R.layout.activity_main)

        // The config receives this activity before any navigation or intent handling, so other
        // code can reach it during the steps below.
        config.setMainActivity(this)

        // The NavHost only exists after setContentView, so this lookup must stay below that call.
        val controller = Navigation.findNavController(this, R.id.fragment_container)

        // The saved state is restored before the graph is set, so setting the graph rebuilds that
        // back stack, and only when a saved navigation bundle exists and the NavHost has not
        // restored its own back stack already (setting the graph again would pop it). On a fresh
        // start the NavHost's own graph is used.
        if (savedInstanceState != null) {
            val navigationState = savedInstanceState.getBundle(NAVIGATION_STATE)

            if (navigationState != null && controller.currentDestination == null) {
                controller.restoreState(navigationState)
                controller.setGraph(R.navigation.nav_graph)
            }
        }

        // Each destination change is logged. A screen event is sent to analytics only when
        // Utils.getTitleForMenuId gives a non-null title for the destination id.
        controller.addOnDestinationChangedListener { _, dest, args ->
            LogUtils.instance.logDebug(TAG, "OnDestinationChanged destinationId ${dest.id}" +
                ", Screen name ${
                    Utils.getTitleForMenuId(
                        dest.id
                    )
                }" +
                ", arguments $args")
            Utils.getTitleForMenuId(dest.id)?.let { analyticManager.sendScreen(this,it) }
        }

        // 根據 url switch to page; a recreated activity has handled its intent already
        if (savedInstanceState == null) this.intent?.let { handlePendingIntent(it) }

        // The non-null assertion throws if the layout has no such view. Setting the height to 0
        // collapses the spacer.
        val bottomNavigationSpace: View = findViewById<View>(R.id.navigation_bar_space)!!
        bottomNavigationSpace.layoutParams = bottomNavigationSpace.layoutParams.apply {
            height = 0
        }
    }

    override fun onDestroy() {
        LogUtils.instance.logDebug(TAG, "onDestroy")

        super.onDestroy()
    }

    /**
     * setIntent comes before routing so that later reads of this.intent, such as the map URI
     * lookups, see the new intent rather than the launch one.
     */
    override fun onNewIntent(intent: Intent?) {
        LogUtils.instance.logWarn(TAG, "(MyAccount) onNewIntent: $intent")

        super.onNewIntent(intent)
        this.setIntent(intent)

        intent?.let { handlePendingIntent(it) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
        if (requestCode == REQUEST_MULTIPLE_PERMISSIONS_FLAG) {
            // All four entries start as granted, so a permission left out of this request still
            // passes the check below. For example, the PRO flavor requests only location and phone
            // state, and its storage entries stay granted. The same applies to a permission that
            // was already granted and was therefore not asked for.
            val perms: MutableMap<String, Int> = HashMap<String, Int>()
            perms[Manifest.permission.ACCESS_FINE_LOCATION] = PackageManager.PERMISSION_GRANTED
            perms[Manifest.permission.READ_PHONE_STATE] = PackageManager.PERMISSION_GRANTED
            perms[Manifest.permission.WRITE_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED
            perms[Manifest.permission.READ_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED

            // Fill with results
            if (grantResults.isNotEmpty()) {
                for (i in permissions.indices) perms[permissions[i]] = grantResults[i]
                // Check all requested permissions
                if (perms[Manifest.permission.ACCESS_FINE_LOCATION] == PackageManager.PERMISSION_GRANTED
                    && perms[Manifest.permission.READ_PHONE_STATE] == PackageManager.PERMISSION_GRANTED
                    && perms[Manifest.permission.WRITE_EXTERNAL_STORAGE] == PackageManager.PERMISSION_GRANTED
                    && perms[Manifest.permission.READ_EXTERNAL_STORAGE] == PackageManager.PERMISSION_GRANTED
                ) {
                    // All Permissions Granted
                    LogFileConfig.configure()
                    // Logging is configured, and DevDataProvider.inst is called with this
                    // activity, only on this path where every checked permission is granted.
                    DevDataProvider.inst(this)
                } else {
                    // A rationale is available for a permission that was denied but can still be
                    // asked for. If any of the four has one, the app asks again from a dialog. If
                    // none has one, the user is pointed to the settings screen instead.
                    LogUtils.instance.logDebug(TAG, "Some permissions are not granted ask again")
                    // Permission Denied
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                        || ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.READ_PHONE_STATE
                        )
                        || ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        || ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    ) {
                        val message = getString(R.string.android_location_permission_needed_msg)
                        // Both buttons share this listener. Only the positive button requests
                        // again, and cancel just closes the dialog.
                        val listener = DialogInterface.OnClickListener { _, which ->
                            when (which) {
                                DialogInterface.BUTTON_POSITIVE -> checkAndRequestPermissions()
                                else -> {}
                            }
                        }
                        // The dialog is not cancelable, so the user must choose a button. Storing
                        // it lets recheckPermissions see that it is showing.
                        alertDialog = AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, listener)
                            .setNegativeButton(android.R.string.cancel, listener)
                            .create()
                        alertDialog?.show()
                    } else {
                        // no rationale to show, point the user to the app settings
                        val message = getString(R.string.android_location_permission_needed_msg)
                        showPermissionDialog(message)
                    }
                }
            }
        }
    }

    override fun onResume() {
        LogUtils.instance.logDebug(TAG, "onResume")
        super.onResume()

        // status bar & navigation bar height
        val statusBarHeightResId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // The bar heights are read from framework dimension resources by name. They are measured
        // again on every resume, so config follows changes such as a rotation.
        val statusBarheight = resources.getDimensionPixelSize(statusBarHeightResId)
        val navigationBarHeightResId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        val navigationBarHeight =  resources.getDimensionPixelSize(navigationBarHeightResId)
        config.statusBarHeight = statusBarheight
        // The stored navigation bar height is 0 when Utils.hasNavigationBar says there are no soft
        // keys. The log line below still prints the raw resource value.
        config.navigationBarHeight = if (Utils.hasNavigationBar(windowManager)) navigationBarHeight else 0
        LogUtils.instance.logWarn(TAG, "status bar height = $statusBarheight, navigation bar height = $navigationBarHeight (has soft keys = ${Utils.hasNavigationBar(windowManager)})")

        // Translations are refreshed each time the activity resumes.
        LokaliseSdk.updateTranslations()
    }

    /**
     * The saved back stack is written under NAVIGATION_STATE before the superclass call. onCreate
     * reads it from that same key.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBundle(
            NAVIGATION_STATE,
            Navigation.findNavController(this, R.id.fragment_container).saveState()
        )
        super.onSaveInstanceState(outState)
    }

    /**
     * Every resource lookup in this activity goes through the localized wrapper. When newBase is
     * null, the superclass is not called at all.
     */
    override fun attachBaseContext(newBase: Context?) {
        if (newBase != null) {
            super.attachBaseContext(LocalizedContextWrapper.wrap(newBase))
        }
    }


    // -- open function --
    fun recheckPermissions() {
        // When alertDialog is null, the first test is already true, so the non-null assertion is
        // never reached.
        if (alertDialog == null || !(alertDialog?.isShowing)!!) {
            checkAndRequestPermissions()
        }
    }

    /**
     * Recomputed on every read, using the same rule as onResume: the resource height when a
     * navigation bar exists, and 0 otherwise.
     */
    val navigationBarHeight: Int
        get() = when (Utils.hasNavigationBar(windowManager)) {
            true -> {
                val navigationBarHeightResId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
                resources.getDimensionPixelSize(navigationBarHeightResId)
            }
            else -> 0
        }

    // -- internal function --
    // page switch from intent extras or app link
    private fun handlePendingIntent(intent: Intent) {
        // Set only when an app-link path matches, so a page taken from the extras reaches
        // navigateTo with a null query.
        var query: String? = null
        // A page named in the extras takes precedence, and the intent's data URI is then not
        // inspected.
        var page = intent.extras?.getString(KEY_SWITCH_PAGE)
        if (page == null) {
            // from applink
            intent.data?.let {
                LogUtils.instance.logDebug(TAG, "(MyAccount) handlePendingIntent > host:${it.host}, path:${it.path}, page:$page")
                // Only the two app-link hosts are accepted. Any other host leaves page null, so
                // nothing is routed, but the track URL is still handled below.
                when (it.host) {
                    getString(R.string.applink_host_old),
                    getString(R.string.applink_host_new) -> {
                        // Paths must match the string resources exactly. For example, the
                        // myaccount path maps to KEY_MY_PLAN and keeps the URI's raw query.
                        page = when(it.path) {
                            getString(R.string.applink_path_myaccount) -> {
                                LogUtils.instance.logDebug(TAG, "handlePendingIntent > applink is KEY_MY_PLAN")
                                query = it.query
                                KEY_MY_PLAN
                            }
                            getString(R.string.applink_path_myaccount_new_sub) -> {
                                LogUtils.instance.logDebug(TAG, "(MyAccount) handlePendingIntent > applink is KEY_NEW_SUBSCRIPTION")
                                query = it.query
                                KEY_NEW_SUBSCRIPTION
                            }
                            getString(R.string.applink_path_map) -> {
                                LogUtils.instance.logDebug(TAG, "handlePendingIntent > applink is KEY_MAP")
                                query = it.query
                                KEY_MAP
                            }
                            else -> {
                                LogUtils.instance.logWarn(TAG, "handlePendingIntent > applink unknown uri path: ${it.path}")
                                null
                            }
                        }
                    }
                }
            }
        }
        // the pages post the query as one queryString value, encoded as the other callers encode theirs
        query = query?.let { URLEncoder.encode(it, "utf-8") }
        // track url
        GlobalScope.launch(Dispatchers.Main) {
            // The block is queued on the main dispatcher, so it runs after this method returns. A
            // track URL is sent only when token data exists and the extra is a valid URL.
            config.tokenData?.let {
                intent.getStringExtra("TrackUrl")?.let { trackUrl ->
                    if (URLUtil.isValidUrl(trackUrl)) {
                        viewModel.sendTrackUrl(trackUrl)
                    }
                }
            }
        }

        LogUtils.instance.logDebug(TAG, "(MyAccount) handlePendingIntent > action: ${intent.action}, Uri: ${intent.data}, query: $query, switch page = $page")
        // router
        when (page) {
            // The encoded query is passed on as the deep link value, or null when the page came
            // from the extras.
            KEY_MY_PLAN -> navigateTo(this, R.id.myPlanFragment, deepLinkUri = query)
            // This page is reached through a tab index rather than a destination id.
            KEY_NEW_SUBSCRIPTION -> navigateTo(this, tabIndex = 2, deepLinkUri = query)
            KEY_MAP -> {
                // A null result means no fragment is hosted yet, which is handled by the delayed
                // retry below.
                if (getPrimaryNavigationFragment(supportFragmentManager) != null) {
                    getPrimaryNavigationFragment(supportFragmentManager)?.let {
                        // If the map is already on screen, it gets the URI directly and no new
                        // destination is pushed. The URI comes from the activity's current intent,
                        // which onNewIntent keeps up to date.
                        if (it is MapFragment) {
                            // 直接將 deep link 內容 trigger onUriReceived
                            this@MainActivity.intent.data?.let { link ->
                                it.onUriReceived(link)
                            }
                        } else {
                            val navController = Navigation.findNavController(this, R.id.fragment_container)
                            navController.navigate(
                                R.id.mapFragment,
                                Bundle().apply {
                                    // The map destination receives the URI as a string under
                                    // "uri". When the intent has no data, the bundle is empty.
                                    this@MainActivity.intent.data?.let { putString("uri", it.toString()) }
                                }
                            )
                        }
                    }
                } else {
                    // no navigation fragment yet, retry after a delay while this activity lives;
                    // the track URL went with the first call, so the retry only routes
                    Handler(mainLooper).postDelayed({
                        intent?.let {
                            // Intent(it) copies the intent, so removing the extra leaves the
                            // delivered intent unchanged. The retry repeats every 1000 ms until a
                            // navigation fragment exists or the activity is destroyed.
                            if (!isDestroyed) handlePendingIntent(Intent(it).apply { removeExtra("TrackUrl") })
                        }
                    }, 1000)
                }
            }
        }
    }

    /**
     * Collects only the permissions not yet granted and requests them in one batch. The reply
     * arrives in onRequestPermissionsResult under REQUEST_MULTIPLE_PERMISSIONS_FLAG.
     */
    private fun checkAndRequestPermissions() {
        val accessFineLocation = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        val readPhoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
        val writeExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val readExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)

        val listPermissionsNeeded: MutableList<String> = ArrayList()
        if (accessFineLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        if (readPhoneState != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE)
        }

        // The storage permissions are requested only when the build flavor differs from the PRO
        // flavor's description string.
        if (DevDataProvider.Flavor.PRO.des != BuildConfig.FLAVOR) {
            if (writeExternalStorage != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (readExternalStorage != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }

        // When nothing is missing, no request is made and logging is configured at once.
        // DevDataProvider.inst is not called on this path.
        if (listPermissionsNeeded.isNotEmpty()) {
            requestPermissions(
                listPermissionsNeeded.toTypedArray(),
                REQUEST_MULTIPLE_PERMISSIONS_FLAG
            )
        } else {
            // All Permissions Granted
            LogFileConfig.configure()
        }
    }

    fun showPermissionToast(reason: String) {
        // This can be called from any thread because the toast is posted to the main looper. The
        // argument reason is only logged, and the shown text is always the fixed resource string.
        LogUtils.instance.logDebug(TAG, "show permission toast: $reason, tid = ${Thread.currentThread().id}")
        val handler = Handler(mainLooper)
        handler.post {
            // Cancelling the previous toast keeps repeated calls from queueing messages one after
            // another.
            if (toast != null) toast?.cancel()
            toast = Toast.makeText(this, getString(R.string.db_location_source_message), Toast.LENGTH_SHORT)
            toast?.show()
        }
    }

    /**
     * Unlike the rationale dialog, this one can be cancelled. It replaces the alertDialog
     * reference, so recheckPermissions waits while it is showing. OK opens the system details page
     * for this app's package.
     */
    fun showPermissionDialog(msg: String) {
        alertDialog = AlertDialog.Builder(this)
            .setMessage(msg)
            .setPositiveButton(android.R.string.ok) { _: DialogInterface?, _: Int ->
                // send users to the app settings
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + App.instance.applicationContext.packageName)))
            }
            .setNegativeButton(android.R.string.cancel) { _: DialogInterface?, _: Int -> }
            .create()
        alertDialog?.show()
    }

    /**
     * Below API 23 nothing changes. Otherwise the style's flags replace all of the decor view's
     * system UI visibility flags, and its color resource is resolved through the application
     * context.
     */
    fun changeStatusBarUiColor(statusBar: StatusBarStyle) {
        LogUtils.instance.logDebug(TAG, "changeStatusBarUIColor > statusBar: $statusBar")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = statusBar.systemUi
            window.statusBarColor = ContextCompat.getColor(applicationContext, statusBar.color)
        }
    }


    /**
     * KEY_SWITCH_PAGE names the intent extra that handlePendingIntent reads first. The three page
     * keys are the values it routes on, whether they come from that extra or from an app-link
     * path.
     */
    companion object {
        private const val TAG = "MainActivity"
        // request code for the permission request
        private const val REQUEST_MULTIPLE_PERMISSIONS_FLAG = 1
        /**
         * The bundle key shared by onSaveInstanceState and the restore step in onCreate.
         */
        private const val NAVIGATION_STATE = "navigation_state"
        const val KEY_SWITCH_PAGE = "key_switch_page"
        // app link
        const val KEY_NEW_SUBSCRIPTION = "NewSubscription"
        const val KEY_MY_PLAN = "MyPlan"
        const val KEY_MAP = "Map"
    }
}
