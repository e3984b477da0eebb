// Stand-in for the RxBus library (com.eightbitlab.rxbus): an event bus over RxJava 2.
package com.eightbitlab.rxbus

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/** Events are delivered synchronously, on the sender's thread, to every observer of their type. */
object Bus {
    @PublishedApi
    internal val publisher: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    private val subscriptions = HashMap<Any, CompositeDisposable>()

    fun send(event: Any) {
        publisher.onNext(event)
    }

    /** The events of type T (boxed types for primitives, so observe<Int>() sees Bus.send(102)). */
    inline fun <reified T : Any> observe(): Observable<T> = publisher.ofType(T::class.javaObjectType)

    /** Disposes every subscription registered under the subscriber. */
    fun unregister(subscriber: Any) {
        synchronized(subscriptions) { subscriptions.remove(subscriber) }?.dispose()
    }

    internal fun register(subscriber: Any, disposable: Disposable) {
        synchronized(subscriptions) {
            subscriptions.getOrPut(subscriber) { CompositeDisposable() }.add(disposable)
        }
    }
}

/** Keeps this subscription until Bus.unregister(subscriber). */
fun Disposable.registerInBus(subscriber: Any) {
    Bus.register(subscriber, this)
}
