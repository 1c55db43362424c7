/*
 * Sign-in screen that starts several login flows and reacts to their results. For the form, a
 * data-binding callback on viewModel.isSigningIn subscribes to loginInfo when a sign-in starts,
 * then goes home on success or shows an error dialog on failure. Each result LiveData
 * (googleLoginResult, facebookLoginResult, googlePhoneLoginResult, oldNumberLoginResult,
 * emptyNumberLoginResult) is passed through Transformations.map with side effects and then
 * observed. A mapped LiveData runs its function only while it has an active observer. The fb,
 * google, phone and free-browse buttons first check config.isEulaAgreed, and send the user to the
 * agreement page with forceShow false when it is not set. The callback is added in onViewCreated
 * and removed in onDestroyView, so it lives exactly as long as the view.
 */
package com.galmetia.network.ui.initial

import android.content.Intent
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.os.bundleOf
import androidx.databinding.Observable
import androidx.fragment.app.Fragment
import androidx.lifecycle.Transformations
import androidx.navigation.Navigation
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController

import com.aihuanhuan.network.R
import com.galmetia.network.MainActivity
import com.galmetia.network.model.Config
import com.galmetia.network.model.Status
import com.galmetia.network.ui.control.FlatButton
import com.galmetia.network.ui.control.ImageButton
import com.galmetia.network.viewModel.SignInViewModel

import app.databinding.SignInFragmentBinding
import app.log.LogUtils.Companion.logDebug
import app.log.LogUtils.Companion.logWarn
import app.ui.style.StatusBarStyle
import com.app.core.ui.dialog.ErrorDialog
import com.app.core.ui.navigation.SignInFragmentDirections

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.KodeinContext
import org.kodein.di.KodeinTrigger
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import org.kodein.di.generic.kcontext

class SignInFragment : Fragment(), KodeinAware {
    override val kodein: Kodein by closestKodein()
    /**
     * Scopes Kodein lookups to this fragment, so context-bound instances such as the view model
     * resolve against it.
     */
    override val kodeinContext: KodeinContext<*> = kcontext<Fragment>(this)
    override val kodeinTrigger: KodeinTrigger? = null

    private val viewModel:SignInViewModel by instance()
    private val config: Config by instance()

