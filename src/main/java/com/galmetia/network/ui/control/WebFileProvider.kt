package com.galmetia.network.ui.control

import androidx.core.content.FileProvider

/**
 * The file provider of the web pages' camera photo ("<package>.fileprovider", ObservableWebView's
 * file chooser), a component of its own beside the chat's FileProvider.
 */
class WebFileProvider : FileProvider()
