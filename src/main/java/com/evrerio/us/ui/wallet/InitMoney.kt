/*
 * Prepares a DepositViewModel for entering the deposit or withdraw screen. It records connectivity
 * on the home view model, clears error state, sets the popup slug, then rebuilds paymentMethods
 * from rootMethods. The withdraw path drops methods whose names contain cred, visa or google,
 * marks the ACH entry as withdrawable, and orders and may preselect it. The deposit path drops ACH
 * methods, ranks the Google, card and debit entries and preselects Google. Both paths sort by
 * order only when more than one method remains.
 */
package com.evrerio.us.ui.wallet

import com.evrerio.us.core.context.isOnline
import com.evrerio.us.utils.AdjustTrack
import com.evrerio.us.viewModels.DepositViewModel
import com.evrerio.us.viewModels.InAppPopupViewModel
import com.evrerio.us.viewModels.getSSN
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import com.evrerio.us.viewModels.wallet.checkPrevMethod

class InitMoney{
    companion object{
        /**
         * The withdraw flag picks the branch, and when no view model is passed a new
         * DepositViewModel is used.
         */
        fun initMoney(
            withdraw:Boolean,
            vmDeposit:DepositViewModel = DepositViewModel()
        ){
            val homeVM = vmDeposit.context?.getViewModel(HomeActivityViewModel::class.java)
            // Connectivity is recorded as offline whenever context is null.
            homeVM?.internetConnection = vmDeposit.context != null && vmDeposit.context!!.isOnline()
            homeVM?.placeInternet = "depositWithdraw"

            if (homeVM != null){
                if (homeVM.internetConnection.not()){
                    vmDeposit.hideWebView()
                }
            }
            // Reset before branching so state from an earlier withdraw entry does not carry over;
            // the withdraw branch sets it true again.
            vmDeposit.withdraw = false
            vmDeposit.showErrorDialog = false
            vmDeposit.errorMessage = ""

            InAppPopupViewModel.slug = if (withdraw) "wallet__withdraw__enter" else "wallet__deposit__enter"

            if (withdraw){
                vmDeposit.enableGridClick = false
                // Grid clicks stay off until this delay callback runs.
                vmDeposit.delay(1400){
                    vmDeposit.enableGridClick = true
                }
                AdjustTrack.trackEvent("6q5150")

                // A new list built from rootMethods on each entry undoes earlier filtering, but
                // the items are shared, so order and canWithdraw changes stay on them.
                vmDeposit.paymentMethods = vmDeposit.rootMethods.toMutableList()
                vmDeposit.getSSN()

                vmDeposit.withdraw = true
                vmDeposit.paymentMethods.firstOrNull {it.name.lowercase().contains("ach")}?.let {
                    it.canWithdraw = true
                }
                // Falls back to 0 when no method name contains ach.
                vmDeposit.idAch = vmDeposit.paymentMethods.firstOrNull { it.name.lowercase().contains("ach") }?.id ?: 0
                vmDeposit.paymentMethods = vmDeposit.paymentMethods.filter { it.name.lowercase().contains("cred").not() && it.name.lowercase().contains("visa").not() && it.name.lowercase().contains("google").not() }.toMutableList()
                vmDeposit.amountDW = 0.0

                vmDeposit.paymentMethods.firstOrNull { it.paymentMethodLocalized.localizedName.lowercase().contains("ach") || it.paymentMethodLocalized.localizedName.lowercase().contains("bank") }?.let { it.order = 3 }

                vmDeposit.checkPrevMethod()
                if (vmDeposit.paymentMethods.size > 1){
                    vmDeposit.paymentMethods.sortBy { it.order}
                }
                vmDeposit.paymentMethods.firstOrNull {it.paymentMethodLocalized.localizedName.lowercase().contains("ach")}?.let {
                    // ACH is preselected only when there are no recent payment methods.
                    if (vmDeposit.recentPaymentMethods.isEmpty()){
                        vmDeposit.selected = it.id
                    }
                }
            }else {
                vmDeposit.enableGridClick = true
                AdjustTrack.trackEvent("qsdjle")
                // Deposit starts at 50.0, while withdraw starts at 0.0.
                vmDeposit.amountDW = 50.0

                vmDeposit.paymentMethods = vmDeposit.rootMethods.toMutableList()
                vmDeposit.paymentMethods = vmDeposit.paymentMethods.filter { it.name.lowercase().contains("ach").not() }.toMutableList()
                if(vmDeposit.paymentMethods.isNotEmpty()){
                    // put the Google method first and preselect it
                    vmDeposit.paymentMethods.firstOrNull { it.paymentMethodLocalized.localizedName.lowercase().contains("goo") }?.let {
                        it.order = 0
                        vmDeposit.selected = it.id
                    }
                }
                vmDeposit.paymentMethods.firstOrNull { it.paymentMethodLocalized.localizedName.lowercase().contains("deb") }?.let { it.order = 2 }
                // Runs after the debit rule, so a name matching both deb and visa ends with order
                // 1, and the sort gives Google 0, card 1, debit 2.
                vmDeposit.paymentMethods.firstOrNull { it.paymentMethodLocalized.localizedName.lowercase().contains("visa") || it.paymentMethodLocalized.localizedName.lowercase().contains("cred") }?.let { it.order = 1 }
                if (vmDeposit.paymentMethods.size > 1){
                    vmDeposit.paymentMethods.sortBy { it.order}
                }
            }
        }
    }
}
