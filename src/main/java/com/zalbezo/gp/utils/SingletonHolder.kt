package com.zalbezo.gp.utils

/**
 * Base of the companions that keep one instance, made from the argument given. A different
 * argument (a new Activity after the old one was recreated) gets a new instance, so no helper
 * keeps working on a destroyed Activity.
 */
open class SingletonHolder<out T, in A>(private val creator: (A) -> T) {
    @Volatile
    private var instance: Pair<A, T>? = null

    fun getInstance(arg: A): T {
        instance?.let { if (it.first === arg) return it.second }
        return synchronized(this) {
            val current = instance
            if (current != null && current.first === arg) current.second
            else creator(arg).also { instance = arg to it }
        }
    }
}
