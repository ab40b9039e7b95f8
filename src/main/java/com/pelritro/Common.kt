package com.pelritro

/**
 * Utils and the tests open preferences by this one name, so they share values.
 */
object Common {
    // The app's preference file: ad ids and flags, counters and click times.
    const val pref_name = "pelritro"
}
