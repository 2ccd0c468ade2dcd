package com.evrerio.shared.models

/** Events of a pick card (declared by the card holder, not read). */
class Events
