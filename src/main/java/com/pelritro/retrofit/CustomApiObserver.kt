package com.pelritro.retrofit

import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

// Hands an HTTP 400 to onBadRequest and a 502 to onBadGateway with the server's message, and any
// other error to onCommonError.
abstract class CustomApiObserver : DisposableObserver<String>() {
    /**
     * Left empty, so a subclass that doesn't override it drops the reply.
     */
    override fun onNext(res: String) {}

    override fun onComplete() {}

    override fun onError(e: Throwable) {
        val http = e as? HttpException
        // The error body can be read only once. A non-HTTP error gives its own message, or an
        // empty one.
        val message = http?.response()?.errorBody()?.string() ?: e.message.orEmpty()
        when (http?.code()) {
            400 -> onBadRequest(message)
            502 -> onBadGateway(message)
            else -> onCommonError(message)
        }
    }

    abstract fun onCommonError(e: String)
    abstract fun onBadGateway(e: String)
    abstract fun onBadRequest(e: String)
}
