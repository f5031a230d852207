/*
 * Handles pay events taken from the bus. A PayEvent whose isAsync flag is false is refused with a
 * log. Otherwise the payment record is saved, and the home screen is asked to refresh on the UI
 * thread if it is still alive.
 */
package com.lorbeza.qianju.event.listener

import com.lorbeza.lib.database.impl.PayDBManager
import com.lorbeza.qianju.MainActivity
import com.lorbeza.qianju.MyApplication
import com.lorbeza.qianju.event.Event
import com.lorbeza.qianju.event.PayEvent
import com.lorbeza.qianju.utils.VLog

class PayListener : EventListener{
    private lateinit var payEvent: PayEvent
    override fun onEvent(event: Event) {
        if (event !is PayEvent){
            return
        } else {
            // handle reads the event from this field, so it must be assigned before handle is
            // called.
            payEvent = event
            if (!payEvent.isAsync) {
                VLog.e("【打印】请异步处理支付消息！")
                return
            }
            handle()
        }
    }

    private fun handle() {
        val payInfo = payEvent.payInfo
        VLog.e("event payInfo = {%s,%s,%s}", payInfo.payType, payInfo.payAmount, payInfo.payTime)
        PayDBManager.getInstance().addPayInfo(payInfo)
        val activityWeakReference = MyApplication.getInstance().homeActivity
        // The activity is held by a weak reference, so nothing is refreshed once it has been
        // cleared.
        if (activityWeakReference != null && activityWeakReference.get() != null) {
            val mainActivity = activityWeakReference.get() as MainActivity
            VLog.e("mainActivity = %s", mainActivity)
            mainActivity.runOnUiThread { mainActivity.notifyDataSetChanged() }
        }
    }
}
