/*
 * Application subclass whose onCreate runs before any activity, so FirebaseApp is initialized
 * before the first screen starts.
 */
package com.melrevio.store

import android.app.Application
import androidx.work.Configuration
import com.google.firebase.FirebaseApp

/**
 * Starts what the manifest merger and the libraries' providers would start elsewhere: WorkManager
 * on demand (through Configuration.Provider) and Firebase, from the settings in google_services.xml.
 */
class StoreApp : Application(), Configuration.Provider {
    /**
     * Built with the builder's defaults; the getter creates a new Configuration each time it is
     * read.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
    }
}
