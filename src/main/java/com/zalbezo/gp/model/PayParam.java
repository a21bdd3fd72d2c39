package com.zalbezo.gp.model;

/**
 * One purchase as the game asks for it. Every field but ctext (the game's own extra text) is
 * required.
 */
public class PayParam {
    public String serverId;
    public String roleid;
    public String sdkuid;
    public String googleSku;
    public String amount;
    public String product;
    public String cpOrderId;
    public String ctext;

    /** True when every required field is filled in. */
    public boolean checkParam() {
        for (String field : new String[]{serverId, roleid, sdkuid, googleSku, amount, product, cpOrderId}) {
            if (field == null || field.trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
