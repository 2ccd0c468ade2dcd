// Stand-in of the app's server (not the real one): the wallet endpoints (payment methods,
// deposits and withdrawals, saved accounts, history, ticket packages, SSN, balance).
//
// Billing: nothing here takes money in by itself. A deposit (cashier or quick), a bank-account
// tokenization and a package purchase are stored as "pending" and stay so until a test's own call
// settles them: Store.setTransactionPaid / Store.declineTransaction for transactions,
// Store.setPackagePurchasePaid / Store.declinePackagePurchase for purchases. A withdrawal is
// limited by the stored balance, which it holds back at once (refunded if declined).
package server

import com.google.gson.annotations.SerializedName
import java.time.Instant
import java.time.temporal.ChronoUnit

/** A cashier payment method, as the app's PaymentTypeResponse has it. */
data class PaymentMethodRecord(
    val id: Int = 0,
    val name: String = "",
    val canWithdraw: Boolean = false,
    val order: Int = 0,
    val paymentMethodLocalized: PaymentMethodName = PaymentMethodName(),
    /** Percent kept on a withdrawal; null when the method gives none. */
    val withdrawalFee: Double? = null
)

data class PaymentMethodName(val localizedName: String = "")

/**
 * What a user's wallet holds besides the balance (kept on [UserRecord.balance]) and the entry
 * tickets (the profile area's [EntryTicketRecord]s).
 */
data class WalletRecord(
    val userId: Int = 0,
    /** The part of the balance that can be withdrawn (bonus money can't). */
    var withdrawable: Double = 0.0,
    /** Last four digits of the SSN given, null until one is given. */
    var ssnLast4: String? = null,
    /** Whether the user's bank account (ACH) is saved for withdrawals. */
    var achTokenized: Boolean = false
)

/** An account saved at the processor after a paid deposit, as the app's RecentDeposit has it. */
data class SavedAccountRecord(
    val userId: Int = 0,
    val paymentMethodId: Int = 0,
    val paymentAccountMethodId: String = "",
    val paymentType: String = "",
    val maskedAccount: String = ""
)

/**
 * A money movement. [type]: "deposit", "withdraw", "package", "deposit_match", "prize" or "tokenize" (the
 * last is not shown in the history); [status]: "pending", "approved" or "declined".
 */
data class TransactionRecord(
    val id: Int = 0,
    val userId: Int = 0,
    val type: String = "",
    val amount: Double = 0.0,
    var status: String = WALLET_PENDING,
    val date: String = "",
    val description: String = "",
    val paymentMethod: Int = 0,
    val paymentAccountMethodId: String? = null,
    val applyDepositMatch: Boolean = false,
    val packageId: Int? = null
)

/** An entry-ticket package, as the app's Packages has it. */
data class PackageRecord(
    val id: Int = 0,
    val name: String = "",
    val price: Double = 0.0,
    val tier: String = "",
    val tickets: Int = 0,
    val ticketValue: Double = 0.0,
    val savings: Double = 0.0,
    val description: String = "",
    val bestValue: Boolean = false
)

/** A package purchase; [transactionId] is its row in the history. */
data class PackagePurchaseRecord(
    val id: Int = 0,
    val userId: Int = 0,
    val packageId: Int = 0,
    val price: Double = 0.0,
    val tickets: Int = 0,
    var status: String = WALLET_PENDING,
    val transactionId: Int = 0
)

const val WALLET_PENDING = "pending"
const val WALLET_APPROVED = "approved"
const val WALLET_DECLINED = "declined"

private const val MIN_DEPOSIT = 10.0
private const val MIN_WITHDRAW = 15.0
private const val HISTORY_PAGE_SIZE = 10

// Request bodies (the app's InitTranBody, InitTranQuickBody, TokenizeBody, PackageBody, SSNBody).

