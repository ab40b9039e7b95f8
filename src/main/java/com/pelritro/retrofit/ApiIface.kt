/*
 * Declares one POST to filterInfo, whose request body and reply are strings.
 */
package com.pelritro.retrofit

import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiIface {
    @POST("filterInfo")
    fun filterInfo(@Body body: RequestBody): Observable<String>
}
