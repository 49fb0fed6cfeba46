/*
 * Hosts the web portal inside a WebView and keeps its login session in step with the app's API
 * client. onCreate builds the start URL, copies API cookies into the WebView, then loads the page.
 * Cookies flow back to the API after every finished page and on pause. Navigation to other hosts
 * or non-http schemes, and downloads, go to outside apps, and reaching the portal's login page
 * ends the session once. File picks and microphone grants are held in fields until their activity
 * results return, and the failed flag set by main-frame errors changes how back and reload behave.
 */
package com.melrevio.store

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.melrevio.store.databinding.ActivityPortalBinding
import com.melrevio.store.network.MerchantApi
import com.melrevio.store.util.SessionManager

/**
 * Casca de navegação: carrega as telas web do portal dentro do app.
 */
class PortalActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPortalBinding
    /**
     * Pending WebView file-chooser callback; it is answered once by pickFiles and then cleared.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Microphone request from the page, held while the runtime RECORD_AUDIO dialog is showing.
     */
    private var pendingPermission: PermissionRequest? = null
    /**
     * Set by showError for a main-frame error and cleared in onPageStarted; while set, back closes
     * the screen and reload loads a URL instead of calling reload().
     */
    private var failed = false
    /**
     * Both shouldOverrideUrlLoading and onPageStarted can detect the login page, so this makes
     * sessionExpired act only once.
     */
    private var expiredHandled = false
    /**
     * Fallback for reload and open-in-browser when webView.url is null.
     */
    private var startUrl = ""

    private val pickFiles = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        var uris = WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data)
        if (uris == null) {
            // When parseResult yields nothing, the URIs are read one by one from clipData, where
            // multi-select pickers put their items. A cancelled pick with no data stays null.
            uris = result.data?.clipData?.let { Array(it.itemCount) { i -> it.getItemAt(i).uri } }
        }
        // The page is always answered, with an empty array if nothing was picked.
        fileCallback?.onReceiveValue(uris ?: arrayOf())
        fileCallback = null
    }

    private val askMic = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        val request = pendingPermission ?: return@registerForActivityResult
        // Only audio capture is granted, matching the single runtime permission asked for.
        if (granted) request.grant(arrayOf(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) else request.deny()
        pendingPermission = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPortalBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Sem chrome: esconde a barra do app e deixa a status bar branca.
        val chrome = intent.getBooleanExtra(EXTRA_CHROME, true)
        // A missing extra counts as true, so the app bar shows by default.
        binding.appBar.visibility = if (chrome) View.VISIBLE else View.GONE
        if (!chrome) window.statusBarColor = getColor(R.color.white)
        // A blank or missing title falls back to the app name.
        binding.toolbar.title = intent.getStringExtra(EXTRA_TITLE)?.ifBlank { null }
            ?: getString(R.string.app_name)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.toolbar.inflateMenu(R.menu.menu_portal)
        binding.toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.portalReload -> { reload(); true }
                R.id.portalBrowser -> { openExternal(binding.webView.url ?: startUrl); true }
                else -> false
            }
        }
        binding.retryButton.setOnClickListener { reload() }

        // A missing path becomes "", which gives the portal root with the embed flag added.
        startUrl = buildUrl(intent.getStringExtra(EXTRA_PATH) ?: "")
        setupWebView()
        // Cookies are set before the first loadUrl so that the initial request carries the
        // session.
        syncCookiesIn()
        binding.webView.loadUrl(startUrl)

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // After a load error, back closes the screen instead of returning to the previous
                // page.
                if (binding.webView.canGoBack() && !failed) binding.webView.goBack() else finish()
            }
        })
    }

    /**
     * Any path starting with "http" is kept as is. Otherwise leading slashes are stripped and the
     * path is appended to the portal base, so "/pedidos" and "pedidos" give the same URL. Portal
     * URLs then get embed=1, unless they already carry embed or their path is under /painel/app/.
     */
    private fun buildUrl(path: String): String {
        var url = if (path.startsWith("http")) path else "https://portal.example/" + path.trimStart('/')
        val uri = Uri.parse(url)
        if (uri.host == HOST && uri.getQueryParameter("embed") == null) {
            // Páginas em /painel/app/ não recebem o ?embed
            if (!(uri.path ?: "").startsWith("/painel/app/")) {
                url = uri.buildUpon().appendQueryParameter("embed", "1").build().toString()
            }
        }
        return url
    }

    override fun onPause() {
        syncCookiesOut()
        super.onPause()
    }

    override fun onDestroy() {
        // The guard covers an onCreate that failed before binding was assigned.
        if (::binding.isInitialized) {
            binding.webView.stopLoading()
            binding.webView.destroy()
        }
        super.onDestroy()
    }

    private fun setupWebView() {
        val wv = binding.webView
        wv.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            mediaPlaybackRequiresUserGesture = false
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            loadWithOverviewMode = true
            useWideViewPort = true
            setSupportZoom(false)
            // The token is appended to the stock user agent, so the server can tell app traffic
            // apart.
            userAgentString = "$userAgentString $USER_AGENT_TOKEN"
        }
        CookieManager.getInstance().apply {
            setAcceptCookie(true)
            setAcceptThirdPartyCookies(wv, true)
        }
        // Bridge methods become callable from page script under the name PeditApp.
        wv.addJavascriptInterface(Bridge(), "PeditApp")

        // Downloads are passed to an outside app rather than handled by the WebView.
        wv.setDownloadListener { url, _, _, _, _ -> openExternal(url) }

        wv.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url
                // && binds tighter than ||, so a non-http(s) scheme on any host, or any other
                // host, goes to openExternal. Returning true cancels the WebView load.
                if (url.scheme != "http" && url.scheme != "https" || url.host != HOST) {
                    openExternal(url.toString()); return true
                }
                // Links to the login page end the session rather than showing the web login.
                if (isLoginPage(url)) { sessionExpired(); return true }
                return false
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                failed = false
                binding.errorView.visibility = View.GONE
                binding.progress.visibility = View.VISIBLE
                // Loads started by loadUrl skip shouldOverrideUrlLoading, so the login page is
                // also caught here.
                if (isLoginPage(Uri.parse(url))) sessionExpired()
            }

            // The script runs after each finished page. When the page is top-level, window.parent
            // is the window itself.
            override fun onPageFinished(view: WebView, url: String) {
                binding.progress.visibility = View.GONE
                // Garante um `openInFrame` que navega na própria página quando a página não define um.
                view.evaluateJavascript(
                    "(function(){var f=function(u){if(u)location.href=u;};" +
                    "if(typeof window.openInFrame!=='function')window.openInFrame=f;" +
                    "try{if(window.parent===window)window.parent.openInFrame=window.openInFrame;}catch(e){}})();",
                    null
                )
                // Cookies the server set during this page are pushed back to the API client.
                syncCookiesOut()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Failed subresources are ignored; only a main-frame failure shows the error view.
                if (request.isForMainFrame) showError()
            }
        }

        wv.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                binding.progress.setProgressCompat(newProgress, true)
                binding.progress.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }

            override fun onShowFileChooser(
                view: WebView,
                callback: ValueCallback<Array<Uri>>,
                params: FileChooserParams
            ): Boolean {
                // A chooser still pending is answered with null before being replaced.
                fileCallback?.onReceiveValue(null)
                fileCallback = callback
                // If createIntent throws, a generic openable content picker for any type is used
                // instead.
                val intent = runCatching { params.createIntent() }.getOrNull()
                    ?: Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                if (params.mode == FileChooserParams.MODE_OPEN_MULTIPLE) {
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                }
                // If the launch fails, the callback is dropped and false tells the WebView that no
                // chooser was shown.
                return runCatching { pickFiles.launch(intent) }.fold(
                    onSuccess = { true },
                    onFailure = { fileCallback = null; false }
                )
            }

            override fun onPermissionRequest(request: PermissionRequest) {
                runOnUiThread {
                    // Requests without audio capture are denied outright. Requests with it get
                    // audio only, even if they also asked for other resources.
                    if (PermissionRequest.RESOURCE_AUDIO_CAPTURE !in request.resources) {
                        request.deny(); return@runOnUiThread
                    }
                    val granted = ContextCompat.checkSelfPermission(
                        this@PortalActivity, Manifest.permission.RECORD_AUDIO
                    ) == PackageManager.PERMISSION_GRANTED
                    if (granted) {
                        request.grant(arrayOf(PermissionRequest.RESOURCE_AUDIO_CAPTURE))
                    } else {
                        pendingPermission = request
                        askMic.launch(Manifest.permission.RECORD_AUDIO)
                    }
                }
            }
        }
    }

    /**
     * Matches "/login" with or without a trailing slash on the portal host; the query is ignored.
     */
    private fun isLoginPage(uri: Uri): Boolean =
        uri.host == HOST && (uri.path == "/login" || uri.path == "/login/")

    private fun reload() {
        syncCookiesIn()
        binding.errorView.visibility = View.GONE
        // After a failure, the current URL is loaded again if it is http(s), else startUrl.
        // Otherwise it is a plain reload.
        if (failed) binding.webView.loadUrl(
            binding.webView.url?.takeIf { it.startsWith("http") } ?: startUrl
        ) else binding.webView.reload()
    }

    private fun showError() {
        failed = true
        binding.progress.visibility = View.GONE
        binding.errorView.visibility = View.VISIBLE
    }

    /**
     * Copia os cookies da sessão da API para o WebView.
     */
    private fun syncCookiesIn() {
        val cookies = CookieManager.getInstance()
        // An API failure counts as no cookies. Each cookie string is set for the portal origin,
        // and flush persists them.
        for (cookie in runCatching { MerchantApi.get(this).webCookies() }.getOrDefault(emptyList())) {
            cookies.setCookie("https://portal.example", cookie)
        }
        cookies.flush()
    }

    private fun syncCookiesOut() {
        // Failures are swallowed so that pause and page-finish handling carry on.
        runCatching {
            MerchantApi.get(this).absorbWebCookies(CookieManager.getInstance().getCookie("https://portal.example"))
        }
    }

    /**
     * Stops the load, marks the user logged out, tells them, then opens login and closes this
     * screen.
     */
    private fun sessionExpired() {
        if (expiredHandled) return
        expiredHandled = true
        binding.webView.stopLoading()
        SessionManager(this).setLoggedIn(false)
        Toast.makeText(this, "Sua sessão expirou. Entre novamente.", Toast.LENGTH_LONG).show()
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so back cannot return to
        // the portal.
        startActivity(
            Intent(this, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        finish()
    }

    private fun openExternal(url: String) {
        val ok = runCatching {
            // intent: URIs are parsed and then restricted. The browsable category is added, any
            // explicit component or selector is cleared, and the four URI-grant flags are masked
            // out of flags.
            val intent = if (url.startsWith("intent:")) Intent.parseUri(url, Intent.URI_INTENT_SCHEME).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                component = null
                selector = null
                flags = flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
            }
            else Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }.isSuccess
        // Any failure, whether parsing or no matching activity, shows this message.
        if (!ok) Toast.makeText(this, "Nenhum aplicativo para abrir este link.", Toast.LENGTH_SHORT).show()
    }

    /** Ponte window.PeditApp.* para as páginas web conversarem com o app nativo. */
    inner class Bridge {
        /**
         * JavaScript interface calls arrive off the main thread, so UI work is posted with
         * runOnUiThread.
         */
        @JavascriptInterface fun close() { runOnUiThread { finish() } }
        @JavascriptInterface fun toast(text: String?) {
            runOnUiThread { Toast.makeText(this@PortalActivity, text ?: "", Toast.LENGTH_SHORT).show() }
        }
        @JavascriptInterface fun version(): String = BuildConfig.VERSION_NAME
    }

    companion object {
        private const val USER_AGENT_TOKEN = "PeditLojistaApp/${BuildConfig.VERSION_NAME}"
        /**
         * Parsed from the same base string used for cookies, so host checks compare like with
         * like; a missing host becomes "".
         */
        private val HOST = Uri.parse("https://portal.example").host.orEmpty()
        private const val EXTRA_PATH = "portal_path"
        private const val EXTRA_TITLE = "portal_title"
        private const val EXTRA_CHROME = "portal_chrome"

        /**
         * The extras set here are read in onCreate. chrome = false hides the app bar and makes the
         * status bar white.
         */
        fun open(context: Context, path: String, title: String, chrome: Boolean = true) {
            context.startActivity(
                Intent(context, PortalActivity::class.java)
                    .putExtra(EXTRA_PATH, path)
                    .putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_CHROME, chrome)
            )
        }
    }
}
