/*
 * Runs the wallet screens of the home activity, a mix of classic views read by id and Compose
 * nodes found by tag or text, against the in-process server, whose store the tests read and change
 * directly. The rule chain starts the server, signs the test user in through the store, then
 * launches the app. Each test opens the wallet with openWallet, acts on views on the UI thread,
 * and settles pending payments from the store side, using walletPush to make the app reload as a
 * real push would. waitFor idles the main thread before each check, since results the app loads
 * are posted there.
 */
package com.evrerio.us.wallet

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.core.view.children
import com.evrerio.us.ServerRule
import com.evrerio.us.appRules
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.homeRule
import com.evrerio.us.legacy.R
import com.evrerio.us.parlay.AustinGeocoder
import com.evrerio.us.parlay.placeDeviceInAustin
import com.evrerio.us.parlay.signIn
import com.evrerio.us.ui.wallet.WannaReceiver
import com.evrerio.us.ui.wallet.elements.webview.DoneInterface
import com.evrerio.us.utils.PAYMENT_METHOD_
import com.evrerio.us.viewModels.DepositViewModel
import com.evrerio.us.waitForTag
import com.evrerio.us.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.TransactionRecord
import server.WALLET_APPROVED
import server.WALLET_PENDING
import server.setPackagePurchasePaid
import server.setTransactionPaid
import server.walletOf

