/*
 * Builds the full message list screen: onCreateView inflates the binding and, when a context is
 * present, wires a close button, a scroll-to-top button and three view model streams. The loading
 * stream drives the spinner, the error stream shows a Snackbar, and getMessageList feeds the
 * MessageAdapter through MessageListObserver. All observers are bound to viewLifecycleOwner, so
 * they stop when the view goes away. On view teardown the fragment calls readAll on the same view
 * model instance that Kodein supplies.
 */
package com.galmetia.network.ui.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import app.databinding.FragmentMessageBinding
import app.log.LogUtils
import app.binding.BaseFragment
import app.message.ui.MessageAdapter
import app.message.ui.MessageListObserver
import com.galmetia.network.model.MessageData
import com.galmetia.network.model.Resource
import com.galmetia.network.viewModel.MessageViewModel
import com.google.android.material.snackbar.Snackbar
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

/**
 * 全部消息列表頁。
 */
class MessageFragment : BaseFragment(), KodeinAware {

    /**
     * One instance backs the adapter, all three observers and the readAll call in onDestroyView.
     */
    val viewModel: MessageViewModel by instance()

    override val kodein by kodein()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // use data binding
        val binding = FragmentMessageBinding.inflate(inflater, container, false)

        // Without a context, nothing is wired or observed and the bare inflated root is returned.
        if (context != null) {

            // close button
            binding.closeButton.setOnClickListener { dismiss() }

            // fab scroll to top listener
            binding.fabTop.setOnClickListener(ScrollToTopListener(binding))

            // handle loading event
            viewModel.loading.observe(viewLifecycleOwner,
                                      SpinnerVisibilityObserver(binding)
            )

            // handle error event
            val errorObserver = object : Observer<String?> {
                override fun onChanged(error: String?) {
                    // Null emissions are ignored; each non-null error shows one short Snackbar and
                    // is then reported back through onSnackbarShown.
                    if (error != null) {
                        Snackbar.make(binding.root, error, Snackbar.LENGTH_SHORT).show()
                        viewModel.onSnackbarShown()
                    }
                }
            }
            viewModel.error.observe(viewLifecycleOwner, errorObserver)

            // setup message list
            val listMessage = binding.listMessage
            // The adapter is handed the view model itself rather than a separate listener.
            val adapter = MessageAdapter(viewModel)
            listMessage.adapter = adapter

            // get message list
            val messageList = viewModel.getMessageList()

            // observe message list from view model
            val messageListObserver = MessageListObserver<Resource<List<MessageData>>>(adapter)
            messageList.observe(viewLifecycleOwner, messageListObserver)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        LogUtils.instance.log("MessageFragment", "onDestroyView")

        // Runs after the superclass call on every view teardown, so readAll fires whenever this
        // view is destroyed, not only when the close button is used.
        viewModel.readAll()
    }

    /**
     * Called immediately **after** [onCreateView].
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        LogUtils.instance.log("MessageFragment", "onViewCreated")
    }

    private class ScrollToTopListener(private val binding: FragmentMessageBinding) :
            View.OnClickListener {
        override fun onClick(v: View) {
            binding.listMessage.scrollToPosition(0)
        }
    }

    class SpinnerVisibilityObserver<T>(private val binding: FragmentMessageBinding) :
            Observer<T> {
        override fun onChanged(loading: T) {
            // A true value shows the spinner; false uses GONE, so it also takes no layout space.
            binding.spinner.visibility = if (loading as Boolean) View.VISIBLE else View.GONE
        }
    }
}
