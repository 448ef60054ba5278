/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which is not served: only the members
 * the app calls. Makes the API object. The stand-in plays the WeChat client: a request sent to it is
 * answered at once, as done, by starting the app's <package>.wxapi.WXEntryActivity with the
 * answer (a share reported done; a sign-in handing back a fresh code), as WeChat does.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class WXAPIFactory {

    /**
     * The requests every API object has sent, oldest first, as WeChat would have received them.
     */
    public static final List<BaseReq> SENT = Collections.synchronizedList(new ArrayList<BaseReq>());

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context.getApplicationContext(), appId);
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;
        private String appId;
        private boolean registered;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            registered = true;
            return true;
        }

        @Override
        public void unregisterApp() {
            registered = false;
        }

        /**
         * 0 when the WeChat client is not installed; else the level that supports the timeline.
         */
        @Override
        public int getWXAppSupportAPI() {
            try {
                context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                // The SDK reads this level from the installed WeChat client; this stub returns one
                // fixed level whenever the client is installed, whatever its version.
                return 0x21020001;
            } catch (Exception e) {
                return 0;
            }
        }

        /**
         * Whether the WeChat client is installed on this device.
         */
        @Override
        public boolean isWXAppInstalled() {
            return getWXAppSupportAPI() != 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // The SDK also refuses a request when the WeChat client is missing or the request
            // fails its own argument check; this stub checks neither.
            if (req == null || !registered) {
                return false;
            }
            SENT.add(req);
            Bundle answer = new Bundle();
            req.toBundle(answer);
            answer.putInt("_wxapi_baseresp_errcode", BaseResp.ERR_OK);
            answer.putString("_wxapi_baseresp_transaction", req.transaction);
            if (req instanceof SendAuth.Req) {
                answer.putString("_wxapi_sendauth_resp_token", UUID.randomUUID().toString().replace("-", ""));
                answer.putString("_wxapi_sendauth_resp_state", ((SendAuth.Req) req).state);
            }
            Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
            intent.putExtras(answer);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || handler == null || !extras.containsKey("_wxapi_command_type")) {
                return false;
            }
            BaseResp resp;
            switch (extras.getInt("_wxapi_command_type")) {
                case SendAuth.TYPE:
                    resp = new SendAuth.Resp();
                    break;
                case SendMessageToWX.TYPE:
                    resp = new SendMessageToWX.Resp();
                    break;
                default:
                    return false;
            }
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