/**
 * The wallet of alice (balance $25.00, $20.00 withdrawable, 2 entry tickets, a saved debit card,
 * SSN given) in the running app against the stand-in, whose payments stay pending until a test
 * settles them.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp", shadows = [AustinGeocoder::class])
class WalletTest {

    private val server = ServerRule()
    private val app = homeRule()

    @get:Rule
    val rules: TestRule = RuleChain.outerRule(server)
        .around(object : ExternalResource() {
            override fun before() {
                server.server.store.signIn()
            }
        })
        .around(app)

    private val store get() = server.server.store
    /**
     * Looked up by name on every use, so balance changes the store makes and the test's own writes
     * are both seen.
     */
    private val alice get() = store.findUser("alice")!!

    /**
     * Null when the view is not in the current layout, so a comparison against it fails instead of
     * throwing.
     */
    private fun text(id: Int): String? = app.activity.findViewById<TextView?>(id)?.text?.toString()

    /**
     * The !! makes a missing view fail the test at once.
     */
    private fun click(id: Int) = app.runOnUiThread { app.activity.findViewById<View>(id)!!.performClick() }

    /**
     * Always writes into the amount field; setText replaces its text, so each call sets the whole
     * amount.
     */
    private fun type(amount: String) = app.runOnUiThread { app.activity.findViewById<EditText>(R.id.amountValueText)!!.setText(amount) }

    private fun go(route: Route) = app.runOnUiThread { app.activity.navigate(route.route) }

    /** Waits for [condition], letting the main thread run what the app posted to it meanwhile. */
    private fun waitFor(condition: () -> Boolean) = app.waitUntil(10_000) {
        // Idling before each check lets posted work and recomposition finish; the 10 s limit
        // covers the whole wait.
        app.waitForIdle()
        condition()
    }

    /** Home first, then the wallet as the drawer opens it. */
    private fun openWallet() {
        // A longer limit than waitFor's 10 s for the first screen.
        app.waitForText("NFL Sunday Showdown", 20_000)
        go(Route.WALLET)
        // The wallet counts as loaded only when its balance text equals the store balance at two
        // decimals (25.0 gives "25.00") and both payment-method lists are filled.
        val deposits = app.activity.getViewModel(DepositViewModel::class.java)
        // Loaded with the wallet: the balance, the payment methods and the saved card.
        waitFor {
            text(R.id.walletAmount) == "%.2f".format(alice.balance) &&
                deposits.paymentMethods.isNotEmpty() && deposits.recentPaymentMethods.isNotEmpty()
        }
    }

    /**
     * Scrolled first because the continue button can lie outside the visible area.
     */
    private fun tapContinue() = app.onNodeWithTag("wallet_continue").performScrollTo().performClick()

    /**
     * A push about the wallet, delivered as Android delivers it: to the receiver HomeActivity
     * registered for it, with the activity as its context.
     */
    private fun walletPush() {
        val push = Intent(WannaReceiver.WALLET_ACTION)
        // Exactly one receiver may be registered for the wallet action; single throws otherwise.
        val receiver = shadowOf(app.activity.application).registeredReceivers
            .single { it.intentFilter.hasAction(push.action) }.broadcastReceiver
        // onReceive is called by hand, with the activity as context, on the UI thread.
        app.runOnUiThread { receiver.onReceive(app.activity, push) }
    }

    private fun webView(): WebView {
        val windows = WindowManagerGlobal.getInstance()
        // Searches every window root, depth first, for the first WebView; firstNotNullOf throws if
        // no window holds one.
        return windows.viewRootNames.map { windows.getRootView(it) }.firstNotNullOf { it.findWebView() }
    }

    /**
     * Returns the view itself when it is a WebView, otherwise the first WebView found among its
     * children's subtrees.
     */
    private fun View.findWebView(): WebView? = this as? WebView ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.findWebView() }

    @Test
    fun theWalletShowsBalanceTicketsAndHistoryPagesItAndFollowsPushes() {
        // Eleven approved $1 deposits, ids 10 to 20, are added to the seeded records, enough that
        // the history must page.
        repeat(11) {
            store.walletTransactions += TransactionRecord(
                id = 10 + it, userId = 1, type = "deposit", amount = 1.0, status = WALLET_APPROVED,
                date = "2026-10-%02dT10:00:00Z".format(it + 1), description = "Deposit ${10 + it}"
            )
        }
        openWallet()
        assertEquals("2", text(R.id.bonusAmount))
        assertEquals("20.00", text(R.id.withdrawBalanceValue))
        // The header opens the history; "Contest prize" is a seeded entry.
        click(R.id.rlTransactionHeader)
        app.waitForText("Contest prize")
        val history = hasScrollToIndexAction() and hasAnyDescendant(hasText("Deposit", substring = true))
        // Scrolling to index 9 reaches the end of the rows loaded so far; index 12 exists only
        // after the next page arrives, so the wait retries the scroll until it succeeds.
        app.onNode(history).performScrollToIndex(9)
        waitFor { runCatching { app.onNode(history).performScrollToIndex(12) }.isSuccess }
        // Deposit 10, the first of the added records, shows that the later page loaded.
        app.waitForText("Deposit 10")

        // The balance changes only in the store; the screen shows 40.00 only after the push makes
        // the app fetch it again.
        alice.balance = 40.0
        walletPush()
        waitFor { text(R.id.walletAmount) == "40.00" }
    }

    @Test
    fun aDepositWaitsInTheCashierAndCountsOnceItsPaymentIsSettledPaid() {
        openWallet()
        click(R.id.cardDeposit)
        // Tag of the payment method whose id is 3.
        app.waitForTag(PAYMENT_METHOD_ + 3)
        app.onNodeWithTag(PAYMENT_METHOD_ + 3).performClick()
        // A deposit needs a location, so it is set before continuing.
        app.activity.locationVM.placeDeviceInAustin()
        tapContinue()
        app.waitForTag("cashier_web_view")
        // The deposit record exists as soon as the cashier opens: no amount was typed, so 50.0 is
        // the screen's preset, still pending.
        val deposit = store.walletTransactions.last()
        assertEquals(listOf("deposit", 50.0, WALLET_PENDING), listOf(deposit.type, deposit.amount, deposit.status))
        // The cashier URL carries the transaction id under the server's base URL.
        assertEquals("${server.server.baseUrl}wallet/cashier/${deposit.id}/", shadowOf(webView()).lastLoadedUrl)

        // The cashier page's "return to wallet" button.
        val dv = app.activity.getViewModel(DepositViewModel::class.java)
        println("DUMP attached=${webView().isAttachedToWindow} visible=${dv.webViewVisible}")
        (shadowOf(webView()).getJavascriptInterface("Done") as DoneInterface).doneAction()
        try { waitFor { !dv.webViewVisible } } catch (e: Throwable) { println("DUMP sheet still up ${app.activity.viewModel.homeNavigatorController.currentDestination?.route}") }
        try { waitFor { text(R.id.walletAmount) == "25.00" } } catch (e: Throwable) { println("DUMP route ${app.activity.viewModel.homeNavigatorController.currentDestination?.route} ${text(R.id.walletAmount)} toast=${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}"); throw e }
        // Only after the store marks it paid and the push arrives does the deposit count: 25 + 50
        // = 75 balance and 20 + 50 = 70 withdrawable.
        store.setTransactionPaid(deposit.id)
        walletPush()
        waitFor { text(R.id.walletAmount) == "75.00" && text(R.id.withdrawBalanceValue) == "70.00" }
    }

    @Test
    fun tooSmallADepositOrTooLargeAWithdrawalGoesNoFurther() {
        // No SSN on file, so a withdrawal within the limits must ask for one.
        store.walletOf(1).ssnLast4 = null
        openWallet()
        click(R.id.cardDeposit)
        app.waitForTag(PAYMENT_METHOD_ + 3)
        // Location services are on, so only the amount can stop the $5 deposit.
        shadowOf(app.activity.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        type("5")
        tapContinue()
        app.waitForIdle()
        // A deposit asks for the location first: a $5 one does not get that far.
        assertFalse(shadowOf(app.activity).lastRequestedPermission?.requestedPermissions.orEmpty().contains(ACCESS_FINE_LOCATION))

        // Back on the wallet, the balance is still the seeded 25.00.
        go(Route.WALLET)
        waitFor { text(R.id.walletAmount) == "25.00" }
        click(R.id.cardWithdraw)
        app.waitForText("Withdraw to")
        // $30 exceeds the $20 withdrawable, so no identity dialog may appear.
        type("30")
        tapContinue()
        app.waitForIdle()
        assertTrue(app.onAllNodesWithText("VERIFY YOUR IDENTITY").fetchSemanticsNodes().isEmpty())
        Thread.sleep(600) // the button takes one tap in 600 ms
        // $20 fits the withdrawable amount and, with no SSN stored, brings up the identity dialog.
        type("20")
        tapContinue()
        app.waitForText("VERIFY YOUR IDENTITY")
    }

    @Test
    fun aWithdrawalAsksForTheSsnThenTakesTheMoney() {
        store.walletOf(1).ssnLast4 = null
        openWallet()
        click(R.id.cardWithdraw)
        app.waitForText("Withdraw to")
        // the server's answer that an SSN is still needed, asked for as the screen opens
        waitFor { app.activity.getViewModel(DepositViewModel::class.java).requireSSN }
        type("20")
        tapContinue()
        app.waitForText("VERIFY YOUR IDENTITY")
        // Nine digits are typed; the store keeps only the last four, 6789.
        app.onNodeWithTag("ssn_field").performTextInput("123456789")
        // The OnClick semantics action runs the click directly, without needing the node to be on
        // screen.
        app.onNodeWithTag("ssn_save").performSemanticsAction(SemanticsActions.OnClick)
        // 25 − 20 = 5.00: the amount leaves the balance while the withdrawal is still pending.
        waitFor { text(R.id.walletAmount) == "5.00" }
        assertEquals("6789", store.walletOf(1).ssnLast4)
        val withdrawal = store.walletTransactions.last()
        assertEquals(listOf("withdraw", 20.0, WALLET_PENDING), listOf(withdrawal.type, withdrawal.amount, withdrawal.status))
    }

    @Test
    fun aPackageBoughtWithTheBalanceAddsItsTicketsOnceSettledPaid() {
        openWallet()
        go(Route.PACKAGES)
        app.waitForText("Part of your wallet balance")
        // Dismisses the notice about paying from the wallet balance.
        app.onNodeWithText("OK").performClick()
        app.activity.locationVM.placeDeviceInAustin()
        app.waitForTag("buy_now_2")
        app.onNodeWithTag("buy_now_2").performScrollTo().performClick()
        // The whole price is covered by the $25.00 balance.
        app.waitForText("Paid from your wallet balance (\$25.00)")
        app.onNodeWithTag("purchase_tickets").performSemanticsAction(SemanticsActions.OnClick)
        // The purchase is recorded at once but stays pending.
        waitFor { store.packagePurchases.isNotEmpty() }
        assertEquals(WALLET_PENDING, store.packagePurchases.single().status)

        // Once paid, balance 25 → 5 and tickets 2 → 7, so the package costs $20 and adds 5
        // tickets.
        store.setPackagePurchasePaid(store.packagePurchases.single().id)
        go(Route.WALLET)
        waitFor { text(R.id.walletAmount) == "5.00" && text(R.id.bonusAmount) == "7" }
    }

    @Test
    fun aPackageOverTheBalanceIsPaidThroughTheSavedCard() {
        // A balance of $10 is below the package's $20, so this purchase cannot be paid from the
        // wallet.
        alice.balance = 10.0
        openWallet()
        go(Route.PACKAGES)
        app.waitForText("Part of your wallet balance")
        app.onNodeWithText("OK").performClick()
        app.activity.locationVM.placeDeviceInAustin()
        app.waitForTag("buy_now_2")
        app.onNodeWithTag("buy_now_2").performScrollTo().performClick()
        app.waitForTag("purchase_tickets")
        app.onNodeWithTag("purchase_tickets").performSemanticsAction(SemanticsActions.OnClick)
        // The wait ends when the store holds three transactions, the last being the new card
        // charge.
        waitFor { store.walletTransactions.size == 3 }
        val quick = store.walletTransactions.last()
        // The full $20, not the $10 shortfall, is charged to the saved card acct_1_3 and left
        // pending, and no package purchase exists yet.
        assertEquals(listOf(20.0, "acct_1_3", WALLET_PENDING), listOf(quick.amount, quick.paymentAccountMethodId, quick.status))
        assertEquals(0, store.packagePurchases.size)
    }
}
