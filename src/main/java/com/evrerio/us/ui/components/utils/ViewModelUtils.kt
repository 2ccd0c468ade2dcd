/*
 * Fetches view models through the current context's getViewModel. The reified overload takes the
 * class from the type argument, as in getVM<PlaceParlayViewModel>().
 */
package com.evrerio.us.ui.components.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.getViewModel

/** The activity's shared instance of the view model class. */
@Composable
fun <T : WannaAbstractViewModel> getVM(vmClazz: Class<T>): T = LocalContext.current.getViewModel(vmClazz)

@Composable
inline fun <reified T : WannaAbstractViewModel> getVM(): T = getVM(T::class.java)
