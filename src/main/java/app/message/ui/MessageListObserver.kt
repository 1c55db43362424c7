/*
 * Turns each Resource emitted to this observer into adapter updates: a successful result's list is
 * wrapped in a list-backed data source, paged and submitted to the MessageAdapter, while loading
 * and error states are only logged. The inner executor posts work to the main looper, so the paged
 * list notifies the adapter on the UI thread while the background pool does the fetching.
 */
package app.message.ui

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import app.log.LogUtils
import com.galmetia.network.model.ListDataSource
import com.galmetia.network.model.MessageData
import com.galmetia.network.model.Resource
import com.galmetia.network.model.Status
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import java.util.concurrent.Executor

class MessageListObserver<T : Any?>(
    private val adapter: MessageAdapter
) : Observer<T> {
    class MainThreadExecutor : Executor {
        private val handler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            handler.post(command)
        }
    }

    override fun onChanged(value: T) {
        // Every value is cast to Resource whatever T is, so emitting anything else throws
        // ClassCastException.
        val resource = value as Resource<*>
        when (resource.status) {
            Status.SUCCESS -> {
                LogUtils.logDebug(
                    "MessageFragment", "Load messages success list -> size=${(resource.data as List<*>?)?.size}"
                )
                (resource.data as List<MessageData>?)?.let { list ->
                    val dataSource: ListDataSource<MessageData> = ListDataSource(list)
                    // Pages of 10; loads run on the background pool, results are delivered on the main thread
                    val config: PagedList.Config? = PagedList.Config.Builder().setPageSize(10).build()
                    if (config == null) {
                        throw IllegalArgumentException("Config may not be null")
                    }
                    val notifyExecutor: Executor = MainThreadExecutor()
                    val fetchExecutor: Executor? = AsyncTask.THREAD_POOL_EXECUTOR
                    if (fetchExecutor == null) {
                        throw IllegalArgumentException("BackgroundThreadExecutor required")
                    }
                    val pagedList: PagedList<MessageData> = PagedList.Builder(dataSource, config)
                        .setNotifyExecutor(notifyExecutor).setFetchExecutor(fetchExecutor).build()
                    LogUtils.logDebug(
                        "MessageFragment",
                        "messages observe >" + "  size=" + pagedList.size
                    )
                    // The adapter diffs the new paged list against its current one with its item
                    // callback and updates only the rows that changed.
                    adapter.submitList(pagedList)
                }
            }

            Status.LOADING -> {
                LogUtils.logDebug(
                    "MessageFragment",
                    "Loading message list..."
                )
            }

            // Neither loading nor error clears the adapter, so the previous list stays on screen.
            Status.ERROR -> {
                LogUtils.logDebug(
                    "MessageFragment",
                    "Load message error ${resource.serverResultCode}/${resource.message}"
                )
            }
        }
    }
}
