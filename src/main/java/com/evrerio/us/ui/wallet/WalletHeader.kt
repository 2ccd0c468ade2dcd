package com.evrerio.us.ui.wallet

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import com.evrerio.us.core.context.popBack
import com.evrerio.us.ui.wallet.elements.transaction_history.TransactionHistory

/** The back arrow of the wallet header: at the start, centred vertically. */
val backIconConstraints: ConstrainScope.() -> Unit = {
    start.linkTo(parent.start, margin = 16.dp)
    top.linkTo(parent.top)
    bottom.linkTo(parent.bottom)
}

/** The wallet title: centred in the header. */
val titleConstraints: ConstrainScope.() -> Unit = {
    start.linkTo(parent.start)
    end.linkTo(parent.end)
    top.linkTo(parent.top)
    bottom.linkTo(parent.bottom)
}

/** The wallet header's back arrow leaves the wallet. */
fun backIconClick(context: Context) {
    // The back arrow clears nothing before leaving. Calling popBack on the given context is the
    // whole action.
    context.popBack()
}

/** The wallet history list shown in the legacy layout's ComposeView. */
@Composable
fun TransactionHistoryCompose() {
    // This is called with no arguments, so the ComposeView that hosts it passes nothing in.
    TransactionHistory()
}
