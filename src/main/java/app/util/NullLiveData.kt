package app.util

import androidx.lifecycle.LiveData

class NullLiveData<T> : LiveData<T>() {
    init {
        // Post a null value to the LiveData
        postValue(null)
    }

    companion object {
        fun <T> create(): LiveData<T> = NullLiveData()
    }

}
