package app.message.ui

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import app.log.LogUtils
import com.galmetia.network.model.ListDataSource
import com.galmetia.network.model.MessageData
import com.galmetia.network.model.Resource
import com.galmetia.network.model.Status
import g.p.e0
import g.u.h_2
import java.util.concurrent.Executor

class MessageListObserver<T : Any?>(
    private val adapter: MessageAdapter
) : e0<T> {
    class MainThreadExecutor : Executor {
        private val handler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            handler.post(command)
        }
    }

    override fun onChanged(value: T) {
        val resource = value as Resource<*>
        when (resource.status) {
            Status.SUCCESS -> {
                LogUtils.logDebug(
                    "MessageFragment", "Load messages success list -> size=${(resource.data as List<*>?)?.size}"
                )
                (resource.data as List<MessageData>?)?.let { list ->
                    val dataSource: ListDataSource<MessageData> = ListDataSource(list)
                    // Pages of 10; loads run on the background pool, results are delivered on the main thread
                    val config: h_2.f_2? = h_2.f_2.a().c(10).a()
                    if (config == null) {
                        throw IllegalArgumentException("Config may not be null")
                    }
                    val notifyExecutor: Executor = MainThreadExecutor()
                    val fetchExecutor: Executor? = AsyncTask.THREAD_POOL_EXECUTOR
                    if (fetchExecutor == null) {
                        throw IllegalArgumentException("BackgroundThreadExecutor required")
                    }
                    val pagedList: h_2<MessageData> =
                        h_2.a(dataSource, notifyExecutor, fetchExecutor, null, config, null)
                    LogUtils.logDebug(
                        "MessageFragment",
                        "messages observe >" + "  size=" + pagedList.size
                    )
                    adapter.a(pagedList)
                }
            }

            Status.LOADING -> {
                LogUtils.logDebug(
                    "MessageFragment",
                    "Loading message list..."
                )
            }

            Status.ERROR -> {
                LogUtils.logDebug(
                    "MessageFragment",
                    "Load message error ${resource.serverResultCode}/${resource.message}"
                )
            }
        }
    }
}