    /**
     * The layout's binding expressions read viewModel, so the form fields and the sign-in button
     * work on the same instance that this fragment observes.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = SignInFragmentBinding.inflate(inflater, container, false).also { it.setViewModel(viewModel) }.root

    /**
     * The form's sign-in button runs viewModel.attemptToSignIn, which sets isSigningIn and a new
     * loginInfo. That request runs while observed: success (token stored in Config) goes home,
     * failure shows the error dialog.
     */
    private val signingInCallback = object : Observable.OnPropertyChangedCallback() {
        // Fires on every change of isSigningIn, including the resets to false below, which the
        // early return ignores. The observer is tied to viewLifecycleOwner, so this callback must
        // fire only while the view exists, which the removal in onDestroyView ensures.
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            if (!viewModel.isSigningIn.get()) return
            viewModel.loginInfo?.observe(viewLifecycleOwner, { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        // The flag is reset before navigating. This re-enters the callback, which
                        // returns at once because the flag is now false.
                        viewModel.isSigningIn.set(false)
                        findNavController().navigate(SignInFragmentDirections.signInToHome())
                    }
                    Status.ERROR -> {
                        viewModel.isSigningIn.set(false)
                        ErrorDialog.show(requireActivity(), R.string.bluetooth_error, R.string.page_sign_in_sign_in_fail, null, false)
                    }
                    else -> {}
                }
            })
        }
    }

    override fun onDestroyView() {
        // Removed before the view is torn down, so a later isSigningIn change cannot reach
        // viewLifecycleOwner without a view.
        viewModel.isSigningIn.removeOnPropertyChangedCallback(signingInCallback)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        (activity as MainActivity).changeStatusBarUiColor(StatusBarStyle.WHITE)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageButton>(R.id.close_button)?.setOnClickListener {
            view?.apply { Navigation.findNavController(this).popBackStack() }
        }

        viewModel.isSigningIn.addOnPropertyChangedCallback(signingInCallback)

        view.findViewById<FlatButton>(R.id.forgetPassword)?.setOnClickListener {
            // Type 3 makes SignUpWebFragment load the forgotten-password page.
            findNavController().navigate(SignInFragmentDirections.signInToSignUpWeb(3))
        }
        view.findViewById<ImageButton>(R.id.cancelButton)?.setOnClickListener { viewModel.clearData() }

        viewModel.apply{
            // For each value, the map function runs first and the observer second. With
            // responseCode 0 and a non-empty token, the loading view appears and then the observer
            // navigates home. With a non-zero code, the error dialog appears, its accept pops this
            // screen, and the observer does nothing.
            Transformations.map(googleLoginResult)  {
                logDebug("SignInFragment", "googleLoginResult: $it")
                if (it.responseCode != 0) {
                    ErrorDialog.show(requireActivity(), R.string.bluetooth_error, R.string.page_sign_in_sign_in_fail, object:
                        ErrorDialog.AcceptOnClickListener {
                        override fun onClickAccept(clearTask: Boolean) {
                            // Here `view` is onViewCreated's parameter, captured by the listener.
                            view.apply {
                                this?.findNavController()?.popBackStack()
                            }

                        }
                    }, false )
                } else {
                    val token = it.response?.accessToken
                    if (!token.isNullOrEmpty()) {
                        logWarn("SignInFragment", "googleLoginResult: token received")
                        view.findViewById<LinearLayout>(R.id.loading_view)?.apply {
                            visibility = View.VISIBLE
                        }


                    }
                }

            }.observe(viewLifecycleOwner,
                { if (googleLoginResult.value?.responseCode == 0) findNavController().navigate(SignInFragmentDirections.signInToHome()) })

            // Same handling as googleLoginResult: a non-zero code shows the dialog, code 0 with a
            // token shows loading, and the observer goes home on code 0.
            Transformations.map(facebookLoginResult)  {
                logDebug("SignInFragment", "facebookLoginResult: $it")
                if (it.responseCode != 0) {
                    ErrorDialog.show(requireActivity(), R.string.bluetooth_error, R.string.page_sign_in_sign_in_fail, object:
                        ErrorDialog.AcceptOnClickListener {
                        override fun onClickAccept(clearTask: Boolean) {
                            view.apply {
                                this?.findNavController()?.popBackStack()
                            }

                        }
                    }, false )
                } else {
                    val token = it.response?.accessToken
                    if (!token.isNullOrEmpty()) {
                        logWarn("SignInFragment", "facebookLoginResult: token received")
                        view.findViewById<LinearLayout>(R.id.loading_view)?.apply {
                            visibility = View.VISIBLE
                        }


                    }
                }

            }.observe(viewLifecycleOwner,
                { if (facebookLoginResult.value?.responseCode == 0) findNavController().navigate(SignInFragmentDirections.signInToHome()) })

            // Every value, whatever its responseCode, hides the loading view and then opens the
            // sign-up page (type 1).
            Transformations.map(googlePhoneLoginResult)  {
                view.findViewById<LinearLayout>(R.id.loading_view)?.apply {
                    visibility = View.GONE
                }
            }.observe(viewLifecycleOwner,
                { findNavController().navigate(SignInFragmentDirections.signInToSignUpWeb(1)) })

            // The observer only logs. It is there to keep this mapping active.
            Transformations.map(oldNumberLoginResult)  {
                logDebug("SignInFragment", "oldNumberLoginResult: $it")
                if (it.responseCode != 0) {
                    ErrorDialog.show(requireActivity(), R.string.bluetooth_error, R.string.page_sign_in_sign_in_fail, object:
                        ErrorDialog.AcceptOnClickListener {
                        override fun onClickAccept(clearTask: Boolean) {
                            view.apply {
                                this?.findNavController()?.popBackStack()
                            }

                        }
                    }, false )
                } else {
                    // CLEAR_TASK with NEW_TASK clears the current task and starts a fresh
                    // MainActivity, so the app starts over from its first screen.
                    activity?.apply {
                        startActivity(Intent(activity, MainActivity::class.java).also { it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK) })
                    }
                }

            }.observe(viewLifecycleOwner, { logDebug("SignInFragment", "oldNumberLoginResult observed") })

            // On failure, accepting the dialog only hides the loading view and stays on this
            // screen. On success, the phone-verification page (type 2) is opened.
            Transformations.map(emptyNumberLoginResult)  {
                logDebug("SignInFragment", "emptyNumberLoginResult: $it")
                if (it.responseCode != 0) {
                    ErrorDialog.show(requireActivity(), R.string.bluetooth_error, R.string.page_sign_in_sign_in_fail, object:
                        ErrorDialog.AcceptOnClickListener {
                        override fun onClickAccept(clearTask: Boolean) {
                            view.findViewById<LinearLayout>(R.id.loading_view)?.apply {
                                visibility = View.GONE
                            }

                        }
                    }, false )
                } else {
                    view.findViewById<LinearLayout>(R.id.loading_view)?.apply {
                        visibility = View.GONE
                    }
                    findNavController().navigate(SignInFragmentDirections.signInToSignUpWeb(2))
                }

            }.observe(viewLifecycleOwner, { logDebug("SignInFragment", "emptyNumberLoginResult observed") })

        }


        // Before agreement, this pops back to signInFragment, keeping it (inclusive false), and
        // then opens the agreement with forceShow false. Accepting there persists the agreement
        // and navigates with dynamicToInitial. After agreement, any eulaFragment entry still on
        // the stack is popped back to. The pop does nothing if there is none.
        view.findViewById<FlatButton>(R.id.fb_button_view)?.apply {


            setOnClickListener {
                view.findViewById<LinearLayout>(R.id.loading_view)?.apply {
                    visibility = View.GONE
                }

                if (!config.isEulaAgreed) {
                    findNavController().popBackStack(R.id.signInFragment, false)
                    val bundle =
                        bundleOf("forceShow" to false)
                    findNavController().navigate(R.id.eulaFragment, bundle)

                } else {
                    findNavController().popBackStack(R.id.eulaFragment, false)
                    viewModel.fbLogin()
                }
            }

        }
        setupGoogleSignupButton()

        // This hide runs once during setup, not on each click as it does for the other buttons.
        view.findViewById<FlatButton>(R.id.phone_button_view)?.apply {
            view.findViewById<LinearLayout>(R.id.loading_view)?.apply {
                visibility = View.GONE
            }

            setOnClickListener {
                if (!config.isEulaAgreed) {
                    findNavController().popBackStack(R.id.signInFragment, false)
                    val bundle =
                        bundleOf("forceShow" to false)
                    findNavController().navigate(R.id.eulaFragment, bundle)
                } else {
                    findNavController().popBackStack(R.id.eulaFragment, false)
                    viewModel.quickLogin()
                }

            }

        }

        view.findViewById<FlatButton>(R.id.free_browse_view)?.apply {

            setOnClickListener {
                if (!config.isEulaAgreed) {
                    // Unlike the other buttons, this pops the current top entry before opening the
                    // agreement.
                    findNavController().popBackStack()
                    val bundle =
                        bundleOf("forceShow" to false)
                    findNavController().navigate(R.id.eulaFragment, bundle)
                } else {
                    // Once agreed, only createAnonymous runs. Any navigation that follows is not
                    // started here.
                    viewModel.createAnonymous()

                }

            }


        }
    }
    /**
     * Reads the fragment's view, so it must run after onCreateView, which it does when called from
     * onViewCreated.
     */
    private fun setupGoogleSignupButton() {
        view?.findViewById<ImageButton>(R.id.google_image_button_view)?.let { button ->
            (button.drawable as? AnimatedVectorDrawable)?.apply {
                // For an animated vector image, every frame invalidation and scheduled frame
                // redraws and relayouts the button, so the animation stays visible. Non-animated
                // drawables are left alone.
                callback = object : Drawable.Callback {
                    override fun invalidateDrawable(who: Drawable) {
                        button.invalidate()
                        button.requestLayout()
                    }

                    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
                        button.invalidate()
                        button.requestLayout()
                    }

                    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
                    }

                }
            }

            // Uses the same agreement check as the fb button before calling googleLogin.
            button.setOnClickListener {
                view?.findViewById<LinearLayout>(R.id.loading_view)?.apply {
                    visibility = View.GONE
                }

                if (!config.isEulaAgreed) {
                    findNavController().popBackStack(R.id.signInFragment, false)
                    val bundle =
                        bundleOf("forceShow" to false)
                    findNavController().navigate(R.id.eulaFragment, bundle)

                } else {
                    findNavController().popBackStack(R.id.eulaFragment, false)
                    viewModel.googleLogin()
                }


            }
        }

    }
}
