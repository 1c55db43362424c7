package com.galmetia.network.ui.profile

import app.ui.helper.DialogHelper

/**
 * The logout dialog's callback: the settings screen whose view model, preferences and view the
 * confirmed logout uses.
 */
class DialogCallback(val fragment: SettingsFragment) : DialogHelper.LogoutCallback
