/*
 * Hosts the logged-in store dashboard. With no session it sends the user to login; otherwise it
 * swaps bottom-navigation fragments, wires a side drawer and a top status bar, and routes launch
 * extras to the sale tab or an order screen. Status dots are refreshed at each resume, every 20
 * seconds while resumed, and on a realtime "store.status_updated" event. Each refresh reads the
 * Bluetooth printer state directly and fetches a dashboard snapshot on the IO dispatcher. The
 * lifecycle callbacks come in balanced pairs: onStart and onStop acquire and release the realtime
 * client, and onResume and onPause add and remove the listener and the poll.
 */
package com.melrevio.store

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.melrevio.store.databinding.ActivityMainBinding
import com.melrevio.store.model.DashboardSnapshot
import com.melrevio.store.network.RealtimeClient
import com.melrevio.store.printing.BluetoothPrinter
import com.melrevio.store.service.StoreFcmService
import com.melrevio.store.ui.CatalogFragment
import com.melrevio.store.ui.DrawerAdapter
import com.melrevio.store.ui.DrawerMenu
import com.melrevio.store.ui.DrawerRow
import com.melrevio.store.ui.MoreFragment
import com.melrevio.store.ui.DashboardFragment
import com.melrevio.store.ui.QuickSaleFragment
import com.melrevio.store.util.SessionManager
import com.melrevio.store.worker.StoreFcmTokenWorker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    /**
     * Registered as a field because AndroidX requires result launchers to be registered before the
     * activity is started. The callback is empty, so a denial changes nothing here.
     */
    private val notificationPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }
    /**
     * Bound to the main looper so the poll's loadStatus touches views on the UI thread.
     */
    private val statusHandler = Handler(Looper.getMainLooper())

    // Refreshes the status bar every 20 seconds while the activity is resumed.
    private val statusPoll = object : Runnable {
        // Each run queues itself again, so one post keeps the loop alive until removeCallbacks is
        // called.
        override fun run() {
            loadStatus()
            statusHandler.postDelayed(this, 20_000L)
        }
    }
    /**
     * Kept in a field so onResume and onPause hand RealtimeClient the same function reference. Any
     * event string other than this exact one is ignored.
     */
    private val realtimeStatus: (String) -> Unit = { event ->
        if (event == "store.status_updated") loadStatus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Calling finish() inside onCreate makes the framework skip onStart and onResume. The
        // early return therefore keeps the lateinit binding from ever being read uninitialized.
        if (!SessionManager(this).loggedIn) {
            routeToLogin()
            return
        }

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        StoreFcmService.ensureChannel(this)
        requestNotificationPermission()
        syncFcmToken()

        // The support item opens the portal and returns false, so that tab never stays selected.
        // Every other id replaces the fragment, and any unmatched id, including navOrders, falls
        // back to DashboardFragment.
        binding.bottomNavigation.setOnItemSelectedListener { item ->
            if (item.itemId == R.id.navSupport) {
                openSupport()
                return@setOnItemSelectedListener false
            }
            showFragment(
                when (item.itemId) {
                    R.id.navCatalog -> CatalogFragment()
                    R.id.navSell -> QuickSaleFragment()
                    R.id.navSettings -> MoreFragment()
                    else -> DashboardFragment()
                },
            )
            true
        }
        // Setting selectedItemId fires the listener registered above, so this must come after it.
        // On recreation the fragment manager restores the current fragment itself, so the
        // selection is skipped.
        if (savedInstanceState == null) binding.bottomNavigation.selectedItemId = R.id.navOrders
        setupTopBar()
        // Only a fresh launch is handled here; later intents arrive through onNewIntent.
        if (savedInstanceState == null) handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Clearing first means a repeated resume never leaves two loops queued. The loop's first
        // tick comes after 20 seconds, so the direct loadStatus call gives an immediate refresh.
        statusHandler.removeCallbacks(statusPoll)
        statusHandler.postDelayed(statusPoll, 20_000L)
        loadStatus()
        RealtimeClient.addListener(realtimeStatus)
    }

    override fun onStart() {
        super.onStart()
        RealtimeClient.acquire(this)
    }

    override fun onPause() {
        statusHandler.removeCallbacks(statusPoll)
        RealtimeClient.removeListener(realtimeStatus)
        super.onPause()
    }

    override fun onStop() {
        RealtimeClient.release()
        super.onStop()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see this one rather than the launch
        // intent.
        setIntent(intent)
        handleIntent(intent)
    }

    fun openSupport() {
        PortalActivity.open(this, "/painel/app/suporte", "Suporte Pedit", false)
    }

    fun openOrders() {
        binding.bottomNavigation.selectedItemId = R.id.navOrders
    }

    fun openQuickSale() {
        binding.bottomNavigation.selectedItemId = R.id.navSell
    }

    fun openOrder(orderId: Int) {
        startActivity(Intent(this, OrderDetailActivity::class.java).putExtra("order_id", orderId))
    }

    fun logout() {
        lifecycleScope.launch {
            // The remote session is cleared off the main thread, and routeToLogin runs back on the
            // main dispatcher only after that call returns.
            withContext(Dispatchers.IO) { clearSessionRemote(this@MainActivity) }
            routeToLogin()
        }
    }

    fun sessionExpired() = routeToLogin()

    /**
     * The transaction has no back-stack entry, so Back leaves the activity instead of walking
     * through earlier tabs.
     */
    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .commit()
    }

    private fun handleIntent(intent: Intent) {
        if (intent.getBooleanExtra("open_sale", false)) {
            binding.bottomNavigation.selectedItemId = R.id.navSell
            // The flag is removed after use so the same intent read again does not switch to the
            // sale tab again.
            intent.removeExtra("open_sale")
        }
        // The order id may arrive as a string (push payload) or as an int extra.
        val id = intent.getStringExtra("order_id")?.toIntOrNull()
            ?: intent.getIntExtra("order_id", 0)
        if (id > 0) openOrder(id)
    }

    private fun requestNotificationPermission() {
        // The POST_NOTIFICATIONS runtime permission exists only from API 33, so older devices
        // request nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    private fun syncFcmToken() {
        // The token arrives asynchronously. A blank token is dropped, and the upload worker is
        // scheduled only after the token is stored in the session.
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            if (token.isNotBlank()) {
                SessionManager(this).fcmToken = token
                StoreFcmTokenWorker.schedule(this)
            }
        }
    }

    /**
     * CLEAR_TASK together with NEW_TASK empties the whole task, so Back cannot return to the
     * dashboard; finish also ends this instance.
     */
    private fun routeToLogin() {
        startActivity(
            Intent(this, LoginActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
        )
        finish()
    }

    private fun setupTopBar() {
        binding.menuButton.setOnClickListener {
            binding.drawerLayout.openDrawer(GravityCompat.START)
        }

        binding.statusPos.setOnClickListener { openQuickSale() }
        binding.statusPrinter.setOnClickListener {
            startActivity(Intent(this, PrinterSetupActivity::class.java))
        }
        binding.statusRobot.setOnClickListener {
            startActivity(Intent(this, RoboSettingsActivity::class.java))
        }
        binding.statusStore.setOnClickListener { openOrders() }

        val drawer = binding.drawerContent
        // Each drawer tap closes the drawer before dispatching the selected item.
        val drawerAdapter = DrawerAdapter { item ->
            binding.drawerLayout.closeDrawers()
            openDrawerItem(item)
        }
        drawer.drawerFeaturesList.layoutManager = LinearLayoutManager(this)
        drawer.drawerFeaturesList.adapter = drawerAdapter
        drawerAdapter.submit(DrawerMenu.build(0))

        drawer.drawerSearchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // The list is re-filtered on every edit, and a null Editable is treated as an
                // empty query.
                drawerAdapter.filter(s?.toString().orEmpty())
            }
        })

        drawer.drawerNotificationsRow.setOnClickListener {
            binding.drawerLayout.closeDrawers()
            openOrders()
        }

        val storeName = SessionManager(this).storeName.ifBlank { getString(R.string.app_name) }
        drawer.drawerStoreName.text = storeName
        // A name of "  loja azul" is trimmed, cut to "l" and shown as "L".
        drawer.drawerStoreInitial.text = storeName.trim().take(1).uppercase()
        drawer.drawerVersion.text = "Pedit Lojista ${BuildConfig.VERSION_NAME}"

        drawer.drawerLogout.setOnClickListener {
            MaterialAlertDialogBuilder(this)
                .setTitle("Sair da conta")
                .setMessage("Você deixará de receber alertas nesta conta até entrar novamente.")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton("Sair") { _, _ -> logout() }
                .show()
        }
        // The point-of-sale dot is set green once here, and the status refresh never changes it.
        binding.statusPosDot.setBackgroundResource(R.drawable.dot_status_green)
    }

    private fun openDrawerItem(item: DrawerRow.Item) {
        // An item with a path always opens in the portal before any key matching. The return
        // leaves openDrawerItem from inside the let block.
        item.path?.let { PortalActivity.open(this, it, item.title); return }
        // Several keys share one destination, such as both "delivery_drivers" and "delivery" going
        // to the delivery feature. Any key not listed falls through to FeatureActivity with the
        // item's own key and title.
        when (item.key) {
            "support" -> openSupport()
            "garcom" -> startActivity(Intent(this, GarcomLoginActivity::class.java))
            "printing" -> startActivity(Intent(this, PrinterSetupActivity::class.java))
            "pdv" -> openQuickSale()
            "catalog" -> binding.bottomNavigation.selectedItemId = R.id.navCatalog
            "customers" -> startActivity(Intent(this, MeusClientesActivity::class.java))
            "scheduled_orders" -> openOrders()
            "online_payment" -> openFeature("finance", "Carteira e caixa")
            "orders_hall", "tables_management" ->
                startActivity(Intent(this, TableManagementActivity::class.java))
            "performance", "reports" ->
                startActivity(Intent(this, PerformanceActivity::class.java))
            "tables_settings" -> openFeature("tables", "Mesas e comandas")
            "delivery_drivers" -> openFeature("delivery", "Delivery")
            "campaigns" -> openFeature("campaigns", "CRM e campanhas")
            "plans" -> openFeature("plans", "Plano e assinatura")
            "buy_get" -> openFeature("buy_get", "Compre e ganhe")
            "loyalty" -> openFeature("loyalty", "Fidelidade")
            "delivery_tracking" -> startActivity(Intent(this, DeliveryTrackingActivity::class.java))
            "delivery" -> openFeature("delivery", "Delivery")
            "coupons" -> openFeature("coupons", "Cupons")
            "reviews" -> startActivity(Intent(this, ReviewsActivity::class.java))
            "advanced_management", "my_account" ->
                startActivity(Intent(this, EstabelecimentoActivity::class.java))
            "whatsapp" -> startActivity(Intent(this, RoboSettingsActivity::class.java))
            else -> openFeature(item.key, item.title)
        }
    }

    private fun openFeature(key: String, title: String) {
        startActivity(
            Intent(this, FeatureActivity::class.java)
                .putExtra("feature_key", key)
                .putExtra("feature_title", title),
        )
    }

    private fun loadStatus() {
        val printer = BluetoothPrinter(this)
        // The printer dot turns green only when Bluetooth is enabled and at least one device is
        // paired; zero paired devices shows red.
        val printerOk = printer.isEnabled && printer.paired().isNotEmpty()
        binding.statusPrinterDot.setBackgroundResource(
            if (printerOk) R.drawable.dot_status_green else R.drawable.dot_status_red,
        )

        lifecycleScope.launch {
            // Any failure loading the dashboard is swallowed, so the dots keep their previous
            // state. lifecycleScope resumes on the main dispatcher, so renderStatus can update
            // views.
            runCatching { withContext(Dispatchers.IO) { loadDashboard(this@MainActivity) } }
                .onSuccess { renderStatus(it) }
        }
    }

    private fun renderStatus(data: DashboardSnapshot) {
        binding.statusStoreDot.setBackgroundResource(
            if (data.isOpen) R.drawable.dot_status_green else R.drawable.dot_status_red,
        )
        binding.statusRobotDot.setBackgroundResource(
            if (data.botOn) R.drawable.dot_status_green else R.drawable.dot_status_red,
        )
        val drawer = binding.drawerContent
        drawer.drawerStoreStatus.text = if (data.isOpen) "ABERTO" else "FECHADO"
        drawer.drawerStoreStatus.setBackgroundResource(
            if (data.isOpen) R.drawable.bg_pill_open_solid else R.drawable.bg_pill_closed_solid,
        )
        // The badge is hidden when there are zero new orders, but its text is still set, so it
        // shows "0" if made visible elsewhere.
        drawer.drawerNotificationsBadge.visibility =
            if (data.newOrders > 0) View.VISIBLE else View.GONE
        drawer.drawerNotificationsBadge.text = data.newOrders.toString()
    }
}
