package com.galmetia.network.model

import androidx.paging.PagedList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executor

/**
 * ListDataSource pages a fixed list the way MessageListObserver builds it: pages of 10 with the
 * default config, a last page shorter than the rest.
 */
@RunWith(RobolectricTestRunner::class)
class ListDataSourceTest {
    @Test
    fun pagesTheWholeListIncludingAShortLastPage() {
        val items = (1..25).toList()
        val direct = Executor { it.run() }
        val pagedList = PagedList.Builder(ListDataSource(items), PagedList.Config.Builder().setPageSize(10).build())
            .setNotifyExecutor(direct).setFetchExecutor(direct).build()

        assertEquals(25, pagedList.size)
        pagedList.loadAround(24)
        assertEquals(items, pagedList.toList())
    }
}
