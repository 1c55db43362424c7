/*
 * Backs a sign-in screen through data binding. The account, password and country-code fields feed
 * attemptToSignIn, which sends a SHA-512 hashed password and exposes the AuthRepository result as
 * loginInfo. Social and one-tap phone sign-in go through login, which builds the same request from
 * a SocialSignIn account and posts a LoginResult on one of the LoginResultEvent fields once the
 * repository stops loading. When config.debug is set and DevDataProvider has data, loadDevData,
 * switchFlavor and switchAccount fill the form from its accounts and set config.serviceHost,
 * sharing updateToFlavor and accountIndex. clearData resets the form between uses.
 */
package com.galmetia.network.viewModel

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.liveData
import app.log.LogUtils
import app.repository.AuthRepository
import app.repository.DataStore
import app.util.Utils
import com.aihuanhuan.network.R
import com.galmetia.network.model.Config
import com.galmetia.network.model.DevDataProvider
import com.galmetia.network.model.DevDataProvider.Flavor
import com.galmetia.network.model.Resource
import com.galmetia.network.model.Status
import com.galmetia.network.model.TokenData
import com.galmetia.network.model.UserContract
import com.galmetia.network.remote.Request
import com.galmetia.network.remote.api.ServerResultCode
import com.galmetia.network.ui.control.FontEditText
import com.google.i18n.phonenumbers.PhoneNumberUtil
import social.signin.SocialSignIn

