package com.talsano.surveys.presentation.design

/**
 * Provides the factory used to create the survey's display fragments.
 */
internal fun interface DisplayDesignProvider {

    /**
     * Each call returns a factory for the survey's display fragments; nothing here says whether
     * callers share one instance.
     */
    fun provideDesignFactory(): DisplayDesignFactory
}
