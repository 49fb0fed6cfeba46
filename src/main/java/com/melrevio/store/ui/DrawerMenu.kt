/*
 * Builds the side drawer's rows in the order they are displayed: each Section title is followed by
 * the items added after it, up to the next Section. Every item has a fixed key, title and icon,
 * plus optional path, new mark, accent tint and highlight. The only input is the scheduled-order
 * count, which becomes the badge on the orders item. Each call to build returns a new list, so a
 * caller rebuilds the menu to refresh that badge.
 */
package com.melrevio.store.ui

import com.melrevio.store.R

/** Monta o menu lateral: seções e itens na ordem exibida. O badge de
 *  pedidos agendados é o único valor dinâmico. */
object DrawerMenu {

    // Cores de destaque (ARGB) usadas em alguns itens.
    private const val CORAL = 0xFFFF7A59.toInt()
    /**
     * The hex literals exceed Int.MAX_VALUE, so Kotlin reads them as Long. toInt() keeps the low
     * 32 bits, so the ARGB bits stay the same even though the Int is negative.
     */
    private const val LEAF = 0xFFC8E7AF.toInt()
    private const val SUN = 0xFFFFD27A.toInt()
    private const val SKY = 0xFF8EC9FF.toInt()

    /**
     * The order of the add calls is the drawer order. Moving a line moves the item on screen, and
     * moving it past a Section call changes which section it belongs to.
     */
    fun build(scheduledCount: Int): List<DrawerRow> = buildList {
        add(DrawerRow.Section("Seu dia a dia"))
        add(DrawerRow.Item("setup", "Configurar loja", R.drawable.ic_mi_flag, path = "/painel/comecar", tint = SUN))
        // The badge text is the count as a string only when it is positive. For example, 3 gives
        // "3", while 0 or a negative count gives null, which is the Item default for no badge.
        add(DrawerRow.Item("scheduled_orders", "Meus pedidos", R.drawable.ic_nav_orders, badgeText = scheduledCount.takeIf { it > 0 }?.toString()))
        add(DrawerRow.Item("pdv", "Pedidos balcão (PDV)", R.drawable.ic_topbar_pos))
        add(DrawerRow.Item("orders_hall", "Pedidos salão", R.drawable.ic_drawer_table))
        add(DrawerRow.Item("catalog", "Gestor de cardápio", R.drawable.ic_cfg_menu_book))
        // Items with isNew usually also set an accent tint. Items without a tint keep the default
        // 0, which DrawerRow documents as "no accent colour".
        add(DrawerRow.Item("delivery_settings", "Entrega", R.drawable.ic_mi_map, isNew = true, tint = SKY, path = "/painel/loja/entrega"))
        add(DrawerRow.Item("couriers", "Motoboys", R.drawable.ic_mi_moto, isNew = true, tint = SKY, path = "/painel/motoboys"))
        add(DrawerRow.Item("delivery_tracking", "Rastrear entregadores", R.drawable.ic_drawer_truck))
        add(DrawerRow.Item("courier_reports", "Relatórios do entregador", R.drawable.ic_drawer_report, path = "/painel/delivery/reports"))
        add(DrawerRow.Item("reports", "Relatórios da loja", R.drawable.ic_drawer_chart))
        add(DrawerRow.Item("customers", "Clientes", R.drawable.ic_drawer_person))
        add(DrawerRow.Item("reviews", "Avaliações", R.drawable.ic_drawer_smile))
        add(DrawerRow.Item("kds", "Cozinha (KDS)", R.drawable.ic_mi_restaurant, isNew = true, tint = SUN, path = "/painel/kds"))
        // A path may carry a query string. It is passed through exactly as written, so any
        // parameters must be encoded here.
        add(DrawerRow.Item("kiosk", "Totem de autoatendimento", R.drawable.ic_mi_tv, path = "/kiosk?kiosk_tab=totem"))
        add(DrawerRow.Item("online_payment", "Pagamento online", R.drawable.ic_drawer_dollar, path = "/painel/configuracoes?subtab=pagamentos"))
        // This is the only row that sets highlighted = true.
        add(DrawerRow.Item("robot", "Robô IA", R.drawable.ic_topbar_robot, isNew = true, tint = LEAF, highlighted = true, path = "/ia/atendimento-whatsapp"))

        add(DrawerRow.Section("Meu salão"))
        // Items without a path keep it null, so navigation for those keys cannot rely on a web
        // path.
        add(DrawerRow.Item("tables_management", "Gestão de salão", R.drawable.ic_drawer_storefront))
        add(DrawerRow.Item("tables_settings", "Configurações salão / garçom", R.drawable.ic_nav_settings, path = "/painel/garcom"))
        add(DrawerRow.Item("garcom", "Modo garçom", R.drawable.ic_cfg_waiter))

        add(DrawerRow.Section("Venda mais"))
        add(DrawerRow.Item("smart_campaigns", "Disparos inteligentes", R.drawable.ic_drawer_bolt, isNew = true, tint = CORAL, path = "/painel/disparos"))
        add(DrawerRow.Item("traffic", "Tráfego pago", R.drawable.ic_mi_trending, isNew = true, tint = CORAL, path = "/painel/trafego-pago/resultados"))
        add(DrawerRow.Item("anderson", "Anderson · gestor de tráfego", R.drawable.ic_mi_campaign, tint = CORAL, path = "/painel/trafego-pago/anderson"))
        add(DrawerRow.Item("coupons", "Cupons", R.drawable.ic_drawer_percent, path = "/painel/cupons"))
        add(DrawerRow.Item("roleta", "Roleta de brindes", R.drawable.ic_mi_casino, path = "/painel/roleta"))
        add(DrawerRow.Item("loyalty", "Cashback e fidelidade", R.drawable.ic_drawer_refresh, path = "/painel/disparos/fidelidade"))
        add(DrawerRow.Item("bills", "Contas e cobranças", R.drawable.ic_drawer_dollar, path = "/painel/contas-cobrancas"))

        add(DrawerRow.Section("Sistema"))
        add(DrawerRow.Item("settings", "Configurações", R.drawable.ic_nav_settings, path = "/painel/configuracoes"))
        add(DrawerRow.Item("printing", "Impressora", R.drawable.ic_topbar_printer))
        add(DrawerRow.Item("plans", "Planos", R.drawable.ic_mi_card, path = "/billing"))
        // This item has a tint but is not marked new and has no path, so tint, isNew and path are
        // set independently of each other.
        add(DrawerRow.Item("support", "Suporte Pedit", R.drawable.ic_nav_support, tint = LEAF))
    }
}