class SignInViewModel(
        private val context: Context,
        private val authRepository: AuthRepository,
        private val userRepository: DataStore,
        private val config: Config) : ObservableViewModel() {
    companion object {
        const val TAG = "SignInViewModel"
    }

    // region ObservableInt & ObservableField
    private val accountIndex = ObservableInt(0)
    val observableAccount = ObservableField("")
    val observablePassword = ObservableField("")
    val observableFlavor = ObservableField<String>()
    val observableGeass = ObservableField<String>()
    val observableCountryCode = ObservableField("")
    val countryCodeList: ObservableField<List<String>>

    val isDebug = ObservableBoolean(false)
    val isSigningIn = ObservableBoolean(false)
    // endregion

    // region MutableLiveData & LiveData
    var loginInfo: LiveData<Resource<TokenData>>? = null
    // endregion

    // region Boolean
    private var isDevDataLoaded = false        //是否進入debug模式的旗標
    var isFromSignUp = false
    // endregion

    init {
        val phoneUtil = PhoneNumberUtil.getInstance()
        // Each calling code known to libphonenumber becomes a "+"-prefixed string, so 44 becomes
        // "+44".
        countryCodeList = ObservableField(phoneUtil.supportedCallingCodes
                .map { "+$it" })
    }

    /**
     * Puts the flavor's description in observableFlavor and makes it the service host, then fills
     * account, password and geass from entry accountIndex of that flavor's list; PA and PA_UAT
     * share debugPa. A null flavor clears observableFlavor and leaves the form fields unchanged.
     */
    private fun updateToFlavor(flavor: DevDataProvider.Flavor?) {
        observableFlavor.set(flavor?.des)
        config.serviceHost = flavor

        flavor?.let {
            when (it) {
                DevDataProvider.Flavor.DEV      -> {
                    observableAccount.set(DevDataProvider.inst(context).debugDev?.get(accountIndex.get())?.userName)
                    observablePassword.set(DevDataProvider.inst(context).debugDev?.get(accountIndex.get())?.password)
                    observableGeass.set(DevDataProvider.inst(context).debugDev?.get(accountIndex.get())?.geass)
                }
                DevDataProvider.Flavor.PA,
                DevDataProvider.Flavor.PA_UAT   -> {
                    observableAccount.set(DevDataProvider.inst(context).debugPa?.get(accountIndex.get())?.userName)
                    observablePassword.set(DevDataProvider.inst(context).debugPa?.get(accountIndex.get())?.password)
                    observableGeass.set(DevDataProvider.inst(context).debugPa?.get(accountIndex.get())?.geass)
                }
                DevDataProvider.Flavor.PRO      -> {
                    observableAccount.set(DevDataProvider.inst(context).debugPro?.get(accountIndex.get())?.userName)
                    observablePassword.set(DevDataProvider.inst(context).debugPro?.get(accountIndex.get())?.password)
                    observableGeass.set(DevDataProvider.inst(context).debugPro?.get(accountIndex.get())?.geass)

                    // Only the PRO branch writes this flag: it is true when index 3 is selected
                    // and false for any other PRO account.
                    config.forceFlexPlan = accountIndex.get() == 3
                }
            }
        }
    }

    /**
     * Sends the sign-in request built from the form fields.
     * An empty country code falls back to "+86".
     */
    fun attemptToSignIn() {
        // A null value is treated the same as an empty one.
        var countryCode = observableCountryCode.get().let {
            when {
                it.isNullOrEmpty() -> "+86"
                else               -> observableCountryCode.get()
            }

        }

        // Only the password's length is logged, not its text.
        LogUtils.instance.logWarn(TAG, "attemptToSignIn > countryCode = $countryCode, phone = ${observableAccount.get()}, pass length = ${observablePassword.get()?.length}")

        // The password is sent as the SHA-512 hash of its bytes.
        val signInRequest = Request.SignIn(
                account = observableAccount.get(),
                password = Utils.sha512(observablePassword.get()?.toByteArray()),
                version = "1.0.0.3.52",
                countryCode = countryCode
        )

        // Each call swaps in a new LiveData, so an observer must subscribe to this instance to get
        // the result. The liveData builder starts the request only once the instance has an active
        // observer.
        loginInfo = liveData {
            authRepository.getLoginInfo(signInRequest).let { result ->
                emitSource(result)
            }
        }

        // Within this class only clearData sets this back to false.
        isSigningIn.set(true)
    }

    fun autoFillFromSignUp(account: String) {
        LogUtils.instance.logDebug(TAG, "auto fill email from sign up: [$account]")
        isFromSignUp = true
        observableAccount.set(account)
    }

    fun clearData() {
        LogUtils.instance.logDebug(TAG, "sign in view model clear data")
        accountIndex.set(0)
        observableAccount.set("")
        observablePassword.set("")
        observableCountryCode.set("")
        isSigningIn.set(false)
        isDebug.set(false)

        isDevDataLoaded = false
    }

    /**
     * Returns a fresh LiveData on each call; the fetch runs when it is observed.
     */
    fun getUserContract(): LiveData<Resource<UserContract>> {
        return liveData {
            userRepository.fetchUserContract().let {
                emitSource(it)
            }
        }
    }

    /**
     * Returns true only when the tap switched debug data on or off. When config.debug is false or
     * no dev data is available, it returns false and leaves the view alone.
     */
    fun loadDevData(view: View): Boolean {
        // always false in this build
        if ("pro" != "pro" || (config.debug && DevDataProvider.inst(context).isAvailable())) {
            // Each call fades the view, and the tap only takes effect once alpha is at most 0.1.
            // From alpha 1.0, the first tap gives 0.3 and returns false; the second gives 0.09 and
            // goes on. Every later tap also goes on, toggling the debug data.
            view.alpha *= 0.3f
            if (view.alpha > 0.1) return false

            LogUtils.instance.logWarn(TAG, "load dev data: ${!isDevDataLoaded}")

            // Toggles the debug data: on unload the account and password are blanked, but flavor,
            // geass and config.serviceHost keep their values.
            if (isDevDataLoaded) {
                observableAccount.set("")
                observablePassword.set("")
                isDebug.set(false)
                isDevDataLoaded = false
            } else {
                observableAccount.set(DevDataProvider.inst(context).debugPa?.get(accountIndex.get())?.userName)
                observablePassword.set(DevDataProvider.inst(context).debugPa?.get(accountIndex.get())?.password)
                observableFlavor.set(DevDataProvider.Flavor.PA.des)
                observableGeass.set(DevDataProvider.inst(context).debugPa?.get(accountIndex.get())?.geass)

                // Loading always starts on the PA flavor, so switchFlavor's cycle begins from
                // there.
                config.serviceHost = DevDataProvider.Flavor.PA
                isDebug.set(true)
                isDevDataLoaded = true
            }
            return true
        }
        return false
    }

    override fun onCleared() {
        super.onCleared()
        LogUtils.instance.logDebug(TAG, "onCleared")
    }

    /**
     * An empty field shows the required-field error and keeps the previous value. For example,
     * typing "a" and then deleting it leaves observableAccount as "a".
     */
    fun onEditTextChanged(editText: FontEditText, newValue: CharSequence) {
        when (editText.id) {
            R.id.account  -> {
                if (TextUtils.isEmpty(newValue.toString())) {
                    editText.error = editText.context.getString(R.string.error_field_required)
                } else {
                    editText.error = null
                    observableAccount.set(newValue.toString())
                }
            }
            R.id.password -> {
                if (TextUtils.isEmpty(newValue.toString())) {
                    editText.error = editText.context.getString(R.string.error_field_required)
                } else {
                    editText.error = null
                    observablePassword.set(newValue.toString())
                }
            }
        }
    }

    /**
     * The list size comes from the flavor shown in observableFlavor; PA_UAT counts debugPa, as
     * updateToFlavor reads it. Without a matching flavor or with an empty list, nothing changes.
     */
    fun switchAccount() {
        var accountsSize = 0
        if (observableFlavor.get() == Flavor.DEV.des) {
            DevDataProvider.inst(context).debugDev.let {
                accountsSize = it?.size ?: 0
            }
        } else if (observableFlavor.get() == Flavor.PA.des) {
            DevDataProvider.inst(context).debugPa.let {
                accountsSize = it?.size ?: 0
            }
        } else if (observableFlavor.get() == Flavor.PA_UAT.des) {
            DevDataProvider.inst(context).debugPa.let {
                accountsSize = it?.size ?: 0
            }
        } else if (observableFlavor.get() == Flavor.PRO.des) {
            DevDataProvider.inst(context).debugPro.let {
                accountsSize = it?.size ?: 0
            }
        }

        if (accountsSize == 0)
            return
        val i = accountIndex.get()
        // Wraps around: with 3 accounts, index 2 becomes 0.
        accountIndex.set((i + 1) % accountsSize)

        // Reloads the form for the new index, using the host that updateToFlavor or loadDevData
        // set along with observableFlavor.
        updateToFlavor(config.serviceHost)
    }

    /**
     * Cycles DEV, PA, PA_UAT, PRO and back to DEV, starting each flavor at its first account. If
     * observableFlavor matches none of them, for example before dev data is loaded, only the index
     * reset happens.
     */
    fun switchFlavor() {
        accountIndex.set(0)

        if (observableFlavor.get() == Flavor.DEV.des) {
            updateToFlavor(Flavor.PA)
        } else if (observableFlavor.get() == Flavor.PA.des) {
            updateToFlavor(Flavor.PA_UAT)
        } else if (observableFlavor.get() == Flavor.PA_UAT.des) {
            updateToFlavor(Flavor.PRO)
        } else if (observableFlavor.get() == Flavor.PRO.des) {
            updateToFlavor(Flavor.DEV)
        }
    }

    /**
     * An empty country field stores "+86", the same default that attemptToSignIn and login use.
     */
    fun onEditTextChanged(editText: AppCompatAutoCompleteTextView, newValue: CharSequence) {
        LogUtils.instance.logDebug(TAG, "onEditTextChanged > countryCode = $newValue")
        when (editText.id) {
            R.id.autocomplete_country  -> {
                if (TextUtils.isEmpty(newValue.toString())) {
                    editText.error = null
                    observableCountryCode.set("+86")
                } else {
                    editText.error = null
                    observableCountryCode.set(newValue.toString())
                }
            }
        }
    }

    // region sign-in services: each gives the account signed in with it on this device, and the
    // app's own login turns that account into the app token (stored in Config by AuthRepository)
    data class LoginResponse(val accessToken: String?)

    data class LoginResult(val responseCode: Int, val response: LoginResponse?)

    /**
     * A sign-in result goes to the observers there when it comes, not again to one that comes later:
     * the view model is shared, and a sign-in screen shown again must not act on an old result.
     */
    class LoginResultEvent : MediatorLiveData<LoginResult>() {
        /**
         * Maps each caller's observer to the wrapper actually registered, so removeObserver can
         * find it.
         */
        private val wrappers = HashMap<Observer<in LoginResult>, Observer<LoginResult>>()

        override fun observeForever(observer: Observer<in LoginResult>) {
            val old = value
            // The check is by identity: the exact object stored when the observer subscribed is
            // skipped, while a new LoginResult is delivered even if it is equal to that one.
            val wrapper = Observer<LoginResult> { if (it !== old) observer.onChanged(it) }
            wrappers[observer] = wrapper
            super.observeForever(wrapper)
        }

        override fun removeObserver(observer: Observer<in LoginResult>) {
            val wrapper = wrappers.remove(observer)
            // Observers added without a wrapper, for example through observe with an owner, are
            // removed as given.
            if (wrapper != null) super.removeObserver(wrapper) else super.removeObserver(observer)
        }
    }

    val facebookLoginResult = LoginResultEvent()
    val googleLoginResult = LoginResultEvent()
    val googlePhoneLoginResult = LoginResultEvent()
    val oldNumberLoginResult = LoginResultEvent()
    val emptyNumberLoginResult = LoginResultEvent()

    fun fbLogin() = loginWith(SocialSignIn.facebook(), facebookLoginResult)

    fun googleLogin() = loginWith(SocialSignIn.google(), googleLoginResult)

    fun createAnonymous() = loginWith(SocialSignIn.anonymous(), oldNumberLoginResult)

    /**
     * One-tap phone sign-in: no number goes to phone verification (emptyNumberLoginResult), a
     * number the server doesn't know goes to sign-up (googlePhoneLoginResult), any other answer is
     * the known number's result (oldNumberLoginResult).
     */
    fun quickLogin() {
        val phone = SocialSignIn.phoneNumber()
        if (phone == null || phone.id.isNullOrEmpty()) {
            // There is no number to send, so this is posted at once as an OK result with no
            // response.
            emptyNumberLoginResult.value = LoginResult(ServerResultCode.CODE_OKAY.code, null)
            return
        }
        login(phone, oldNumberLoginResult) {
            // The target is chosen from the result, so the same request can end on either field.
            if (it.responseCode == ServerResultCode.CODE_NO_ACCOUNT.code) googlePhoneLoginResult else oldNumberLoginResult
        }
    }

    /**
     * A null account posts CODE_FAIL directly on the given result without a request.
     */
    private fun loginWith(account: SocialSignIn.Account?, result: MediatorLiveData<LoginResult>) {
        if (account == null) {
            result.value = LoginResult(ServerResultCode.CODE_FAIL.code, null)
            return
        }
        login(account, result) { result }
    }

    /**
     * Posts the result on source itself or on another field picked by target. A MediatorLiveData
     * only follows its sources while it has an active observer, so source must be observed for the
     * request to finish.
     */
    private fun login(account: SocialSignIn.Account, source: MediatorLiveData<LoginResult>,
                      target: (LoginResult) -> MediatorLiveData<LoginResult>) {
        val signInRequest = Request.SignIn(
                account = account.id,
                password = Utils.sha512(account.token.toByteArray()),
                version = "1.0.0.3.52",
                countryCode = observableCountryCode.get().let { if (it.isNullOrEmpty()) "+86" else it }
        )
        val info = liveData { emitSource(authRepository.getLoginInfo(signInRequest)) }
        source.addSource(info) { resource ->
            if (resource.status == Status.LOADING) return@addSource
            // The first non-loading resource detaches the request, so each call posts at most one
            // result.
            source.removeSource(info)
            val loginResult = if (resource.status == Status.SUCCESS)
                // On success the token is Base64-encoded into the response; a missing token leaves
                // accessToken null.
                LoginResult(ServerResultCode.CODE_OKAY.code, LoginResponse(resource.data?.token?.let { Utils.encodeBase64(it) }))
            else
                LoginResult(resource.serverResultCode.code, null)
            // On failure the code comes from the resource's server result code, with no response.
            target(loginResult).value = loginResult
        }
    }
    // endregion
}
