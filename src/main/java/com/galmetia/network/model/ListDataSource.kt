/*
 * Serves a fixed in-memory list to the paging library. The initial load delivers every item at
 * position 0, with the list size as the total count.
 */
package com.galmetia.network.model

import androidx.paging.PositionalDataSource

class ListDataSource<T>(val items: List<T>) : PositionalDataSource<T>() {

    override fun loadInitial(params: PositionalDataSource.LoadInitialParams, callback: PositionalDataSource.LoadInitialCallback<T>) {
        callback.onResult(items, 0, items.size)
    }

    override fun loadRange(params: PositionalDataSource.LoadRangeParams, callback: PositionalDataSource.LoadRangeCallback<T>) {
        // Slices the same list, e.g. start 20 with loadSize 10 yields items 20 through 29.
        callback.onResult(items.subList(params.startPosition, params.startPosition + params.loadSize))
    }
}
