/*
 * Loads the store profile once and shows name, phone, address and opening hours as labelled rows
 * through row's title and subtitle form; a blank value leaves only the label visible.
 */
package com.melrevio.store

import android.os.Bundle
import com.melrevio.store.model.string

class EstabelecimentoActivity : ListScreenActivity("Estabelecimento") {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        load({ api.storeProfile() }) { store ->
            row("Nome", store.string("name"))
            row("Telefone", store.string("phone"))
            row("Endereço", store.string("address"))
            row("Horário de funcionamento", store.string("opening_hours"))
        }
    }
}
