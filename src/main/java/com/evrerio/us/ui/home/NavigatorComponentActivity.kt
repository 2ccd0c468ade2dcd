package com.evrerio.us.ui.home

import com.evrerio.us.core.activity.WannaAbstractActivity

/** An activity whose screens are the destinations of a Compose NavHost. */
abstract class NavigatorComponentActivity : WannaAbstractActivity()
