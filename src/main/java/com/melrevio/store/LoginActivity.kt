/*
 * Signs the merchant in with e-mail and password. login() checks both fields, calls api.login on
 * the IO dispatcher, writes the store name and the logged-in flag through SessionManager, then
 * starts MainActivity in a fresh task. On failure the form is enabled again and the error is shown
 * in a snackbar.
 */
package com.melrevio.store

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.melrevio.store.databinding.ActivityLoginBinding
import com.melrevio.store.model.obj
import com.melrevio.store.model.string
import com.melrevio.store.network.MerchantApi
import com.melrevio.store.util.SessionManager
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginActivity : AppCompatActivity() {
    private val api by lazy { MerchantApi.get(this) }
    private lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.loginButton.setOnClickListener { login() }
    }

    private fun login() {
        val email = binding.emailInput.text?.toString().orEmpty().trim()
        // Unlike the e-mail, the password is not trimmed, so surrounding spaces are sent as typed.
        val password = binding.passwordInput.text?.toString().orEmpty()
        // Both errors are set before the early return so every empty field is flagged at once, and
        // a field that is now filled has its old error cleared.
        binding.emailLayout.error = if (email.isBlank()) "Informe o e-mail" else null
        binding.passwordLayout.error = if (password.isBlank()) "Informe a senha" else null
        if (email.isBlank() || password.isBlank()) return
        binding.loginButton.isEnabled = false; binding.progress.isVisible = true
        lifecycleScope.launch {
            runCatching { withContext(Dispatchers.IO) { api.login(email, password) } }
                .onSuccess { result ->
                    SessionManager(this@LoginActivity).apply { storeName = result.obj("store").string("name"); loggedIn = true }
                    // NEW_TASK with CLEAR_TASK removes every activity from the task, so pressing
                    // back in MainActivity does not return to this screen.
                    startActivity(Intent(this@LoginActivity, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                    finish()
                }
                .onFailure {
                    // Only the failure path restores the button and hides the progress bar; on
                    // success the activity finishes instead.
                    binding.progress.isVisible = false; binding.loginButton.isEnabled = true
                    Snackbar.make(binding.root, it.message ?: "Não foi possível entrar", Snackbar.LENGTH_LONG).show()
                }
        }
    }
}
