/*
 * Supplies the payment side of the bridge by building a bridgepay for the two kids app channels
 * and listing those channels for the base class. Any other channel yields null, which
 * anebridge_base reports to ActionScript as an ANE_PAY_EVENT_FAIL event.
 */
package com.gallavo.pandaparadise.ane.android;

import com.gallavo.pandaparadise.ane.android.common.bridgecontext;
import com.gallavo.pandaparadise.ane.android.payment.activity.callbackactivity;
import com.gallavo.pandaparadise.ane.android.payment.bridgepay;
import com.gallavo.pandaparadise.ane.android.payment.ianepayment;

import java.util.ArrayList;
import java.util.List;

public class anebridge extends anebridge_base {

    @Override
    protected ianepayment createpayment(final int channel, final bridgecontext ctx)
    {
        ianepayment anepay = null;
        switch (channel)
        {
            case pandaconst.PAY_CHANNEL_KIDS_ALI_APP:
            case pandaconst.PAY_CHANNEL_KIDS_WEIXIN_APP:
                // The anonymous subclass only fixes which activity class bridgepay uses for its
                // callback. The channel and context pass through unchanged.
                anepay = new bridgepay(channel, ctx)
                {
                    @Override
                    protected Class<?> getclass_callbackactivity() {
                        return callbackactivity.class;
                    }
                };
                break;
        }
        return anepay;
    }

    @Override
    protected List<Integer> supported_channel()
    {
        // In anebridge_base this list only feeds the log lines, so its order is just the order of
        // those lines.
        ArrayList<Integer> channels = new ArrayList<>();
        channels.add(pandaconst.PAY_CHANNEL_KIDS_WEIXIN_APP);
        channels.add(pandaconst.PAY_CHANNEL_KIDS_ALI_APP);
        return channels;
    }
}
