/*
 * Base activity for the app's screens. It hands out view models from its own store and sets each
 * one's context back to itself, so models can reach the activity for navigation, the keyboard and
 * toasts. The navigation hooks are open no-ops, or fall back to navigate(route), so a subclass
 * that overrides navigate gets the other routes too. The permission launcher is registered in a
 * field initializer, which runs before the activity starts, as registerForActivityResult requires.
 * It calls runUpdate once the user answers.
 */
package com.evrerio.us.core.activity

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.evrerio.us.core.utils.routes.Route

/**
 * Subclasses must implement runUpdate; every other member has a working default.
 */
abstract class WannaAbstractActivity : ComponentActivity() {

    // Storage permissions asked before a self-update; the update runs whatever the answer.
    val requestPermissionsLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { runUpdate() }

    /** One instance per class in this activity's store, made by the activity's (Hilt) factory. */
    fun <T : WannaAbstractViewModel> getViewModel(cls: Class<T>): T =
        ViewModelProvider(this)[cls].also { it.context = this }

    /**
     * The type argument picks the class, so getViewModel<HomeActivityViewModel>() equals passing
     * HomeActivityViewModel::class.java; each call sets the shared instance's context again.
     */
    inline fun <reified T : WannaAbstractViewModel> getViewModel(): T = getViewModel(T::class.java)

    /**
     * Does nothing here, so popBackStack and navigateWithObjectExtra do nothing either until a
     * subclass overrides this.
     */
    open fun navigate(route: String) {}

    open fun popBack() {
        // Going through the dispatcher runs any enabled back callbacks first; with none, the
        // activity handles the back press itself.
        onBackPressedDispatcher.onBackPressed()
    }

    open fun popBackStack(route: String) {
        // The default pops nothing; it only navigates to route.
        navigate(route)
    }

    open fun navigateWithObjectExtra(route: Route, key: String, value: Any) {
        // key and value are dropped here, matching getObjectExtra's null, so override both
        // together.
        navigate(route.route)
    }

    open fun getObjectExtra(key: String): Any? = null

    /**
     * Runs after the permission dialog whether or not storage was granted.
     */
    abstract fun runUpdate()

    /** 0: fade between screens, 1: slide in from the side. */
    @Suppress("DEPRECATION")
    open fun overrideTransitions(type: Int) {
        // Any value but 1 fades, so 0, 2 or -1 all take the fade branch.
        if (type == 1) {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        } else {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    fun hideKeyboard() {
        // With no focused view the decor view's token is used, so there is still a window to hide
        // the keyboard from.
        val token = (currentFocus ?: window.decorView).windowToken
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(token, 0)
    }

    fun showKeyboard(view: View) {
        // The view takes focus first, since the keyboard attaches to the focused view;
        // SHOW_IMPLICIT is only a request the system may decline.
        view.requestFocus()
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun shortToast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }
}
