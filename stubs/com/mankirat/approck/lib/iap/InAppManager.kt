// Stand-in for the maker's billing manager (a billing service that can't be had here): it lists
// its products and answers unpaid. Only a test's own call may set testPurchased.
package com.mankirat.approck.lib.iap

class InAppManager(val allProductList: List<String>) {
    fun isPurchased() = testPurchased
    fun disconnectConnection() {}

    companion object {
        var testPurchased = false
    }
}
