/*
 * Builds a Retrofit client for ApiIface at the base_url resource. Bodies pass as plain strings and
 * calls come back as RxJava 2 Observables. A new client is built on every call.
 */
package com.pelritro.retrofit

import android.content.Context
import com.pelritro.R
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object ApiDtils {
    fun getAPIService(context: Context): ApiIface = Retrofit.Builder()
        .baseUrl(context.getString(R.string.base_url))
        .addConverterFactory(ScalarsConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(ApiIface::class.java)
}
