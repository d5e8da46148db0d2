package com.elnezo.cuebiqsdk.kotlinfeat

/**
 * Result of a step that can fail: a value or an error, never an exception. map and flatMap run
 * only on a success; a failure passes through unchanged.
 */
sealed class QTry<T, E> {

    data class Success<T, E>(val value: T) : QTry<T, E>()

    data class Failure<T, E>(val error: E) : QTry<T, E>()

    /**
     * The result is wrapped in Success. An exception thrown by transform is not caught.
     */
    fun <R> map(transform: (T) -> R): QTry<R, E> =
        when (this) {
            is Success -> Success(transform(value))
            is Failure -> Failure(error)
        }

    /**
     * The transform's own QTry is returned as is, so it may turn a success into a failure.
     */
    fun <R> flatMap(transform: (T) -> QTry<R, E>): QTry<R, E> =
        when (this) {
            is Success -> transform(value)
            is Failure -> Failure(error)
        }

    companion object {
        /**
         * These return the base type, so Java callers can assign either case to a QTry.
         */
        fun <T, E> success(value: T): QTry<T, E> = Success(value)

        fun <T, E> failure(error: E): QTry<T, E> = Failure(error)
    }
}
