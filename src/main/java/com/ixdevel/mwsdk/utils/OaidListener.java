/*
 * Receives device identifiers from the MSA identifier library, stores the OAID in the shared
 * InternalConfig instance and logs all three identifiers when debug logging is on.
 */
package com.ixdevel.mwsdk.utils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;

public class OaidListener implements IIdentifierListener {

    @Override
    public void OnSupport(boolean support, IdSupplier idsSuplier) {
        if (idsSuplier == null) {
            return;
        }
        try {
            String oaid = idsSuplier.getOAID();
            String vaid = idsSuplier.getVAID();
            String aaid = idsSuplier.getAAID();
            // The OAID is stored whatever the support flag says.
            InternalConfig.getInstance().setOAID(oaid);
            StringBuilder builder = new StringBuilder();
            builder.append("support: ").append(support ? "true" : "false").append("\n");
            builder.append("OAID: ").append(oaid).append("\n");
            builder.append("VAID: ").append(vaid).append("\n");
            builder.append("AAID: ").append(aaid).append("\n");
            LogUtil.debugLog("idstext: " + builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }
}
