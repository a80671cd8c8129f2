package dk.dr.nyheder

import android.app.Application

import app.news.core.data.di.component.AppComponent

import com.batch.android.Batch

import dk.dr.drnyheder.R
import dk.dr.nyheder.service.FireBaseComponent

import io.github.inflationx.viewpump.ViewPump

import timber.log.Timber

/**
 * The application: holds the app's components and sets up logging, view inflation and the push SDK
 * for every screen.
 */
class DRNyhederApp : Application() {

    /**
     * Built on first use, not when the process starts.
     */
    val appComponent by lazy { AppComponent(this) }

    val fireBaseComponent by lazy { FireBaseComponent() }

    override fun onCreate() {
        super.onCreate()
        // Plants only when no tree is planted yet, so an earlier tree is kept and lines are not
        // logged twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(Timber.DebugTree())
        }
        ViewPump.init(ViewPump.builder().build())
        Batch.setConfig(Batch.Config(getString(R.string.BATCH_API_KEY)))
    }
}
