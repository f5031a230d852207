/*
 * Carries one payment record and passes true to the Event constructor.
 */
package com.lorbeza.qianju.event

import com.lorbeza.lib.database.entity.PayInfoEntity

open class PayEvent(val payInfo: PayInfoEntity) : Event(true)
