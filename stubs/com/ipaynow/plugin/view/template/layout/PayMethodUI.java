/*
 * Stand-in for the ipaynow plugin's pay-method view (see IpaynowPlugin): the order's name and one
 * button per channel the order allows, each tagged with its channel code.
 */
package com.ipaynow.plugin.view.template.layout;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pay.config.service.ChannelType;

public class PayMethodUI extends LinearLayout {
    public PayMethodUIHandler handler;

    public PayMethodUI(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void showChannels(String orderName, String[] channelCodes) {
        removeAllViews();
        TextView title = new TextView(getContext());
        title.setText(orderName);
        addView(title);
        for (String code : channelCodes) {
            for (ChannelType type : ChannelType.values()) {
                if (type.getCode().equals(code.trim())) {
                    Button button = new Button(getContext());
                    button.setText(type.getTitle());
                    button.setTag(type.getCode());
                    button.setOnClickListener(handler);
                    addView(button);
                }
            }
        }
    }
}