private data class InitTransactionBody(
    val channel: String? = null,
    @SerializedName("trans_type") val transType: String? = null,
    @SerializedName("payment_method") val paymentMethod: Int? = null,
    @SerializedName("user_amount") val userAmount: Double? = null,
    @SerializedName("apply_deposit_match") val applyDepositMatch: Boolean? = null,
    @SerializedName("package") val packageId: Int? = null,
    @SerializedName("return_url") val returnUrl: String? = null,
    @SerializedName("venmo_return_url") val venmoReturnUrl: String? = null
)

private data class QuickTransactionBody(
    val action: String? = null,
    val amount: Double? = null,
    @SerializedName("payment_method") val paymentMethod: Int? = null,
    @SerializedName("payment_account_method_id") val paymentAccountMethodId: String? = null
)

private data class TokenizeRequest(@SerializedName("payment_method") val paymentMethod: Int? = null)

private data class PackagePurchaseBody(val id: Int? = null)

private data class SsnRequest(val ssn: String? = null)

// Replies, in the app's field names.

private data class CashierReply(val transactionId: String?, val cashierUrl: String?)

private data class QuickReply(val transactionId: String, val status: String)

private data class HistoryRow(
    val transId: String,
    val date: String,
    val type: String,
    val description: String,
    val amount: Double,
    val status: String
)

private data class HistoryPage(val next: String?, val data: List<HistoryRow>)

private data class PurchaseReply(val id: Int, val status: String, val tickets: Int)

private data class SsnStatusReply(val required: Boolean)

private data class SuccessReply(val status: Int, val message: String)

private fun TransactionRecord.toHistoryRow() =
    HistoryRow(id.toString(), date, type, description, amount, status)

private fun now(): String = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString()

/** The API root as the client reached it, e.g. "http://127.0.0.1:4567/api/v2/". */
private fun Request.apiRoot(): String =
    "http://${headers.getFirst("Host") ?: "127.0.0.1"}${StandInServer.PREFIX}"

private fun PaymentMethodRecord.key() = name.lowercase()

// Store helpers; callers hold the store's lock where they change several things at once.

/** The user's wallet record, made empty on first use. */
fun Store.walletOf(userId: Int): WalletRecord = synchronized(this) {
    wallets.firstOrNull { it.userId == userId } ?: WalletRecord(userId).also { wallets += it }
}

fun Store.walletTransaction(id: Int): TransactionRecord? = synchronized(this) {
    walletTransactions.firstOrNull { it.id == id }
}

fun Store.packagePurchase(id: Int): PackagePurchaseRecord? = synchronized(this) {
    packagePurchases.firstOrNull { it.id == id }
}

/**
 * Settles a pending transaction as paid (a test's call: the stand-in never does it by itself).
 * A deposit credits the balance and the withdrawable balance, adds the deposit match when it was
 * asked for and the user is eligible, and saves the account for quick purchases; a tokenization
 * saves the bank account for withdrawals; a withdrawal is just marked paid out.
 */
fun Store.setTransactionPaid(id: Int): TransactionRecord = synchronized(this) {
    val tx = walletTransaction(id) ?: error("No transaction $id")
    check(tx.status == WALLET_PENDING) { "Transaction $id is ${tx.status}" }
    tx.status = WALLET_APPROVED
    val user = userById(tx.userId) ?: error("No user ${tx.userId}")
    val wallet = walletOf(tx.userId)
    when (tx.type) {
        "deposit" -> {
            user.balance += tx.amount
            wallet.withdrawable += tx.amount
            if (tx.applyDepositMatch && user.isDepositMatchEligible) {
                user.isDepositMatchEligible = false
                user.balance += tx.amount
                walletTransactions += TransactionRecord(
                    id = nextId(walletTransactions) { it.id },
                    userId = tx.userId,
                    type = "deposit_match",
                    amount = tx.amount,
                    status = WALLET_APPROVED,
                    date = now(),
                    description = "Deposit match bonus"
                )
            }
            val method = paymentMethods.firstOrNull { it.id == tx.paymentMethod }
            if (tx.paymentAccountMethodId == null && method != null &&
                savedAccounts.none { it.userId == tx.userId && it.paymentMethodId == method.id }
            ) {
                savedAccounts += SavedAccountRecord(
                    userId = tx.userId,
                    paymentMethodId = method.id,
                    paymentAccountMethodId = "acct_${tx.userId}_${method.id}",
                    paymentType = paymentTypeOf(method),
                    maskedAccount = "**** %04d".format((tx.userId * 1000 + method.id) % 10000)
                )
            }
        }
        "tokenize" -> wallet.achTokenized = true
    }
    tx
}

