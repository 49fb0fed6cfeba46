/*
 * Builds a grid hub of shortcut rows and routes each tapped row's key to a destination.
 * onViewCreated creates a HubAdapter with open as its callback, sets up a three-column
 * GridLayoutManager whose span lookup comes from the adapter, and submits the list built by
 * rows(). open first looks the key up in the portal map and opens PortalActivity with that route
 * and title. Otherwise it starts a native activity, asks the host MainActivity for support or
 * logout, or confirms closing the store. The binding exists only between onCreateView and
 * onDestroyView, so the asynchronous close-store callbacks read _binding and skip UI work when it
 * is null.
 */
package com.melrevio.store.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.melrevio.store.CardapioDigitalActivity
import com.melrevio.store.GarcomLoginActivity
import com.melrevio.store.MainActivity
import com.melrevio.store.MeusClientesActivity
import com.melrevio.store.PerformanceActivity
import com.melrevio.store.PortalActivity
import com.melrevio.store.PrinterSetupActivity
import com.melrevio.store.R
import com.melrevio.store.TableManagementActivity
import com.melrevio.store.databinding.FragmentMoreBinding
import com.melrevio.store.network.MerchantApi
import com.melrevio.store.util.SessionManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MoreFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentMoreBinding? = null
    /**
     * Throws if read outside that window, so code that may run after the view is gone, like the
     * close-store result handlers, uses _binding instead.
     */
    private val binding get() = _binding!!

    /**
     * Created on first use, because requireContext only works while the fragment is attached. Only
     * the close-store flow uses it here.
     */
    private val api by lazy { MerchantApi.get(requireContext()) }

    /**
     * Destinos do portal (WebView), por chave: rota e título da tela.
     */
    private val portal = mapOf(
        // Vendas
        "smart_campaigns" to ("/painel/disparos" to "Disparos inteligentes"),
        "traffic" to ("/painel/trafego-pago/resultados" to "Tráfego pago"),
        "marcelo" to ("/painel/trafego-pago/marcelo" to "Marcelo · gestor de tráfego"),
        "coupons" to ("/painel/cupons" to "Cupons"),
        "roleta" to ("/painel/roleta" to "Roleta de brindes"),
        "loyalty" to ("/painel/disparos/fidelidade" to "Cashback e fidelidade"),
        // Operação
        "delivery_settings" to ("/painel/loja/entrega" to "Entrega"),
        "couriers" to ("/painel/motoboys" to "Motoboys"),
        "kds" to ("/painel/kds" to "Cozinha (KDS)"),
        "robot" to ("/ia/atendimento-whatsapp" to "Robô IA"),
        // (gestão de salão e modo garçom são nativas: abrem direto em
        //  Tables/GarcomLogin, não passam pelo portal)
        // Minha loja
        "settings" to ("/painel/configuracoes" to "Configurações"),
        "online_payment" to ("/painel/configuracoes?subtab=pagamentos" to "Pagamento online"),
        "plans" to ("/billing" to "Planos"),
        // Conta
        "setup" to ("/painel/comecar" to "Configurar loja"),
        "bills" to ("/painel/contas-cobrancas" to "Contas e cobranças"),
        "tables_settings" to ("/painel/garcom" to "Configurações salão / garçom"),
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment framework adds the returned view to the
        // container itself.
        _binding = FragmentMoreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The function reference means every tapped row hands its key to open.
        val adapter = HubAdapter(::open)
        binding.featuresList.apply {
            layoutManager = GridLayoutManager(requireContext(), 3).apply {
                // The lookup gets the same span count as the grid, because its span sizes are
                // measured in these three columns.
                spanSizeLookup = adapter.spanLookup(3)
            }
            this.adapter = adapter
        }
        adapter.submit(rows())
    }

    /**
     * Rebuilt each time the view is created, so the header uses the store name in the current
     * session. Every key must appear either in portal or in the when in open, because a key in
     * neither does nothing when tapped. For example, "tables" is not in portal and starts
     * TableManagementActivity, while "setup" is in portal and opens "/painel/comecar".
     */
    private fun rows(): List<HubRow> {
        // A blank stored name falls back, so the header reads "Tudo do portal Pedit para sua loja,
        // na palma da mão."
        val name = SessionManager(requireContext()).getStoreName().ifBlank { "sua loja" }
        // Each palette is a pair of a strong color and a soft color, and tile passes them to Tile
        // in that order.
        val orange = R.color.orange_500 to R.color.orange_100
        val sky = R.color.info to R.color.info_soft
        val green = R.color.success to R.color.success_soft
        val amber = R.color.warning to R.color.warning_soft
        val navy = R.color.navy_800 to R.color.ink_soft
        return listOf(
            HubRow.Header("Tudo do portal Pedit para $name, na palma da mão."),
            HubRow.Hero(
                key = "smart_campaigns",
                tag = "NOVO",
                title = "Disparos inteligentes",
                text = "A IA chama seus clientes de volta pelo WhatsApp, no horário em que cada um costuma pedir.",
                cta = "Conhecer",
                icon = R.drawable.ic_drawer_bolt,
                background = R.drawable.bg_hub_hero,
            ),
            HubRow.Hero(
                key = "traffic",
                tag = "NOVO",
                title = "Tráfego pago com o Marcelo",
                text = "Anúncios no Instagram e no Facebook com as fotos do seu cardápio, acompanhados pelo seu gestor.",
                cta = "Ver resultados",
                icon = R.drawable.ic_mi_trending,
                background = R.drawable.bg_hub_hero_alt,
            ),

            HubRow.Section("Venda mais"),
            tile("smart_campaigns", "Disparos inteligentes", R.drawable.ic_drawer_bolt, orange, featured = true),
            tile("traffic", "Tráfego pago", R.drawable.ic_mi_trending, orange, featured = true),
            tile("marcelo", "Marcelo", R.drawable.ic_mi_campaign, orange),
            tile("coupons", "Cupons", R.drawable.ic_drawer_percent, amber),
            tile("roleta", "Roleta de brindes", R.drawable.ic_mi_casino, amber),
            tile("loyalty", "Cashback e fidelidade", R.drawable.ic_drawer_refresh, green),

            HubRow.Section("Operação"),
            tile("delivery_settings", "Entrega", R.drawable.ic_mi_map, sky, featured = true),
            tile("couriers", "Motoboys", R.drawable.ic_mi_moto, sky, featured = true),
            tile("kds", "Cozinha (KDS)", R.drawable.ic_mi_restaurant, amber, featured = true),
            tile("robot", "Robô IA", R.drawable.ic_topbar_robot, green, featured = true),
            tile("tables", "Gestão de salão", R.drawable.ic_drawer_storefront, navy),
            tile("garcom", "Modo garçom", R.drawable.ic_cfg_waiter, navy),

            HubRow.Section("Minha loja"),
            tile("settings", "Configurações", R.drawable.ic_nav_settings, navy),
            tile("menu_digital", "Cardápio digital", R.drawable.ic_cfg_menu_book, orange),
            tile("customers", "Clientes", R.drawable.ic_drawer_person, sky),
            tile("reports", "Relatórios", R.drawable.ic_drawer_chart, green),
            tile("printing", "Impressora", R.drawable.ic_topbar_printer, navy),
            tile("plans", "Planos", R.drawable.ic_mi_card, amber),

            HubRow.Section("Conta"),
            HubRow.Action("setup", "Configurar loja", R.drawable.ic_mi_flag),
            HubRow.Action("support", "Falar com o suporte", R.drawable.ic_nav_support),
            HubRow.Action("close_store", "Fechar loja temporariamente", R.drawable.ic_cfg_close_store, danger = true),
            HubRow.Action("logout", "Sair da conta", R.drawable.ic_logout, danger = true),
        )
    }

    /**
     * Unpacks the color pair into the last two Tile arguments. featured is false unless a caller
     * sets it.
     */
    private fun tile(
        key: String,
        title: String,
        iconRes: Int,
        colors: Pair<Int, Int>,
        featured: Boolean = false,
    ) = HubRow.Tile(key, title, iconRes, featured, colors.first, colors.second)

    /**
     * The portal map is checked before the when, so a key present in both would always open the
     * portal. A key found in neither is ignored without feedback.
     */
    private fun open(key: String) {
        portal[key]?.let { (path, title) ->
            PortalActivity.open(requireContext(), path, title)
            // A non-local return from the inline let lambda, which skips the native routing below
            // once a portal route was opened.
            return
        }
        // Null when the host is not MainActivity, and then the support and logout actions silently
        // do nothing.
        val main = activity as? MainActivity
        when (key) {
            "menu_digital" -> startActivity(
                Intent(requireContext(), CardapioDigitalActivity::class.java)
            )
            "tables" -> startActivity(
                Intent(requireContext(), TableManagementActivity::class.java)
            )
            "garcom" -> startActivity(
                Intent(requireContext(), GarcomLoginActivity::class.java)
            )
            "printing" -> startActivity(
                Intent(requireContext(), PrinterSetupActivity::class.java)
            )
            "customers" -> startActivity(
                Intent(requireContext(), MeusClientesActivity::class.java)
            )
            "reports" ->
                startActivity(Intent(requireContext(), PerformanceActivity::class.java))
            "close_store" -> confirmCloseStore()
            "support" -> main?.openSupport()
            "logout" -> MaterialAlertDialogBuilder(requireContext())
                .setTitle("Sair da conta")
                .setMessage("Você deixará de receber alertas nesta conta até entrar novamente.")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton("Sair") { _, _ -> main?.logout() }
                .show()
        }
    }

    /**
     * Asks for confirmation first. Only the positive button starts the network work, and the work
     * is tied to the fragment's lifecycleScope.
     */
    private fun confirmCloseStore() {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Fechar loja temporariamente")
            .setMessage("Novos pedidos online serão interrompidos até você abrir novamente.")
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton("Fechar loja") { _, _ ->
                lifecycleScope.launch {
                    // Collects both network exceptions and the error thrown for an unsuccessful
                    // response, so either one ends up in onFailure.
                    runCatching {
                        // The calls run on the IO dispatcher. The onSuccess and onFailure handlers
                        // run back in lifecycleScope's main-thread context, where the Snackbar can
                        // be shown.
                        withContext(Dispatchers.IO) {
                            val response = api.setStoreOpen(false)
                            // error throws an IllegalStateException whose message becomes the
                            // Snackbar text, and it skips switchOpenStatus.
                            if (!response.isSuccessful) error("Não foi possível fechar a loja")
                            // Reached only after setStoreOpen(false) returned a successful
                            // response. This call counts as a failure only if it throws.
                            api.switchOpenStatus(false)
                        }
                    }
                        .onSuccess { _binding?.let { Snackbar.make(it.root, "Loja fechada.", Snackbar.LENGTH_SHORT).show() } }
                        .onFailure { _binding?.let { b -> Snackbar.make(b.root, it.message ?: "Não foi possível fechar a loja", Snackbar.LENGTH_LONG).show() } }
                }
            }
            .show()
    }

    override fun onDestroyView() {
        // Cleared before super. lifecycleScope follows the fragment rather than its view, so a
        // close-store coroutine that finishes after this point finds _binding null and shows no
        // Snackbar.
        _binding = null
        super.onDestroyView()
    }
}
