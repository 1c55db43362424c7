/*
 * Exposes a repository's messages to the UI as paged LiveData, along with loading, error and
 * new-message flags. Delete, insert and mark-all-read each run through launchDataLoad in the view
 * model's coroutine scope. That helper raises loading while the repository call runs and turns
 * anything thrown into the error LiveData's message, which onSnackbarShown then clears.
 */
package com.galmetia.network.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList

import com.galmetia.network.model.MessageData
import com.galmetia.network.model.Resource

import app.repository.MessageRepository

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MessageViewModel(private val repository: MessageRepository): ObservableViewModel(){
    companion object {
        const val TAG = "MessageViewModel"
    }

    private val _error = MutableLiveData<String?>()
    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean>
        get() = _loading
    val hasNewMessage : LiveData<Boolean>
        get() = repository.hasNewMessageLiveData

    val messages: LiveData<PagedList<MessageData>> = repository.observeMessageList()

    /**
     * Each call builds a new LiveData that forwards whatever the repository fetch emits, passing
     * forceUpdate through unchanged.
     */
    fun getMessageList(forceUpdate: Boolean = false): LiveData<Resource<List<MessageData>> > = liveData {
        emitSource(repository.fetchMessageList(forceUpdate))
    }

    val error: LiveData<String?>
        get() = _error

    // Clears the current error once it has been shown.
    fun onSnackbarShown() {
        _error.value = null
    }

    /**
     * Loading is reset in finally, so it drops back to false even when the block throws.
     */
    private fun launchDataLoad(block: suspend () -> Unit): Job {
        return viewModelScope.launch {
            try {
                _loading.value = true
                block()
            } catch (error: Throwable) {
                _error.value = error.message
            } finally {
                _loading.value = false
            }
        }
    }
    fun delete(message: MessageData) = launchDataLoad {
        repository.deleteMessage(message)
    }

    fun insert(message: MessageData) = launchDataLoad {
        repository.saveMessage(message)
    }

    fun readAll() = launchDataLoad {
        repository.markAllAsRead()
    }

    /**
     * Does nothing while no paged list is loaded or when the item at position is a null
     * placeholder; position must lie within the list's size.
     */
    fun removeMessageAt(position: Int) {
        messages.value?.let {
            it[position]?.let { message -> delete(message) }
        }
    }
}