/** Settles a pending transaction as declined; a declined withdrawal gives the money back. */
fun Store.declineTransaction(id: Int): TransactionRecord = synchronized(this) {
    val tx = walletTransaction(id) ?: error("No transaction $id")
    check(tx.status == WALLET_PENDING) { "Transaction $id is ${tx.status}" }
    tx.status = WALLET_DECLINED
    if (tx.type == "withdraw") {
        userById(tx.userId)?.let { it.balance += tx.amount }
        walletOf(tx.userId).withdrawable += tx.amount
    }
    tx
}

/**
 * Settles a pending package purchase as paid (a test's call): the price comes off the balance
 * (the withdrawable part never exceeds what is left) and the tickets are added. Without the
 * balance to cover it the purchase is declined instead.
 */
fun Store.setPackagePurchasePaid(id: Int): PackagePurchaseRecord = synchronized(this) {
    val purchase = packagePurchase(id) ?: error("No package purchase $id")
    check(purchase.status == WALLET_PENDING) { "Package purchase $id is ${purchase.status}" }
    val user = userById(purchase.userId) ?: error("No user ${purchase.userId}")
    val wallet = walletOf(purchase.userId)
    val status = if (user.balance >= purchase.price) {
        user.balance -= purchase.price
        wallet.withdrawable = minOf(wallet.withdrawable, user.balance)
        repeat(purchase.tickets) {
            entryTickets += EntryTicketRecord(nextId(entryTickets) { it.id }, purchase.userId, purchase.price / purchase.tickets, "Package")
        }
        WALLET_APPROVED
    } else {
        WALLET_DECLINED
    }
    purchase.status = status
    walletTransaction(purchase.transactionId)?.status = status
    purchase
}

fun Store.declinePackagePurchase(id: Int): PackagePurchaseRecord = synchronized(this) {
    val purchase = packagePurchase(id) ?: error("No package purchase $id")
    check(purchase.status == WALLET_PENDING) { "Package purchase $id is ${purchase.status}" }
    purchase.status = WALLET_DECLINED
    walletTransaction(purchase.transactionId)?.status = WALLET_DECLINED
    purchase
}

private fun paymentTypeOf(method: PaymentMethodRecord): String = when {
    method.key().contains("ach") -> "ach"
    method.key().contains("debi") -> "debit"
    method.key().contains("cred") || method.key().contains("visa") -> "credit"
    else -> method.name
}

/** The methods a withdrawal can go to: not the wallets (Google, Apple) nor credit cards. */
private fun PaymentMethodRecord.canReceiveWithdrawal(): Boolean =
    listOf("goo", "apple", "visa", "cred").none { key().contains(it) }

