package com.evrerio.us.models.response

import com.evrerio.us.models.PaymentTypeResponse
import com.evrerio.us.models.TransactionHistoryData

/** The cashier's payment methods. */
data class PaymentMethodsResponse(
    val data: List<PaymentTypeResponse> = emptyList()
)

/** A started transaction: the cashier page to finish it, when one is needed. */
data class InitTranResponse(
    val data: CashierData = CashierData()
)

/**
 * Both fields are nullable; check cashierUrl before opening a cashier page.
 */
data class CashierData(
    val transactionId: String? = null,
    val cashierUrl: String? = null
)

/** A quick transaction charged to a saved method: no cashier page. */
data class InitTranQuickResponse(
    val data: QuickTransactionData = QuickTransactionData()
)

/**
 * No cashierUrl here: a quick transaction finishes without a cashier page, so status is all there
 * is to read.
 */
data class QuickTransactionData(
    val transactionId: String? = null,
    val status: String? = null
)

/** A page of the wallet history; [next] is the URL of the following page, null on the last. */
data class TransactionHistoryResponse(
    val next: String? = null,
    val data: List<TransactionHistoryData> = emptyList()
)

/** Whether the user must give an SSN before a withdrawal. */
data class SSNStatusResponse(
    val required: Boolean = false
)
