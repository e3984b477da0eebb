// Stand-in for com.scallion.journeyalbum's API exception: wraps the throwable it is given.
package com.scallion.journeyalbum.model.api

class ApiException(throwable: Throwable) : Exception(throwable.message, throwable)