fun Router.walletRoutes(store: Store) {
    route("GET", "wallet/payment-methods/") { req ->
        val user = req.requireUser()
        val tokenized = store.walletOf(user.id).achTokenized
        val methods = synchronized(store) {
            store.paymentMethods.map {
                if (it.key().contains("ach")) it.copy(canWithdraw = it.canWithdraw || tokenized) else it
            }
        }
        ok(DataReply(methods))
    }

    // The saved accounts, as the quick purchase of the parlay builder and the packages asks for them.
    route("GET", "payments/recent/") { req ->
        val user = req.requireUser()
        ok(DataReply(synchronized(store) { store.savedAccounts.filter { it.userId == user.id } }))
    }

    route("POST", "wallet/transactions/") { req ->
        val user = req.requireUser()
        val body = req.body<InitTransactionBody>()
        val type = body.transType ?: fieldError("trans_type")
        val amount = body.userAmount ?: fieldError("user_amount")
        val methodId = body.paymentMethod ?: fieldError("payment_method")
        synchronized(store) {
            val method = store.paymentMethods.firstOrNull { it.id == methodId }
                ?: fail(400, "Select a payment method.")
            val wallet = store.walletOf(user.id)
            when (type) {
                "deposit" -> {
                    if (amount < MIN_DEPOSIT) fail(400, "The minimum deposit is \$%.2f.".format(MIN_DEPOSIT))
                    val tx = TransactionRecord(
                        id = store.nextId(store.walletTransactions) { it.id },
                        userId = user.id,
                        type = "deposit",
                        amount = amount,
                        date = now(),
                        description = "Deposit - ${method.paymentMethodLocalized.localizedName}",
                        paymentMethod = method.id,
                        applyDepositMatch = body.applyDepositMatch == true,
                        packageId = body.packageId
                    )
                    store.walletTransactions += tx
                    ok(DataReply(CashierReply(tx.id.toString(), "${req.apiRoot()}wallet/cashier/${tx.id}/")))
                }
                "withdraw" -> {
                    if (amount < MIN_WITHDRAW) fail(400, "The minimum withdrawal is \$%.2f.".format(MIN_WITHDRAW))
                    if (!method.canReceiveWithdrawal()) fail(400, "Withdrawals can't go to this payment method.")
                    if (method.key().contains("ach") && !(method.canWithdraw || wallet.achTokenized)) {
                        fail(400, "Add your bank account before withdrawing to it.")
                    }
                    if (wallet.ssnLast4 == null) fail(400, "Your SSN is required to withdraw.")
                    if (amount > user.balance) fail(400, "Insufficient balance.")
                    user.balance -= amount
                    wallet.withdrawable = maxOf(0.0, wallet.withdrawable - amount)
                    val tx = TransactionRecord(
                        id = store.nextId(store.walletTransactions) { it.id },
                        userId = user.id,
                        type = "withdraw",
                        amount = amount,
                        date = now(),
                        description = "Withdrawal - ${method.paymentMethodLocalized.localizedName}",
                        paymentMethod = method.id
                    )
                    store.walletTransactions += tx
                    ok(DataReply(CashierReply(tx.id.toString(), null)))
                }
                else -> fail(400, "trans_type: \"$type\" is not a valid choice.")
            }
        }
    }

    route("POST", "wallet/transactions/quick/") { req ->
        val user = req.requireUser()
        val body = req.body<QuickTransactionBody>()
        if (body.action != "deposit") fail(400, "action: \"${body.action}\" is not a valid choice.")
        val amount = body.amount ?: fieldError("amount")
        if (amount <= 0.0) fail(400, "amount: Ensure this value is greater than 0.")
        val account = body.paymentAccountMethodId ?: fieldError("payment_account_method_id")
        synchronized(store) {
            val saved = store.savedAccounts.firstOrNull {
                it.userId == user.id && it.paymentAccountMethodId == account && it.paymentMethodId == body.paymentMethod
            } ?: fail(400, "This payment method is not saved for your account.")
            val method = store.paymentMethods.firstOrNull { it.id == saved.paymentMethodId }
            val tx = TransactionRecord(
                id = store.nextId(store.walletTransactions) { it.id },
                userId = user.id,
                type = "deposit",
                amount = amount,
                date = now(),
                description = "Deposit - ${method?.paymentMethodLocalized?.localizedName ?: saved.paymentType} ${saved.maskedAccount}",
                paymentMethod = saved.paymentMethodId,
                paymentAccountMethodId = saved.paymentAccountMethodId
            )
            store.walletTransactions += tx
            ok(DataReply(QuickReply(tx.id.toString(), tx.status)))
        }
    }

    route("POST", "wallet/tokenize/") { req ->
        val user = req.requireUser()
        val methodId = req.body<TokenizeRequest>().paymentMethod ?: fieldError("payment_method")
        synchronized(store) {
            val method = store.paymentMethods.firstOrNull { it.id == methodId && it.key().contains("ach") }
                ?: fail(400, "Only a bank account (ACH) can be added.")
            val tx = TransactionRecord(
                id = store.nextId(store.walletTransactions) { it.id },
                userId = user.id,
                type = "tokenize",
                date = now(),
                description = "Bank account",
                paymentMethod = method.id
            )
            store.walletTransactions += tx
            ok(DataReply(CashierReply(tx.id.toString(), "${req.apiRoot()}wallet/cashier/${tx.id}/")))
        }
    }

    // Stands for the processor's cashier page: shows the transaction it was opened for.
    route("GET", "wallet/cashier/{id}/") { req ->
        val tx = store.walletTransaction(req.intParam("id")) ?: fail(404, "Not found.")
        ok(tx.toHistoryRow())
    }

    route("GET", "wallet/transactions/") { req ->
        val user = req.requireUser()
        val page = req.query("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val rows = synchronized(store) {
            store.walletTransactions
                .filter { it.userId == user.id && it.type != "tokenize" }
                .sortedWith(compareByDescending<TransactionRecord> { it.date }.thenByDescending { it.id })
        }
        val from = (page - 1) * HISTORY_PAGE_SIZE
        val items = rows.drop(from).take(HISTORY_PAGE_SIZE).map { it.toHistoryRow() }
        val next = if (from + HISTORY_PAGE_SIZE < rows.size) {
            "${req.apiRoot()}wallet/transactions/?page=${page + 1}"
        } else {
            null
        }
        ok(HistoryPage(next, items))
    }

    route("GET", "wallet/packages/") { req ->
        req.requireUser()
        ok(DataReply(synchronized(store) { store.ticketPackages.toList() }))
    }

    route("POST", "wallet/packages/purchase/") { req ->
        val user = req.requireUser()
        val id = req.body<PackagePurchaseBody>().id ?: fieldError("id")
        synchronized(store) {
            val pack = store.ticketPackages.firstOrNull { it.id == id } ?: fail(404, "Not found.")
            if (user.balance < pack.price) fail(402, "Insufficient balance.")
            val tx = TransactionRecord(
                id = store.nextId(store.walletTransactions) { it.id },
                userId = user.id,
                type = "package",
                amount = pack.price,
                date = now(),
                description = "${pack.name} (${pack.tickets} entry tickets)",
                packageId = pack.id
            )
            store.walletTransactions += tx
            val purchase = PackagePurchaseRecord(
                id = store.nextId(store.packagePurchases) { it.id },
                userId = user.id,
                packageId = pack.id,
                price = pack.price,
                tickets = pack.tickets,
                transactionId = tx.id
            )
            store.packagePurchases += purchase
            ok(PurchaseReply(purchase.id, purchase.status, purchase.tickets))
        }
    }

    route("GET", "wallet/ssn/") { req ->
        val user = req.requireUser()
        ok(SsnStatusReply(required = store.walletOf(user.id).ssnLast4 == null))
    }

    route("POST", "wallet/ssn/") { req ->
        val user = req.requireUser()
        val ssn = req.body<SsnRequest>().ssn?.filter { it.isDigit() }.orEmpty()
        if (ssn.length != 9) fail(400, "Enter a valid SSN.")
        synchronized(store) { store.walletOf(user.id).ssnLast4 = ssn.takeLast(4) }
        ok(SuccessReply(200, "SSN saved."))
    }
}
