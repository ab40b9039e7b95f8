package com.pelritro

import java.io.Serializable

// One video of a feed. Rows with the same fields are equal, so a list finds a row it already holds.
data class Videodata(
    var status: String,
    var id: Int = 0,
    var data: String? = null,
    var videoThumb: String? = null,
    var caption: String? = null
) : Serializable
