package com.evrerio.us.ui.home

import com.evrerio.us.core.activity.WannaAbstractActivity

/** Base of the activities that host a Compose graph of their own (the parlay builder). */
abstract class BaseComponentActivity : WannaAbstractActivity()
