package com.evrerio.us.ui.home

import com.evrerio.us.core.activity.WannaAbstractActivity

/**
 * Base of the activities that show a single screen of their own, outside the home navigation
 * (PersonalInformationActivity).
 */
abstract class BaseActivity : WannaAbstractActivity()
