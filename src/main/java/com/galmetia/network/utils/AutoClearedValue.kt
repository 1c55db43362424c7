/*
 * Fragment property delegate that holds a non-null value until the fragment's lifecycle sends
 * ON_DESTROY, then drops it. Reads before the first assignment or after destruction throw
 * IllegalStateException.
 */
package com.galmetia.network.utils

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class AutoClearedValue<T : Any> constructor(private val fragment: Fragment) : ReadWriteProperty<Fragment, T> {

    private var value: T? = null

    init {

        // Observes the fragment's own lifecycle, not its view lifecycle, so the value outlives
        // view destruction until the fragment itself is destroyed.
        fragment.lifecycle.addObserver(object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                this@AutoClearedValue.value = null
            }
        })
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>) = value ?: throw IllegalStateException("should never call auto-cleared-value get when it might not be available")

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        this.value = value
    }
}
